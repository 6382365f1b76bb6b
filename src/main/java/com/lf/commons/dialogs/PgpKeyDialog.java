package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license.KeyProvider;
import com.lf.commons.license2.ActionToolBar;
import com.lf.commons.license2.LicenseAgreementsPanel;
import com.lf.commons.license2.NamedOption;
import com.lf.commons.license2.NavigationItem;
import com.lf.commons.license2.renderer.DateCellRenderer;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog of the PGP Key Manager. It contains a table panel with a header showing the list of keys
 * and a set of buttons to manipulate the keys.<br>
 *
 */

public class PgpKeyDialog extends JDialog implements ProjectUnit {
  /**
   * Resolved through ConnectionDialog's class loader; the path is absolute, so it names the same
   * resource from any class in the jar.
   */
  public static URL keyIconUrl=ConnectionDialog.class.getResource("/com/lf/commons/resource/key1_16.png"); //$NON-NLS-1$

  //data columns
  protected static final NamedOption[] columns = {
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class,"COLUMN_KEYID"),"KEYID",true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_REALNAME"),"REALNAME",true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_EMAIL"),"EMAIL",true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_PUBKEY_ENCRYPT"), "PUBKEY_ENCRYPT", true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_PUBKEY_VERIFY"), "PUBKEY_VERIFY",true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_SECKEY_DECRYPT"), "SECKEY_DECRYPT", true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_SECKEY_SIGN"), "SECKEY_SIGN", true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_PASSPHRASE"), "PASSPHRASE",true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_CREATED"), "CREATED", true),
     new NamedOption(CommonsContext.getTextForClass(PgpKeyDialog.class, "COLUMN_EXPIRE"), "EXPIRE", true),
     new NamedOption(""  ,"KEY",false)
  };



  //public status codes for result
  public static final int RESULT_OK=1;
  /**
   * Stays RESULT_CANCEL unless something outside this class sets result before the dialog hides.
   */
  public static final int RESULT_CANCEL=2;

  //this is our controller
  protected PgpKeyManager controller=null;
  /**
   * A null key disables the help button, see setSelectedKey.
   */
  protected String selectedKey=null; //selected key, enables the help button
  protected int result=RESULT_CANCEL; //result = cancel by default

  protected HierarchyBoundsListener hierarchyListener=null; //this is listener to reposition progress bar

  /**
   * Rebuilt on every setVisible(true), so edits made while the dialog is open act on this copy.
   */
  protected KeyStore tempKeyStore=null; //temporary keystore, contains copies of data from PGP engine
  protected KeyProvider keyLookup; //copy of the passphrase cache

  /**
   * Constructor for GUI designers only. Outside of design time it throws.
   */
  public PgpKeyDialog()throws InstantiationException {
    super();
    // Beans design time lets builders instantiate the dialog without a controller; at runtime this
    // constructor always fails.
    if(!Beans.isDesignTime())throw new InstantiationException("Do not use this constructor!");
    buildLayout();
  }

  /**
   * Creates new dialog for PGP Key editor.
   * @param controller PgpKeyManager object which is to serve this dialog
   */
  public PgpKeyDialog(PgpKeyManager controller) {
    // A null owner dialog gives a modeless, ownerless window.
    super((Dialog)null);
    buildLayout();
    // In design time the layout is shown but initialize is skipped, since there is no controller
    // to wire.
    if(Beans.isDesignTime())return;
    if(controller==null)throw new NullPointerException();
    this.controller=controller;
    initialize();
  }

  /**
   * Creates new dialog for PGP Key editor. The dialog is modal if an owner frame is given.
   * @param owner Frame to be used as modality parent
   * @param controller PgpKeyManager object which is to serve this dialog
   */
  public PgpKeyDialog(Frame owner,PgpKeyManager controller) {
    super(owner);
    // Modality is only set with an owner, so an ownerless dialog does not block other windows.
    if(owner!=null)super.setModal(true);
    buildLayout();
    if(Beans.isDesignTime())return;
    if(controller==null)throw new NullPointerException();
    this.controller=controller;
    initialize();
  }

  /**
   * Creates new dialog for PGP Key editor. The dialog is modal if an owner dialog is given.
   * @param owner Dialog to be used as modality parent
   * @param controller PgpKeyManager object which is to serve this dialog
   */
  public PgpKeyDialog(Dialog owner,PgpKeyManager controller) {
    super(owner);
    if(owner!=null)super.setModal(true);
    buildLayout();
    if(Beans.isDesignTime())return;
    if(controller==null)throw new NullPointerException();
    this.controller=controller;
    initialize();
  }

  private void initialize(){
    // Registers this instance in the global context so other code can look it up.
    CommonsContext.logObject(this,PgpKeyDialog.class);       //include this instance into global context for easy lookup
    super.setTitle(CommonsContext.getTextForClass(PgpKeyDialog.class,"TITLE"));    // set dialog title
    super.setIconImage(((ImageIcon)IconCache.getInstance().request(keyIconUrl.toString())).getImage());  //set dialog icon
    MemoryMonitorPanel mmPanel=messagePanel.getProgressPanel();
    // Removes the garbage collection button from its parent, leaving only the progress display.
    mmPanel.setShowPercent(100); mmPanel.getGcButton().getParent().remove(mmPanel.getGcButton());
    buttonOK_I18N.addActionListener(controller);
    buttonCancel_I18N.addActionListener(controller);
    helpButton.addActionListener(controller);
    //set tablepanel
    keyTable.setHeaderText(CommonsContext.getTextForClass(PgpKeyDialog.class,"TABLE_TITLE"));    //header text
    keyTable.setAutoAdjustColumns(true);    //allow table to auto adjust its width
    // At most 20 keys per page; more keys use the navigation of the table panel.
    keyTable.getNavigation().setPageSize(20);
    //delete action
    CutAction cutAction=new CutAction(this,"cut");
    // Ctrl-X style cut on the table deletes the selected keys through the controller.
    keyTable.getTable().getActionMap().put("cut",cutAction);
    SingleSignKeyFilter singleSign=new SingleSignKeyFilter(this); //displays only edit button if one row with sign key selected
    //set toolbars
    ActionToolBar toolBar=keyTable.getExpandPanel();        //toolbar of the table panel
    // The visibility strings follow the controller menu items: "never" hides the button when the
    // matching menu item is disabled; "+" appears tied to a selection.
    toolBar.setActions(new NavigationItem[]{
       new NavigationItem("Add", CommonsContext.getTextForClass(PgpKeyDialog.class,"TOOLTIP_ADD"), null, controller.newItem.isEnabled() ? "always" : "never", CommonsContext.getTextForClass(PgpKeyDialog.class,"POPUP_ADD")),
       new NavigationItem("Separator"),
       new NavigationItem("Edit", CommonsContext.getTextForClass(PgpKeyDialog.class,"TOOLTIP_EDIT"), null, singleSign, CommonsContext.getTextForClass(PgpKeyDialog.class, "POPUP_EDIT")),
       new NavigationItem("Separator"),
       new NavigationItem("Delete", CommonsContext.getTextForClass(PgpKeyDialog.class,"TOOLTIP_DELETE"), null, "+", CommonsContext.getTextForClass(PgpKeyDialog.class, "POPUP_DELETE")),
       new NavigationItem("Separator"),
       new NavigationItem("Load File", CommonsContext.getTextForClass(PgpKeyDialog.class,"TOOLTIP_IMPORT"), null, controller.importItem.isEnabled()?"always":"never", CommonsContext.getTextForClass(PgpKeyDialog.class,"POPUP_IMPORT")),
       new NavigationItem("Save File", CommonsContext.getTextForClass(PgpKeyDialog.class,"TOOLTIP_EXPORT"), null, controller.exportItem.isEnabled() ? "+" : "never", CommonsContext.getTextForClass(PgpKeyDialog.class,"POPUP_EXPORT"))
   	});
   	toolBar.addActionListener(controller);                  //set listener to listen to button pushes
    // Double click on a row triggers Edit, which the filter only allows for one row with a sign
    // key.
    keyTable.setRowActivationButton((JButton)toolBar.getButton("Edit"));    //set action for double click on row

    //set grid columns
    keyTable.setColumns(columns);

    //set "checkbox" columns to yes-no
    KeyStatusCellRenderer statusRenderer=new KeyStatusCellRenderer(keyTable);
    keyTable.setColumnRenderer("PUBKEY_ENCRYPT",statusRenderer);
    keyTable.setColumnRenderer("PUBKEY_VERIFY",statusRenderer);
    keyTable.setColumnRenderer("SECKEY_DECRYPT",statusRenderer);
    keyTable.setColumnRenderer("SECKEY_SIGN",statusRenderer);
    // The same renderer instance is shared by all five Y/N columns.
    keyTable.setColumnRenderer("PASSPHRASE",statusRenderer);

    //set date renderers for created and expire columns
    Locale locale=new Locale(CommonsContext.getTextForClass(StatusBar.class,"DATE_TIME_LOCALE"));
    // CREATED shows date and time, EXPIRE below shows date only; the full format uses the locale
    // from the status bar texts.
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    DateFormat fullDateFormat=DateFormat.getDateInstance(DateFormat.FULL,locale);
    keyTable.setColumnRenderer("CREATED",new DateCellRenderer(dateFormat,fullDateFormat));
    dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    fullDateFormat=DateFormat.getDateInstance(DateFormat.FULL,locale);
    keyTable.setColumnRenderer("EXPIRE",new DateCellRenderer(dateFormat,fullDateFormat));
    //set listener for Del key
    KeyStroke keyStroke=KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0);
    JButton delButton=(JButton)toolBar.getButton("Delete");
    // WHEN_FOCUSED: Delete only removes keys while the table itself has focus, and it sends the
    // Delete button's command to the controller.
    keyTable.getTable().registerKeyboardAction(controller,delButton.getActionCommand(),keyStroke,JComponent.WHEN_FOCUSED);

  }

  /**
   * Binds the given keystroke to the controller and routes the close button in the window
   * title bar to the controller as well.
   * @param keyCode int key code of the keystroke
   * @see java.awt.event.KeyEvent
   */
  public void bindCloseKey(int keyCode){
    // Modifiers 0, so the bare key acts anywhere in the focused window.
    KeyStroke key=KeyStroke.getKeyStroke(keyCode,0); //bind the key to the controller
    super.getRootPane().registerKeyboardAction(controller,key,JComponent.WHEN_IN_FOCUSED_WINDOW);
    // The title bar close button then goes to the controller, like the bound key, instead of
    // hiding the dialog.
    super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);    //redefine close button in the title bar
    super.addWindowListener(new WindowCloseAdapter2(this));
  }

  @Override
  public void configureUnit(String name,PropertyConfiguration configuration){
  	// Restores the window state, then the table layout under the "<name>.tablePanel" key;
  	// storeUnit writes the same keys.
  	ComponentBinder.restoreComponent(name,configuration,this,"this");
    keyTable.configureUnit(name+".tablePanel",configuration);
  }

  @Override
  public void storeUnit(String name,PropertyConfiguration configuration){
    ComponentBinder.saveComponent(name,configuration,this,"this");
    //store position of tablepanel grid columns etc
    keyTable.storeUnit(name+".tablePanel",configuration);
  }

  @Override
  public void unitRegistered(AbstractProject owner,String unitName){ /*do nothing*/}
  @Override
  public void unitUnregistered(AbstractProject owner,String unitName){ /*do nothing*/}

  /**
   * Passing null disables the help button.
   */
  public void setSelectedKey(String userid){
    selectedKey=userid;
    helpButton.setEnabled(selectedKey!=null);
  }

  public int showDialog(){
    //this is to run dialog in swing dispatcher thread.
    Runnable runner=new VisibleRunner(this);
    if(!SwingUtilities.isEventDispatchThread()){
      try{
        // Blocks the caller until setVisible returns; for a modal dialog that is after it closes,
        // so result is final.
        SwingUtilities.invokeAndWait(runner);
      }catch(Exception e){e.printStackTrace();}
    }else this.setVisible(true);
    // For a modeless dialog this returns at once, typically RESULT_CANCEL.
    return result;
  }

  @Override
  public void setVisible(boolean state){
    if(state){
      //make local copy of all temporary keystores
      result=RESULT_CANCEL;
      new DeferredRefresher(buttonOK_I18N);
      // Throws if the engine gives no copy; the dialog does not open then.
      tempKeyStore=controller.pgpEngine.createTempKeyStore();
      if(tempKeyStore==null)throw new IllegalStateException("Error: Temporary keystore could not be created!");
      // A failed copy leaves keyLookup null.
      keyLookup=null; try{keyLookup = controller.pgpEngine.getKeyProvider().copy();}catch(Exception e){e.printStackTrace();}
      populateTable(tempKeyStore, keyLookup);
    }

    //show help for 10 seconds if dialog was without keys
    boolean needHelp=tempKeyStore.getKeys().length==0;
    if(state && needHelp){
      String helpString=CommonsContext.getTextForClass(PgpKeyDialog.class,"MESSAGE_INITIAL");
      // 10000 ms, the 10 seconds the initial help stays shown.
      messagePanel.showIconMessageFor(helpString, MessageType.INFORMATION,10000);
    }
    messagePanel.showIconMessage("", MessageType.INFORMATION);
    //deal with message panel size listener
    if(state && hierarchyListener==null)hierarchyListener=GuiUtils.addDialogResizeListener(messagePanel,this);
    else if(!state && hierarchyListener!=null){
      GuiUtils.removeDialogResizeListener(this,hierarchyListener);
      hierarchyListener=null;
    }
    super.setVisible(state);
  }

  /**
   * @return <code>int</code> result code RESULT_OK or RESULT_CANCEL.
   */
  public int getResult(){
    return result;
  }

  /**
   * Fills the key table of the dialog with the keys of the given key store.
   * @param store key store which contains the PGP keys
   * @param accessor cache for key passwords
   */
  protected void populateTable(KeyStore store,KeyProvider accessor){
    // Called off the dispatch thread, it reposts itself via KeyTableUpdater and returns at once,
    // so the table fills later.
    if(!SwingUtilities.isEventDispatchThread()){
      SwingUtilities.invokeLater(new KeyTableUpdater(this,store,accessor));
      return;
    }
    KeyPairInformation key[];
    try{
      key=store.getKeys();
      Object[][] data=new Object[key.length][columns.length];
      for(int loop=0;loop<key.length;loop++){
        try{
          // Only the first user id is shown; a key without user ids fails here and its row stays
          // all null.
          String userId=key[loop].getUserIDs()[0];              //userid to be displayed
          String keyId=AesCipher.formatKeyId(key[loop].getKeyID());      //hex keyid
          boolean publicKeyOK=key[loop].getRawPublicKeyRing()!=null;  //public key flag
          boolean privateKeyOK=key[loop].getRawPrivateKeyRing()!=null;//private key flag
          // A null accessor (failed passphrase cache copy) marks every key as without a cached
          // passphrase.
          boolean passphraseOK=accessor!=null && accessor.getPassphrase(keyId) != null;      //cached passphrase flag
          data[loop][0]=keyId;                                      //keyid column

          data[loop][1]=AesCipher.extractName(userId);          //real name column
          data[loop][2]=AesCipher.extractEmail(userId);              //email column
          data[loop][3]=publicKeyOK ? "Y" : "N"; //pubkey encrypt column
          // Encrypt and verify both follow public ring presence; decrypt and sign follow private
          // ring presence.
          data[loop][4]=publicKeyOK ? "Y" : "N"; //pubkey verify column
          data[loop][5]=privateKeyOK ? "Y" : "N";                   //seckey decrypt column
          data[loop][6]=privateKeyOK ? "Y" : "N";                   //seckey sign column
          data[loop][7]=passphraseOK ? "Y" : "N";                     //passphrase column
          data[loop][8]=key[loop].getCreationTime();                //created date column
          data[loop][9]=AesCipher.getExpirationDate(key[loop].getCreationTime(), key[loop].getValidDays());   //expire date column
          // Column 10 is the hidden KEY column holding the key object for the controller.
          data[loop][10]=key[loop];       //hidden column with the full key object
        }catch(Exception e){e.printStackTrace();}
      }
      // Failed rows are still passed in, as rows of nulls.
      keyTable.setData(data);    //update from data model
    }catch(Exception e){e.printStackTrace();}
  }

  private JPanel buttonWrapper;
  protected JButton buttonOK_I18N;
  protected JButton buttonCancel_I18N;
  protected JButton helpButton;
  protected StatusBar messagePanel;
  protected LicenseAgreementsPanel keyTable;

  private void buildLayout(){
    JPanel mainPanel=new JPanel();
    keyTable=new LicenseAgreementsPanel();
    JPanel finalizeWrapper=new JPanel();
    buttonWrapper=new JPanel();
    JPanel buttonPanel=new JPanel();
    buttonOK_I18N=new JButton();
    buttonCancel_I18N=new JButton();
    JToolBar bar=new JToolBar(); //this is a custom toolbar
    helpButton=new JButton();
    messagePanel=new StatusBar();

    setTitle("PGP Key Dialog");
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout());

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    // One column, two rows: the table takes the remaining height, the bottom bar its preferred
    // height.
    mainPanel.setLayout(new TableLayout(new double[][]{{-1},{-1,-2}}));
    mainPanel.add(keyTable,new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    finalizeWrapper.setBorder(BorderFactory.createEmptyBorder());
    // Message panel fills the left, a 20 pixel gap, then buttons at preferred width.
    finalizeWrapper.setLayout(new TableLayout(new double[][]{{-1,20,-2},{-1}}));

    buttonWrapper.setLayout(new FlowLayout());

    buttonPanel.setLayout(new TableLayout(new double[][]{{-2,-2,-2},{-2}}));
    ((TableLayout)buttonPanel.getLayout()).setHGap(5);
    buttonOK_I18N.setText("OK");
    buttonPanel.add(buttonOK_I18N,new TableLayoutConstraints(0, 0, 0, 0, 2, 1));
    buttonCancel_I18N.setText("Cancel");
    buttonPanel.add(buttonCancel_I18N,new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
    bar.setFloatable(false);

    helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
    helpButton.setEnabled(false);
    bar.add(helpButton);

    buttonPanel.add(bar,new TableLayoutConstraints(2, 0, 2, 0, 2, 1));
    buttonWrapper.add(buttonPanel);

    finalizeWrapper.add(buttonWrapper,new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
    messagePanel.setBorder(new EmptyBorder(0, 5, 0, 0));
    messagePanel.setTimeVisible(false);
    messagePanel.setBordered(false);
    finalizeWrapper.add(messagePanel,new TableLayoutConstraints(0, 0, 0, 0, 2, 1));
    mainPanel.add(finalizeWrapper,new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

    getContentPane().add(mainPanel,java.awt.BorderLayout.CENTER);
    // Default size; configureUnit may later restore a stored size.
    setSize(695,555);
    setLocationRelativeTo(getOwner());
  }

}
