/*
 * Shows the outcome of an update check: a status message, a table of available releases with
 * homepage, download and shop links, the time since the last check, and auto-check controls.
 * Results arrive through setResult, which stamps the current time as the last check and then calls
 * updateStatus, which fills the table via showReleases, and updateCheckedLabel. The release
 * table's model reads columnNames, columnClasses and rows from this panel, so showReleases only
 * swaps rows and fires a change. configureUnit and storeUnit keep the table layout, the auto-check
 * settings and the last-check day in a PropertyConfiguration.
 */
package com.lf.commons.info.panels;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.dialogs.StatusDialog;
import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.license.License;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.CronTaskManager;
import com.lf.commons.scheduler.event.TaskListener;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.DateTimeUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.swing.table.LinkCellRenderer;
import com.lf.commons.swing.table.LinkValue;
import com.lf.commons.swing.table.StringCellRenderer;
import com.lf.commons.web.UpdateResult;
import com.lf.commons.web.message.ErrorMessage;
import com.lf.commons.web.message.UpdateMessage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Panel which displays update check results.
 */
public class UpdateCheckPanel extends JPanel implements StatusTab, ProjectUnit, TaskListener, ActionListener {

    /**
     * Appended after the unit ID and a separator character to form the configuration key that
     * holds the last-check day.
     */
    public static final String LAST_CHECK_KEY = "lastCheck";

    /**
     * Update check URL.
     */
    URL url;

    /**
     * Returned by isRefreshEnabled; it starts false and changes only through setReady.
     */
    private boolean ready;

    int refreshInterval = 30;

    int count = 0;

    int pendingCount = 0;

    /**
     * Date of last check.
     */
    private Date lastChecked = null;

    /**
     * Update check result.
     */
    UpdateResult result = null;

    /**
     * Full weekday name, day of month followed by a dot, full month name and four-digit year, in
     * the default locale; only updateCheckedLabel uses it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE, d. MMMMM yyyy");

    BackgroundWorker source = null;

    /**
     * Product ID
     */
    private String appId = null;

    /**
     * Set in the constructor to three localized headers followed by three empty ones over the link
     * columns; its length fixes the width of every rows array.
     */
    String[] columnNames = null;

    /**
     * Picks the renderer per column: the first three columns use StringCellRenderer, the last
     * three LinkCellRenderer.
     */
    protected Class[] columnClasses = new Class[] { String.class, String.class, String.class, LinkValue.class,
            LinkValue.class, LinkValue.class };

    /**
     * Null until the constructor sets an empty array; showReleases replaces it as a whole.
     */
    Object[][] rows = null;

    private ImageIcon icon = null;

    CronTaskManager statusSink;

    private License resourceStore;

    /**
     * Created in buildLayout with a one-row six-column model that the constructor replaces.
     */
    JTable releaseTable;

    JCheckBox checkBoxUpdateApp_I18N;

    JComboBox comboBoxUpdateApp_I18N;

    private JLabel labelChecked_I18N;

    private JLabel lastCheckedLabel;

    /**
     * Receives every status text shown by updateStatus.
     */
    MessageType statusBar;

    JButton buttonCheck_I18N;

    public UpdateCheckPanel() {
        super();

        // Runs first so that every component exists before listeners, models and renderers are
        // attached.
        buildLayout();

        // At design time the English texts from buildLayout stay and no listener is registered.
        if (Beans.isDesignTime()) {
            return;
        }

        CommonsContext.logObject(this, UpdateCheckPanel.class);

        ready = false;

        // Register listeners
        buttonCheck_I18N.addActionListener(this);

        // Update auto-check frequency
        comboBoxUpdateApp_I18N.setModel(new DefaultComboBoxModel<String>(new String[] {
                CommonsContext.getTextForClass(UpdateCheckPanel.class, "CHECK_START"),
                CommonsContext.getTextForClass(UpdateCheckPanel.class, "CHECK_DAILY"),
                CommonsContext.getTextForClass(UpdateCheckPanel.class, "CHECK_WEEKLY"),
                CommonsContext.getTextForClass(UpdateCheckPanel.class, "CHECK_MONTHLY") }));
        // Replaces the English entries from buildLayout with localized ones in the same order;
        // index 3 selects the monthly entry.
        comboBoxUpdateApp_I18N.setSelectedIndex(3);

        // Prepare table columns and rows
        columnNames = new String[] { CommonsContext.getTextForClass(UpdateCheckPanel.class, "RELEASE"),
                CommonsContext.getTextForClass(UpdateCheckPanel.class, "DATE"),
                CommonsContext.getTextForClass(UpdateCheckPanel.class, "UPDATE"), "", "", "" };
        // No releases until a result arrives; each row has one cell per column.
        rows = new Object[0][columnNames.length];
        ReleaseTableModel tableModel = new ReleaseTableModel(this);
        try {
            Runnable setTableModel = new ReleaseTableSetter(this, tableModel);
            // setModel runs directly when already on the event dispatch thread; otherwise
            // invokeAndWait blocks until it is done. Exceptions from the hand-off are dropped.
            if (SwingUtilities.isEventDispatchThread()) {
                setTableModel.run();
            } else {
                SwingUtilities.invokeAndWait(setTableModel);
            }
        } catch (Exception e1) {
        }

        // Optimize view
        releaseTable.getColumnModel().getColumn(0).setPreferredWidth(230);
        // These width calls index columns 0 to 5, so they depend on the six-column release model
        // installed above; the release name column got 230, and the date, type and link columns
        // get 80 each.
        releaseTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        releaseTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        releaseTable.getColumnModel().getColumn(3).setPreferredWidth(80);
        releaseTable.getColumnModel().getColumn(4).setPreferredWidth(80);
        releaseTable.getColumnModel().getColumn(5).setPreferredWidth(80);

        // Set suitable renderer
        StringCellRenderer stringRenderer = new StringCellRenderer();
        // Renderers are picked by the class that ReleaseTableModel returns from columnClasses for
        // each column.
        releaseTable.setDefaultRenderer(String.class, stringRenderer);

        LinkCellRenderer linkRenderer = new LinkCellRenderer();
        releaseTable.setDefaultRenderer(LinkValue.class, linkRenderer);

        releaseTable.setShowGrid(false);
        releaseTable.setIntercellSpacing(new Dimension(0, 0));
        releaseTable.getTableHeader().setReorderingAllowed(false);

        // Provide user with information
        updateCheckedLabel();
    }

    @Override
    public String getTitle() {
        return CommonsContext.getTextForClass(UpdateCheckPanel.class, "TITLE");
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public boolean isRefreshEnabled() {
        // Reports the flag that only setReady changes.
        return ready;
    }

    public void setReady(boolean readyState) {
        ready = readyState;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public DataSource getItem() {
        // createDataSource returns null in every case, so this panel offers no data source.
        return createDataSource();
    }

    /**
     * Returns a new data source for this type of panel.
     * 
     * @return Data source, <code>null</code> on errors.
     */
    public static DataSource createDataSource() {
        return null;
    }

    @Override
    public void setItem(DataSource item) {
    }

    /**
     * Defines new update check URL.
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Defines the date of the last check.
     */
    public void setLastChecked(Date date) {
        lastChecked = date;
    }

    /**
     * Defines the application ID.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Defines the icon to use.
     */
    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public void setStatusSink(CronTaskManager sink) {
        statusSink = sink;
    }

    public void setResourceStore(License store) {
        resourceStore = store;
    }

    /**
     * Defines result of update check.
     */
    @Override
    public void setResult(UpdateResult result) {
        // The current time becomes the last check for whatever result is passed, including null or
        // an error.
        this.result = result;

        // Update date of last check
        lastChecked = new Date();

        // Update status bar
        updateStatus();
        // Runs after the time is stamped, so the label shows the new check.
        updateCheckedLabel();
    }

    /**
     * Chooses the status message by the type of result, each shown with 10000 as its last
     * argument. Null gives a warning; an UpdateMessage with updates shows the icon message and
     * fills the table; one with none gives an info message; an ErrorMessage gives an error and its
     * XML is logged at INFO level. Any other type shows nothing. Because the whole method returns
     * early outside a StatusDialog, the release table is then not filled either.
     */
    final void updateStatus() {
        // Only report when placed inside a status dialog
        if (DialogHelper.getAncestorsByClass(this, StatusDialog.class).length == 0) {
            return;
        }

        if (result == null) {
            // No message received
            statusBar.show(CommonsContext.getTextForClass(UpdateCheckPanel.class, "NOT_AVAILABLE"), MessageType.WARNING,
                    10000);
        } else if (result instanceof UpdateMessage) {
            UpdateMessage um = (UpdateMessage) result;

            // A count of zero or below is treated as no update.
            if (um.getUpdateCount() > 0) {
                statusBar.show(CommonsContext.getTextForClass(UpdateCheckPanel.class, "AVAILABLE"), icon, 10000);
                showReleases(um);
            } else {
                // Show "no update available" on status bar
                statusBar.show(CommonsContext.getTextForClass(UpdateCheckPanel.class, "LATEST"), MessageType.INFO,
                        10000);
            }
        } else if (result instanceof ErrorMessage) {
            statusBar.show(CommonsContext.getTextForClass(UpdateCheckPanel.class, "ERROR"), MessageType.ERROR, 10000);
            ErrorMessage em = (ErrorMessage) result;
            // The error's XML form is produced in ISO-8859-1 before it is logged.
            CommonsContext.logCommonsMessage(Level.INFO, em.toXmlString("ISO-8859-1")); //$NON-NLS-1$
        }
    }

    /**
     * Creates release entries from given information.
     */
    private void showReleases(UpdateMessage message) {
        // Every element of the updates vector must be a Properties object; any other element
        // throws ClassCastException.
        Vector updates = message.getUpdates();
        int num = updates.size();

        // Clean table model
        rows = new Object[num][columnNames.length];

        // Prepare link artifacts
        String textHomepage = CommonsContext.getTextForClass(UpdateCheckPanel.class, "HOMEPAGE");
        String textDownload = CommonsContext.getTextForClass(UpdateCheckPanel.class, "DOWNLOAD");
        String textBuy = CommonsContext.getTextForClass(UpdateCheckPanel.class, "BUY");

        // One row per update. For example, APPLICATION App, VERSION 2.1 and BUILD 340 give the
        // name cell App 2.1 Build 340, and a missing one of these properties shows as ?.
        for (int i = 0; i < num; i++) {
            Properties update = (Properties) updates.elementAt(i);

            String app = update.getProperty("APPLICATION", "?"); //$NON-NLS-1$
            String value = update.getProperty("VERSION", "?"); //$NON-NLS-1$
            String build = update.getProperty("BUILD", "?"); //$NON-NLS-1$

            Date date = DateTimeUtils.parseDateFromProperties(update);
            // A date that DateTimeUtils cannot produce shows as ?; otherwise it is written as
            // year-month-day with dashes.
            String sDate = date != null ? new SimpleDateFormat("yyyy-MM-dd").format(date) : "?";

            // Determine update type by version information
            String productId = update.getProperty("ID", ""); //$NON-NLS-1$
            String sUpdate;
            // The version part that is higher: Major, Minor, Patch or Build; every other result shows "?".
            int versionResult = ProductInfo.compareVersions(appId, productId);
            if (versionResult == ProductInfo.TYPE_MAJOR) {
                sUpdate = "Major"; //$NON-NLS-1$
            } else if (versionResult == ProductInfo.TYPE_MINOR) {
                sUpdate = "Minor"; //$NON-NLS-1$
            } else if (versionResult == ProductInfo.TYPE_PATCH) {
                sUpdate = "Patch"; //$NON-NLS-1$
            } else if (versionResult == ProductInfo.TYPE_BUILD) {
                sUpdate = "Build"; //$NON-NLS-1$
            } else {
                sUpdate = "?"; //$NON-NLS-1$
            }

            // Determine some links
            String homepage = update.getProperty("HOMEPAGE");
            String download = update.getProperty("DOWNLOAD_URL");
            // When CommonUtils.isWebStart() returns true, DOWNLOAD_URL_JNLP replaces the download
            // link if that property exists.
            if (CommonUtils.isWebStart()) {
                download = update.getProperty("DOWNLOAD_URL_JNLP", download);
            }
            String buy = update.getProperty("SHOP_URL");

            // Prepare link values
            LinkValue urlHomepage = new LinkValue(textHomepage, homepage, homepage);
            // Each LinkValue gets the localized link text and the same URL twice; a missing
            // property passes null.
            LinkValue urlDownload = new LinkValue(textDownload, download, download);
            LinkValue urlBuy = new LinkValue(textBuy, buy, buy);

            // Fill table
            rows[i][0] = app + ' ' + value + " Build " + build; //$NON-NLS-1$
            rows[i][1] = sDate;
            rows[i][2] = sUpdate;
            // The link cells go in the order homepage, download, shop, matching the three
            // LinkValue entries of columnClasses.
            rows[i][3] = urlHomepage;
            rows[i][4] = urlDownload;
            rows[i][5] = urlBuy;
        }

        // Update table
        ((AbstractTableModel) releaseTable.getModel()).fireTableDataChanged();
        // The model reads rows on demand, so the data-changed event is all it needs to pick up the
        // new array.
        releaseTable.invalidate();
        releaseTable.repaint();
    }

    /**
     * With no last check, hides the Checked caption and blanks the date. Otherwise shows the long
     * date, three spaces and a day phrase. A difference of 0 days gives TODAY and 1 gives
     * YESTERDAY. Any other count, including a negative one from a future date, gives the DAYS_AGO
     * text with %days% replaced, plus a leading space; for instance 5 with the text %days% days
     * ago gives " 5 days ago". A text without %days% shows unchanged.
     */
    private void updateCheckedLabel() {
        String labelValue;
        if (lastChecked == null) {
            labelChecked_I18N.setVisible(false);
            lastCheckedLabel.setText("");
        } else {
            int days = DateTimeUtils.daysBetween(lastChecked, new Date());
            String sDays;
            if (days == 0) {
                sDays = CommonsContext.getTextForClass(UpdateCheckPanel.class, "TODAY");
            } else if (days == 1) {
                sDays = CommonsContext.getTextForClass(UpdateCheckPanel.class, "YESTERDAY");
            } else {
                String tDaysAgo = CommonsContext.getTextForClass(UpdateCheckPanel.class, "DAYS_AGO");
                sDays = ' ' + tDaysAgo.replaceAll("(%days%)", String.valueOf(days));
            }
            labelValue = dateFormat.format(lastChecked) + "   " + sDays;

            labelChecked_I18N.setVisible(true);
            lastCheckedLabel.setText(labelValue);
        }
    }

    /**
     * Access to "Check" button.
     */
    public JButton getCheckButton() {
        return buttonCheck_I18N;
    }

    /**
     * The keys must match those storeUnit writes.
     */
    @Override
    public void configureUnit(String unitId, PropertyConfiguration uc) {
        // Configure components
        ComponentBinder.restoreTable(unitId, uc, releaseTable, "tableReleasesApp"); //$NON-NLS-1$
        ComponentBinder.restoreCheckBox(unitId, uc, checkBoxUpdateApp_I18N, "checkBoxUpdateApp"); //$NON-NLS-1$
        ComponentBinder.restoreComboBox(unitId, uc, comboBoxUpdateApp_I18N, "comboBoxUpdateApp"); //$NON-NLS-1$

        // Read date
        Date date;
        try {
            // A missing value, the empty string storeUnit writes when no check is known, or any
            // parse failure all land in the catch and clear lastChecked, leaving the label as it
            // was. A parsed value carries only the day, so lastChecked then holds midnight of that
            // day.
            String sDate = (String) uc.getValue(unitId + (char) 58 + LAST_CHECK_KEY, String.class);
            date = new SimpleDateFormat("yyyy-MM-dd").parse(sDate);
            lastChecked = date;

            updateCheckedLabel();
        } catch (Exception ex) {
            lastChecked = null;
        }
    }

    @Override
    public void storeUnit(String unitId, PropertyConfiguration uc) {
        // Store components
        ComponentBinder.saveTable(unitId, uc, releaseTable, "tableReleasesApp"); //$NON-NLS-1$
        ComponentBinder.saveCheckBox(unitId, uc, checkBoxUpdateApp_I18N, "checkBoxUpdateApp"); //$NON-NLS-1$
        ComponentBinder.saveComboBox(unitId, uc, comboBoxUpdateApp_I18N, "comboBoxUpdateApp"); //$NON-NLS-1$

        // Store date of last check
        if (lastChecked != null) {
            SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
            uc.put(unitId + (char) 58 + LAST_CHECK_KEY, dFormat.format(lastChecked));
        } else {
            uc.put(unitId + (char) 58 + LAST_CHECK_KEY, "");
        }
    }

    @Override
    public void unitRegistered(AbstractProject project, String unitId) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String unitId) {
    }

    // Builds graphical layout of panel.
    private void buildLayout() {
        // Lays out three rows with a 5 pixel vertical gap. The scrolling release table fills the
        // free height, and below it come the auto-check controls and then the status message with
        // the Check button, both at preferred height. The constructor replaces the combo entries
        // and the table model set here outside design time, and updateCheckedLabel overwrites the
        // date text.
        JPanel panUpdateApplication = new JPanel();
        JScrollPane scrollPaneReleases = new JScrollPane();
        releaseTable = new JTable();
        JPanel panel1 = new JPanel();
        checkBoxUpdateApp_I18N = new JCheckBox();
        comboBoxUpdateApp_I18N = new JComboBox();
        labelChecked_I18N = new JLabel();
        lastCheckedLabel = new JLabel();
        JPanel statusPanel = new JPanel();
        statusBar = new MessageType();
        buttonCheck_I18N = new JButton();

        setLayout(new BorderLayout());

        panUpdateApplication.setLayout(new TableLayout(new double[][] { { TableLayout.FILL }, // Columns
                { TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED } })); // Rows
        ((TableLayout) panUpdateApplication.getLayout()).setVGap(5);

        releaseTable.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null, null, null }, },
                new String[] { "Release", "Date", "Update", "Download", "Homepage", "Buy" }));
        releaseTable.setRowSelectionAllowed(false);
        scrollPaneReleases.setViewportView(releaseTable);
        panUpdateApplication.add(scrollPaneReleases, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL,
                TableLayout.FULL));

        panel1.setBorder(new EmptyBorder(5, 5, 0, 5));
        // Columns: check box, 5 gap, combo box, 10 gap, Checked caption, 5 gap, and the date label
        // taking the remaining width.
        panel1.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 10,
                TableLayout.PREFERRED, 5, TableLayout.FILL }, // Columns
                { TableLayout.PREFERRED } })); // Rows
        ((TableLayout) panel1.getLayout()).setVGap(5);

        checkBoxUpdateApp_I18N.setText("Auto-check");
        checkBoxUpdateApp_I18N.setSelected(true);
        checkBoxUpdateApp_I18N.setSelectedIcon(null);
        panel1.add(checkBoxUpdateApp_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        comboBoxUpdateApp_I18N.setModel(new DefaultComboBoxModel(new String[] { "On every start", "Daily", "Weekly",
                "Monthly" }));
        comboBoxUpdateApp_I18N.setSelectedIndex(3);
        panel1.add(comboBoxUpdateApp_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        labelChecked_I18N.setText("Checked:");
        panel1.add(labelChecked_I18N, new TableLayoutConstraints(4, 0, 4, 0, TableLayout.FULL, TableLayout.FULL));

        lastCheckedLabel.setText("Saturday, April 26th 2008  (3 days ago)");
        panel1.add(lastCheckedLabel, new TableLayoutConstraints(6, 0, 6, 0, TableLayout.FULL, TableLayout.FULL));

        panUpdateApplication.add(panel1, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        statusPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
        // Columns: 5 margin, message area filling the width, Check button at preferred width, 5
        // margin.
        statusPanel.setLayout(new TableLayout(new double[][] { { 5, TableLayout.FILL, TableLayout.PREFERRED, 5 }, // Columns
                { TableLayout.FILL } })); // Rows
        statusPanel.add(statusBar, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        buttonCheck_I18N.setText("Check Now");
        statusPanel.add(buttonCheck_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        panUpdateApplication
                .add(statusPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        add(panUpdateApplication, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The constructor registers this listener on the Check button. Handling is deferred to
        // CheckActionHandler, which runs later on the event dispatch thread.
        SwingUtilities.invokeLater(new CheckActionHandler(this, e));
    }
}
