package com.lf.commons.filebrowser2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.swing.GuiUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Font;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Panel that shows a text area for editing large text messages along with a text field for a
 * subject of the message.
 */
public class MessagePanel extends HeaderPanel {
  
  // --- members -------------------------------------------------------------
  
  protected FocusListener messageFocusListener = null;
  protected FocusListener subjectFocusListener = null;
  
  private JLabel labelSubject_I18N;
  private JTextField textFieldSubject_I18N;
  private JTextArea textAreaMessage_I18N;

  // --- public entry points -------------------------------------------------
  
  public MessagePanel() {
    // create all components first
    initComponents();
    
    // At design time the panel is only laid out, so no focus handlers are attached and both
    // listener fields stay null.
    if (Beans.isDesignTime()) {
      return;
    }
    
    // add event handlers for quick editing
    messageFocusListener = GuiUtils.addFocusSelectHandler(textAreaMessage_I18N);
    // The subject field gets a different handler from the message area; setEditable later removes
    // exactly this stored instance, so it must be kept.
    subjectFocusListener = GuiUtils.addFocusHandler((JTextComponent)textFieldSubject_I18N);
  }

  /**
   * Creates a content that represents the current subject and text held within this message
   * panel.
   * 
   * @param baseId content's identifier
   */
  public DataSource createContent(String baseId) {
    // Reads the current text of both controls at call time, so an unedited panel yields the
    // placeholder text set in initComponents.
    return MessagePanel.buildContent(baseId, textFieldSubject_I18N.getText(), 
        textAreaMessage_I18N.getText());
  }
  
  // --- static public entry points ------------------------------------------
  
  /**
   * Creates a new content based on given input arguments.
   * 
   * @param baseId content's identifier
   * @return new content instance, or <code>null</code> if it could not be created
   */
  public static DataSource buildContent(String baseId, String subject, String text) {
    // Any failure while building the configuration or the unit is swallowed and reported as a null
    // return, so callers must check for null.
    try {
      // make new message config
      PropertyConfiguration messageConfig = new PropertyConfiguration();
      messageConfig.setComment(CommonsContext.getTextForClass(AbstractProject.class, 
          "CONFIG_COMMENT"));
      // Stored uncompressed, UTF-8 encoded and with sorted keys, so the same subject and text
      // always produce the same property layout.
      messageConfig.setCompression("UNCOMPRESSED");
      messageConfig.setEncoding("UTF-8");
      messageConfig.setSortKeys(true);
      
      // collect message properties (resources keys)
      messageConfig.put("subject", subject);
      // The keys "subject" and "text" must match the ones setContent reads back.
      messageConfig.put("text", text);
      
      // create content under the given identifier
      return new ArchiveUnit(baseId, null, new Date(), null, messageConfig, -1);
    } catch (Exception e) {
      // Null here is the only failure signal; the exception itself is dropped.
      return null;
    }
  }
  
  /**
   * Configures this message panel based on given message content.
   * 
   * @param content message content
   */
  public void setContent(DataSource content) {
    // Null also fails this check, so setContent(null) throws rather than clearing the fields.
    if (!(content instanceof ArchiveUnit)) {
      throw new IllegalArgumentException("Given content is invalid");
    }
    
    // restore properties from given content
    try {
      // Errors from here on are ignored, which can leave the subject set but the message
      // unchanged.
      PropertyConfiguration messageConfig = 
          ((ArchiveUnit)content).getArchive();
      
      // set information data within GUI controls
      textFieldSubject_I18N.setText((String)messageConfig.getValue("subject", String.class));
      textAreaMessage_I18N.setText((String)messageConfig.getValue("text", String.class));
      
      // prevent from overriding defined properties by loosing the focus
      textAreaMessage_I18N.removeFocusListener(messageFocusListener);
    } catch (Exception ignore) { }
  }
  
  /**
   * Sets the text components within the message panel.
   * 
   * @param subject the subject's text to set
   * @param text the text's text to set
   */
  public void setSubjectAndText(String subject, String text) {
    // Like setContent, this detaches the message focus handler and never reattaches it.
    textFieldSubject_I18N.setText(subject);
    textAreaMessage_I18N.setText(text);
    
    // prevent from overriding defined properties by loosing the focus
    textAreaMessage_I18N.removeFocusListener(messageFocusListener);
  }

  /**
   * Sets whether the message panel shall be editable.
   * 
   * @param editable <code>true</code> when the text in the panel shall be editable
   */
  public void setEditable(boolean editable) {
    textFieldSubject_I18N.setEditable(editable);
    textAreaMessage_I18N.setEditable(editable);
    
    // Only the subject handler is dropped when read-only; making the panel editable again does not
    // restore it.
    if (!editable) {
      // drop the focus handler of the subject field
      textFieldSubject_I18N.removeFocusListener(subjectFocusListener);
    }
  }

  /**
   * Returns the text field responsible for subject text.
   * 
   * @return subject text field, never <code>null</code>
   */
  public JTextField getSubjectField() {
    return textFieldSubject_I18N;
  }
  
  // --- internals -----------------------------------------------------------

  private void initComponents() {
    JPanel panelForm = new JPanel();
    labelSubject_I18N = new JLabel();
    textFieldSubject_I18N = new JTextField();
    JPanel panelMessage = new JPanel();
    JScrollPane scrollPaneMessageText_I18N = new JScrollPane();
    textAreaMessage_I18N = new JTextArea();

    //======== this ========
    setBorder(BorderFactory.createEmptyBorder());
    // Base and highlight colours follow the current look and feel, read once when the panel is
    // built.
    setBaseColor(UIManager.getColor("Panel.background"));
    setHighlightColor(UIManager.getColor("Menu.selectionBackground"));
    // Columns are 15px margin, filling content, 15px margin; rows are 5px top, the subject form,
    // the filling message area and a 1px bottom.
    setLayout(new TableLayout(new double[][] {
      {15, TableLayout.FILL, 15},
      {5, TableLayout.PREFERRED, TableLayout.FILL, 1}}));
    ((TableLayout)getLayout()).setVGap(20);

    //======== panelForm ========
    {
      panelForm.setOpaque(false);
      panelForm.setLayout(new TableLayout(new double[][] {
        {TableLayout.PREFERRED, TableLayout.FILL, 10},
        {TableLayout.FILL}}));
      ((TableLayout)panelForm.getLayout()).setHGap(5);
      ((TableLayout)panelForm.getLayout()).setVGap(5);

      //---- labelSubject_I18N ----
      labelSubject_I18N.setText("Subject:");
      panelForm.add(labelSubject_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

      //---- textFieldSubject_I18N ----
      textFieldSubject_I18N.setToolTipText("Please enter the subject of the message (English is preferred)");
      panelForm.add(textFieldSubject_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
    }
    // The form spans columns 1 to 2, reaching into the right margin, while the message area stays
    // in column 1.
    add(panelForm, new TableLayoutConstraints(1, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));

    //======== panelMessage ========
    {
      panelMessage.setOpaque(false);
      panelMessage.setLayout(new TableLayout(new double[][] {
        {TableLayout.FILL},
        {TableLayout.FILL}}));
      ((TableLayout)panelMessage.getLayout()).setHGap(5);
      ((TableLayout)panelMessage.getLayout()).setVGap(5);

      //======== scrollPaneMessageText_I18N ========
      {
        scrollPaneMessageText_I18N.setOpaque(false);

        //---- textAreaMessage_I18N ----
        textAreaMessage_I18N.setText("<Please enter your message text here. English language is preferred.>");
        // Fixed 12pt monospaced font keeps column alignment in typed message text.
        textAreaMessage_I18N.setFont(new Font("Monospaced", Font.PLAIN, 12));
        scrollPaneMessageText_I18N.setViewportView(textAreaMessage_I18N);
      }
      panelMessage.add(scrollPaneMessageText_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
    }
    add(panelMessage, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));
  }

}
