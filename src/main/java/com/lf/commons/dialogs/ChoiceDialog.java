package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.combo.ComboButton;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.support.StringUtils;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileObject;

/**
 * Modal dialog showing an icon, a message and a configurable row of buttons. The index of the
 * pressed button is returned as result.
 */
public class ChoiceDialog
extends JDialog
implements ProjectUnit, ActionListener
{

  public static final URL INFO_ICON              = ChoiceDialog.class.getResource("/com/lf/commons/resource/information_32.png");
  public static final URL WARNING_ICON           = ChoiceDialog.class.getResource("/com/lf/commons/resource/warning_32.png");
  public static final URL ERROR_ICON             = ChoiceDialog.class.getResource("/com/lf/commons/resource/flash_32.png");
  public static final URL QUESTION_ICON          = ChoiceDialog.class.getResource("/com/lf/commons/resource/help2_32.png");

  public final static int  OK_BUTTON             = 1;
  public final static int  CANCEL_BUTTON         = 2;
  public final static int  YES_BUTTON            = 3;
  public final static int  NO_BUTTON             = 4;
  public final static int  YES_TO_ALL_BUTTON     = 5;
  public final static int  NO_TO_ALL_BUTTON      = 6;
  public final static int  IGNORE_BUTTON         = 7;
  public final static int  CONTINUE_BUTTON       = 8;
  public final static int  RETRY_BUTTON          = 9;
  public final static int  SKIP_BUTTON           = 10;
  public final static int  CLOSE_BUTTON          = 11;

  int                      result                = -1;

  String                   helpId                = null;

  private JPanel           messagePanel;
  private JLabel           iconLabel;
  private JLabel           messageLabel;
  private JCheckBox        checkBoxFlag_I18N;
  private JPanel           extraButtonPanel;
  JPanel                   buttonPanel;
  JButton                  helpButton;




  public ChoiceDialog()
  {
    // The dialog has no owner window and is not made modal here; it is only modal through the
    // application modality set in initComponents.
    super((Dialog)null);

    // initialization of components
    initComponents();

    // do not initialize anything at design time
    if (Beans.isDesignTime()) { return; }

    // initialization
    initListeners();
  }


  public ChoiceDialog(final Frame owner)
  {
    super(owner);

    // modal
    if (owner != null) { super.setModal(true); }

    // initialization of components
    initComponents();

    // do not initialize anything at design time
    if (Beans.isDesignTime()) { return; }

    // initialization
    initListeners();
  }




  public ChoiceDialog(final Dialog owner)
  {
    super(owner);

    // modal
    if (owner != null) { super.setModal(true); }

    // initialization of components
    initComponents();

    // do not initialize anything at design time
    if (Beans.isDesignTime()) { return; }

    // initialization
    initListeners();
  }




  /**
   * This runs after initComponents because it uses the components created there. The title is set
   * twice, and the final empty setTitle call overwrites the localized title.
   */
  private void initListeners()
  {
    // register
    CommonsContext.logObject(this, ChoiceDialog.class);

    // set title
    super.setTitle(CommonsContext.getTextForClass(ChoiceDialog.class, "TITLE"));

    // buttons
    helpButton.addActionListener(this);

    // option check box disabled by default
    checkBoxFlag_I18N.setVisible(false);

    // title
    setTitle("");
  }




  /**
   * Inserts a standard button into the dialog. Possible values of index correspond to public final
   * static constants, e.g. OK_BUTTON or CANCEL_BUTTON. If index is not defined, then null is returned.
   *
   * @param index Id of the standard button.
   * @return JButton Inserted button or null if not defined.
   */
  public JButton createStandardButton(final int index)
  {
    // An index outside 1..11 creates no button, so nothing is added to the panel and the caller
    // gets null.
    JButton button = null;

    if (index == OK_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "OK"));
    }
    else if (index == CANCEL_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "CANCEL"));
    }
    else if (index == YES_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "YES"));
    }
    else if (index == NO_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "NO"));
    }
    else if (index == YES_TO_ALL_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "YES_TO_ALL"));
    }
    else if (index == NO_TO_ALL_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "NO_TO_ALL"));
    }
    else if (index == IGNORE_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "IGNORE"));
    }
    else if (index == CONTINUE_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "CONTINUE"));
    }
    else if (index == RETRY_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "RETRY"));
    }
    else if (index == SKIP_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "SKIP"));
    }
    else if (index == CLOSE_BUTTON)
    {
      button = new JButton(CommonsContext.getTextForClass(ChoiceDialog.class, "CLOSE"));
    }

    // a valid button
    if (button != null)
    {
      // add to button panel
      buttonPanel.add(button);

      // add listener
      button.addActionListener(this);
    }

    // return the inserted button or null if not defined
    return button;
  }




  /**
   * Inserts a new button with the given label. If label is null, an empty button is inserted.
   *
   * @param label Text displayed by this button.
   * @return JButton Inserted button instance.
   */
  public JButton addButton(final String label)
  {
    // create and insert button
    final JButton button = new JButton((label != null) ? label : "");
    buttonPanel.add(button);

    // add listener
    button.addActionListener(this);

    // insert and return reference to this button
    return button;
  }




  /**
   * Inserts a new button with popup menu.
   *
   * @param label Text displayed by this button.
   * @return ComboButton Inserted button instance.
   */
  public ComboButton addComboButton(final String label)
  {
    // create and insert button
    final ComboButton button = new ComboButton((label != null) ? label : "");
    buttonPanel.add(button);

    // add listener
    button.addActionListener(this);

    // insert and return reference to this button
    return button;
  }




  /**
   * Inserts hyper link into the dialog. If label is null, an empty label is used.
   *
   * @param label Text of the hyper link.
   * @param url Hyper link URL.
   * @return HyperLink Inserted HyperLink instance.
   */
  public HyperLink addExtraButton(final String label, final String url)
  {
    // create and insert hyper link
    final HyperLink hyperLink = new HyperLink((label != null) ? label : "", null, url);
    extraButtonPanel.add(hyperLink);

    // return the inserted hyper link
    return hyperLink;
  }




  /**
   * The key is registered with no modifiers for the whole focused window and sends its events to
   * actionPerformed. The window close button is routed to CloseMenuAdapter instead of the default
   * close behavior. Each call adds another window listener.
   */
  public void bindCloseKey(int integer)
  {
    // bind the given key to this dialog's action handling
    final KeyStroke keyStroke = KeyStroke.getKeyStroke(integer, 0);
    super.getRootPane().registerKeyboardAction(this, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // closing the window is handled by the adapter
    super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    super.addWindowListener(new CloseMenuAdapter(this));
  }




  public void setSectionTitle(String string)
  {
    // set title of message border
    messagePanel.setBorder(new TitledBorder((string != null) ? string : ""));
  }




  public void setIcon(Icon icon)
  {
    // set icon of title
    iconLabel.setIcon(icon);
  }




  public void setMessage(String string)
  {
    // set text of message label
    messageLabel.setText((string != null) ? string : "");
  }




  /**
   * A null label hides the check box but still applies the selection state.
   */
  public void setFlagOption(String string, boolean flag)
  {
    // enable this option
    checkBoxFlag_I18N.setVisible(string != null);

    // label
    checkBoxFlag_I18N.setText((string != null) ? string : "");

    // set flag
    checkBoxFlag_I18N.setSelected(flag);
  }




  public void setDefaultFlagOption(boolean flag)
  {
    // enable this option
    checkBoxFlag_I18N.setVisible(true);

    // label
    checkBoxFlag_I18N.setText(CommonsContext.getTextForClass(ChoiceDialog.class, "FLAG_TEXT"));

    // set flag
    checkBoxFlag_I18N.setSelected(flag);
  }




  public boolean isFlagSelected()
  {
    // return true if flag is set
    return checkBoxFlag_I18N.isSelected();
  }




  /**
   * The result is read only after the dialog has closed. Off the event thread, invokeAndWait
   * blocks until the task, and with it the modal dialog, has finished. On the event thread,
   * setVisible blocks on its own because the dialog is modal. If the invocation fails, the stack
   * trace is printed and the previous result, normally -1, is returned.
   */
  public int showAndGetResult()
  {
    // center location and show dialog window with help
    ShowMenuTask showTask = new ShowMenuTask(this);

    // started with event dispatch thread
    if (!SwingUtilities.isEventDispatchThread())
    {
      // invoke and wait the given task
      try
      {
        // wait for the dispatch thread to be finished
        SwingUtilities.invokeAndWait(showTask);
      }
      // invocation failed
      catch (final Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      // show dialog
      setVisible(true);
    }

    // return the result
    return result;
  }




  public static ChoiceDialog showInfo(Component parent)
  {
    // create info dialog box with info icon and return dialog instance
    String sectionTitle = CommonsContext.getTextForClass(ChoiceDialog.class, "INFO");
    return createDialog(parent, INFO_ICON.toString(), sectionTitle);
  }




  public static ChoiceDialog showWarning(Component parent)
  {
    // create warning dialog box with warning icon and return dialog instance
    String sectionTitle = CommonsContext.getTextForClass(ChoiceDialog.class, "WARNING");
    return createDialog(parent, WARNING_ICON.toString(), sectionTitle);
  }




  public static ChoiceDialog showError(Component parent)
  {
    // create error dialog box with error icon and return dialog instance
    String sectionTitle = CommonsContext.getTextForClass(ChoiceDialog.class, "ERROR");
    return createDialog(parent, ERROR_ICON.toString(), sectionTitle);
  }




  public static ChoiceDialog showQuestion(Component parent)
  {
    // create question dialog box with question icon and return dialog instance
    String sectionTitle = CommonsContext.getTextForClass(ChoiceDialog.class, "QUESTION");
    return createDialog(parent, QUESTION_ICON.toString(), sectionTitle);
  }




  /**
   * The owner is the window that contains parent. A Frame or Dialog owner makes the dialog modal
   * through the constructors. With no owner window, the dialog is only modal through the
   * application modality set in initComponents. Its position is then left to initComponents, and a
   * coded warning is logged.
   */
  public static ChoiceDialog createDialog(Component parent, String iconPath, String sectionTitle)
  {
    // create dialog depended on parent component type
    ChoiceDialog dialog = null;
    Window ancestor = DialogHelper.getWindowAncestor(parent);
    if (ancestor instanceof Frame) { dialog = new ChoiceDialog((Frame)ancestor); }
    else if (ancestor instanceof Dialog) { dialog = new ChoiceDialog((Dialog)ancestor); }
    else
    {
      // dialog without owner
      dialog = new ChoiceDialog((Dialog)null);

      // no frame or parent dialog, can't set visual parent
      CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
    }

    // set icon of title
    dialog.setIcon(com.lf.commons.swing.IconCache.loadIcon(iconPath));

    // set section title
    dialog.setSectionTitle(sectionTitle);

    // set frame title
    dialog.setTitle(sectionTitle);

    // set default dialog size
    dialog.setSize(450, 250);

    // get setup size
    Dimension size = dialog.getSize();

    // central this dialog visually
    if (ancestor != null)
    {
      // Centering is only computed for an existing owner window.
      final Point point = DialogHelper.centerLocation(ancestor, size.width, size.height);
      dialog.setLocation(point);
    }

    // return the dialog instance
    return dialog;
  }




  /**
   * Shows a question dialog asking for overwriting the given file.
   *
   * @param helpId Help identifier for online help system.
   *
   * @return boolean True if the user chose to overwrite, else false.
   */
  public static boolean confirmOverwrite(final Component parent, final File file, final String helpId)
  {
    // create overwrite dialog
    ChoiceDialog dialog = createOverwriteDialog(parent, file, helpId);

    // register dialog under event name
    String eventName = "Commons_ShowFileOverwrite";
    CommonsContext.fireEvent(eventName, dialog);

    // center location and show dialog window with help
    int result = dialog.showAndGetResult();

    // free event
    CommonsContext.removeListener(eventName);

    // if OK return true
    return (result == OK_BUTTON - 1);
  }




  public static ChoiceDialog createOverwriteDialog(Component parent, File file, String helpId)
  {
    // create dialog with question icon
    ChoiceDialog dialog = createDialog(parent, QUESTION_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "OVERWRITING"));

    // message
    String message = CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_OVERWRITING");
    // replaceAll treats the replacement as a pattern replacement, so quoteReplacement keeps any
    // '$' or '\' in the path literal. Backslashes are first turned into '/', e.g. C:\a\b.txt shows
    // as C:/a/b.txt.
    message = message.replaceAll("(%file%)", Matcher.quoteReplacement(file.toString().replaceAll("([\\\\])", "/")));
    dialog.setMessage(message);

    // ESC close keypad
    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

    // set dimension
    dialog.setSize(new Dimension(440, 230));

    // online help identifier
    dialog.setHelpId(helpId);

    // select text
    String OK = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE");

    // insert standard buttons
    dialog.addButton(OK);
    String OK_TO_ALL = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP");
    dialog.addButton(OK_TO_ALL);
    dialog.createStandardButton(CANCEL_BUTTON);

    // focus keep button
    dialog.focusButton(1);

    // return the created dialog instance
    return dialog;
  }




  /**
   * Shows a question dialog asking for overwriting the given file.
   *
   * @return boolean True if the user chose to overwrite, else false.
   */
  public static boolean confirmRemoteOverwrite(final Component parent, final FileObject fileObject, final VFSConnection param, final String helpId)
  {
    // create overwrite dialog
    ChoiceDialog dialog = createRemoteOverwriteDialog(parent, fileObject, param, helpId);

    // register dialog under event name
    String eventName = "Commons_ShowFileOverwrite";
    CommonsContext.fireEvent(eventName, dialog);

    // center location and show dialog window with help
    int result = dialog.showAndGetResult();

    // free event
    CommonsContext.removeListener(eventName);

    // if OK return true
    return (result == OK_BUTTON - 1);
  }




  public static ChoiceDialog createRemoteOverwriteDialog(Component parent, FileObject fileObject, VFSConnection param, String helpId)
  {
    // create dialog with question icon
    ChoiceDialog dialog = createDialog(parent, QUESTION_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "OVERWRITING"));

    // message
    String message = CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_OVERWRITING_URL");
    message = StringUtils.replacePlaceholder(message, "(%url%)", VFSUtils.getDisplayURIWithoutCredentials(fileObject, param));
    dialog.setMessage(message);

    // ESC close keypad
    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

    // set dimension
    dialog.setSize(new Dimension(440, 230));

    // online help identifier
    dialog.setHelpId(helpId);

    // select text
    String OK = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE");

    // insert standard buttons
    dialog.addButton(OK);
    String OK_TO_ALL = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP");
    dialog.addButton(OK_TO_ALL);
    dialog.createStandardButton(CANCEL_BUTTON);

    // focus keep button
    dialog.focusButton(1);

    // return the created dialog instance
    return dialog;
  }




  /**
   * Shows a set of overwrite confirmation dialogs depending on which file already exists. Method
   * returns null if user break operation by pressing cancel button.
   *
   * @param parent Parent component of the dialog.
   * @param file Original files.
   * @param helpId Help identifier for online help system.
   *
   * @return File[] Array of files not existing or confirmed for overwriting, or null if user took
   * cancel action.
   */
  public static File[] askOverwriteFiles(final Component parent, final File[] file, final String helpId)
  {
    // no yes to all or no to all
    boolean yesToAll = false;
    boolean noToAll = false;

    // result vector of files to overwrite
    Vector vector = new Vector(0);

    // count file number
    int numberFiles = 0;

    // first walk on files to get the count of existing files
    for (int i = 0; i < file.length; i++) { if ((file[i] != null) && (file[i].exists())) { numberFiles++; } }

    // now investigate each file
    for (int i = 0; i < file.length; i++)
    {
      // undefined file or file not existing is no problem
      if ((file[i] == null) || (!file[i].exists())) { vector.addElement(file[i]); continue; }

      // all files anyway
      if (yesToAll) { vector.addElement(file[i]); continue; }

      // no files anyway
      if (noToAll) { continue; }

      // create dialog with question icon
      ChoiceDialog dialog = createDialog(parent, QUESTION_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "OVERWRITING"));

      // message
      String message = CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_OVERWRITING");
      // Same placeholder handling as in createOverwriteDialog: separators become '/', and
      // quoteReplacement stops '$' and '\' being read as group references.
      message = message.replaceAll("(%file%)", Matcher.quoteReplacement(file[i].toString().replaceAll("([\\\\])", "/")));
      dialog.setMessage(message);

      // ESC close keypad
      dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

      // set dimension
      dialog.setSize(new Dimension(550, 230));

      // online help identifier
      dialog.setHelpId(helpId);

      // select text
      String OK = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE");

      // insert standard button
      dialog.addButton(OK);
      String OK_TO_ALL = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE_ALL");
      // Disabled unless at least two existing files were counted.
      dialog.addButton(OK_TO_ALL).setEnabled(numberFiles >= 2);
      String NO = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP");
      dialog.addButton(NO);
      String NO_TO_ALL = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP_ALL");
      dialog.addButton(NO_TO_ALL).setEnabled(numberFiles >= 2);

      // enter is not OK but cancel
      dialog.createStandardButton(CANCEL_BUTTON);

      // focus keep button
      dialog.focusButton(2);

      // register dialog under event name
      String eventName = "Commons_FilesOverwrite";
      CommonsContext.fireEvent(eventName, dialog);

      // center location and show dialog window with help
      int result = dialog.showAndGetResult();

      // free event
      CommonsContext.removeListener(eventName);

      // interpret result
      if (result == 0) { vector.addElement(file[i]); }
      else if (result == 1)
      {
        // accept this one and all successors
        vector.addElement(file[i]);
        yesToAll = true;
      }
      else if (result == 2)
      {
        // do not accepting this one, do not further ask for, accept missing ones
      }
      else if (result == 3)
      {
        // do not accept this and all successors
        noToAll = true;
      }
      else if ((result == -1) || (result == 4))
      {
        // do not take changes responsibility, clear vector
        vector.removeAllElements();

        // leave method
        return null;
      }
    }

    // convert vector to array
    int numberofElements = vector.size();
    File[] array = new File[numberofElements];
    for (int i = 0; i < numberofElements; i++) { array[i] = (File)vector.elementAt(i); }

    // clear vector
    vector.removeAllElements();

    // return reference to array
    return array;
  }




  /**
   * Shows a set of overwrite confirmation dialogs depending on file existence. Method
   * returns null if user break operation by pressing cancel button.
   *
   * @param parent Parent component of the dialog.
   * @param fileObj Original files.
   * @param helpId Help identifier for online help system.
   *
   * @return FileObject[] Array of files not existing or confirmed for overwriting, or null if user
   * took cancel action.
   */
  public static FileObject[] askOverwriteRemoteFiles(final Component parent, final FileObject[] fileObj, final String helpId)
  {
    // no yes to all or no to all
    boolean yesToAll = false;
    boolean noToAll = false;

    // result vector of files to overwrite
    Vector vector = new Vector(0);

    // count number of existing files
    int numberFiles = 0;

    // first walk on files to get the count of existing files
    for (int i = 0; i < fileObj.length; i++) { if ((fileObj[i] != null) && (VFSUtils.exists(fileObj[i], false))) { numberFiles++; } }

    // now investigate each file
    for (int i = 0; i < fileObj.length; i++)
    {
      // undefined file or file not existing is no problem
      if ((fileObj[i] == null) || (!VFSUtils.exists(fileObj[i], false))) { vector.addElement(fileObj[i]); continue; }

      // all files anyway
      if (yesToAll) { vector.addElement(fileObj[i]); continue; }

      // no files anyway
      if (noToAll) { continue; }

      // create dialog with question icon
      ChoiceDialog dialog = createDialog(parent, QUESTION_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "OVERWRITING"));

      // message
      String message = CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_OVERWRITING");
      message = StringUtils.replacePlaceholder(message, "(%file%)", VFSUtils.getDisplayURIUsernameOnly(fileObj[i], null));
      dialog.setMessage(message);

      // ESC close keypad
      dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

      // set dimension
      dialog.setSize(new Dimension(550, 230));

      // online help identifier
      dialog.setHelpId(helpId);

      // select text
      String OK = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE");

      // insert standard button
      dialog.addButton(OK);
      String OK_TO_ALL = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_OVERWRITE_ALL");
      dialog.addButton(OK_TO_ALL).setEnabled(numberFiles >= 2);
      String NO = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP");
      dialog.addButton(NO);
      String NO_TO_ALL = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_KEEP_ALL");
      dialog.addButton(NO_TO_ALL).setEnabled(numberFiles >= 2);

      // enter is not OK but cancel
      dialog.createStandardButton(CANCEL_BUTTON);

      // focus keep button
      dialog.focusButton(2);

      // register dialog under event name
      String eventName = "Commons_FilesOverwrite";
      CommonsContext.fireEvent(eventName, dialog);

      // center location and show dialog window with help
      int result = dialog.showAndGetResult();

      // free event
      CommonsContext.removeListener(eventName);

      // interpret result
      if (result == 0) { vector.addElement(fileObj[i]); }
      else if (result == 1)
      {
        // accept this one and all successors
        vector.addElement(fileObj[i]);
        yesToAll = true;
      }
      else if (result == 2)
      {
        // do not accepting this one, do not further ask for
      }
      else if (result == 3)
      {
        // do not accept this and all successors
        noToAll = true;
      }
      else if ((result == -1) || (result == 4))
      {
        // do not take changes responsibility, clear vector
        vector.removeAllElements();

        // leave method
        return null;
      }
    }

    // convert vector to array
    int numberofElements = vector.size();
    FileObject[] array = new FileObject[numberofElements];
    for (int i = 0; i < numberofElements; i++) { array[i] = (FileObject)vector.elementAt(i); }

    // clear vector
    vector.removeAllElements();

    // return reference to array
    return array;
  }




  public static void showInvalidJava(Component parent, String version, String url)
  {
    // create dialog with error icon
    ChoiceDialog dialog = createDialog(parent, ERROR_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "INVALID_JAVA"));

    // message
    String string = CommonsContext.getTextForClass(ChoiceDialog.class, "INVALID_JAVA_MSG");
    // The version is used unquoted as the replacement, so a '$' or '\' in it is read as a group
    // reference. A null version throws.
    string = string.replaceAll("(%version%)", version);
    dialog.setMessage(string);

    // ESC close keypad
    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

    // set dimension
    dialog.setSize(new Dimension(480, 260));

    // optional download link
    if (url != null) { dialog.addExtraButton(url, url); }

    // insert standard button
    dialog.createStandardButton(CLOSE_BUTTON);

    // focus first button
    dialog.focusButton(OK_BUTTON - 1);

    // register dialog under event name
    String eventName = "Commons_InvalidJava";
    CommonsContext.fireEvent(eventName, dialog);

    // show
    dialog.showAndGetResult();

    // free event
    CommonsContext.removeListener(eventName);
  }




  public static boolean repairUks(Component parent, String version, String url)
  {
    // create dialog with info icon
    ChoiceDialog dialog = createDialog(parent, INFO_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "INVALID_UKS"));

    // message
    dialog.setMessage(CommonsContext.getTextForClass(ChoiceDialog.class, "INVALID_UKS_MSG"));

    // ESC close keypad
    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

    // set dimension
    dialog.setSize(new Dimension(600, 300));

    // optional download link
    if (url != null) { dialog.addExtraButton(url, url); }

    // insert standard buttons
    dialog.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "INVALID_UKS_INSTALL"));
    dialog.createStandardButton(CANCEL_BUTTON);

    // focus cancel button
    dialog.focusButton(1);

    // register dialog under event name
    String eventName = "Commons_InvalidUKS";
    CommonsContext.fireEvent(eventName, dialog);

    // ask again until installation succeeds or the user declines
    boolean retval = false;
    // The dialog is shown again after every failed attempt: a missing or read-only security
    // directory, a failed copy or any exception all continue the loop. Only a successful copy
    // reaches the break, and any result other than the first button ends the loop with retval
    // still false.
    while (dialog.showAndGetResult() == OK_BUTTON - 1)
    {
      try
      {
        // get java home
        String javaHome = System.getProperty("java.home");
        // java.home is normally set; the separator is added so the path below is built correctly
        // either way.
        if (!javaHome.endsWith(File.separator)) { javaHome += File.separator; }

        // java plugin extension directory
        File ext = new File(javaHome + "lib" + File.separator + "security");

        // directory to extension do not exists, autofix no way
        if (!ext.isDirectory() || !ext.exists() || !ext.canWrite()) { continue; }

        // policy files to be replaced
        File localOne = new File(ext + File.separator + "local_policy.jar");
        File localTwo = new File(ext + File.separator + "US_export_policy.jar");

        // keep backups of the current files
        File oneOrig = new File(localOne + ".orig");
        File twoOrig = new File(localTwo + ".orig");
        try { if (localOne.exists() && !oneOrig.exists() && !localOne.renameTo(oneOrig)) { continue; } } catch (Exception e) { /* backup fail */ continue; }
        try { if (localTwo.exists() && !twoOrig.exists() && !localTwo.renameTo(twoOrig)) { continue; } } catch (Exception e) { /* backup fail */ continue; }

        // root of templates by java version
        String streamRoot = "/com/lf/commons/resource/jcepolicy" + version + '/';

        // open input streams to resources
        InputStream first = ChoiceDialog.class.getResourceAsStream(streamRoot + localOne.getName());
        InputStream second = ChoiceDialog.class.getResourceAsStream(streamRoot + localTwo.getName());

        // copy strong template, second one only if first one succeeded
        boolean firstCopied = FileUtils.writeStreamAppend(localOne.getAbsolutePath(), first, false);
        boolean secondCopied = firstCopied && FileUtils.writeStreamAppend(localTwo.getAbsolutePath(), second, false);

        // sure this one
        if (!firstCopied || !secondCopied) { continue; }

        // no more reason for loops
        retval = true;
      }
      catch (Exception e)
      {
        // print failure and ask again
        e.printStackTrace();
        continue;
      }
      // Reached only after a successful copy; every failure path uses continue instead.
      break;
    }

    // free event
    CommonsContext.removeListener(eventName);

    // interpret result
    return retval;
  }




  public static boolean confirmResetUks(Component parent, String url)
  {
    // create dialog with info icon
    ChoiceDialog dialog = createDialog(parent, INFO_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "RESET_UKS"));

    // message
    dialog.setMessage(CommonsContext.getTextForClass(ChoiceDialog.class, "RESET_UKS_MSG"));

    // ESC close keypad
    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

    // set dimension
    dialog.setSize(new Dimension(600, 300));

    // link to manual
    dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_RESET_UKS"));

    // insert standard buttons
    dialog.addButton(CommonsContext.getTextForClass(ChoiceDialog.class, "RESET_UKS_RESET"));
    dialog.createStandardButton(CANCEL_BUTTON);

    // focus cancel button
    dialog.focusButton(1);

    // register dialog under event name
    String eventName = "Commons_ResetUKS";
    CommonsContext.fireEvent(eventName, dialog);

    // ask again until reset succeeds or the user declines
    boolean retval = false;
    // Unlike repairUks, this loop re-shows the dialog after every attempt until both backups were
    // renamed back; a failed restore or a missing backup pair simply asks again, and only a
    // non-first button press or closing ends the loop with false.
    while (!retval && dialog.showAndGetResult() == OK_BUTTON - 1)
    {
      try
      {
        // get java home
        String javaHome = System.getProperty("java.home");
        if (!javaHome.endsWith(File.separator)) { javaHome += File.separator; }

        // java plugin extension directory
        File ext = new File(javaHome + "lib" + File.separator + "security");

        // directory to extension do not exists, autofix no way
        if (!ext.isDirectory() || !ext.exists() || !ext.canWrite()) { continue; }

        // current policy files
        File localPolicy = new File(ext + File.separator + "local_policy.jar");
        File exportPolicy = new File(ext + File.separator + "US_export_policy.jar");

        // backup files of the original policy
        File localOrig = new File(ext + File.separator + "local_policy.jar.orig");
        File exportOrig = new File(ext + File.separator + "US_export_policy.jar.orig");

        // restore original files
        if (localOrig.exists() && exportOrig.exists())
        {
          localPolicy.delete();
          exportPolicy.delete();
          // The && short-circuits, so when the first rename fails the second backup is left in
          // place and retval is false.
          retval = localOrig.renameTo(localPolicy) && exportOrig.renameTo(exportPolicy);
        }
      }
      catch (Exception e)
      {
        // print failure
        e.printStackTrace();
      }
    }

    // free event
    CommonsContext.removeListener(eventName);

    // interpret result
    return retval;
  }




  public static boolean confirmExitTasks(Component parent, com.lf.commons.swing.StatusBar statusBar, com.lf.commons.scheduler.BackgroundTaskManager taskManager)
  {
    // confirmation dialog
    ChoiceDialog dialog = showWarning(parent);

    // change exit button text
    dialog.createStandardButton(YES_BUTTON).setText(CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE"));

    // set dimension
    dialog.setSize(520, 220);

    // link to manual
    dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_EXIT_TASKS"));

    // question text
    String question = "", text;
    // When the task manager is idle the terminate button gets the focus; otherwise the focus goes
    // to index 1. With the combo button present, that index is the combo button rather than
    // cancel, because cancel is added after it.
    if (taskManager.isIdle())
    {
      // small chance of loss
      text = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_TASKS_EXIT");
      question += text;

      // focus yes
      dialog.focusButton(OK_BUTTON - 1);
    }
    else
    {
      // there are open tasks, warn user to not quit
      text = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_TASKS_NO_EXIT");
      question += text;

      // focus no
      dialog.focusButton(CANCEL_BUTTON - 1);
    }

    // add question
    dialog.setMessage(question);

    // global token
    String eventName = "CloseTerminate";

    // new combo button, store setting
    ComboButton button = null;
    if (statusBar.isPowerButtonEnabled())
    {
      // initial add button
      button = dialog.addComboButton("");

      // restore latest selection
      com.lf.commons.model.ComponentBinder.restoreButton(eventName, CommonsContext.getInstance().getEventRegistry().getSection().getSettings(), button, "comboButtonAutoOff");

      // selected mode
      String string = button.getActionCommand();
      // An empty or missing stored command falls back to "normal", which also matches the defaults
      // set below; unknown values keep those defaults too.
      if (string == null || string.trim().isEmpty()) { string = "normal"; }

      // text, tooltip and icon of the selected mode, normal by default
      String key = "TERMINATE_NORMAL", tooltip = "TOOLTIP_NORMAL";
      ImageIcon out = com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.powerOnIcon.toString());
      if (string.equals("exit"))
      {
        // exit
        key = "TERMINATE_EXIT";
        tooltip = "TOOLTIP_BUTTON_EXIT";
        out = com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.exitIcon.toString());
      }
      else if (string.equals("standby"))
      {
        // standby mode
        key = "TERMINATE_STANDBY";
        tooltip = "TOOLTIP_BUTTON_STANDBY";
        out = com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.standbyIcon.toString());
      }
      else if (string.equals("logoff"))
      {
        // logoff mode
        key = "TERMINATE_LOGOFF";
        tooltip = "TOOLTIP_BUTTON_LOGOFF";
        out = com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.logoffIcon.toString());
      }
      else if (string.equals("reboot"))
      {
        // reboot mode
        key = "TERMINATE_REBOOT";
        tooltip = "TOOLTIP_BUTTON_REBOOT";
        out = com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.rebootIcon.toString());
      }
      else if (string.equals("shutdown"))
      {
        // shutdown mode
        key = "TERMINATE_SHUTDOWN";
        tooltip = "TOOLTIP_BUTTON_SHUTDOWN";
        out = com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.shutdownIcon.toString());
      }

      // apply selected mode
      button.setText(CommonsContext.getTextForClass(ChoiceDialog.class, key));
      button.setToolTipText(CommonsContext.getTextForClass(com.lf.commons.swing.StatusBar.class, tooltip));
      button.setIcon(out);

      // filters for available and unavailable modes
      AcceptAllFilter accept = new AcceptAllFilter();
      RejectAllFilter reject = new RejectAllFilter();

      // popup items
      button.addPopupItem(new com.lf.commons.swing.combo.PopupItem(CommonsContext.getTextForClass(com.lf.commons.swing.StatusBar.class, "POPUP_NORMAL"), "normal", com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.powerOnIcon.toString()), accept, null));
      button.addPopupItem(new com.lf.commons.swing.combo.PopupItem(CommonsContext.getTextForClass(com.lf.commons.swing.StatusBar.class, "POPUP_EXIT"), "exit", com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.exitIcon.toString()), accept, null));
      button.addPopupItem(new com.lf.commons.swing.combo.PopupItem(CommonsContext.getTextForClass(com.lf.commons.swing.StatusBar.class, "POPUP_STANDBY"), "standby", com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.standbyIcon.toString()), statusBar.isStandbyEnabled() ? accept : reject, null));
      button.addPopupItem(new com.lf.commons.swing.combo.PopupItem(CommonsContext.getTextForClass(com.lf.commons.swing.StatusBar.class, "POPUP_LOGOFF"), "logoff", com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.logoffIcon.toString()), statusBar.isLogoffEnabled() ? accept : reject, null));
      button.addPopupItem(new com.lf.commons.swing.combo.PopupItem(CommonsContext.getTextForClass(com.lf.commons.swing.StatusBar.class, "POPUP_REBOOT"), "reboot", com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.rebootIcon.toString()), statusBar.isRebootEnabled() ? accept : reject, null));
      button.addPopupItem(new com.lf.commons.swing.combo.PopupItem(CommonsContext.getTextForClass(com.lf.commons.swing.StatusBar.class, "POPUP_SHUTDOWN"), "shutdown", com.lf.commons.swing.IconCache.loadIcon(com.lf.commons.swing.StatusBar.shutdownIcon.toString()), statusBar.isShutdownEnabled() ? accept : reject, null));
    }

    // insert cancel
    dialog.createStandardButton(CANCEL_BUTTON);

    // register dialog under event name
    CommonsContext.fireEvent(eventName, dialog);

    // exit on yes
    int retval = dialog.showAndGetResult();

    // combo button pressed
    if (button != null && retval == 1)
    {
      // finished mode selection
      statusBar.setPowerMode(button.getActionCommand());

      // store setting
      com.lf.commons.model.ComponentBinder.saveButton(eventName, CommonsContext.getInstance().getEventRegistry().getSection().getSettings(), button, "comboButtonAutoOff");
    }

    // free event
    CommonsContext.removeListener(eventName);

    // tell whether user really wants this
    return (retval == 0);
  }




  /**
   * Shows cancel dialog and counting seconds when to invoke the command.
   *
   * @param command Command to be canceled.
   * @return boolean True if the user canceled the command or the command is unknown.
   */
  public static boolean confirmExitCancel(Component parent, int autoOffDelay, String command)
  {
    // create yes/no dialog
    ChoiceDialog dialog = createDialog(parent, ChoiceDialog.QUESTION_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_CANCEL"));

    // cancel width text
    String text, in;
    // A null command throws here.
    if (command.equals("exit"))
    {
      // exit cancel
      text = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_CANCEL_EXIT");
      in = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_EXIT");
    }
    else if (command.equals("standby"))
    {
      // standby mode
      text = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_CANCEL_STANDBY");
      in = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_STANDBY");
    }
    else if (command.equals("logoff"))
    {
      // logoff mode
      text = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_CANCEL_LOGOFF");
      in = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_LOGOFF");
    }
    else if (command.equals("reboot"))
    {
      // reboot mode
      text = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_CANCEL_REBOOT");
      in = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_REBOOT");
    }
    else if (command.equals("shutdown"))
    {
      // shutdown mode
      text = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_CANCEL_SHUTDOWN");
      in = CommonsContext.getTextForClass(ChoiceDialog.class, "TERMINATE_SHUTDOWN");
    }
    else
    {
      // unknown command
      CommonsContext.logMessage(Level.WARNING, "Unknown command " + command + " for ChoiceDialog.showAutoOffCancelDialog()");
      // An unknown command returns before any dialog or countdown is created, and is reported as
      // canceled.
      return true;
    }

    // show text
    dialog.setMessage(text);

    // ESC close keypad
    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

    // set dimension
    dialog.setSize(new Dimension(520, 260));

    // link to manual
    dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_EXIT_CANCEL"));

    // yes
    JButton yes = dialog.createStandardButton(YES_BUTTON);
    yes.setText(in);

    // and no
    dialog.createStandardButton(CANCEL_BUTTON);

    // focus cancel button
    dialog.focusButton(1);

    // register dialog under event name
    String eventName = "Commons_ExitCancel";
    CommonsContext.fireEvent(eventName, dialog);

    // count down to the automatic action
    new Thread(new ButtonCountdownTask(autoOffDelay, yes, in, dialog), "[commons] Choice Dialog Auto-off").start();

    // center and show (invoke when event dispatch thread finished)
    int result = dialog.showAndGetResult();

    // free event
    CommonsContext.removeListener(eventName);

    // interpret result
    return (result == 1);
  }




  /**
   * Indices count every component in the button panel in insertion order, including combo buttons.
   * An index out of range is silently ignored.
   */
  public void focusButton(int index)
  {
    // get components
    Component[] component = buttonPanel.getComponents();

    // valid index
    if (index < 0 || index >= component.length) { return; }

    // focus component
    component[index].requestFocus();
  }




  @Override
  public void configureUnit(String unitName, com.lf.commons.config.PropertyConfiguration configuration)
  {
    // restore the state of this dialog
    com.lf.commons.model.ComponentBinder.restoreDialog(unitName, configuration, this, "this");
  }




  @Override
  public void storeUnit(String unitName, com.lf.commons.config.PropertyConfiguration configuration)
  {
    // store the state of this dialog
    com.lf.commons.model.ComponentBinder.saveDialog(unitName, configuration, this, "this");
  }




  @Override
  public void unitRegistered(com.lf.commons.model.AbstractProject project, String unitName)
  {

  }




  /**
   * The help button is enabled only for a non-null identifier.
   */
  public void setHelpId(String identifier)
  {
    this.helpId = identifier;

    // enable button
    helpButton.setEnabled(helpId != null);
  }




  @Override
  public void unitUnregistered(com.lf.commons.model.AbstractProject project, String unitName)
  {

  }




  /**
   * Shows a confirmation dialog for each file that will be ignored.
   *
   * @param parent Parent component of the dialog.
   * @param sinks The selected directories where to copy files.
   * @param losers Files which will be ignored by the user.
   * @param helpId Help identifier for online help system.
   *
   * @return boolean False if user took cancel action, else true.
   */
  public static boolean confirmIgnoreFiles(final Component parent, final File[] sinks, final File[] losers, final String helpId)
  {
    // now investigate each file
    for (int i = 0; i < losers.length; i++)
    {
      // undefined file is no problem
      if (losers[i] == null) { continue; }

      // create dialog with question icon
      ChoiceDialog dialog = createDialog(parent, QUESTION_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "IGNORE_LOSERS"));

      // message
      String message = CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_IGNORE_LOSERS");
      message = message.replaceAll("(%file%)", Matcher.quoteReplacement(losers[i].toString().replaceAll("([\\\\])", "/")));
      dialog.setMessage(message);

      // ESC close keypad
      dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

      // set dimension
      dialog.setSize(new Dimension(550, 230));

      // online help identifier
      dialog.setHelpId(helpId);

      // select text
      String OK = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_IGNORE");

      // insert standard button
      dialog.addButton(OK).setEnabled(sinks.length >= 1);
      String OK_TO_ALL = CommonsContext.getTextForClass(ChoiceDialog.class, "BUTTON_IGNORE_ALL");
      // Ignore all is enabled only for more than one loser entry and at least one sink; the count
      // includes null entries, which are never prompted.
      dialog.addButton(OK_TO_ALL).setEnabled(losers.length > 1 && sinks.length >= 1);

      // enter is not OK but cancel
      dialog.createStandardButton(CANCEL_BUTTON);

      // focus ignore all button
      dialog.focusButton(1);

      // register dialog under event name
      String eventName = "Commons_FilesIgnore";
      CommonsContext.fireEvent(eventName, dialog);

      // center location and show dialog window with help
      int result = dialog.showAndGetResult();

      // free event
      CommonsContext.removeListener(eventName);

      // interpret result
      if (result == 0) { continue; }
      else if (result == 1) { return true; }
      else if ((result == -1) || (result == 2)) { return false; }
    }

    // everything else is accepted
    return true;
  }




  public static boolean confirmDataLoss(Component parent, String helpId)
  {
    // create data loss dialog
    ChoiceDialog dialog = createDataLossDialog(parent, helpId);

    // register dialog under event name
    String eventName = "Commons_ShowDataLoss";
    CommonsContext.fireEvent(eventName, dialog);

    // center location and show dialog window with help
    int result = dialog.showAndGetResult();

    // free event
    CommonsContext.removeListener(eventName);

    // if OK return true
    return (result == OK_BUTTON - 1);
  }




  public static ChoiceDialog createDataLossDialog(Component parent, String helpId)
  {
    // create dialog with warning icon
    ChoiceDialog dialog = createDialog(parent, WARNING_ICON.toString(), CommonsContext.getTextForClass(ChoiceDialog.class, "DATA_LOSS"));
    dialog.setMessage(CommonsContext.getTextForClass(ChoiceDialog.class, "ASK_DATA_LOSS"));

    // ESC close keypad
    dialog.bindCloseKey(KeyEvent.VK_ESCAPE);

    // set dimension
    dialog.setSize(new Dimension(440, 230));

    // online help identifier
    dialog.setHelpId(helpId);

    // insert standard buttons
    dialog.createStandardButton(CONTINUE_BUTTON);
    dialog.createStandardButton(CANCEL_BUTTON);

    // focus cancel button
    dialog.focusButton(CANCEL_BUTTON - 1);

    // return the created dialog instance
    return dialog;
  }




  private void initComponents()
  {
    JPanel high = new JPanel();
    messagePanel = new JPanel();
    JPanel dataPanel = new JPanel();
    iconLabel = new JLabel();
    messageLabel = new JLabel();
    checkBoxFlag_I18N = new JCheckBox();
    JPanel underPanel = new JPanel();
    extraButtonPanel = new JPanel();
    buttonPanel = new JPanel();
    JToolBar operationToolBar = new JToolBar();
    helpButton = new JButton();

    //======== this ========
    setTitle("Choice Dialog");
    // This modality applies even to dialogs without an owner.
    setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
    // The window close button does nothing unless bindCloseKey installs CloseMenuAdapter.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    Container shortContainer = getContentPane();
    shortContainer.setLayout(new BorderLayout());

    //======== high ========
    {
      high.setBorder(new EmptyBorder(5, 5, 5, 5));
      high.setLayout(new BorderLayout());

      //======== messagePanel ========
      {
        messagePanel.setBorder(new TitledBorder(null, "Please make your decision...", TitledBorder.LEADING, TitledBorder.TOP));
        // Column 0 holds the icon and column 1 the message. Row 2 fills the remaining height so
        // the check box in row 3 stays at the bottom. The message spans rows 1 and 2.
        messagePanel.setLayout(new TableLayout(new double[][] {
          {TableLayout.PREFERRED, TableLayout.FILL},
          {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));

        //======== dataPanel ========
        {
          dataPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
          dataPanel.setLayout(new BorderLayout());
        }
        messagePanel.add(dataPanel, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //---- iconLabel ----
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/information_32.png")));
        iconLabel.setBorder(new EmptyBorder(0, 5, 0, 5));
        messagePanel.add(iconLabel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //---- messageLabel ----
        messageLabel.setText("<html><i>Do you like to...</i></html>");
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        messageLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
        messagePanel.add(messageLabel, new TableLayoutConstraints(1, 1, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //---- checkBoxFlag_I18N ----
        checkBoxFlag_I18N.setText("Do not show again");
        messagePanel.add(checkBoxFlag_I18N, new TableLayoutConstraints(0, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      }
      high.add(messagePanel, BorderLayout.CENTER);

      //======== underPanel ========
      {
        underPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        underPanel.setLayout(new BorderLayout());

        //======== extraButtonPanel ========
        {
          extraButtonPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
          extraButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        underPanel.add(extraButtonPanel, BorderLayout.WEST);

        //======== buttonPanel ========
        {
          buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        underPanel.add(buttonPanel, BorderLayout.CENTER);

        //======== operationToolBar ========
        {
          operationToolBar.setFloatable(false);

          //---- helpButton ----
          helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
          // The help button stays disabled until setHelpId gets a non-null identifier.
          helpButton.setEnabled(false);
          operationToolBar.add(helpButton);
        }
        underPanel.add(operationToolBar, BorderLayout.EAST);
      }
      high.add(underPanel, BorderLayout.SOUTH);
    }
    shortContainer.add(high, BorderLayout.CENTER);
    // pack runs before any owner-based size; createDialog later replaces this size and location.
    pack();
    setLocationRelativeTo(getOwner());
  }




  /**
   * The button press is only queued here; ComponentSelectTask runs after this event has been
   * handled, so the result and the closing of the dialog happen one event later.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    // invoke later
    ComponentSelectTask selectTask = new ComponentSelectTask(this, event);
    SwingUtilities.invokeLater(selectTask);
  }


}
