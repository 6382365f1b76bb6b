/*
 * Modal progress dialog that follows one Task2: setTask configures buttons and the bar, repeated
 * updateProgress calls refresh elapsed time, percentage, ETA, cancel countdown and the latest
 * output, and onTaskFinished switches the dialog to its finished state. setTask must come first,
 * since the other task methods read the task field. Button clicks, the bound close key and window
 * closing all reach actionPerformed, which queues a ButtonActionHandler that stores a result code
 * and hides the dialog so showModal can return it. An optional TaskDialogPanel sits in the centre
 * and gets refresh and complete calls alongside progress, and the ProjectUnit methods persist the
 * dialog and its auto-close checkbox.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.DateTimeUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.message.MessageType;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class TaskDialog extends JDialog implements ProjectUnit, ActionListener {
  
  /**
   * Icons that onTaskFinished picks by task status to mark the final message; each is fetched from
   * IconCache by its URL string.
   */
  public static URL checkIconUrl = TaskDialog.class.getResource("/com/lf/commons/resource/check2_16.png");
  public static URL infoIconUrl = TaskDialog.class.getResource("/com/lf/commons/resource/information_16.png");
  public static URL flashIconUrl = TaskDialog.class.getResource("/com/lf/commons/resource/flash_16.png");
  public static URL warningIconUrl = TaskDialog.class.getResource("/com/lf/commons/resource/warning_16.png");
  
  /**
   * Result codes stored in result by ButtonActionHandler and returned by showModal; getButton maps
   * each code to its button.
   */
  public static final int RESULT_BACKGROUND = 1;
  public static final int RESULT_CLOSE = 2;
  public static final int RESULT_CANCEL = 3;  

  /**
   * Starts as RESULT_CANCEL, so showModal returns that code when the dialog is hidden without a
   * handled button having set another one.
   */
  int result = RESULT_CANCEL;
  
  private Task2 task = null;
  private String title = null;
  /**
   * Time of the last ETA refresh; updateProgress compares against it to refresh the ETA at most
   * once per second.
   */
  private Date lastUpdate = new Date();
  /**
   * Set only by updateProgress, just before it clicks Cancel because the task's time limit has
   * passed.
   */
  private boolean timedOut = false;
  /**
   * Passed to CommonsContext.notifySink when help is pressed; setTask and setHelpTopic enable the
   * help button only while it is non-null.
   */
  String helpTopic = null;
  
  private TaskDialogPanel contentPanel = null;
  
  private JPanel progressPanel;
  private JProgressBar progressBar;
  private MessageType messageArea;
  private JPanel panelHolder;
  /**
   * Package-private so AutoCloseTimer can read its state directly.
   */
  JCheckBox checkBoxAutoClose_I18N;
  private JCheckBox checkBoxAutoBackground_I18N;
  private JLabel labelETAPrefix_I18N;
  private JLabel etaLabel;
  private JPanel southPanel;
  private JPanel buttonBar;
  /**
   * Package-private so ButtonActionHandler can compare event sources against them and
   * AutoCloseTimer can click Close.
   */
  JButton buttonBackground_I18N;
  JButton buttonClose_I18N;
  JButton buttonCancel_I18N;
  JButton helpButton;
  
  /**
   * The ownerless constructor skips setModal, but buildLayout sets application modality in every
   * constructor anyway.
   */
  public TaskDialog() {
    super((Dialog)null);
    buildLayout();
    
    // Window Builder: No more java.beans methods after this
    if (Beans.isDesignTime()) return;    
    
    initDialog();
  }

  public TaskDialog(Frame owner) {
    super(owner);
    
    if (owner!=null) super.setModal(true);
    
    buildLayout();
    
    // Window Builder: No more java.beans methods after this
    if (Beans.isDesignTime()) return;
        
    initDialog();
  }
  
  public TaskDialog(Dialog owner) {
    super(owner);
    
    if (owner!=null) super.setModal(true);
    
    buildLayout();
    
    // Window Builder: No more java.beans methods after this
    if (Beans.isDesignTime()) return;
    
    initDialog();
  }  
  
  /**
   * Localizes the title, registers this dialog as action listener on each JButton that
   * GuiUtils.collectComponents finds under southPanel, hides the auto-background option and clears
   * the sample message. Close stays disabled until onTaskFinished enables it, so a running task
   * can only be cancelled or sent to the background.
   */
  private void initDialog() { 
    CommonsContext.logObject(this, TaskDialog.class);
    super.setTitle(CommonsContext.getTextForClass(TaskDialog.class, "TITLE"));    
    
    Vector v = new Vector<>(0);
    GuiUtils.collectComponents(southPanel, v, JButton.class.getName());    
    int ncomp = v.size();    
    
    // Handle action events for the bottom buttons
    for (int i=0;i<ncomp;i++)
      ((JButton)v.elementAt(i)).addActionListener(this);
    
    v.removeAllElements();  
    
    checkBoxAutoBackground_I18N.setVisible(false);
    
    // Defaults
    this.setTitle("");
    messageArea.setText("");
    buttonClose_I18N.setEnabled(false);
  }
  
  /**
   * Makes the given key close this dialog and routes window closing through
   * the same handler.
   * @param keyCode The key code to bind
   */
  public void bindCloseKey(int keyCode) {
    KeyStroke ks = KeyStroke.getKeyStroke(keyCode, 0);    
    // Key presses reach actionPerformed with the root pane as event source, which
    // ButtonActionHandler treats the same as the Close button.
    super.getRootPane().registerKeyboardAction(this, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    // Do not allow closing by window controls
    super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Until this listener is added, window controls do nothing because buildLayout already set
    // DO_NOTHING_ON_CLOSE; afterwards closing the window produces the same root-pane event as the
    // key. onTaskFinished calls this with Escape.
    super.addWindowListener(new TaskDialogWindowListener(this));
  }
  
  /**
   * Set the string in the bordered dialog title
   * 
   * @param _title The title
   */
  public void setProgressTitle(String _title) {
    this.title = _title;
    // A null title gives an empty border caption; the stored title is also the prefix that
    // updateProgress puts before the elapsed time.
    progressPanel.setBorder( new TitledBorder( (_title!=null) ? _title : "" ) );
  }
  
  /**
   * Retrieve the "Always in background" checkbox.
   * 
   * @return The checkbox
   */
  public JCheckBox getAutoBackgroundCheckBox() {
    return this.checkBoxAutoBackground_I18N;
  }
  
  public JCheckBox getAutoCloseCheckBox() {
    return this.checkBoxAutoClose_I18N;
  }
  
  /**
   * Shows the dialog and returns the result code once it is hidden. Off the event dispatch thread
   * it blocks in invokeAndWait; on it, setVisible blocks because the dialog is modal. If
   * invokeAndWait throws, the stack trace is printed and whatever result is stored, RESULT_CANCEL
   * by default, is returned.
   */
  public int showModal() {
    TaskDialogShower shower = new TaskDialogShower(this);
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(shower);
      } catch (Exception x) {
        x.printStackTrace(); }
    } else 
      this.setVisible(true);
    
    return result;
  }
  
  // ------------------------------------------------------------------------
  // Static helpers
  
  public static TaskDialog createForComponent(Component component, Icon icon, 
      String title, String progressTitle) {
    // The component's window ancestor becomes the owner, so the dialog is centred on that window.
    return createForWindow(DialogHelper.getWindowAncestor(component), icon, 
        title, progressTitle);
  }
  
  /**
   * Chooses the constructor matching the owner's type; any other owner, including null, gives an
   * ownerless dialog and logs warning COMMONS-0006. The icon must be a non-null ImageIcon, since
   * its image becomes the window icon. The dialog is sized 650 by 250 and centred on the owner
   * when there is one.
   */
  public static TaskDialog createForWindow(Window owner, Icon icon, String title, 
      String progressTitle) {
    TaskDialog dialog = null;

    if (owner instanceof Frame)
      dialog = new TaskDialog((Frame)owner);
    else if (owner instanceof Dialog)
      dialog = new TaskDialog((Dialog)owner);
    else {
      dialog = new TaskDialog((Dialog)null);
      CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
    }
    
    dialog.setIconImage(((ImageIcon)icon).getImage());
    dialog.setTitle(title);
    dialog.setProgressTitle(progressTitle);    
    dialog.setSize(650,250);    
    Dimension dim = dialog.getSize();
    
    if (owner!=null) 
      dialog.setLocation(DialogHelper.centerLocation(owner, dim.width, dim.height));
    
    return dialog;
  }
  
  // ------------------------------------------------------------------------
  // Buttons and state

  public void focusComponent(int i) {
    // Index i follows the order in which buildLayout added children to buttonBar: 0 Background, 1
    // Close, 2 Cancel, 3 the help toolbar; indexes outside that range are ignored.
    Component[] comps = buttonBar.getComponents();
    
    if (i>=0 && i<comps.length)
      comps[i].requestFocus();
  }
  
  public JButton getButton(int code) {
    // Any code other than the three result constants yields null.
    JButton result = null;
    if (code == RESULT_BACKGROUND) 
      result = buttonBackground_I18N;
    else if (code == RESULT_CLOSE)
      result = buttonClose_I18N;
    else if (code == RESULT_CANCEL)
      result = buttonCancel_I18N;
    return result;
  }
  
  /**
   * Indicates that the task was interrupted by the dialog's timer.
   */
  public boolean isTimedOut() {
    return this.timedOut;
  }
  
  // ------------------------------------------------------------------------
  // Task handling
  
  public void setTask(Task2 task) {
    this.task = task;
    
    // The task category doubles as the help topic, so a task with no category leaves help
    // disabled.
    helpTopic = task.getCategory();
    helpButton.setEnabled( helpTopic != null );
    buttonCancel_I18N.setEnabled( task.isCancellable() );
    buttonBackground_I18N.setEnabled( !task.isModal() );
    checkBoxAutoBackground_I18N.setEnabled( !task.isModal() );
    
    // A task whose isVisible is true gets an indeterminate bar and no ETA labels, and
    // updateProgress skips its percentage and ETA section for it.
    boolean indefinite = task.isVisible();
    progressBar.setIndeterminate( indefinite );      
    if (indefinite) progressBar.setString(" ");    
    progressBar.setStringPainted(false);
    
    labelETAPrefix_I18N.setVisible(!indefinite);
    etaLabel.setVisible(!indefinite);      
  }    
  
  public void updateProgress() {    
    // A task that reports no start time counts as starting now, so its elapsed time is zero and
    // any limit counts from this call.
    Date start = task.getStartTime();
    Date now = new Date();
    if (start==null)
      start = now;
    
    if (!task.isVisible()) {
    
      String duration = DateTimeUtils.formatDuration(start, now, 3);    
      if (duration != null) duration = '[' + duration + ']';        
      
      // The caption is the title, two spaces and the bracketed elapsed time; without a title it is
      // only the bracketed time, and a null duration leaves just the title.
      String label = (title!=null) ? title : "";
      if (duration!=null)
        label += ((title!=null) ? "  " : "") + duration;
      progressPanel.setBorder(new TitledBorder(label));
      
      // Display percentage complete and time left if greater than 0         
      String eta = null;
      float percentage = task.getProgress();
      // The float progress is rounded to the bar's int value, so 42.6 shows as 43.
      progressBar.setValue(Math.round(percentage));
      
      // Update the time left no more than once a second
      if (now.getTime() - lastUpdate.getTime() >= 1000L) {
        // With zero progress no ETA can be estimated, so the labels are hidden and the text falls
        // back to --:--:--.
        if (percentage > 0)
          eta = DateTimeUtils.formatRemaining(start, now, percentage, 3);
        etaLabel.setText( (eta!=null) ? eta : "--:--:--" );
        etaLabel.setVisible(eta!=null);
        labelETAPrefix_I18N.setVisible(eta!=null);    
        // Moved only when the ETA is refreshed: a call 600 ms after the last refresh leaves the
        // ETA as it was, and the first call at 1000 ms or later refreshes it.
        lastUpdate = now;
      }
      
    }
    
    // Display cancel limit if one exists
    int limit = task.getLimit();            
    // The countdown applies only to modal tasks with a positive limit in seconds whose Cancel
    // button is still enabled. The deadline is start plus limit times 1000 ms, so a 30-second
    // limit on a task started at 10:00:00 expires after 10:00:30, and the remaining time is
    // appended in brackets to the localized Cancel text.
    if (task.isModal() && limit>0 && buttonCancel_I18N.isEnabled()) {      
      Date future = new Date(start.getTime() + (limit * 1000));
      String time = DateTimeUtils.formatDuration(now, future, 2);
      if (time != null) {
        time = '[' + time + ']';
        String buttonText = CommonsContext.getTextForClass(TaskDialog.class, "buttonCancel.text");
        buttonCancel_I18N.setText(buttonText + ' ' + time);
      }
      
      // Past the deadline, Cancel is clicked, which queues RESULT_CANCEL and hides the dialog; the
      // output message and panel refresh are not updated on this call.
      if (now.getTime() > future.getTime()) {
        timedOut = true;
        buttonCancel_I18N.doClick(); // cancel
        return;           // and bail
      }
    }      
    
    // Catch readable output describing what's going on
    messageArea.setText(task.getLastOutput());
    if (contentPanel != null) contentPanel.refresh();
  
  }
  
  /**
   * Puts the dialog into its finished state: Background and Cancel are disabled, Close is enabled
   * and focused, and Escape or window closing now close it. With auto-close shown and selected and
   * a task status of 2 or 6, an AutoCloseTimer clicks Close after the configured delay, and the
   * final message and panel completion are not run. Otherwise a non-blank last output is shown
   * with an icon chosen by status: 3 info, 4 warning, 5 flash, any other the check mark.
   */
  public void onTaskFinished() {
    if (!task.isVisible()) {
      etaLabel.setText("00:00:00");

      // Delay for a tenth of a second, to let labels and bar fill in
      try { Thread.sleep(100); } catch (Exception ix) { }      
    } else 
      progressBar.setIndeterminate(false);
    
    buttonBackground_I18N.setEnabled(false);
    buttonClose_I18N.setEnabled(true);
    bindCloseKey(KeyEvent.VK_ESCAPE);
    buttonClose_I18N.requestFocus();
    buttonCancel_I18N.setEnabled(false);          
      
    // Close automatically after a delay when requested and the status allows it
    if (checkBoxAutoClose_I18N.isVisible()) {
      if (checkBoxAutoClose_I18N.isSelected() && 
          (task.getStatus()==2 || task.getStatus()==6)) {
        // A separate thread keeps the auto-close delay from blocking the thread that reported the
        // finish.
        Thread thread = new Thread(new AutoCloseTimer(this), "[commons] Task Dialog Final Updater");
        thread.start();
        return;
      }
    }
    
    // Show the final output on messageArea with an icon for the status
    ImageIcon result = null;
    String s = task.getLastOutput();      
    
    if (s != null && s.trim().length() > 0) {
      int status = task.getStatus();
      if (status == 3)
        result = (ImageIcon)IconCache.getInstance().request(infoIconUrl.toString());
      else if (status == 4)
        result = (ImageIcon)IconCache.getInstance().request(warningIconUrl.toString());
      else if (status == 5)
        result = (ImageIcon)IconCache.getInstance().request(flashIconUrl.toString());
      else {
        result = (ImageIcon)IconCache.getInstance().request(checkIconUrl.toString());
      }
      messageArea.showMessage(s, result);
    }
    
    if (contentPanel != null) this.contentPanel.complete();
  }
  
  // ------------------------------------------------------------------------
  // Profile support
  
  @Override
  public void configureUnit(String _walkerId, PropertyConfiguration _config) {
    // The content panel is configured first, then the dialog and the auto-close checkbox are
    // restored under the keys this and checkBoxAutoClose; storeUnit writes the same keys with the
    // panel last.
    if (contentPanel != null && contentPanel instanceof ProjectUnit)
      ((ProjectUnit)contentPanel).configureUnit(_walkerId, _config);
    
    ComponentBinder.restoreDialog(_walkerId, _config, this, "this");
    ComponentBinder.restoreCheckBox(_walkerId, _config, this.checkBoxAutoClose_I18N, "checkBoxAutoClose");
  }

  @Override
  public void storeUnit(String _walkerId, PropertyConfiguration _config) {
    ComponentBinder.saveDialog(_walkerId, _config, this, "this");
    ComponentBinder.saveCheckBox(_walkerId, _config, this.checkBoxAutoClose_I18N, "checkBoxAutoClose");
    if (contentPanel != null && contentPanel instanceof ProjectUnit)
      ((ProjectUnit)contentPanel).storeUnit(_walkerId, _config);
  }

  @Override
  public void unitRegistered(AbstractProject _project, String _walkerId) {
  }

  @Override
  public void unitUnregistered(AbstractProject _project, String _walkerId) {
  }
  
  // ------------------------------------------------------------------------
  // Bean properties
  
  public void setHelpTopic(String helpTopic) {
    // Replaces the topic that setTask took from the task category.
    this.helpTopic = helpTopic;
    this.helpButton.setEnabled(this.helpTopic != null);
  }
  
  /**
   * A panel without a component is rejected before the current panel is touched, and a null panel
   * throws NullPointerException on its first call. The old panel is detached, its component
   * removed from panelHolder and the new one placed in the centre; attach comes last, so the panel
   * is already installed when notified. Afterwards updateProgress calls refresh and onTaskFinished
   * calls complete on it.
   */
  public void setContentPanel(TaskDialogPanel panel) {
    if (panel.getComponent() == null) throw new NullPointerException();
    
    // Detach any existing panel
    if (this.contentPanel != null)
      this.contentPanel.detach(this);
    this.contentPanel = panel;
    
    // Replace the control representing the panel
    panelHolder.removeAll();
    panelHolder.add(this.contentPanel.getComponent(), BorderLayout.CENTER);
    
    // Notify
    panel.attach(this);
  }
  
  public MessageType getMessageArea() {
    return this.messageArea;
  }
  
  // ------------------------------------------------------------------------
  // Visual
  
  private void buildLayout() {      
    JPanel panelOutter = new JPanel();
    progressPanel = new JPanel();
    JPanel panelProgressInner = new JPanel();
    progressBar = new JProgressBar();
    messageArea = new MessageType();
    panelHolder = new JPanel();
    JPanel panelOptions = new JPanel();
    checkBoxAutoClose_I18N = new JCheckBox();
    checkBoxAutoBackground_I18N = new JCheckBox();
    labelETAPrefix_I18N = new JLabel();
    etaLabel = new JLabel();
    southPanel = new JPanel();
    JPanel panelNorthEast = new JPanel();
    buttonBar = new JPanel();
    buttonBackground_I18N = new JButton();
    buttonClose_I18N = new JButton();
    buttonCancel_I18N = new JButton();
    JToolBar toolBarHelp = new JToolBar();
    helpButton = new JButton();
    JPanel panelWestSpacer = new JPanel();
  
    //======== this ========
    setTitle("Task Dialog");
    // Every dialog is therefore application-modal, and window controls stay inert until
    // bindCloseKey adds its window listener.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
  
    //======== panelOutter ========
    {
      panelOutter.setBorder(new EmptyBorder(5, 5, 5, 5));
      panelOutter.setLayout(new BorderLayout());
  
      //======== progressPanel ========
      {
        progressPanel.setBorder(new TitledBorder(null, "Running background task", TitledBorder.LEADING, TitledBorder.TOP));
        progressPanel.setLayout(new TableLayout(new double[][] {
          {TableLayout.FILL},
          {TableLayout.FILL}}));
        ((TableLayout)progressPanel.getLayout()).setHGap(5);
        ((TableLayout)progressPanel.getLayout()).setVGap(5);
  
        //======== panelProgressInner ========
        {
          panelProgressInner.setBorder(new EmptyBorder(5, 5, 0, 5));
          // Rows: 0 progress bar, 2 message area at 20 px, 4 the content panel holder taking all
          // spare height, 6 the options, the ETA prefix and the ETA value; rows 1, 3 and 5 are 5
          // px gaps.
          panelProgressInner.setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
            {TableLayout.PREFERRED, 5, 20, 5, TableLayout.FILL, 5, TableLayout.PREFERRED}}));
          ((TableLayout)panelProgressInner.getLayout()).setHGap(5);
          panelProgressInner.add(progressBar, new TableLayoutConstraints(0, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));
  
          //---- messageArea ----
          messageArea.setText("<html><i>C:\\Temp\\sample.txt</i></html>");
          messageArea.setVerticalAlignment(SwingConstants.TOP);
          panelProgressInner.add(messageArea, new TableLayoutConstraints(0, 2, 3, 2, TableLayout.FULL, TableLayout.CENTER));
  
          //======== panelHolder ========
          {
            panelHolder.setBorder(new EmptyBorder(5, 0, 0, 0));
            panelHolder.setLayout(new BorderLayout());
          }
          panelProgressInner.add(panelHolder, new TableLayoutConstraints(0, 4, 3, 4, TableLayout.FULL, TableLayout.FULL));
  
          //======== panelOptions ========
          {
            panelOptions.setLayout(new TableLayout(new double[][] {
              {TableLayout.PREFERRED, TableLayout.PREFERRED},
              {TableLayout.PREFERRED}}));
            ((TableLayout)panelOptions.getLayout()).setHGap(5);
            ((TableLayout)panelOptions.getLayout()).setVGap(5);
  
            //---- checkBoxAutoClose_I18N ----
            checkBoxAutoClose_I18N.setText("Close when finished");
            panelOptions.add(checkBoxAutoClose_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
  
            //---- checkBoxAutoBackground_I18N ----
            checkBoxAutoBackground_I18N.setText("Always in background");
            panelOptions.add(checkBoxAutoBackground_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
          }
          panelProgressInner.add(panelOptions, new TableLayoutConstraints(0, 6, 0, 6, TableLayout.FULL, TableLayout.FULL));
  
          //---- labelETAPrefix_I18N ----
          labelETAPrefix_I18N.setText("ETA");
          panelProgressInner.add(labelETAPrefix_I18N, new TableLayoutConstraints(1, 6, 1, 6, TableLayout.FULL, TableLayout.FULL));
  
          //---- etaLabel ----
          etaLabel.setText("00:00:00");
          panelProgressInner.add(etaLabel, new TableLayoutConstraints(2, 6, 3, 6, TableLayout.FULL, TableLayout.FULL));
        }
        progressPanel.add(panelProgressInner, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      }
      panelOutter.add(progressPanel, BorderLayout.CENTER);
  
      //======== southPanel ========
      {
        southPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        southPanel.setLayout(new BorderLayout());
  
        //======== panelNorthEast ========
        {
          panelNorthEast.setLayout(new FlowLayout());
  
          //======== buttonBar ========
          {
            // Four columns in order Background, Close, Cancel and help toolbar; focusComponent's
            // indexes depend on this order.
            buttonBar.setLayout(new TableLayout(new double[][] {
              {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
              {TableLayout.PREFERRED}}));
            ((TableLayout)buttonBar.getLayout()).setHGap(5);
  
            //---- buttonBackground_I18N ----
            buttonBackground_I18N.setText("Background");
            buttonBar.add(buttonBackground_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
  
            //---- buttonClose_I18N ----
            buttonClose_I18N.setText("Close");
            buttonBar.add(buttonClose_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));
  
            //---- buttonCancel_I18N ----
            buttonCancel_I18N.setText("Cancel");
            buttonBar.add(buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
  
            //======== toolBarHelp ========
            {
              toolBarHelp.setFloatable(false);
  
              //---- helpButton ----
              helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
              helpButton.setEnabled(false);
              toolBarHelp.add(helpButton);
            }
            buttonBar.add(toolBarHelp, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.CENTER));
          }
          panelNorthEast.add(buttonBar);
        }
        southPanel.add(panelNorthEast, BorderLayout.EAST);
  
        //======== panelWestSpacer ========
        {
          panelWestSpacer.setBorder(new EmptyBorder(0, 5, 0, 0));
          panelWestSpacer.setLayout(new BorderLayout());
        }
        southPanel.add(panelWestSpacer, BorderLayout.WEST);
      }
      panelOutter.add(southPanel, BorderLayout.SOUTH);
    }
    contentPane.add(panelOutter, BorderLayout.CENTER);
    // Packing first gives setLocationRelativeTo a real size to centre; createForWindow later
    // resizes and recentres the dialog.
    pack();
    setLocationRelativeTo(getOwner());
  }
  
  // ------------------------------------------------------------------------
  // Interaction  
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Handle the event later on the event dispatch thread
    ButtonActionHandler handler = new ButtonActionHandler(this, e);
    // Whatever thread fires the event, the result is set and the dialog hidden on the event
    // dispatch thread, including clicks from AutoCloseTimer's thread and the timed cancel in
    // updateProgress.
    SwingUtilities.invokeLater(handler);
  }
  
}
