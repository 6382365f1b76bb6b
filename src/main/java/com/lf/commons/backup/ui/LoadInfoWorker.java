/*
 * Compares a backup archive with the current target database in the background and fills the two
 * columns of a SummaryPage with what it finds. doInBackground first reads the target's connection,
 * schema version, product name and row counts. It then opens the archive, zipped or plain, through
 * a DatabaseDataDocument and reads its application, license, database and table-data elements.
 * Four pass/fail checks pick a check or forbidden icon each, and their conjunction goes into the
 * success field. beforeTask reads that field to enable Next or Finish and post a status message,
 * so it reflects the result only after doInBackground has finished.
 */
package com.lf.commons.backup.ui;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.db.update.SchemaProps;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.xml.XmlUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;

import org.jdom.Element;

/** this is used internally to asynchronously load information about the archive */
class LoadInfoWorker extends BackgroundWorker {
    /**
     * Page whose database, archive file, labels, link button and wizard this worker reads and
     * writes; everything here goes through its fields.
     */
    final SummaryPage owner;
    /**
     * Set only on the last line of doInBackground, so it stays false until that method has run to
     * its end.
     */
    private boolean success = false;
    final MemoryMonitorPanel appInfo;
    final StatusBar licenseInfo;

    /**
     * The priority is passed straight to BackgroundWorker; the two panels are kept for beforeTask.
     */
    LoadInfoWorker(SummaryPage owner, int priority, MemoryMonitorPanel appInfo, StatusBar licenseInfo) {
        super(priority);
        this.owner = owner;
        this.appInfo = appInfo;
        this.licenseInfo = licenseInfo;
    }

    @Override
    public Object doInBackground() {
    	
    	// All four checks start as failed, so a Throwable anywhere in the try leaves every check
    	// not yet reached as failed, shows it with the forbidden icon and makes success false.
    	boolean verifiedProgramVersion = false;
    	boolean verifiedSchemaVersion = false;
    	boolean verifiedLicense = false;
    	boolean verifiedTables = false;

        AbstractDatabaseManager dataMgr = null;
        DatabaseConnection template = null;
        Vector dbLicenses = null;
        String[] roles = null;
        SchemaProps schemaProps = null;
        ZipInputStream zipStream = null;

        // Local markers, used only to record whether the archive opened as a zip with at least one
        // entry.
        int STATUS_PENDING = 2;
        int STATUS_SUCCESS = 4;

        try {
            // retrieve information about current target program/database
            dataMgr = owner.database.getConnectionPool();
            template = dataMgr.getConnectionForSession(owner.database);
            dbLicenses = dataMgr.getRegistrations();
            roles = dataMgr.getConnectionNames();
            // A separate SQL connection is opened just for readSchema and closed right after it.
            Connection sqlConn = owner.database.connect3();
            schemaProps = dataMgr.readSchema(owner.database, sqlConn);
            DatabaseHelper.closeConnection(sqlConn);
            owner.labelAppNameTarget_I18N.setText(owner.source != null ? owner.source.getDisplayName() : ""); // $NON-NLS$
            owner.labelLicenseTarget_I18N.setText(owner.target != null ? owner.target.getProductType() : ""); // $NON-NLS$
            owner.labelSchemaTarget_I18N.setText(schemaProps != null ? schemaProps.getSchemaVersion() : ""); // $NON-NLS$
            owner.labelConnectionTarget_I18N.setText(template.getConnectionName("")); // $NON-NLS$
            owner.labelDBHostTarget_I18N.setText(owner.database.getDbHost());
            String prodName = owner.database.getProductName();
            if(prodName == null)
                prodName = ""; // $NON-NLS$
            String prodVersion = owner.database.getDatabaseProductVersion2();
            if(prodVersion == null)
                prodVersion = ""; // $NON-NLS$
            String databaseName;
            // Avoids naming the product twice: name "Db" with version "Db 5.1" gives "Db 5.1",
            // while name "Db" with version "5.1" gives "Db 5.1" by joining with a space.
            if(prodVersion.toLowerCase().startsWith(prodName.toLowerCase()))
                databaseName = prodVersion;
            else
                databaseName = prodName + ' ' + prodVersion;
            owner.labelDBTarget_I18N.setText(databaseName);
            owner.labelDBTarget_I18N.setToolTipText(databaseName);

            // parse database for table count
            String targetDatabaseName = databaseName != null ? databaseName : ""; // $NON-NLS$
            // The document is built for the target database and stored on the page; the same
            // object later reads the archive through initReader.
            owner.databaseInfo = new DatabaseDataDocument(owner.database, dbLicenses, roles, owner.source, owner.target, true, true, true, null);
            Hashtable props = owner.databaseInfo.getRowCounts(null);
            int rows = 0;
            // Each value is cast to Integer and summed, so counts {A=3, B=0} give 2 tables and 3
            // rows.
            for(Enumeration e = props.keys(); e.hasMoreElements();) 
            	rows += ((Integer)props.get(e.nextElement())).intValue();
            owner.labelTablesTarget_I18N.setText(
            		CommonsContext.getDefaultTextWithReplacements(SummaryPage.class, "DB_TOTALS", //$NON-NLS$
            				new String[] { "(%tables%)", "(%rows%)"}, //$NON-NLS$ //$NON-NLS$
            				new String[] { String.valueOf(props.size()), String.valueOf(rows) } //$NON-NLS$
            		) 
            );
            // The table check passes only when the target holds no rows at all; a single row fails
            // it and brings up the MANAGE_SCHEMA link below.
            verifiedTables = rows == 0;

            // load the archive contents, either zipped or plain
            FileInputStream fin = new FileInputStream(owner.archiveFile);
            // Stays PENDING when the file isn't a zip, has no entry, or the probe throws; the
            // exception is swallowed so the plain-file path can be tried.
            int connectionFlags = STATUS_PENDING; 
            InputStream in = null;
            try {
                zipStream = new ZipInputStream(fin);
                if(zipStream.getNextEntry() != null) {
                    connectionFlags = STATUS_SUCCESS;
                    in = zipStream;
                } 
            } catch(Exception ex) { /* intentionally blank */ }
            // The zip probe has already consumed bytes, so both streams are closed and the file is
            // reopened from its start; each close swallows its exception, including when zipStream
            // was never created.
            if(connectionFlags == STATUS_PENDING) {
                try {
                    zipStream.close();
                } catch(Exception ex) { /* do nothing */ }
                try {
                    fin.close();
                } catch(Exception ex) { /* do nothing */ }
                in = new FileInputStream(owner.archiveFile);
            }
            Properties properties = new Properties();
            properties.setProperty("PARAM_ENCODING", "UTF-8"); 
            // The reader is given UTF-8 as its encoding.
            owner.databaseInfo.initReader(in, properties);

            // seek for the "application" element
            Element elem_application = owner.databaseInfo.getApplicationElement();
            // The formatted element is written to the log at CONFIG level.
            CommonsContext.logMessage(Level.CONFIG, "elem_application=\n"+XmlUtils.formatElement(elem_application, "ISO-8859-1", null)); // $NON-NLS$
            if(elem_application != null) {
                // In JDOM getChild returns null for a missing child, so an archive lacking any of
                // these children throws here and the outer catch ends the checks.
                String appName = elem_application.getChild("name").getText(); // $NON-NLS$
                String appVersion = elem_application.getChild("version").getText(); // $NON-NLS$
                String appBuild = elem_application.getChild("build").getText(); // $NON-NLS$
                owner.labelAppNameSource_I18N.setText(ProductInfo.formatDisplayName(appName, appVersion, appBuild));
                // The program check passes when the archive's id matches the page's archive name
                // according to StringUtils.matches.
                verifiedProgramVersion = StringUtils.matches(elem_application.getChild("id").getText(), owner.archiveName); // $NON-NLS$
                String strSchemaVersion = elem_application.getChild("schema_version").getText(); // $NON-NLS$
                // The schema check needs exact string equality with the target's schema version,
                // compared against "" when no schema properties were read.
                verifiedSchemaVersion = strSchemaVersion.equals(schemaProps != null ? schemaProps.getSchemaVersion() : "");
                owner.labelSchemaSource_I18N.setText(strSchemaVersion);
            }

            // seek for the "licenses" element
            Element elem_license = owner.databaseInfo.getLicenseElement();
            CommonsContext.logMessage(Level.CONFIG, "elem_license=\n"+XmlUtils.formatElement(elem_license, "ISO-8859-1", null)); // $NON-NLS$
            if(elem_license != null) {
                String productType = elem_license.getChild("product_type").getText(); // $NON-NLS$
                owner.labelLicenseSource_I18N.setText(productType);
            }

            // seek for the "database" element
            Element elem_database = owner.databaseInfo.getDatabaseElement();
            CommonsContext.logMessage(Level.CONFIG, "elem_database=\n"+XmlUtils.formatElement(elem_database, "ISO-8859-1", null)); // $NON-NLS$
            if(elem_database != null) {
                String databaseConnectionName = elem_database.getAttributeValue("name"); // $NON-NLS$
                owner.labelConnectionSource_I18N.setText( databaseConnectionName );
                String hostName = elem_database.getChild("server").getChild("hostname").getText(); // $NON-NLS$
                owner.labelDBHostSource_I18N.setText(hostName);
                prodName = elem_database.getChild("product").getChild("name").getText(); // $NON-NLS$
                if(prodName == null)
                    prodName = ""; // $NON-NLS$
				prodVersion = elem_database.getChild("product").getChild("version").getText(); // $NON-NLS$
				if(prodVersion == null)
				    prodVersion = ""; // $NON-NLS$
				if(prodVersion.toLowerCase().startsWith(prodName.toLowerCase()))
				    databaseName = prodVersion;
				else
				    databaseName = prodName + ' ' + prodVersion;
				owner.labelDBSource_I18N.setText(databaseName);
				owner.labelDBSource_I18N.setToolTipText(databaseName);

                // read the archive's table count
                owner.archiveElement = owner.databaseInfo.getTableDataElement();
                CommonsContext.logMessage(Level.CONFIG, "elem_tabledata=\n"+XmlUtils.formatElement(owner.archiveElement, "ISO-8859-1", null)); // $NON-NLS$
                // parseInt throws when the attribute is missing or not numeric; the outer catch
                // then leaves the license check failed.
                int tables = Integer.parseInt(owner.archiveElement.getAttributeValue("tables")); // $NON-NLS$
                rows = Integer.parseInt(owner.archiveElement.getAttributeValue("rows")); // $NON-NLS$
                owner.labelTablesSource_I18N.setText(
                		CommonsContext.getDefaultTextWithReplacements(SummaryPage.class, "DB_TOTALS", //$NON-NLS$
                				new String[] { "(%tables%)", "(%rows%)"}, //$NON-NLS$ //$NON-NLS$
                				new String[] { String.valueOf(tables), String.valueOf(rows) } //$NON-NLS$
                		) 
                );
				// The license check is only set inside this branch, so an archive with no database
				// element always fails it.
				if(databaseName == null) 
				    databaseName = "";
				// The license passes outright when the archive's database description equals the
				// target's. Otherwise it depends on owner.options.handle(-1), and it also
				// passes when there are no options.
				if(!databaseName.equals(targetDatabaseName) && owner.options != null)
					verifiedLicense = owner.options.handle(-1);
				else
				    verifiedLicense = true;
            }
        } catch(Throwable tex){
            // After a failure the flags keep the values reached so far and the icons below are
            // still updated.
            tex.printStackTrace();
        }
        ImageIcon icon;
        // Icons come from IconCache keyed by the page's icon names; the same pattern repeats for
        // each of the four checks.
        if(verifiedProgramVersion)
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.checkIcon.toString()); // $NON-NLS$
        else
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.forbiddenIcon.toString()); // $NON-NLS$
        owner.labelProgramVersionIcon_I18N.setIcon(icon);

        if(verifiedSchemaVersion)
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.checkIcon.toString()); // $NON-NLS$
        else
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.forbiddenIcon.toString()); // $NON-NLS$
        owner.labelSchemaVersionIcon_I18N.setIcon(icon);

        if(verifiedLicense)
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.checkIcon.toString()); // $NON-NLS$
        else
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.forbiddenIcon.toString()); // $NON-NLS$
        owner.labelEditionIcon_I18N.setIcon(icon);

        if(verifiedTables)
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.checkIcon.toString()); // $NON-NLS$
        else {
            icon = (ImageIcon)IconCache.getInstance().request(SummaryPage.forbiddenIcon.toString()); // $NON-NLS$
            // The MANAGE_SCHEMA link appears only when the table check fails and the page has a
            // link listener.
            if(owner.linkListener != null) {
                owner.linkButton.setText(CommonsContext.getTextForClass(SummaryPage.class,"MANAGE_SCHEMA")); //$NON-NLS$
                owner.linkButton.setToolTipText(CommonsContext.getTextForClass(SummaryPage.class,"MANAGE_SCHEMA")); //$NON-NLS$
                owner.linkButton.setVisible(true);
            }
        }
        owner.labelTablesEmptyIcon_I18N.setIcon(icon);
        // The wizard can proceed only when all four checks pass.
        this.success = verifiedProgramVersion && verifiedSchemaVersion && verifiedLicense && verifiedTables;
        return null;
    }

    /** Updates the wizard buttons and the status message with the verification result */
    @Override
    public void beforeTask(){
        // Ends the indeterminate progress display started for the load.
        appInfo.getMemoryBar().setIndeterminate(false); 
        //on the last page there is no next page
        if(owner.getNextPage()!=null) {
        	// A null next page marks the last page, so the result enables Finish there instead of
        	// Next.
        	owner.wizard.setNextEnabled(success); 
        } else { 
            owner.wizard.setFinishEnabled(success); 
        }
        // The status bar shows a success or an error message to match the same flag.
        if(success)
            licenseInfo.showMessage(CommonsContext.getTextForClass(SummaryPage.class,"MSG_SUCCESS"), MessageType.SUCCESS); //$NON-NLS$
        else
            licenseInfo.showMessage(CommonsContext.getTextForClass(SummaryPage.class,"MSG_ERROR"), MessageType.ERROR); //$NON-NLS$
    }    
}
