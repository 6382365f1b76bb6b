/*
 * A Swing wizard page that compares a backup archive (source) with a target database in a labelled
 * grid and shows a checklist of result icons with a hyperlink beneath it. setWizard takes the
 * first database and the first file chosen on the DataImportWizard's data and file pages, and the
 * setters store the source, target, archive name, options and link listener. startCheck calls
 * runCheck, which shows a progress message, disables Next or Finish, and hands this page to a
 * LoadInfoWorker. reset empties every value label and icon and hides the link. setWizard must run
 * before startCheck, because runCheck reads the wizard's status bar.
 */
package com.lf.commons.backup.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.license.EventHook;
import com.lf.commons.license.License;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DataImportWizard;
import com.lf.commons.wizard.WizardPage;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

public class SummaryPage extends JPanel implements WizardPage
{

  // *************************************** Member Variables ***
  static final URL checkIcon = SummaryPage.class.getResource(
    "/com/lf/commons/resource/check2_16.png");

  /**
   * Classpath URL of a second status icon; Class.getResource yields null if the resource is absent
   * from the classpath.
   */
  static final URL forbiddenIcon = SummaryPage.class.getResource(
    "/com/lf/commons/resource/forbidden_16.png");

  /**
   * Null until setWizard runs; runCheck dereferences it without a check, so calling startCheck
   * first throws NullPointerException.
   */
  ButtonBar wizard = null;
  /**
   * When non-null, runCheck disables Next instead of Finish, and getSubPages reports this page as
   * the only sub page.
   */
  private WizardPage nextPage = null;
  /**
   * Element 0 of the data page's database array, captured in setWizard.
   */
  AbstractDatabaseConnector database = null;
  /**
   * Like target, archiveName and options, this is only stored by its setter and never read in this
   * class; being package-private, other classes in the package can reach it.
   */
  ProductInfo source = null;
  License target = null;
  /**
   * Element 0 of the file page's file array, captured in setWizard.
   */
  File archiveFile = null;
  String archiveName = null;
  /**
   * Kept only for reference; the listener that actually fires is the one attached directly to
   * linkButton.
   */
  ActionListener linkListener = null;
  /**
   * Returned by getDatabaseInfo; nothing in this class assigns it, so it stays null unless package
   * code sets the field directly.
   */
  DatabaseDataDocument databaseInfo = null;
  /**
   * Same rule as databaseInfo: read through getArchiveElement, never assigned here.
   */
  Element archiveElement = null;
  EventHook options = null;

  /** Default constructor */
  public SummaryPage()
  {
    // The components must exist before anything below touches linkButton, and before setWizard or
    // reset write to the labels.
    initComponents();

    // Inside a GUI builder only the layout is wanted, so the logging call and the link setup below
    // are skipped.
    if (Beans.isDesignTime())
    {
      return;
    }

    CommonsContext.logObject(this, SummaryPage.class);
    try
    {
      try
      {
        // Gives the hyperlink an initial URI; any exception from building or setting it is
        // swallowed so the page is still created.
        linkButton.setUri(new VFSURI("dummy://test"));
      }
      catch (Exception ex)
      {
        // ignored
      }
    }
    catch (Exception ex)
    {
      // ignored
    }
  }

  // *************************************** WizardPage Impl. ***
  /** {@inheritDoc} */
  @Override
  public String getTitle()
  {
    // Looked up under the key TITLE for this class, so the text is the same for every instance.
    return (CommonsContext.getTextForClass(SummaryPage.class, "TITLE"));
  }

  /** {@inheritDoc} */
  @Override
  public String getOverviewText()
  {
    return (CommonsContext.getTextForClass(SummaryPage.class, "OVERVIEW_TEXT"));
  }

  /** {@inheritDoc} */
  @Override
  public ImageIcon getIcon()
  {
    // The icon comes from the shared cache, keyed by the resource URL string. If the resource is
    // missing, checkIcon is null and toString throws NullPointerException; a cached object that is
    // not an ImageIcon fails the cast.
    return ((ImageIcon)IconCache.getInstance().request(checkIcon.toString()));
  }

  /** {@inheritDoc} */
  @Override
  public Component getView()
  {
    // The panel itself is what the wizard embeds.
    return (this);
  }

  /** {@inheritDoc} */
  @Override
  public void setWizard(ButtonBar wizard)
  {
    this.wizard = wizard;
    // Assumes the ButtonBar is a DataImportWizard, so any other ButtonBar fails the cast with
    // ClassCastException. Only element 0 is used: an empty array throws
    // ArrayIndexOutOfBoundsException, and further databases are ignored.
    database = ((DataImportWizard)wizard).getDataPage().getDatabases()[0];
    // Same rule for files: the first selected file becomes the archive compared on this page.
    archiveFile = ((DataImportWizard)wizard).getFilePage().getFiles()[0];
  }

  /** {@inheritDoc} */
  @Override
  public void reset()
  {
    // Only the value cells are cleared. Row headings and checklist captions keep their text, so
    // the grid keeps its shape while it is empty.
    labelAppNameSource_I18N.setText("");
    labelAppNameTarget_I18N.setText("");

    labelLicenseSource_I18N.setText("");
    labelLicenseTarget_I18N.setText("");

    labelSchemaSource_I18N.setText("");
    labelSchemaTarget_I18N.setText("");

    labelConnectionSource_I18N.setText("");
    labelConnectionTarget_I18N.setText("");

    labelDBHostSource_I18N.setText("");
    labelDBHostTarget_I18N.setText("");

    labelDBSource_I18N.setText("");
    labelDBTarget_I18N.setText("");

    labelTablesSource_I18N.setText("");
    labelTablesTarget_I18N.setText("");

    // Removing the icons means no check shows a result, neither the marks set in initComponents
    // nor those of an earlier run, until new icons are set.
    labelProgramVersionIcon_I18N.setIcon(null);
    labelSchemaVersionIcon_I18N.setIcon(null);
    labelEditionIcon_I18N.setIcon(null);
    labelTablesEmptyIcon_I18N.setIcon(null);

    // After reset the link has no text and is hidden; nothing in this class makes it visible
    // again.
    linkButton.setText(null);
    linkButton.setVisible(false);
  }

  /** {@inheritDoc} */
  @Override
  public void onShow()
  {
  }

  /** {@inheritDoc} */
  @Override
  public void startCheck()
  {
    // The check runs only on this call; onShow does nothing.
    runCheck();
  }

  /** {@inheritDoc} */
  @Override
  public void onHide()
  {
  }

  /** {@inheritDoc} */
  @Override
  public WizardPage getNextPage()
  {
    return (nextPage);
  }

  /** {@inheritDoc} */
  @Override
  public WizardPage[] getSubPages()
  {
    // Gives a one-element array when a next page is set, otherwise null, which WizardPage allows
    // for the last page.
    return (nextPage != null ? new WizardPage[] {nextPage} : null);
  }

  /** {@inheritDoc} */
  @Override
  public PropertyConfiguration getSettings()
  {
    // Each call returns a new, empty configuration; the page keeps no settings of its own.
    return (new PropertyConfiguration());
  }

  /** Set the border of the main panel. */
  public void setMainPanelBorder(EmptyBorder border)
  {
    // Replaces the 15-pixel padding that initComponents puts around mainPanel.
    mainPanel.setBorder(border);
  }

  /** Set current step */
  public void setStep(int currentStep)
  {
  }

  /** Set the next page for dynamic navigation. */
  @Override
  public void setNextPage(WizardPage next)
  {
    // Besides navigation, this decides in runCheck whether Next or Finish is disabled during the
    // check.
    nextPage = next;
  }

  /** Set source product info */
  public void setSource(ProductInfo source)
  {
    this.source = source;
  }

  /** Set target license */
  public void setTarget(License target)
  {
    this.target = target;
  }

  /** Set archive name */
  public void setArchiveName(String archiveName)
  {
    this.archiveName = archiveName;
  }

  /** Set the action listener */
  public void setLinkListener(ActionListener listener)
  {
    // A null listener only clears this field; a listener added earlier stays on the button.
    linkListener = listener;
    if (listener != null)
    {
      // Each call adds another listener without removing the previous one, so after two calls a
      // click fires both.
      linkButton.addActionListener(listener);
    }
  }

  public DatabaseDataDocument getDatabaseInfo()
  {
    return (databaseInfo);
  }

  public Element getArchiveElement()
  {
    return (archiveElement);
  }

  private void runCheck()
  {
    // The progress panel and the message both belong to the wizard's status bar, so setWizard must
    // have run first.
    MemoryMonitorPanel progressPanel = wizard.
      getStatusBar().getProgressPanel();
    StatusBar statusBar = wizard.getStatusBar();
    // Text looked up under CHECKING and shown as a progress message.
    statusBar.showMessageFor(CommonsContext.getTextForClass(SummaryPage.class,
      "CHECKING"), MessageType.PROGRESS);
    // Set to indeterminate for the check; this method never switches it back.
    progressPanel.getMemoryBar().setIndeterminate(true);
    // With a next page, Next is the way forward, and on the last page it is Finish; only the
    // matching button is disabled, so the user cannot move on mid-check. This class never enables
    // it again.
    if (getNextPage() != null)
    {
      wizard.setNextEnabled(false);
    }
    else
    {
      wizard.setFinishEnabled(false);
    }
    // The worker gets this page, the count 1 and both status widgets. runCheck returns right after
    // start and fills no labels itself.
    LoadInfoWorker infoWorker = new LoadInfoWorker(this, 1, progressPanel,
      statusBar);
    infoWorker.start();
  }

  /** Set the options */
  public void setOptions(EventHook options)
  {
    this.options = options;
  }

  /**
   * Builds the tree this → scroll pane → mainPanel, with the archive comparison grid stacked above
   * the checklist. The texts set on the value labels here are shown until reset clears them.
   */
  private void initComponents()
  {
    JScrollPane scrollPane = new JScrollPane();
    mainPanel = new JPanel();
    archiveContentsPanel = new JPanel();
    summaryPanel = new JPanel();
    sourcePanel = new JPanel();
    labelSource_I18N = new JLabel();
    arrowLabel = new JLabel();
    labelTarget_I18N = new JLabel();
    labelAppName_I18N = new JLabel();
    labelAppNameSource_I18N = new JLabel();
    labelAppNameTarget_I18N = new JLabel();
    labelLicense_I18N = new JLabel();
    labelLicenseSource_I18N = new JLabel();
    labelLicenseTarget_I18N = new JLabel();
    labelSchema_I18N = new JLabel();
    labelSchemaSource_I18N = new JLabel();
    labelSchemaTarget_I18N = new JLabel();
    labelConnection_I18N = new JLabel();
    labelConnectionSource_I18N = new JLabel();
    labelConnectionTarget_I18N = new JLabel();
    labelDBHost_I18N = new JLabel();
    labelDBHostSource_I18N = new JLabel();
    labelDBHostTarget_I18N = new JLabel();
    labelDB_I18N = new JLabel();
    labelDBSource_I18N = new JLabel();
    labelDBTarget_I18N = new JLabel();
    labelTables_I18N = new JLabel();
    labelTablesSource_I18N = new JLabel();
    labelTablesTarget_I18N = new JLabel();
    checkListPanel = new JPanel();
    checkPanel = new JPanel();
    labelProgramVersion_I18N = new JLabel();
    labelProgramVersionIcon_I18N = new JLabel();
    labelSchemaVersion_I18N = new JLabel();
    labelSchemaVersionIcon_I18N = new JLabel();
    labelEdition_I18N = new JLabel();
    labelEditionIcon_I18N = new JLabel();
    labelTablesEmpty_I18N = new JLabel();
    labelTablesEmptyIcon_I18N = new JLabel();
    linkButton = new HyperLink();

    //======== this ========
    setBorder(null);
    // The scroll pane sits in CENTER, so the content fills the page and scrolls when the wizard is
    // smaller than its preferred size.
    setLayout(new BorderLayout());

    //======== scrollPane ========
    {
      // Both scroll pane borders are removed, so only the titled borders inside frame the content.
      scrollPane.setViewportBorder(null);
      scrollPane.setBorder(null);

      //======== mainPanel ========
      {
        mainPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        // One filling column and two rows of preferred height, 10 pixels apart: row 0 holds the
        // archive comparison, row 1 the checklist.
        mainPanel.setLayout(new TableLayout(new double[][] {
          {TableLayout.FILL},
          {TableLayout.PREFERRED, TableLayout.PREFERRED}
        }));
        ((TableLayout)mainPanel.getLayout()).setVGap(10);

        //======== archiveContentsPanel ========
        {
          archiveContentsPanel.setBorder(
            new TitledBorder("Backup Archive Contents"));
          // A single filling cell, so summaryPanel takes the full width inside the titled border.
          archiveContentsPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL},
            {TableLayout.PREFERRED}
          }));
          ((TableLayout)archiveContentsPanel.getLayout()).setHGap(10);
          ((TableLayout)archiveContentsPanel.getLayout()).setVGap(5);

          //======== summaryPanel ========
          {
            summaryPanel.setBorder(new EmptyBorder(0, 10, 10, 15));
            // Four columns: headings at preferred width, the 200-pixel source column, a 5-pixel
            // spacer, and the 200-pixel target column. The eight rows are one heading row plus
            // seven compared properties, and column 2 is never filled.
            summaryPanel.setLayout(new TableLayout(new double[][] {
              {TableLayout.PREFERRED, 200, 5, 200},
              {TableLayout.PREFERRED, TableLayout.PREFERRED,
              TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.
              PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
              TableLayout.PREFERRED}
            }));
            ((TableLayout)summaryPanel.getLayout()).setHGap(10);
            ((TableLayout)summaryPanel.getLayout()).setVGap(8);

            //======== sourcePanel ========
            {
              // Holds the source heading and an arrow in one cell, so the arrow ends at the right
              // edge of the source column, pointing toward the target column.
              sourcePanel.setLayout(new TableLayout(new double[][] {
                {TableLayout.PREFERRED, TableLayout.FILL},
                {TableLayout.PREFERRED}
              }));
              ((TableLayout)sourcePanel.getLayout()).setHGap(10);
              ((TableLayout)sourcePanel.getLayout()).setVGap(10);

              //---- labelSource_I18N ----
              labelSource_I18N.setText("Source (Archive)");
              labelSource_I18N.setFont(
                new Font("Tahoma", Font.BOLD, 13));
              // Constraints are column1, row1, column2, row2, then horizontal and vertical
              // alignment; 0,0,0,0 spans a single cell.
              sourcePanel.add(labelSource_I18N,
                new TableLayoutConstraints(0, 0, 0, 0,
                TableLayoutConstraints.FULL,
                TableLayoutConstraints.FULL));

              //---- arrowLabel ----
              arrowLabel.setIcon(new ImageIcon(
                getClass().getResource(
                  "/com/lf/commons/resource/arrow_right_blue_24.png")));
              arrowLabel.setToolTipText(
                "Table data will be transferred from source archive to target database");
              // RIGHT alignment inside the FILL column pushes the arrow to the far right of
              // sourcePanel.
              sourcePanel.add(arrowLabel,
                new TableLayoutConstraints(1, 0, 1, 0,
                TableLayoutConstraints.RIGHT, TableLayoutConstraints.FULL));
            }
            // Placed at column 1, row 0, above the source values; cell (0,0) stays empty above the
            // headings.
            summaryPanel.add(sourcePanel,
              new TableLayoutConstraints(1, 0, 1, 0,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTarget_I18N ----
            labelTarget_I18N.setText("Target (Database)");
            labelTarget_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            // Column 3 of the heading row, over the target values.
            summaryPanel.add(labelTarget_I18N,
              new TableLayoutConstraints(3, 0, 3, 0,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelAppName_I18N ----
            labelAppName_I18N.setText("Program");
            labelAppName_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            // Every property row k from 1 to 7 puts its heading at (0,k), the source value at
            // (1,k) and the target value at (3,k); for example, License is row 2, at (0,2), (1,2)
            // and (3,2).
            summaryPanel.add(labelAppName_I18N,
              new TableLayoutConstraints(0, 1, 0, 1,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelAppNameSource_I18N ----
            labelAppNameSource_I18N.setText(
              "Battery Manager 1.6.1 Build 123");
            // LEADING places the text before any icon given to the label, with the gap below
            // between them.
            labelAppNameSource_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelAppNameSource_I18N.setIconTextGap(10);
            summaryPanel.add(labelAppNameSource_I18N,
              new TableLayoutConstraints(1, 1, 1, 1,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelAppNameTarget_I18N ----
            labelAppNameTarget_I18N.setText(
              "Battery Manager 1.6.1 Build 124");
            labelAppNameTarget_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelAppNameTarget_I18N.setIconTextGap(10);
            summaryPanel.add(labelAppNameTarget_I18N,
              new TableLayoutConstraints(3, 1, 3, 1,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelLicense_I18N ----
            labelLicense_I18N.setText("License");
            labelLicense_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            summaryPanel.add(labelLicense_I18N,
              new TableLayoutConstraints(0, 2, 0, 2,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelLicenseSource_I18N ----
            labelLicenseSource_I18N.setText("Enterprise Edition");
            labelLicenseSource_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelLicenseSource_I18N.setIconTextGap(10);
            summaryPanel.add(labelLicenseSource_I18N,
              new TableLayoutConstraints(1, 2, 1, 2,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelLicenseTarget_I18N ----
            labelLicenseTarget_I18N.setText("Professional Edition");
            labelLicenseTarget_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelLicenseTarget_I18N.setIconTextGap(10);
            summaryPanel.add(labelLicenseTarget_I18N,
              new TableLayoutConstraints(3, 2, 3, 2,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchema_I18N ----
            labelSchema_I18N.setText("Schema Version");
            labelSchema_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            summaryPanel.add(labelSchema_I18N,
              new TableLayoutConstraints(0, 3, 0, 3,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaSource_I18N ----
            labelSchemaSource_I18N.setText("9");
            labelSchemaSource_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelSchemaSource_I18N.setIconTextGap(10);
            summaryPanel.add(labelSchemaSource_I18N,
              new TableLayoutConstraints(1, 3, 1, 3,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaTarget_I18N ----
            labelSchemaTarget_I18N.setText("9");
            labelSchemaTarget_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelSchemaTarget_I18N.setIconTextGap(10);
            summaryPanel.add(labelSchemaTarget_I18N,
              new TableLayoutConstraints(3, 3, 3, 3,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelConnection_I18N ----
            labelConnection_I18N.setText("Connection");
            labelConnection_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            summaryPanel.add(labelConnection_I18N,
              new TableLayoutConstraints(0, 4, 0, 4,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelConnectionSource_I18N ----
            labelConnectionSource_I18N.setText("Oracle");
            labelConnectionSource_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelConnectionSource_I18N.setIconTextGap(10);
            summaryPanel.add(labelConnectionSource_I18N,
              new TableLayoutConstraints(1, 4, 1, 4,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelConnectionTarget_I18N ----
            labelConnectionTarget_I18N.setText("Local DB");
            labelConnectionTarget_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelConnectionTarget_I18N.setIconTextGap(10);
            summaryPanel.add(labelConnectionTarget_I18N,
              new TableLayoutConstraints(3, 4, 3, 4,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBHost_I18N ----
            labelDBHost_I18N.setText("Server");
            labelDBHost_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            summaryPanel.add(labelDBHost_I18N,
              new TableLayoutConstraints(0, 5, 0, 5,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBHostSource_I18N ----
            labelDBHostSource_I18N.setText("dbhost-a.example");
            labelDBHostSource_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelDBHostSource_I18N.setIconTextGap(10);
            summaryPanel.add(labelDBHostSource_I18N,
              new TableLayoutConstraints(1, 5, 1, 5,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBHostTarget_I18N ----
            labelDBHostTarget_I18N.setText("dbhost-b.example");
            labelDBHostTarget_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelDBHostTarget_I18N.setIconTextGap(10);
            summaryPanel.add(labelDBHostTarget_I18N,
              new TableLayoutConstraints(3, 5, 3, 5,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDB_I18N ----
            labelDB_I18N.setText("Database");
            labelDB_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            summaryPanel.add(labelDB_I18N,
              new TableLayoutConstraints(0, 6, 0, 6,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBSource_I18N ----
            labelDBSource_I18N.setText("Oracle Database 11g");
            labelDBSource_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelDBSource_I18N.setIconTextGap(10);
            summaryPanel.add(labelDBSource_I18N,
              new TableLayoutConstraints(1, 6, 1, 6,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelDBTarget_I18N ----
            labelDBTarget_I18N.setText("Apache Derby 10.9.1.0 - (1344872)");
            labelDBTarget_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelDBTarget_I18N.setIconTextGap(10);
            summaryPanel.add(labelDBTarget_I18N,
              new TableLayoutConstraints(3, 6, 3, 6,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTables_I18N ----
            labelTables_I18N.setText("Tables");
            labelTables_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
            summaryPanel.add(labelTables_I18N,
              new TableLayoutConstraints(0, 7, 0, 7,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesSource_I18N ----
            labelTablesSource_I18N.setText("8 (19647 datasets)");
            labelTablesSource_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelTablesSource_I18N.setIconTextGap(8);
            summaryPanel.add(labelTablesSource_I18N,
              new TableLayoutConstraints(1, 7, 1, 7,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesTarget_I18N ----
            labelTablesTarget_I18N.setText("8 (0 datasets)");
            labelTablesTarget_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelTablesTarget_I18N.setIconTextGap(10);
            summaryPanel.add(labelTablesTarget_I18N,
              new TableLayoutConstraints(3, 7, 3, 7,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
          }
          // summaryPanel fills the only cell of archiveContentsPanel.
          archiveContentsPanel.add(summaryPanel,
            new TableLayoutConstraints(0, 0, 0, 0,
            TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        // Row 0 of mainPanel; the checklist below goes in row 1.
        mainPanel.add(archiveContentsPanel,
          new TableLayoutConstraints(0, 0, 0, 0,
          TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //======== checkListPanel ========
        {
          checkListPanel.setBorder(new TitledBorder("Check List"));
          // A single cell of preferred size, so the checklist is only as wide as its rows need
          // instead of stretching.
          checkListPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED},
            {TableLayout.PREFERRED}
          }));
          ((TableLayout)checkListPanel.getLayout()).setHGap(5);
          ((TableLayout)checkListPanel.getLayout()).setVGap(5);

          //======== checkPanel ========
          {
            checkPanel.setBorder(new EmptyBorder(10, 10, 15, 10));
            // Columns hold the caption, the result icon, a 5-pixel spacer and the link; there are
            // four rows, one per check, and only row 3 uses column 3.
            checkPanel.setLayout(new TableLayout(new double[][] {
              {TableLayout.PREFERRED, TableLayout.PREFERRED, 5,
              TableLayout.PREFERRED},
              {TableLayout.PREFERRED, TableLayout.PREFERRED,
              TableLayout.PREFERRED, TableLayout.PREFERRED}
            }));
            ((TableLayout)checkPanel.getLayout()).setHGap(15);
            ((TableLayout)checkPanel.getLayout()).setVGap(8);

            //---- labelProgramVersion_I18N ----
            labelProgramVersion_I18N.setText("Program version");
            labelProgramVersion_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelProgramVersion_I18N.setIconTextGap(10);
            checkPanel.add(labelProgramVersion_I18N,
              new TableLayoutConstraints(0, 0, 0, 0,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelProgramVersionIcon_I18N ----
            labelProgramVersionIcon_I18N.setIcon(new ImageIcon(
              getClass().getResource(
                "/com/lf/commons/resource/check2_16.png")));
            labelProgramVersionIcon_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            // Each result icon sits at (1,k), next to its caption at (0,k); reset removes all
            // four.
            checkPanel.add(labelProgramVersionIcon_I18N,
              new TableLayoutConstraints(1, 0, 1, 0,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaVersion_I18N ----
            labelSchemaVersion_I18N.setText("Database schema version");
            labelSchemaVersion_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelSchemaVersion_I18N.setIconTextGap(10);
            checkPanel.add(labelSchemaVersion_I18N,
              new TableLayoutConstraints(0, 1, 0, 1,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelSchemaVersionIcon_I18N ----
            labelSchemaVersionIcon_I18N.setIcon(new ImageIcon(
              getClass().getResource(
                "/com/lf/commons/resource/check2_16.png")));
            labelSchemaVersionIcon_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            checkPanel.add(labelSchemaVersionIcon_I18N,
              new TableLayoutConstraints(1, 1, 1, 1,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelEdition_I18N ----
            labelEdition_I18N.setText("Edition compatibility");
            labelEdition_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelEdition_I18N.setIconTextGap(10);
            checkPanel.add(labelEdition_I18N,
              new TableLayoutConstraints(0, 2, 0, 2,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelEditionIcon_I18N ----
            labelEditionIcon_I18N.setIcon(new ImageIcon(
              getClass().getResource(
                "/com/lf/commons/resource/check2_16.png")));
            labelEditionIcon_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            checkPanel.add(labelEditionIcon_I18N,
              new TableLayoutConstraints(1, 2, 1, 2,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesEmpty_I18N ----
            labelTablesEmpty_I18N.setText("Target database tables empty?");
            labelTablesEmpty_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            labelTablesEmpty_I18N.setIconTextGap(10);
            checkPanel.add(labelTablesEmpty_I18N,
              new TableLayoutConstraints(0, 3, 0, 3,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- labelTablesEmptyIcon_I18N ----
            labelTablesEmptyIcon_I18N.setIcon(new ImageIcon(
              getClass().getResource(
                "/com/lf/commons/resource/check2_16.png")));
            labelTablesEmptyIcon_I18N.setHorizontalTextPosition(
              SwingConstants.LEADING);
            checkPanel.add(labelTablesEmptyIcon_I18N,
              new TableLayoutConstraints(1, 3, 1, 3,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- linkButton ----
            linkButton.setText("Link...");
            // Sits beside the tables-empty check in row 3; reset empties its text and hides it.
            checkPanel.add(linkButton,
              new TableLayoutConstraints(3, 3, 3, 3,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
          }
          checkListPanel.add(checkPanel,
            new TableLayoutConstraints(0, 0, 0, 0,
            TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        mainPanel.add(checkListPanel,
          new TableLayoutConstraints(0, 1, 0, 1,
          TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      }
      // mainPanel becomes the scroll pane's view, so its preferred size decides when scroll bars
      // appear.
      scrollPane.setViewportView(mainPanel);
    }
    add(scrollPane,
      BorderLayout.CENTER);
  }

  // *************************************** GUI Components ***
  private JPanel mainPanel;
  private JPanel archiveContentsPanel;
  private JPanel summaryPanel;
  private JPanel sourcePanel;
  private JLabel labelSource_I18N;
  private JLabel arrowLabel;
  private JLabel labelTarget_I18N;
  private JLabel labelAppName_I18N;
  /**
   * Value labels and result icons are package-private so classes in this package can write them;
   * headings and panels stay private because nothing outside initComponents changes them.
   */
  JLabel labelAppNameSource_I18N;
  JLabel labelAppNameTarget_I18N;
  private JLabel labelLicense_I18N;
  JLabel labelLicenseSource_I18N;
  JLabel labelLicenseTarget_I18N;
  private JLabel labelSchema_I18N;
  JLabel labelSchemaSource_I18N;
  JLabel labelSchemaTarget_I18N;
  private JLabel labelConnection_I18N;
  JLabel labelConnectionSource_I18N;
  JLabel labelConnectionTarget_I18N;
  private JLabel labelDBHost_I18N;
  JLabel labelDBHostSource_I18N;
  JLabel labelDBHostTarget_I18N;
  private JLabel labelDB_I18N;
  JLabel labelDBSource_I18N;
  JLabel labelDBTarget_I18N;
  private JLabel labelTables_I18N;
  JLabel labelTablesSource_I18N;
  JLabel labelTablesTarget_I18N;
  private JPanel checkListPanel;
  private JPanel checkPanel;
  private JLabel labelProgramVersion_I18N;
  JLabel labelProgramVersionIcon_I18N;
  private JLabel labelSchemaVersion_I18N;
  JLabel labelSchemaVersionIcon_I18N;
  private JLabel labelEdition_I18N;
  JLabel labelEditionIcon_I18N;
  private JLabel labelTablesEmpty_I18N;
  JLabel labelTablesEmptyIcon_I18N;
  /**
   * Package-private like the value labels; its URI, text, visibility and listeners all change
   * after construction.
   */
  HyperLink linkButton;
}
