/*
 * Shows the current process's environment variables in a two-column table sorted by name, and can
 * export or restore that table as an archive unit. The constructor first builds a JTable with a
 * read-only placeholder model. Outside design time it then installs an EnvironmentTableModel on
 * the event dispatch thread. That model reads this panel's rows and columnClasses fields directly,
 * so refresh and setItem update the view only by replacing rows and firing a data change. Column
 * state of the table is stored and restored under the key tableProps.
 */
package com.lf.commons.info.panels;

import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.swing.table.StringCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This panel allows to view the environment variables of the current process,
 * sorted by name.
 * <p>The table model used does not allow editing.</p>
 */
public class EnvironmentPanel extends JPanel implements StatusTab, ProjectUnit {

    /**
     * Returned by isRefreshEnabled; it is false after construction, so the panel reports refresh
     * as disabled until setActive(true) is called.
     */
    private boolean active;
    /**
     * Row data shared with EnvironmentTableModel, each row being {name, value}; it starts empty,
     * so the model reports zero rows before the first refresh or setItem.
     */
    Object[][] rows = new Object[0][2];
    /**
     * Column types read by the table model and passed to ConfigUtils.loadTable when rows are
     * restored from an archive.
     */
    Class[] columnClasses = new Class[]{String.class, String.class};
    JTable table;

    /**
     * Constructs the EnvironmentPanel.
     */
    public EnvironmentPanel() {
        buildLayout();

        // At design time only the placeholder layout exists; no localized texts, live model or
        // renderer are set up.
        if (Beans.isDesignTime()) return;

        active = false;

        String[] columnNames = new String[]{CommonsContext.getTextForClass(EnvironmentPanel.class, "VARIABLE"),
                CommonsContext.getTextForClass(EnvironmentPanel.class, "VALUE")};

        // The model keeps a reference to this panel and reads rows on every call instead of
        // holding a copy.
        TableModel tModel = new EnvironmentTableModel(this, columnNames);

        // The model is set on the event dispatch thread: directly if already on it, otherwise by
        // blocking in invokeAndWait, so that the new columns exist before the widths below are
        // applied.
        try {
            Runnable runnable = new ModelSetRunnable(this, tModel);
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                SwingUtilities.invokeAndWait(runnable);
            }
        } catch (Exception e) {
            // Handling is not relevant.
        }

        // JTable.setModel recreates the columns from the model, so widths can only be set after
        // it; columns 0 and 1 exist because two names were given.
        table.getColumnModel().getColumn(0).setPreferredWidth(250);
        table.getColumnModel().getColumn(1).setPreferredWidth(380);

        table.setDefaultRenderer(String.class, new StringCellRenderer());
    }

    @Override
    public String getTitle() {
        return CommonsContext.getTextForClass(EnvironmentPanel.class, "TITLE");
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
        // The whole array is replaced, and fireTableDataChanged makes the table re-read the row
        // count and cells from the new array.
        rows = loadVariables();

        // The cast holds both for the installed EnvironmentTableModel and for the
        // DefaultTableModel placeholder, since both extend AbstractTableModel.
        AbstractTableModel model = (AbstractTableModel) table.getModel();
        model.fireTableDataChanged();
        table.invalidate();
        table.repaint();
    }

    /**
     * Copies the keys of System.getenv into a Vector and sorts them in natural String order, which
     * is case-sensitive, so "PATH" comes before "home". Each row then pairs a key with its value,
     * and an empty environment yields a zero-length array.
     */
    protected static Object[][] loadVariables() {
        Map varMap = System.getenv();
        Vector keys = new Vector(50);
        Iterator it = varMap.keySet().iterator();

        while (it.hasNext()) {
            Object key = it.next();
            keys.addElement(key);
        }

        Collections.sort(keys);
        Object[][] items = new Object[keys.size()][2];

        for (int ln = 0, m = keys.size(); ln < m; ln++) {
            Object key = keys.elementAt(ln);
            items[ln][0] = key;
            items[ln][1] = varMap.get(key);
        }

        keys.removeAllElements();

        return items;
    }

    @Override
    public void deactivate() {
    }

    @Override
    public DataSource getItem() {
        return buildDataSource();
    }

    /**
     * Packages a fresh environment snapshot, not the rows currently shown, as an uncompressed
     * UTF-8 property archive named with the default TITLE text. Any exception is printed and null
     * is returned.
     */
    public static DataSource buildDataSource() {
        try {
            String aliasName = CommonsContext.getDefaultTextForClass(EnvironmentPanel.class, "TITLE");

            PropertyConfiguration props = new PropertyConfiguration();

            props.setComment(CommonsContext.getTextForClass(AbstractProject.class, "CONFIG_COMMENT"));
            props.setCompression("UNCOMPRESSED");
            props.setEncoding("UTF-8");
            props.setSortKeys(true);

            ConfigUtils.saveTable(props, loadVariables());

            return new ArchiveUnit(aliasName, null, new Date(), null, props, -1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setItem(DataSource item) {
        // A null item is rejected before the try block, so it surfaces as NullPointerException
        // rather than as the IllegalArgumentException used for malformed data.
        if (item == null) throw new NullPointerException();

        try {
            // A non-ArchiveUnit item or an unreadable table ends in the catch block; rows is
            // assigned only after loadTable returns, so it stays unchanged on failure.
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
        ComponentBinder.restoreTable(context, config, table, "tableProps");
    }

    @Override
    public void storeUnit(String context, PropertyConfiguration config) {
        ComponentBinder.saveTable(context, config, table, "tableProps");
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
        // Placeholder model with fixed English headers and no rows; the constructor replaces it
        // unless running at design time.
        table.setModel(new ReadOnlyTableModel(this, new Object[][]{}, new String[]{"Variable", "Value"}));
        jScrollPane1.setViewportView(table);
        this.add(jScrollPane1, BorderLayout.CENTER);

    }

}
