/*
 * Shows the tables of one database with their row counts and lets the user delete all rows.
 * setDatabase fills the connection labels and calls reloadTables, which empties rows and starts a
 * TableScanTask; that task records the table metadata in tables and appends one row per table
 * through addRow. TableInfoModel reads rows, columnNames and columnClasses straight from this
 * panel, so every change to rows needs fireTableDataChanged to reach the table. Button clicks go
 * to ActionDispatcher on the event queue. A confirmed delete runs a DeleteDatasetsTask, which
 * orders its work by tables and, when a status bar is set and every delete succeeded, reloads the
 * panel.
 */
package com.lf.commons.e.printpreview;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 *  List all tables of a database and the number of datasets,
 *  managing the deletion especially for resetting data imported from backup.
 */
@DbQueries(queries = {
	@DbQuery(key = "DELETE", value = "delete from %table%", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class DatasetTablesPanel 
        extends JPanel 
        implements ProjectUnit, ActionListener {

    // data     
    protected AbstractDatabaseConnector database = null;
    // Optional: the tasks and the abort path check it for null and then skip their messages and
    // progress display.
    protected StatusBar statusBar = null;    
    
    // bound to the table presented to the user
    protected String[] columnNames = null;
    // One class per column: the index and row count are Integer, and the table name and both
    // schema texts are String; its length also fixes the width of each row array.
    protected Class[] columnClasses = {
        java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, 
        java.lang.Integer.class
    };
    // Starts empty and is replaced by a new array on every reload and every addRow, so other
    // classes must read it through the field each time rather than keep a reference.
    protected Object[][] rows = new Object[0][columnClasses.length];    
    protected DefaultTreeModel model = null;    
    
    // table metadata and the scanner counting the datasets
    protected Vector tables = null; // TableMetadata
    protected DatabaseDataDocument scanner = null;

    public DatasetTablesPanel() {
        initComponents();
        
        // At design time only the initComponents defaults are built; the localized headers, the
        // model swap and the listeners are skipped.
        if (Beans.isDesignTime())
            return;
        
        CommonsContext.logObject(this, getClass());
                
        // Header texts come from the class resources in the same order as columnClasses; both
        // arrays must keep five entries, because TableInfoModel indexes them by the same column
        // number.
        this.columnNames = new String[] {
            CommonsContext.getTextForClass(DatasetTablesPanel.class, "COLUMN_INDEX"),
            CommonsContext.getTextForClass(DatasetTablesPanel.class, "COLUMN_TABLE"),
            CommonsContext.getTextForClass(DatasetTablesPanel.class, "COLUMN_DEFAULT_SCHEMA"),
            CommonsContext.getTextForClass(DatasetTablesPanel.class, "COLUMN_USED_SCHEMA"),
            CommonsContext.getTextForClass(DatasetTablesPanel.class, "COLUMN_ROWS")
        };

        TableInfoModel tm = new TableInfoModel(this);    
        try {
            Runnable r = new ModelSetter(this, tm);
            // invokeAndWait throws when called on the event thread, so the setter runs directly
            // there and is waited for otherwise; either way the new model is in place before the
            // widths below are set.
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {}

        // Widths are set after the model swap, because setModel rebuilds the column model from the
        // new model and would drop earlier widths.
        this.tablesTable.getColumnModel().getColumn(0).setPreferredWidth(30);
        this.tablesTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        this.tablesTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        this.tablesTable.getColumnModel().getColumn(3).setPreferredWidth(150);
        this.tablesTable.getColumnModel().getColumn(4).setPreferredWidth(70);
        this.tablesTable.setShowGrid(true);
        this.tablesTable.getTableHeader().setReorderingAllowed(false);
        this.tablesTable.setRowSelectionAllowed(false);

        this.buttonClear_I18N.addActionListener(this);
        // Both buttons stay disabled until a scan finds at least one table.
        this.buttonClear_I18N.setEnabled(false);
        this.buttonClipboard_I18N.addActionListener(this);
        this.buttonClipboard_I18N.setEnabled(false);
        
        // Empties the three value labels until setDatabase fills them.
        this.dbTypeLabel.setText("");
        this.serverLabel.setText("");
        this.dbVersionLabel.setText("");        
    }

    public void setDatabase(AbstractDatabaseConnector database) {
        // A null connector is rejected before any field or label changes.
        if (database==null)
            throw new NullPointerException();
        this.database = database;

        // The connection type label comes from the pool's session connection for this connector.
        DatabaseConnection connection = database.getConnectionPool().getConnectionForSession(database);
        this.dbTypeLabel.setText(connection.getConnectionName(""));
        this.serverLabel.setText(database.getDbHost());
        String name = database.getDatabaseProductName2();
        if (name==null)
            name = "";
        String version = database.getDatabaseProductVersion2();
        if (version==null)
            version = "";
        
        String ver;
        // The comparison ignores case. For example, name "Db" with version "db 5.1" keeps "db
        // 5.1", while version "5.1" gives "Db 5.1"; an empty name always matches, so the version
        // alone is shown.
        if (version.toLowerCase().startsWith(name.toLowerCase()))
            ver = version;
        else
            ver = name + ' ' + version;
        this.dbVersionLabel.setText(ver);
        this.dbVersionLabel.setToolTipText(ver);
        
        // Passing true makes this first scan report how many tables it found.
        reloadTables(true);
    }

    public void setStatusBar(StatusBar statusBar) {
        this.statusBar = statusBar;
    }
    
    // Rows are emptied and the table is repainted at once, so old counts vanish while the
    // background scan refills rows; the flag only controls the scan's status messages.
    void reloadTables(boolean showMessage) {
        this.rows = new Object[0][this.columnClasses.length];
                
        ((AbstractTableModel) this.tablesTable.getModel()).fireTableDataChanged();
        this.tablesTable.invalidate();
        this.tablesTable.repaint();
        
        new TableScanTask(this, 1, showMessage).start();
    }
    
    final void addRow(String table, int datasets, String defaultSchema, String usedSchema) {
        // Each call grows rows by one array of columnClasses.length entries.
        this.rows = (Object[][]) CommonUtils.appendToArray(this.rows, new Object[this.columnClasses.length]);
        int last = this.rows.length-1;        
        // After the append the length equals the new row's 1-based position, so the first row
        // shows 1 and the third shows 3.
        this.rows[last][0] = this.rows.length;
        this.rows[last][1] = table;        
        this.rows[last][2] = defaultSchema;
        this.rows[last][3] = usedSchema;
        this.rows[last][4] = datasets;
    }
    
    final void confirmDeleteDatasets() {
        ChoiceDialog dialog = ChoiceDialog.showQuestion(DialogHelper.getWindowAncestor(this));
        dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_MANAGE_DB"));
        
        // Three standard buttons are created; two are relabelled as delete and keep, and the one
        // with id 2 keeps its standard text.
        dialog.createStandardButton(3).setText(CommonsContext.getTextForClass(getClass(), "BUTTON_DELETE"));
        dialog.createStandardButton(4).setText(CommonsContext.getTextForClass(getClass(), "BUTTON_NOT_DELETE"));
        dialog.createStandardButton(2);
        
        dialog.setMessage(CommonsContext.getTextForClass(getClass(), "DIALOG_TEXT"));
        // Focus goes to the button created with id 2.
        dialog.focusButton(2);
        dialog.setSize(450, 220);
        
        // The dialog is published under key1 before it is shown, and the listener for that key is
        // removed once a result comes back, so it does not outlive this dialog.
        final String key1 = "Commons_ChoiceDialogManageDB";
        CommonsContext.fireEvent(key1, dialog);

        int n = dialog.showAndGetResult();
        CommonsContext.removeListener(key1);
        
        // results 1 and 2 abort the deletion, any other result deletes
        switch (n) {
            case 1:
            case 2:
                if (this.statusBar!=null) {
                    String s = CommonsContext.getTextForClass(DatasetTablesPanel.class, "DELETE_ABORTED");
                    // The abort notice stays for 15 seconds.
                    this.statusBar.showMessageFor(s, MessageType.INFO, 15000);
                }
                break;
            default:
                // Deletion runs in the background task; the panel does not reload here.
                new DeleteDatasetsTask(this, 1).start();
                break;
        }
        
    }

    @Override
    public void configureUnit(String key, PropertyConfiguration cfg) {
        // Column layout is restored and saved under the same key and property name, so
        // configureUnit and storeUnit must stay paired.
        ComponentBinder.restoreTable(key, cfg, this.tablesTable, "tableSchema");
    }

    @Override
    public void storeUnit(String key, PropertyConfiguration cfg) {
        ComponentBinder.saveTable(key, cfg, this.tablesTable, "tableSchema");
    }
    
    @Override
    public void unitRegistered(AbstractProject domainObjects, String domain) {
        // nothing
    }

    @Override
    public void unitUnregistered(AbstractProject domainObjects, String domain) {
        // nothing
    }

    // Builds the widgets with default texts and an empty default model; the constructor later
    // replaces the model and empties the value labels.
    private void initComponents() {
        mainPanel = new JPanel();
        connectionPanel = new JPanel();
        labelConnection_I18N = new JLabel();
        dbTypeLabel = new JLabel();
        labelDBHost_I18N = new JLabel();
        serverLabel = new JLabel();
        labelDB_I18N = new JLabel();
        dbVersionLabel = new JLabel();
        JScrollPane jScrollPane1 = new JScrollPane();
        tablesTable = new JTable();
        JPanel bottomPanel = new JPanel();
        JPanel jPanel5 = new JPanel();
        buttonClipboard_I18N = new JButton();
        buttonClear_I18N = new JButton();

        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());

        // In TableLayout, -2.0 means preferred size and -1.0 means fill, so the connection block
        // and the button bar take their natural height and the table's scroll pane gets the rest.
        mainPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {-2.0, -1.0, -2.0}}));
        ((TableLayout) mainPanel.getLayout()).setHGap(5);

        connectionPanel.setBorder(new EmptyBorder(5, 10, 20, 10));
        // Two columns, with labels at preferred width and values filling the rest, and three rows
        // for connection, server and database.
        connectionPanel.setLayout(new TableLayout(new double[][] {{-2.0, TableLayout.FILL}, {-2.0, -2.0, -2.0}}));
        ((TableLayout) connectionPanel.getLayout()).setHGap(15);
        ((TableLayout) connectionPanel.getLayout()).setVGap(5);

        labelConnection_I18N.setText("Connection");
        labelConnection_I18N.setFont(new Font("Tahoma", 1, 13));
        connectionPanel.add(labelConnection_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        dbTypeLabel.setText("Oracle");
        dbTypeLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        dbTypeLabel.setIconTextGap(10);
        connectionPanel.add(dbTypeLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        labelDBHost_I18N.setText("Server");
        labelDBHost_I18N.setFont(new Font("Tahoma", 1, 13));
        connectionPanel.add(labelDBHost_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        serverLabel.setText("dbhost.example");
        serverLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        serverLabel.setIconTextGap(10);
        connectionPanel.add(serverLabel, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

        labelDB_I18N.setText("Database");
        labelDB_I18N.setFont(new Font("Tahoma", 1, 13));
        connectionPanel.add(labelDB_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        dbVersionLabel.setText("Oracle Database 11g");
        dbVersionLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        dbVersionLabel.setIconTextGap(10);
        connectionPanel.add(dbVersionLabel, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

        mainPanel.add(connectionPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        // Empty model with the same five headers; the constructor swaps in TableInfoModel with
        // localized headers.
        tablesTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "#", "Table", "Default Schema", "Used Schema", "Datasets"
            }
        ));
        tablesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With auto resize off, the preferred widths from the constructor are kept, and the scroll
        // pane scrolls horizontally when they exceed the view.
        tablesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setViewportView(tablesTable);

        mainPanel.add(jScrollPane1, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        bottomPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
        // The fill column on the left pushes the button panel to the right edge.
        bottomPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, -2.0}, {-2.0}}));
        ((TableLayout) bottomPanel.getLayout()).setHGap(5);

        jPanel5.setLayout(new FlowLayout());

        buttonClipboard_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_16.png")));
        buttonClipboard_I18N.setToolTipText("Copy overview to clipboard (tabular plain text)");
        jPanel5.add(buttonClipboard_I18N);

        buttonClear_I18N.setText("Clear Tables");
        buttonClear_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
        buttonClear_I18N.setToolTipText("Delete all datasets in all tables of the current database e.g. to restore from backup ");
        jPanel5.add(buttonClear_I18N);

        bottomPanel.add(jPanel5, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        mainPanel.add(bottomPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        add(mainPanel, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Handling is queued with invokeLater, so it runs after the current click event finishes
        // instead of inside it.
        SwingUtilities.invokeLater(new ActionDispatcher(this, e));
    }

    // Variables declaration
    private JPanel mainPanel;
    private JPanel connectionPanel;
    private JLabel labelConnection_I18N;
    private JLabel dbTypeLabel;
    private JLabel labelDBHost_I18N;
    private JLabel serverLabel;
    private JLabel labelDB_I18N;
    private JLabel dbVersionLabel;
    // Package-private so ModelSetter, ActionDispatcher and the tasks can reach the table and the
    // buttons directly.
    JTable tablesTable;
    JButton buttonClipboard_I18N;
    JButton buttonClear_I18N;
}
