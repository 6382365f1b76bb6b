/*
 * A wizard page that imports a database connection definition from the XML file chosen on a
 * preceding FilePanel page and then verifies it. setWizard loads the file, builds a
 * DatabaseConnection with a new id from dbManager, and rejects a name already used by an existing
 * connection. startCheck then runs ConnectionCheckTask on a BackgroundWorker. The task shares this
 * panel's package-private fields (success, task, connection, navigator, dbManager and the hint
 * components) and writes its results into them. dbManager must be set before setWizard, and a
 * check only starts once both navigator and connection are present.
 */
package com.lf.commons.u.dbsetup;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.dialogs.ConnectionDialog;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.ConnectionCheckTask2;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.IconCache;
import com.lf.commons.ui.chooser.FilePanel;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DbConnectionWizard;
import com.lf.commons.wizard.WizardPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class ImportConnectionPanel extends JPanel implements ProjectUnit, WizardPage
{
  /**
   * Resolved once per class; getIcon asks IconCache for it by the URL's string form.
   */
  private static final URL magicWandUrl = ImportConnectionPanel.class.getResource("/com/lf/commons/resource/magic-wand_16.png");
  /**
   * Set by setWizard; while it is null, updateNavigator and startCheck do nothing.
   */
  ButtonBar navigator = null;
  private WizardPage subPanel = null;
  AbstractDatabaseManager dbManager = null;
  /**
   * Result of the last check, written by ConnectionCheckTask and cleared by resetState.
   */
  boolean success = false;
  /**
   * Worker of a running check; ConnectionCheckTask sets it back to null when it finishes.
   */
  BackgroundWorker task = null;
  /**
   * Becomes null when an import fails or its name is taken, which stops startCheck and
   * checkConnection.
   */
  DatabaseConnection connection = null;
  
  public ImportConnectionPanel()
  {
    initComponents();
    // Inside a GUI builder only the components are built, without logging or navigator setup.
    if (Beans.isDesignTime())
      return;
    CommonsContext.logObject(this, ImportConnectionPanel.class); 
    updateNavigator();
  }
  
  public void setDbManager(AbstractDatabaseManager dbManager)
  {
    this.dbManager = dbManager;
  }
  
  public void setConnection(DatabaseConnection connection)
  {
    if (connection == null)
      throw new NullPointerException();
    this.connection = connection;
  }
  
  public DatabaseConnection getConnection()
  {
    return connection;
  }
  
  @Override
  public String getTitle()
  {
    return CommonsContext.getTextForClass(ImportConnectionPanel.class, "TITLE");
  }
  
  @Override
  public String getOverviewText()
  {
    return CommonsContext.getTextForClass(ImportConnectionPanel.class, "OVERVIEW_TEXT");
  }
  
  @Override
  public ImageIcon getIcon()
  {
    return (ImageIcon) IconCache.getInstance().request(magicWandUrl.toString());
  }
  
  @Override
  public Component getView()
  {
    return this;
  }
  
  @Override
  public void setWizard(ButtonBar navigator)
  {
    this.navigator = navigator;
    
    // A file is imported only when the wizard arrives from a FilePanel page; otherwise the current
    // connection is kept.
    if (this.navigator.getPreviousPage() instanceof FilePanel)
    {
      // Only the first selected file is used, and the navigator is cast to DbConnectionWizard to
      // reach the file page.
      File file = ((DbConnectionWizard) navigator).getFilePage().getFiles()[0];
      // Earlier result, log text and connection are cleared before the new file is loaded.
      resetState();
      CommonsContext.logMessage(Level.INFO, "Loading new database connection from file " + file);
      appendText(CommonsContext.getDefaultTextWithReplacements(ImportConnectionPanel.class, "MSG_IMPORT_DEF", 
          new String[] { "(%file%)" }, new String[] { FileUtils.escapeFileBackslashes(file) }));
      PropertyConfiguration config = new PropertyConfiguration();
      String newId = dbManager.newConnectionId();
      boolean ok = true;
      try
      {
        config.loadXmlFromFile(file);
        connection = new DatabaseConnection(newId, config, dbManager);
        // Any exception from loading the XML or building the connection lands in the catch,
        // leaving ok false and connection null.
        connection.setAutoConnect(false);
      } catch (Exception exception)
      {
        exception.printStackTrace();
        ok = false;
        connection = null;
      }
      if (ok)
      {
        appendLine(CommonsContext.getTextForClass(ImportConnectionPanel.class, "MSG_IMPORT_DEF_OK"));
        // A file without VAR_CONNECTION_NAME yields "", which is then compared like any other
        // name.
        String connectionName = (String) config.getValueOrDefault("VAR_CONNECTION_NAME", String.class, "");
        DatabaseConnection[] connections = dbManager.getConnections();
        // an imported connection must not reuse the name of an existing one
        for (DatabaseConnection existing : connections)
          if (existing.getConnectionName(" ").equals(connectionName))
          {
            appendLine(CommonsContext.getDefaultTextWithReplacements(ImportConnectionPanel.class, "MSG_IMPORT_DEF_EXISTS", 
                new String[] { "(%name%)" }, new String[] { connectionName }));
            hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/warning_32.png")));
            textPaneHint_I18N.setText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "HINT_ERROR"));    
            connection = null;
            return;
          }
        // This hint only reports a successful load; success itself stays false until a check sets
        // it.
        hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_32.png")));
        textPaneHint_I18N.setText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "HINT_SUCCESS"));          
      }
      else
      {
        appendLine(CommonsContext.getTextForClass(ImportConnectionPanel.class, "MSG_IMPORT_DEF_ERROR"));
        hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/warning_32.png")));
        textPaneHint_I18N.setText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "HINT_ERROR"));    
      }
    }
  }
  
  @Override
  public void reset()
  {
    updateNavigator();
  }
  
  /**
   * Cancel is always re-enabled, since ConnectionCheckTask disables it during a check. Next
   * depends only on a sub page being set. Finish needs no sub page and a successful check.
   */
  final void updateNavigator()
  {
    if (navigator == null)
      return;
    navigator.setCancelEnabled(true);
    navigator.setNextEnabled(subPanel != null);
    navigator.setFinishEnabled(subPanel == null && success);
  }
  
  @Override
  public void onShow()
  {
  }
  
  @Override
  public void startCheck()
  {
    // After a failed or rejected import, connection is null, so no worker starts and success keeps
    // its value.
    if (navigator == null || connection == null)
      return;

    task = BackgroundWorker.create(
        1, 
        null, 
        new ConnectionCheckTask(this), 
        null);
    task.start();
  }
  
  @Override
  public void onHide()
  {
  }
  
  @Override
  public WizardPage getNextPage()
  {
    return subPanel;
  }
  
  @Override
  public WizardPage[] getSubPages()
  {
    // Returns null rather than an empty array when no sub page is set.
    return subPanel != null ? new WizardPage[]{subPanel} : null;
  }
  
  @Override
  public PropertyConfiguration getSettings()
  {
    // Returns a fresh snapshot of the check result and the session checkbox, taken at the time of
    // the call.
    PropertyConfiguration config = new PropertyConfiguration();
    config.setBoolean("success", success);
    config.setBoolean("checkBoxSession", checkBoxSession_I18N.isSelected());
    return config;
  }
  
  public void setContentBorder(EmptyBorder border)
  {
    contentPanel.setBorder(border);
  }
  
  /**
   * The cast relies on contentPanel keeping the BorderLayout set in initComponents.
   */
  public void setVerticalGap(int gap)
  {
    ((BorderLayout) contentPanel.getLayout()).setVgap(gap);
  }   
  
  @Override
  public void configureUnit(String unitName, PropertyConfiguration settings)
  {
    // The checkbox state is stored and restored under the key "checkBoxSession" for the given
    // unit.
    ComponentBinder.restoreCheckBox(unitName, settings, checkBoxSession_I18N, "checkBoxSession");
  }
  
  @Override
  public void storeUnit(String unitName, PropertyConfiguration settings)
  {
    ComponentBinder.saveCheckBox(unitName, settings, checkBoxSession_I18N, "checkBoxSession");
  }
  
  @Override
  public void unitRegistered(AbstractProject project, String unitName)
  {
  }
  
  @Override
  public void unitUnregistered(AbstractProject project, String unitName)
  {
  }
  
  @Override
  public void setNextPage(WizardPage nextPage)
  {
    subPanel = nextPage;
  }  
  
  /**
   * Returns the page to its configuring state; the navigator buttons are left untouched.
   */
  public void resetState()
  {
    success = false;
    task = null;
    connection = null;
    
    logArea.setText(null);
    
    hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/gear_32.png")));
    textPaneHint_I18N.setText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "HINT_CONFIGURING"));    
  }  
  
  final void appendLine(String s)
  {
    // Adds CommonUtils.lineSeparator, whereas appendText does not, so a message from appendText
    // and the next appendLine share one line, as in MSG_START_EMBEDDED followed by
    // MSG_START_EMBEDDED_OK.
    logArea.append(s + CommonUtils.lineSeparator);
  }
  
  final void appendText(String s)
  {
    logArea.append(s);
  }  
  
  public boolean isSuccess()
  {
    return success;
  }
  
  public boolean isCreateSession()
  {
    return checkBoxSession_I18N.isSelected();
  }  
  
  /**
   * The checker's runnable is called directly, so the check runs in the caller's thread, which is
   * the ConnectionCheckTask worker when started from startCheck.
   */
  final boolean checkConnection()
  {
    if (connection == null)
      return false;
    
    Task2 checker = ConnectionCheckTask2.showConnectionChecker(
        null, 
        CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_DIALOG_CONNECTION_CHECK"),
        connection, 30, false, -1, true);

    if (checker == null || checker.getRunnable() == null)
      return false;
    
    checker.getRunnable().run();
    // Each output row is a String array, and only its first element is appended to the log.
    Vector vector = checker.getOutputLines();
    if (vector != null)
    {
      for (String[] ss : (Vector<String[]>) vector)
      {
        appendText(ss[0]);
      }
    }
    int status = checker.getStatus();
    // Status 2 counts as success, 6 as cancelled, and any other value as failure.
    if (status == 2)
    {
      appendLine(CommonsContext.getDefaultTextWithReplacements(ConnectionDialog.class, "MESSAGE_CHECK_OK", 
          new String[] { "(%name%)" }, new String[] { connection.getConnectionName("") }));
      return true;
    }
    else
    {
      if (status == 6)
        appendLine(CommonsContext.getTextForClass(ConnectionDialog.class, "MESSAGE_CHECK_CANCELLED"));
      else
        appendLine(CommonsContext.getTextForClass(ConnectionDialog.class, "MESSAGE_CHECK_FAILED"));
            return false;
    }
  }
  
        /**
         * Lays out the log area in a scroll pane with the session checkbox below it, and a white
         * hint strip at the bottom. The strip's TableLayout columns are 5 px, icon width, 15 px,
         * then the remaining width for the text. Its rows are 5 px and 70 px.
         */
        private void initComponents() {
                contentPanel = new JPanel();
                scrollPane = new JScrollPane();
                logArea = new JTextArea();
                checkBoxSession_I18N = new JCheckBox();
                hintPanel = new JPanel();
                hintIcon = new JLabel();
                textPaneHint_I18N = new JTextPane();

                //======== this ========
                setBorder(null);
                setLayout(new BorderLayout());

                //======== contentPanel ========
                {
                        contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
                        contentPanel.setLayout(new BorderLayout(0, 10));

                        //======== scrollPane ========
                        {
                                scrollPane.setViewportView(logArea);
                        }
                        contentPanel.add(scrollPane, BorderLayout.CENTER);

                        //---- checkBoxSession_I18N ----
                        checkBoxSession_I18N.setText("Create new session");
                        checkBoxSession_I18N.setToolTipText("Shall a new session be created automatically if the database has been configured successfully? ");
                        // Selected by default, so isCreateSession returns true unless the user or
                        // configureUnit clears it.
                        checkBoxSession_I18N.setSelected(true);
                        contentPanel.add(checkBoxSession_I18N, BorderLayout.SOUTH);
                }
                add(contentPanel, BorderLayout.CENTER);

                //======== hintPanel ========
                {
                        hintPanel.setBackground(Color.white);
                        hintPanel.setBorder(new MatteBorder(1, 0, 0, 0, Color.gray));
                        hintPanel.setLayout(new TableLayout(new double[][] {
                                {5, TableLayout.PREFERRED, 15, TableLayout.FILL},
                                {5, 70}}));

                        //---- hintIcon ----
                        hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/gear_32.png")));
                        hintIcon.setVerticalAlignment(SwingConstants.TOP);
                        hintIcon.setBorder(new EmptyBorder(5, 0, 0, 0));
                        hintPanel.add(hintIcon, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

                        //---- textPaneHint_I18N ----
                        textPaneHint_I18N.setText("Please wait while the database is being configured...");
                        textPaneHint_I18N.setEditable(false);
                        hintPanel.add(textPaneHint_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayout.FULL, TableLayout.FULL));
                }
                add(hintPanel, BorderLayout.SOUTH);
        }

  private JPanel contentPanel;
  private JScrollPane scrollPane;
  private JTextArea logArea;
  private JCheckBox checkBoxSession_I18N;
  private JPanel hintPanel;
  /**
   * Package-private so that ConnectionCheckTask can switch the hint icon and text.
   */
  JLabel hintIcon;
  JTextPane textPaneHint_I18N;
}
