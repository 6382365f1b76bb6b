/*
 * Lists the tasks of an attached PeriodicTaskManager in a five-column table (interval,
 * description, executions, last run, priority), and can export or restore that listing as an
 * archive unit. The constructor installs a PeriodicTaskTableModel on the event dispatch thread,
 * and that model reads this panel's rows and columnClasses directly; refresh and setItem replace
 * rows and fire a data change. setTaskManager must be called before refresh or getItem, because
 * both pass the manager to loadTasks, which calls it without a check. Column state is stored under
 * the key tableTasks.
 */
package com.lf.commons.info.panels;

import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.scheduler.PeriodicTask;
import com.lf.commons.scheduler.PeriodicTaskManager;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.swing.table.StringCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This panel retrieves information about the periodic tasks currently running
 * in the context of the PeriodicTaskManager specified with the method
 * {@linkplain #setTaskManager(PeriodicTaskManager)}.
 * <p>The table model used does not allow editing.</p>
 *
 * @see JTable
 */
public class PeriodicTaskPanel extends JPanel implements StatusTab, ProjectUnit {

    /**
     * Set to true by the constructor, so refresh is reported as enabled from the start; at design
     * time it stays false.
     */
    private boolean active;
    /**
     * Null until setTaskManager is called; before then refresh throws NullPointerException and
     * getItem returns null.
     */
    private PeriodicTaskManager taskManager;
    /**
     * One five-cell row per task, shared with PeriodicTaskTableModel; it is empty until the first
     * refresh or setItem.
     */
    Object[][] rows = new Object[0][5];
    /**
     * All five columns are declared as String, and ConfigUtils.loadTable restores archived rows
     * with these types.
     */
    Class[] columnClasses = new Class[]{String.class, String.class, String.class, String.class, String.class};
    JTable table;

    /**
     * Constructs the PeriodicTaskPanel.
     */
    public PeriodicTaskPanel() {
        buildLayout();

        // At design time only the placeholder layout with its single empty row is built.
        if (Beans.isDesignTime()) return;

        active = true;

        String[] columnNames = new String[]{CommonsContext.getTextForClass(PeriodicTaskPanel.class, "INTERVAL"),
                CommonsContext.getTextForClass(PeriodicTaskPanel.class, "DESCRIPTION"),
                CommonsContext.getTextForClass(PeriodicTaskPanel.class, "EXECUTIONS"),
                CommonsContext.getTextForClass(PeriodicTaskPanel.class, "LAST_RUN"),
                CommonsContext.getTextForClass(PeriodicTaskPanel.class, "PRIO")};

        TableModel tModel = new PeriodicTaskTableModel(this, columnNames);

        // The model is set on the event dispatch thread, either directly or through a blocking
        // invokeAndWait, so its five columns exist before the widths below are set.
        try {
            Runnable runnable = new TaskModelSetRunnable(this, tModel);
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                SwingUtilities.invokeAndWait(runnable);
            }
        } catch (Exception e) {
            // Handling is not relevant.
        }

        // Widths are applied only after setModel, because JTable rebuilds its columns from the new
        // model.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
        table.getColumnModel().getColumn(1).setPreferredWidth(230);
        table.getColumnModel().getColumn(2).setPreferredWidth(80);
        table.getColumnModel().getColumn(3).setPreferredWidth(190);
        table.getColumnModel().getColumn(4).setPreferredWidth(50);

        table.setDefaultRenderer(String.class, new StringCellRenderer());
    }

    /**
     * Sets the periodic task manager this panel attaches to.
     *
     * @param taskManager The task manager. Must not be <code>null</code>.
     * @throws NullPointerException If the task manager parameter is <code>null</code>.
     */
    public void setTaskManager(PeriodicTaskManager taskManager) {
        if (taskManager == null) throw new NullPointerException("Periodic task manager must not be null");
        this.taskManager = taskManager;
    }

    @Override
    public String getTitle() {
        return CommonsContext.getTextForClass(PeriodicTaskPanel.class, "TITLE");
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public boolean isRefreshEnabled() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void refresh() {
        // Each refresh takes a new snapshot from the manager and replaces the array, then the
        // data-change event makes the table re-read it.
        rows = loadTasks(taskManager);

        AbstractTableModel model = (AbstractTableModel) table.getModel();
        model.fireTableDataChanged();
        table.invalidate();
        table.repaint();
    }

    /**
     * Builds one row per name, in the order returned by getTaskNames. Executions and priority go
     * through String.valueOf, so 12 executions becomes "12". A null last run becomes an empty
     * string, while interval and description are stored as returned. A manager with no tasks
     * yields a zero-length array.
     */
    protected static Object[][] loadTasks(PeriodicTaskManager taskManager) {
        String[] taskNames = taskManager.getTaskNames();
        Object[][] rows = new Object[taskNames.length][5];

        for (int i = 0; i < taskNames.length; i++) {
            PeriodicTask task = taskManager.getTask(taskNames[i]);
            rows[i][0] = task.getInterval();
            rows[i][1] = task.getDescription();
            rows[i][2] = String.valueOf(task.getExecutions());
            rows[i][3] = task.getLastRun() != null ? task.getLastRun() : "";
            rows[i][4] = String.valueOf(task.getPriority());
        }

        return rows;
    }

    @Override
    public void deactivate() {
    }

    @Override
    public DataSource getItem() {
        return buildDataSource(taskManager);
    }

    /**
     * Takes a fresh snapshot from the manager rather than the rows shown. Any exception, including
     * one from a null manager, is printed and null is returned.
     */
    public static DataSource buildDataSource(PeriodicTaskManager taskManager) {
        try {
            String aliasName = CommonsContext.getDefaultTextForClass(PeriodicTaskPanel.class, "TITLE");

            PropertyConfiguration props = new PropertyConfiguration();

            props.setComment(CommonsContext.getTextForClass(AbstractProject.class, "CONFIG_COMMENT"));
            props.setCompression("UNCOMPRESSED");
            props.setEncoding("UTF-8");
            props.setSortKeys(true);

            ConfigUtils.saveTable(props, loadTasks(taskManager));

            return new ArchiveUnit(aliasName, null, new Date(), null, props, -1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setItem(DataSource item) {
        // A null item throws NullPointerException before the try block; any other failure becomes
        // IllegalArgumentException.
        if (item == null) throw new NullPointerException();

        try {
            // Rows are replaced only if the cast and loadTable both succeed, so a bad archive
            // leaves the current table contents unchanged.
            PropertyConfiguration config = ((ArchiveUnit) item).getArchive();
            rows = ConfigUtils.loadTable(config, columnClasses);

            AbstractTableModel model = (AbstractTableModel) table.getModel();
            model.fireTableDataChanged();
            table.invalidate();
            table.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Data source is invalid");
        }
    }

    @Override
    public void configureUnit(String context, PropertyConfiguration config) {
        ComponentBinder.restoreTable(context, config, table, "tableTasks");
    }

    @Override
    public void storeUnit(String context, PropertyConfiguration config) {
        ComponentBinder.saveTable(context, config, table, "tableTasks");
    }

    @Override
    public void unitRegistered(AbstractProject project, String context) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String context) {
    }

    private void buildLayout() {
        JScrollPane jScrollPane1 = new JScrollPane();
        table = new JTable();

        this.setLayout(new BorderLayout());

        table.setRowSelectionAllowed(false);
        // Placeholder with one all-null row and English headers; the constructor replaces it
        // except at design time.
        table.setModel(new ReadOnlyTaskTableModel(this, new Object[][]{{null, null, null, null, null}}, new String[]{"Interval", "Description", "Executions", "Last Run", "Priority"}));
        jScrollPane1.setViewportView(table);
        this.add(jScrollPane1, BorderLayout.CENTER);

    }

}
