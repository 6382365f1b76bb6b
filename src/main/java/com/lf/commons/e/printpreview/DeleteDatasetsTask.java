/*
 * Deletes every row from each scanned table of the panel's database on a background worker and
 * reports the outcome. doInBackground opens its own JDBC connection, orders owner.tables by their
 * foreign keys, runs the DELETE query for each table and resets that table's sequence to 1. When a
 * status bar is set, beforeTask re-enables the panel, shows success or error according to the
 * deleted flag, and reloads the table list only after success.
 */
package com.lf.commons.e.printpreview;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.export.TableMetadata;
import com.lf.commons.graph.Graph;
import com.lf.commons.graph.GraphBuilder;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.message.MessageType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

class DeleteDatasetsTask extends BackgroundWorker {
    
    final DatasetTablesPanel owner;
    /**
     * Set only once the loop has run for all tables without an exception; an exception part way
     * leaves it false.
     */
    private boolean deleted = false;

    DeleteDatasetsTask(DatasetTablesPanel owner, int mode1) {
        super(mode1);
        this.owner = owner;
    }
    
    @Override
    public Object doInBackground() {        
        AbstractDatabaseManager pool = this.owner.database.getConnectionPool();
        String rawUrl = this.owner.database.getUrl();
        // A fresh connection built from the connector's URL rather than the session connection;
        // the finally block closes it whether or not a delete fails.
        Connection c = pool.createJdbcConnection(this.owner.database, rawUrl);
       
        try {           
            if (this.owner.statusBar!=null) {
                String s = CommonsContext.getTextForClass(DatasetTablesPanel.class, "DELETING");
                this.owner.statusBar.showMessage(s, MessageType.WORKING);
                this.owner.statusBar.getProgressPanel().getProgressBar().setIndeterminate(true);
                // Like the progress display, disabling the panel happens only with a status bar,
                // matching the re-enable in beforeTask.
                GuiUtils.setEnabledRecursive(this.owner, false);
            }
                        
            // order of deletion follows the foreign key graph
            Graph g = GraphBuilder.buildForeignKeyGraph(this.owner.tables);
            g.printGraph();

            // Delete the Datasets            
            for (Iterator k=((Vector) g.topologicalOrder(false)).iterator();k.hasNext();) {
                TableMetadata t = (TableMetadata) k.next();
                String table = t.getName();

                String sql = CommonsContext.getTextForClassDbFlag(DatasetTablesPanel.class, "DELETE", this.owner.database, true);
                // Example: "delete from %table%" for table ORDERS becomes "delete from %ORDERS%"
                // before replaceTableToken is applied with the same name.
                sql = sql.replaceAll("(%table%)", '%' + table + '%');
                sql = this.owner.database.replaceTableToken(sql, table);
                CommonsContext.logMessage(Level.CONFIG, "sql=" + sql);

                DatabaseHelper.execute2(c, sql, ResultSet.CONCUR_UPDATABLE); 

                // The table's sequence is set back to 1 right after its rows are deleted, using
                // the schema the connector reports for that table.
                this.owner.database.setSequenceValue(this.owner.database.getTableSchema(table), table, 1);                
            }
            
            this.deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.closeConnection(c);            
        }
        return null;
    }
    
    @Override
    public void beforeTask() {
        if (this.owner.statusBar!=null) {
            this.owner.statusBar.getProgressPanel().getProgressBar().setIndeterminate(false);
            GuiUtils.setEnabledRecursive(this.owner, true);
            
            if (this.deleted) {
                String s = CommonsContext.getTextForClass(DatasetTablesPanel.class, "DELETE_SUCCESS");
                this.owner.statusBar.showMessageFor(s, MessageType.INFO, 5000);
                // Reloads without a message, so the scan's count message does not replace the
                // success notice.
                this.owner.reloadTables(false);
            } else {
                String s = CommonsContext.getTextForClass(DatasetTablesPanel.class, "DELETE_ERROR");
                this.owner.statusBar.showMessage(s, MessageType.ERROR);
            }            
        }        
    }
    
}
