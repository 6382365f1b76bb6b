/*
 * Counts the rows of every table of the panel's database on a background worker and fills the
 * panel's rows from them. doInBackground resets owner.tables, builds a DatabaseDataDocument
 * scanner that fills tables and returns the counts, and appends one row per table. beforeTask
 * refreshes the table, sets the buttons and, when asked, reports how many tables were found.
 */
package com.lf.commons.e.printpreview;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.export.TableMetadata;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.message.MessageType;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class TableScanTask extends BackgroundWorker {
    
    final DatasetTablesPanel owner;    
    final boolean notifyUser;

    TableScanTask(DatasetTablesPanel owner, int mode1, boolean showMessage) {
        super(mode1);
        this.owner = owner;
        this.notifyUser = showMessage;
    }
    
    @Override
    public Object doInBackground() {
        Connection connection = null;
        Hashtable counts = null;
        AbstractDatabaseManager pool = this.owner.database.getConnectionPool();

        // Reset before scanning, so the delete task never works from an earlier scan's metadata,
        // even if this scan fails.
        this.owner.tables = new Vector(0);
        try {
            if (this.owner.statusBar!=null) {
                if (this.notifyUser) {
                    String s = CommonsContext.getTextForClass(DatasetTablesPanel.class, "SCANNING");
                    this.owner.statusBar.showMessage(s, MessageType.WORKING);
                }
                this.owner.statusBar.getProgressPanel().getProgressBar().setIndeterminate(true);
            }        
            
            this.owner.scanner = new DatabaseDataDocument(this.owner.database, 
                    pool.getRegistrations(), pool.getConnectionNames(), 
                    null, null, true, true, true, null);

            counts = this.owner.scanner.getRowCounts(this.owner.tables);
            
            int last = this.owner.tables.size();
            for (int i=0;i<last;i++) {
                TableMetadata table = (TableMetadata) this.owner.tables.elementAt(i);
                // Counts are keyed by schema and name joined with a dot; for example, schema APP
                // and table ORDERS give "APP.ORDERS". A table with no entry makes the unboxing
                // throw, which ends the loop with the rows added so far.
                String key = table.getSchema() + '.' + table.getName();
                // The table comment fills the default schema column and the schema fills the used
                // schema column.
                this.owner.addRow(table.getName(), ((Integer) counts.get(key)).intValue(), 
                        table.getComment(), table.getSchema());                
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (counts!=null)
                counts.clear();
            DatabaseHelper.closeConnection(connection);
        }
        return null;
    }
    
    @Override
    public void beforeTask() {
        if (this.owner.statusBar!=null) {
            this.owner.statusBar.getProgressPanel().getProgressBar().setIndeterminate(false);
            if (this.notifyUser) {
                if (this.owner.rows.length==0) {
                    String s = CommonsContext.getTextForClass(DatasetTablesPanel.class, "NO_TABLES");
                    this.owner.statusBar.showMessageFor(s, MessageType.INFO, 10000);
                } else {
                    // Example: with 12 rows, "(%count%)" is replaced by "12".
                    String s = CommonsContext.getDefaultTextWithReplacements(DatasetTablesPanel.class, "FOUND_TABLES", 
                            new String[] {"(%count%)"}, new String[] {String.valueOf(this.owner.rows.length)});
                    this.owner.statusBar.showMessageFor(s, MessageType.INFO, 5000);
                }
            }
        }        
            
        ((AbstractTableModel) this.owner.tablesTable.getModel()).fireTableDataChanged();
        this.owner.tablesTable.invalidate();
        this.owner.tablesTable.repaint();    

        // Both buttons need at least one row, so an empty or failed scan leaves them disabled.
        this.owner.buttonClear_I18N.setEnabled(this.owner.rows.length>=1);
        this.owner.buttonClipboard_I18N.setEnabled(this.owner.rows.length>=1); 
    }
    
}
