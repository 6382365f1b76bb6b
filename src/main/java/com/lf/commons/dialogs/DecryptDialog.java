package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.filebrowser2.KeySetPanel;
import com.lf.commons.swing.fields.PasswordField;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.TextComponentFilter;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Dialog to perform asymetric-key decryption.
 * Allows the user to select private keys (with corresponding public keys) that are available.
 * Also allows for the specification of a password that is used to unlock all keys selected
 * in case the passwords are all identical.
 */
public class DecryptDialog 
      extends JDialog
      implements TextComponentFilter,
                 ProjectUnit, 
                 ActionListener,
                 DocumentListener {
// ================================================================================
   // 
   // C o n s t a n t s
   //
   // ===============================================================================
   //
   // A couple of constants relating to the dismissal mode of the dialog.
   //
   // --------------------------------------------------------------------------------
   public static final int  RESULT_OK     = 1;
   /**
    * RESULT_SKIP and RESULT_CANCEL are told apart only by which button closed the dialog; closing
    * by window button or registered escape key leaves RESULT_CANCEL in place.
    */
   public static final int  RESULT_SKIP   = 2;
   public static final int  RESULT_CANCEL = 3;

// ================================================================================
   // 
   // S t a t e
   //
   // ===============================================================================
   //
   // The reason the dialog was dismissed (see constants above).
   //
   // --------------------------------------------------------------------------------
   protected int   result = RESULT_CANCEL;

   //
   // The ID of the user the decrypt the data for. This is used to provide context
   // sensitive help.
   //
   // --------------------------------------------------------------------------------
   String userId = null;

   //
   // Records the dirty state (e.g. selection changed) to eventually lock the UI.
   //
   // --------------------------------------------------------------------------------
   protected boolean dirty = false;


   //
   // Reference to the object that provides a lookup facility to look up passphrases 
   // for userIDs.
   //
   // --------------------------------------------------------------------------------
   protected PgpKeyManager userIdLookup= null;


// ================================================================================
   // 
   // V i s u a l   C o m p o n e n t s
   //
   // ===============================================================================
   private JPanel      mainPanel;
   /**
    * Other classes in this package use the key list, password panel and buttons directly, so they
    * are package-visible rather than private.
    */
   protected KeySetPanel     keyList;
   PasswordField       passwordPanel;
   private JPanel      filePanel;
   private JLabel      labelFile_I18N;
   private JTextField  textFieldFile_I18N;
   protected JButton   buttonOK_I18N;
   protected JButton   buttonSkip_I18N;
   protected JButton   buttonCancel_I18N;
   protected JButton   helpButton;


// ================================================================================
   // 
   // C o n s t r u c t o r
   //
   // ===============================================================================
   //
   // Default Constructor.
   //
   // --------------------------------------------------------------------------------
   public DecryptDialog() {
      // Casting null to Dialog picks the owner-less JDialog constructor; this constructor leaves
      // userIdLookup null until setUserIdLookup is called.
      super((Dialog)null);

      initComponents();

      // Check paint only mode.

      if (Beans.isDesignTime()) return;

      // initialize() wires listeners onto the components built by initComponents(), so it must run
      // after it; design-time tools get only the bare layout.
      initialize();
   }


   //
   // Constructs a dialog window (modal if an owner is given) with a reference to the
   // object that can provide passwords for userIDs.
   //
   // --------------------------------------------------------------------------------
   public DecryptDialog(Frame owner, PgpKeyManager userIdLookup) {
      super(owner);
      // Only an owned dialog is made modal; with a null owner the dialog is modeless and
      // showDialog() returns before the user decides.
      if (owner != null) super.setModal(true);

      // The key selection listener calls userIdLookup without a null check, so a missing lookup is
      // refused here rather than failing on first selection.
      if (userIdLookup == null) throw new NullPointerException();
      this.userIdLookup = userIdLookup;

      initComponents();

      // Check paint only mode.

      if (Beans.isDesignTime()) return;

      initialize();
   }


   //
   // Constructs a dialog window (modal if an owner is given) with a reference to the
   // object that can provide passwords for userIDs.
   //
   // --------------------------------------------------------------------------------
   public DecryptDialog(Dialog owner, PgpKeyManager userIdLookup) {
      super(owner);
      if (owner != null) super.setModal(true);

      if (userIdLookup == null) throw new NullPointerException();
      this.userIdLookup = userIdLookup;

      initComponents();

      // Check paint only mode.

      if (Beans.isDesignTime()) return;

      initialize();
   }


   //
   // Initialization.
   //
   // --------------------------------------------------------------------------------
   private void initialize() {

      // Initialize the i18n subsystem.

      CommonsContext.logObject(this, DecryptDialog.class);

      // Set the title.

      String title = CommonsContext.getTextForClass(DecryptDialog.class, "TITLE");
      // This replaces the placeholder title set in initComponents() with the localized one.
      super.setTitle(title);

      // Arrange to capture the close button on the window.

      super.addWindowListener(new DialogWindowListener(this));

      // Initialize size.

      super.setSize(new Dimension(640, 480));

      // Assign listeners to buttons.

      buttonOK_I18N.addActionListener(this);
      buttonSkip_I18N.addActionListener(this);
      buttonCancel_I18N.addActionListener(this);
      // The help button starts disabled and only setUserId with a non-null id enables it, since
      // its action passes userId on.
      helpButton.addActionListener(this);

      // Set the label and descriptions for the password field.

      String label = CommonsContext.getTextForClass(DecryptDialog.class, "PASSWORD_LABEL");
      passwordPanel.setLabelText(label);
      String passwordTip = CommonsContext.getTextForClass(DecryptDialog.class, "PASSWORD_TOOLTIP");
      passwordPanel.setToolTipText(passwordTip);
      passwordPanel.setCleartextToolTipText(CommonsContext.getTextForClass(DecryptDialog.class, "PASSWORD_CLEARTEXT_TOOLTIP"));
      // The password field asks accept() before taking edits, so typing is refused while dirty is
      // true.
      passwordPanel.setTextComponentFilter((TextComponentFilter)this);

      // Set the same size for the two labels, otherwise dialog layout looks ragged.

      GuiUtils.equalizePreferredWidths(new Component [] {
         passwordPanel.getLabel(),
         labelFile_I18N,
      });

      // Initially, there is no file name.

      textFieldFile_I18N.setText(null);

      // Register a mouse listener on the table to catch double-clicks.

      JTable table = keyList.getKeyTable();
      // The same table gets the mouse listener and the ENTER binding, so both double-click and
      // ENTER can press OK.
      table.addMouseListener(new TableMouseListener(this, table));

      // Register a listener on the key selection table.

      keyList.getKeyTable().getSelectionModel().
         addListSelectionListener(new KeySelectionListener(this));

      // Register a listener on the key table to capture the ENTER key.

      table.registerKeyboardAction(
         new EnterKeyListener4(this),
         "Enter",
         KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
         JComponent.WHEN_FOCUSED);

      // Register for the password field.

      passwordPanel.addDocumentListener((DocumentListener)this);

      // ENTER in the password field is routed to the OK button; OK still only acts when
      // updateOkButton left it enabled.
      GuiUtils.enableEnterToButton(passwordPanel.getTextField(), buttonOK_I18N);
      GuiUtils.addFocusHandler((JTextComponent)passwordPanel.getTextField());

      // Make sure the key table is in single-selection mode.

      keyList.setMultipleSelection(false);

      // Update the state of the OK button.

      updateOkButton();
   }


// ================================================================================
   // 
   // Implementation
   //
   // ===============================================================================

   //
   // Shows the dialog by forwarding it to the event dispatch thread. This takes care
   // of the case where a foreground thread is creating the dialog.
   //
   // --------------------------------------------------------------------------------
   public int showDialog() {
      // The runner is created on every call but is only used when the caller is off the event
      // dispatch thread.
      ShowDialogRunnable2 runner = new ShowDialogRunnable2(this);
      if (!SwingUtilities.isEventDispatchThread()) {
         try {
            // invokeAndWait blocks the caller until setVisible(true) returns, which for a modal
            // dialog is after it closes, so result is meaningful then.
            SwingUtilities.invokeAndWait(runner);
         }
         // ------------------------------------------------------------
         // There should be no exceptions while waiting in this case.
         // ------------------------------------------------------------
         catch (Exception e) {
            e.printStackTrace();
         }
      }
      else {
         // Called directly on the event dispatch thread because invokeAndWait must not be called
         // from that thread.
         setVisible(true);
      }

      // --------------------------------------------------------------------------------
      //
      // Because the dialog really displays itself from the event dispatch thread, and then
      // returns immediatly, this return value will be useless on modeless - which may be
      // OK in most cases (handle the result in the action handler for the buttons).
      //
      // --------------------------------------------------------------------------------
      return result;
   }


   //
   // Override setVisible() to reset the result value to 'cancel'.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void setVisible(boolean visible) {
      // Reset only on the hidden-to-shown transition, so a repeated setVisible(true) on an open
      // dialog does not wipe a result already set.
      if (visible && !super.isVisible()) {
         result = RESULT_CANCEL;
         updateOkButton();
      }
      super.setVisible(visible);
   }


   //
   // Registers the given key (without modifiers) to close the dialog. 
   //
   // --------------------------------------------------------------------------------
   public void registerEscapeKey(int keyCode) {

      // ------------------------------------------------------------
      // Register the keystroke for the dialog.
      // ------------------------------------------------------------

      KeyStroke escape = 
         KeyStroke.getKeyStroke(keyCode, 0);
      // The dialog itself is the listener; ButtonActionRunnable2 treats an event whose source is
      // the root pane as a close request.
      super.getRootPane().registerKeyboardAction(this, 
         escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

      // ------------------------------------------------------------
      // Disable default close.
      // ------------------------------------------------------------

      super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      // ------------------------------------------------------------
      // Capture the close attempt on the dialog.
      // ------------------------------------------------------------

      super.addWindowListener(new EscapeWindowListener(this));
   } 


// ================================================================================
   // 
   // P r o j e c t U n i t   I m p l e m e n t a t i o n
   //
   // ===============================================================================

   //
   // Configure the unit from the given configuration.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void configureUnit(String id, PropertyConfiguration config) {

      // ------------------------------------------------------------
      // Forward to the child panel that deals with it.
      // ------------------------------------------------------------

      keyList.configureUnit(id, config);

      // ------------------------------------------------------------
      // Restore the persisted password field state.
      // ------------------------------------------------------------

      ComponentBinder.restorePasswordField(id, config,
         passwordPanel, "cleartext");

      // ------------------------------------------------------------
      // Restore the location and size of the dialog.
      // ------------------------------------------------------------

      ComponentBinder.restoreDialog(id, config, this, "this");
   }


   //
   // Store into the provided configuration.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void storeUnit(String id, PropertyConfiguration config) {

      // ------------------------------------------------------------
      // Forward to the panel that knows what do.
      // ------------------------------------------------------------

      keyList.storeUnit(id, config);

      // ------------------------------------------------------------
      // Save the password field state.
      // ------------------------------------------------------------

      ComponentBinder.savePasswordField(id, config,
         passwordPanel, "cleartext");

      // ------------------------------------------------------------
      // Save the location and size of the dialog.
      // ------------------------------------------------------------

      ComponentBinder.saveDialog(id, config, this, "this");
   }


   //
   // Notification that a unit has been registered with the context.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void unitRegistered(AbstractProject context, String id) {
   }


   //
   // Notification that a unit has been unregistered with the context.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void unitUnregistered(AbstractProject context, String id) {
   }


// ===============================================================================
   // 
   // A c c e s s o r s
   //
   // ================================================================================

   //
   // Returns int value to indicate how the dialog was dismissed.
   //
   // --------------------------------------------------------------------------------
   public int getResult() {
      // Read this after a modal showDialog() returns, or from button handling in the modeless
      // case.
      return result;
   }


   //
   // Sets the ID of the user the data is being decrypted for. 
   //
   // --------------------------------------------------------------------------------
   public void setUserId(String userId) {
      this.userId = userId;
      // Help is only useful with a user id to pass on, so a null id disables it.
      this.helpButton.setEnabled(this.userId != null);
   }


   //
   // Sets whether keys may be selected multiple.
   //
   // --------------------------------------------------------------------------------
   public void setKeyListEnabled(boolean enabled) {
      // Despite its name this switches multiple selection on or off; the key list itself stays
      // enabled.
      keyList.setMultipleSelection(enabled);
   }


   //
   // Returns whether multiple keys may get selected in the dialog.
   //
   // --------------------------------------------------------------------------------
   public boolean isMultipleSelection() {
      return keyList.isMultipleSelection();
   }


   //
   // Returns the array of selected keys.
   //
   // --------------------------------------------------------------------------------
   public KeyPairInformation [] getSelectedKeys() {
      // updateOkButton reads the length of this array without a null check.
      return keyList.getSelectedKeys();
   }


   //
   // Sets the given array of selected keys.
   //
   // --------------------------------------------------------------------------------
   public void setKeys(KeyPairInformation [] selectedKeys) {
      keyList.setSelectedKeys(selectedKeys);
   }


   //
   // Returns the selected key.
   //
   // --------------------------------------------------------------------------------
   public KeyPairInformation getSelectedKey() {
      return keyList.getSelectedKey();
   }


   //
   // Sets the selected key.
   //
   // --------------------------------------------------------------------------------
   public void setKey(KeyPairInformation selectedKey) {
      keyList.setSelectedKey(selectedKey);
   }


   //
   // Adds a set of keys to choose from to the key list.
   //
   // --------------------------------------------------------------------------------
   public void populateKeys(String id, String tooltip, ImageIcon img, KeyPairInformation[] keys) {
      keyList.addKeySet(id, tooltip, img, keys);
   }


   //
   // Sets the label of the key set shown in the key list.
   //
   // --------------------------------------------------------------------------------
   public void setKeyFilter(String id) {
      keyList.setKeySetLabel(id);
   }


   //
   // Resets the dialog and selections.
   //
   // --------------------------------------------------------------------------------
   public void reset() {
      keyList.clearKeySets();
      // Clearing the password and the key sets leaves OK disabled once updateOkButton runs below.
      passwordPanel.setPassword((char[])null);
      textFieldFile_I18N.setText(null);
      result = RESULT_CANCEL;
      updateOkButton();
   }


   //
   // Selects a key set by id.
   //
   // --------------------------------------------------------------------------------
   public void selectKeyById(String id) {
      keyList.selectKeySet(id);
   }


   // 
   // Returns the panel that contains the key list.
   //
   // --------------------------------------------------------------------------------
   public KeySetPanel getKeyList() {
      return keyList;
   }


   //
   // Returns the password the user has entered.
   //
   // --------------------------------------------------------------------------------
   public String getPassword() {
      try {
         char [] passwordChars = passwordPanel.getPassword();
         // Any failure while reading the password, including a null array, makes this return null
         // rather than throw.
         return new String(passwordChars);
      }
      catch(Exception e) {
      }
      return null;
   }


   //
   // Returns the skip button (for special cases).
   //
   // --------------------------------------------------------------------------------
   public JButton getSkipButton() {
      return buttonSkip_I18N;
   }
   
   
   //
   // Returns the file label.
   //
   // --------------------------------------------------------------------------------
   public JLabel getFileLabel() {
      return labelFile_I18N;
   }
   
   
   //
   // Returns the file field.
   //
   // --------------------------------------------------------------------------------
   public JTextField getFileField() {
      return textFieldFile_I18N;
   }


   //
   // Returns the number of key sets in the key list.
   //
   // --------------------------------------------------------------------------------
   public int getKeyCount() {
      return keyList.getKeySetCount();
   }


   //
   // Sets the file name.
   //
   // --------------------------------------------------------------------------------
   public void setFileName(String fileName) {
      // Off the event dispatch thread the update is queued and the method returns at once, so the
      // field may still show the old name right after the call.
      if (!SwingUtilities.isEventDispatchThread()) { 
         SwingUtilities.invokeLater(new SetFileNameRunnable(this, fileName));
      }
      else {
         // The field is not editable, so this is the only way its text changes.
         textFieldFile_I18N.setText(fileName);
      }
   }


   //
   // Sets the object that is used to look up passphrases.
   //
   // --------------------------------------------------------------------------------
   public void setUserIdLookup(PgpKeyManager userIdLookup) {
      // Unlike the constructors this accepts null; a later key selection then fails inside the
      // listener's catch block.
      this.userIdLookup = userIdLookup;
   }


// ================================================================================
   // 
   // G U I   C o m p o n e n t   C r e a t i o n
   //
   // ===============================================================================

   //
   // Creates the components - use internationalization for component specifics.
   //
   // --------------------------------------------------------------------------------
   private void initComponents() {
      mainPanel = new JPanel();
      keyList = new KeySetPanel();
      passwordPanel = new PasswordField();
      filePanel = new JPanel();
      labelFile_I18N = new JLabel();
      textFieldFile_I18N = new JTextField();
      JPanel buttonPanel = new JPanel();
      JPanel JPanel1 = new JPanel();
      buttonOK_I18N = new JButton();
      buttonSkip_I18N = new JButton();
      buttonCancel_I18N = new JButton();
      JToolBar helpToolBar = new JToolBar();
      helpButton = new JButton();
      
      // Placeholder title and labels here are replaced by localized text in initialize() except in
      // design-time mode.
      setTitle("Decryption Dialog");
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());
      
      mainPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
      // Four rows: the key list takes all spare height, and the password, file and button rows
      // take their preferred height.
      mainPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL
   }, {TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED
   }}));
      mainPanel.add(keyList, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      
      passwordPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
      mainPanel.add(passwordPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      
      filePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
      filePanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL
   }, {TableLayout.PREFERRED}}));
      ((TableLayout)filePanel.getLayout()).setHGap(5);
      labelFile_I18N.setText("Target file:");
      filePanel.add(labelFile_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      
      // Sample path for design view only; initialize() clears it to empty.
      textFieldFile_I18N.setText("C:\\Temp\\test.pgp");
      textFieldFile_I18N.setEditable(false);
      filePanel.add(textFieldFile_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      
      mainPanel.add(filePanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      
      buttonPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
      buttonPanel.setLayout(new BorderLayout());
      
      JPanel1.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED
   }, {TableLayout.PREFERRED}}));
      ((TableLayout)JPanel1.getLayout()).setHGap(5);
      buttonOK_I18N.setText("OK");
      JPanel1.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
      
      buttonSkip_I18N.setText("Skip");
      JPanel1.add(buttonSkip_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
      
      buttonCancel_I18N.setText("Cancel");
      JPanel1.add(buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
      
      helpToolBar.setFloatable(false);
      // getResource returns null if the icon is missing, and ImageIcon would then throw, so the
      // resource must stay on the classpath.
      helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
      helpButton.setEnabled(false);
      helpToolBar.add(helpButton);
      
      JPanel1.add(helpToolBar, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
      
      buttonPanel.add(JPanel1, BorderLayout.EAST);
      
      mainPanel.add(buttonPanel, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      
      contentPane.add(mainPanel, BorderLayout.CENTER);
      
      // initialize() later resizes to 640 by 480; this size only holds in design-time mode.
      setSize(530, 395);
      setLocationRelativeTo(getOwner());
   }


// ================================================================================
   // 
   // L i s t e n e r   M e t h o d
   //
   // ===============================================================================

   //
   // Distributes the button click events.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void actionPerformed(ActionEvent e) {
      // Handling is deferred to a later event so the button press finishes before the dialog is
      // hidden.
      SwingUtilities.invokeLater(new ButtonActionRunnable2(this, e));
   }


// ================================================================================
   // 
   // D o c u m e n t L i s t e n e r
   //
   // ===============================================================================

   //
   // Changed Update.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void changedUpdate(DocumentEvent e) {
   }


   //
   // Update the UI if the document has been inserted into.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void insertUpdate(DocumentEvent e) {
      // Any edit clears dirty, so after one accepted change the field stays editable.
      dirty = false;
      updateOkButton();
   }


   //
   // Update the UI if the document has been removed from.
   //
   // --------------------------------------------------------------------------------
   @Override
   public void removeUpdate(DocumentEvent e) {
      dirty = false;
      updateOkButton();
   }


// ================================================================================
   // 
   // P r o t e c t e d   M e t h o d s
   //
   // ===============================================================================

   //
   // Updates the 'ok' button.
   //
   // --------------------------------------------------------------------------------
   protected void updateOkButton() {

      // ------------------------------------------------------------
      // Enable OK if the user chose at least one key, and entered a password.
      // ------------------------------------------------------------

      KeyPairInformation [] selectedKeys = keyList.getSelectedKeys();
      // OK needs both at least one selected key and a non-empty password.
      boolean valid = passwordPanel.hasPassword();
      buttonOK_I18N.setEnabled(selectedKeys.length > 0 && valid);
   }


// ================================================================================
   // 
   // T e x t   C o m p o n e n t   F i l t e r   I m p l e m e n t a t i o n
   //
   // ===============================================================================

   //
   // Changes to the document are allowed as long as we're not 'dirty'. Otherwise all
   // attempts fail - because the document has become 'read-only'.
   //
   // --------------------------------------------------------------------------------
   @Override
   public boolean accept(JTextComponent component) {
      // While dirty is true every edit is refused, making the field read-only.
      return !dirty;
   }
}
