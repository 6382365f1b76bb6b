package com.lf.commons.db.update;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.gui.tabs.UpdateLogTab;
import com.lf.commons.scheduler.ConnectionCheckTask2;
import com.lf.commons.scheduler.BackgroundTaskManager;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.StringUtils;
import com.lf.commons.support.ThreadUtils;
import com.lf.commons.swing.IconCache;

import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Runs a schema update as the body of a Task2 built by createUpdateDialog, which also fills every
 * field; an instance made with the public constructor alone fails in checkInputs because connector
 * is null and the resulting exception is caught there.
 */
@DbQueries(queries = {
	@DbQuery(key = "SCHEMAPROP", value = "select SPKEY, SPVALUE from %table%", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class DatabaseUpdater implements Runnable {


	public final static URL editIconUrl = DatabaseUpdater.class.getResource("/com/lf/commons/resource/data_edit_16.png");



	private Task2 progressMonitor = null;
	private AbstractDatabaseConnector connector = null;
	private SchemaProps schemaProps = null;
	private DatabaseUpdate databaseUpdate = null;
	private ProductInfo deployProps = null;
	private AbstractDatabaseManager dbManager = null;
	private String tableName = null;
	private UpdateLog updateLog = null;
	private  TabbedPanel reporter = null;
	private String[] regexes = null;
	private String[] replacements = null;
	private String[] schemaTables = null;

	public DatabaseUpdater() {
		// Skip the registration at design time.
		if (Beans.isDesignTime()) return;
		CommonsContext.logObject(this, DatabaseUpdater.class);
	}

	@Override
	public void run() {

		// Nothing is reported to the log tab when the inputs are invalid, because updateLog is
		// created only further down.
		if(!checkInputs()) return;
		Connection connection = this.connector.getConnection2();
		// True means the finally block restores the auto-commit mode; paths that never switch it
		// (schema up to date, schema too new) clear it so the connection keeps its state.
		boolean saveAutoCommit = true;	// Must be high at the start
		boolean resetAutoCommit = false;
		// When not connected, updateLog stays null and no log tab is added, since the finally
		// block belongs only to the connected branch.
		if(!this.connector.isConnected()) {
			reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "NOT_CONNECTED"));
		} else {
			try {
				reportStatus(1, CommonsContext.getTextForClass(DatabaseUpdater.class, "UPDATE_PLEASE_WAIT"));
				String deployVersion = this.deployProps.getSchemaVersion();
				String dbVersion = this.schemaProps.getSchemaVersion();
				String userId = this.connector.getUserName();
				// The log is created before the null check below, so it records a missing database
				// version as null rather than as 0.
				this.updateLog = new UpdateLog(new Date(), userId, deployVersion, dbVersion);
				// If the SchemaProps class was unable to read the version property
				// from the database a dbVersion of `0` SHOULD be set.
				if(dbVersion == null)
					dbVersion = "0";
				// Versions are compared as strings, so "1.0" and "1.00" count as different and
				// trigger an update run.
				if(dbVersion.equals(deployVersion)) {
					reportStatus(2, CommonsContext.getTextForClass(DatabaseUpdater.class, "SCHEMA_UPTODATE"));
					saveAutoCommit = false;
				} else {
					// A database schema newer than the application stops only installed or Web
					// Start runs; other runs carry on with the update.
					if(ProductInfo.isNewerBuild(dbVersion, deployVersion)) {
						// The database version found is newer. That's a problem ...
						if(CommonUtils.isInstalled() || CommonUtils.isWebStart()) {
							reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "SCHEMA_TOO_NEW"));
							// Do not restore the auto-commit mode in the "finally" block.
							saveAutoCommit = false;
							return; // Stop definitely ...
						}
					} else {
						String m = "Database schema needs update (currently " + dbVersion + ", application needs " + deployVersion + ')';
						CommonsContext.logMessage(Level.CONFIG, m);
					}
					// Remember the caller's auto-commit mode so the finally block can put it back;
					// every update statement then commits on its own.
					resetAutoCommit = connection.getAutoCommit();
					connection.setAutoCommit(true);
					// Create the schemas.
					 boolean result = this.connector.createSchemas();
					 // Each later stage runs only if all earlier stages succeeded, so a failure
					 // skips every following stage but still reaches the finally block.
					 if(!result) {
						 reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "CREATE_SCHEMAS_FAILED"));
					 } else {
						 reportStatus(2,  CommonsContext.getTextForClass(DatabaseUpdater.class, "CREATE_SCHEMAS_SUCCESS"));
					 }
					 // Perform pre-update actions if any.
					 if(result) {
						 PrePostAction[] paction = this.databaseUpdate.getPreActions();
						 if(paction != null && paction.length >= 1) {
							 result = runPrePostActions(connection, paction, true);
							 if(!result) {
								 reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "PRE_UPDATE_FAILED"));
							 } else {
								 reportStatus(2,  CommonsContext.getTextForClass(DatabaseUpdater.class, "PRE_UPDATE_SUCCESS"));
							 }
						 }
					 }

					 // Perform update.
					 if(result) {
						 // Only the actions between the stored and the deployed version are run;
						 // for a missing version this uses 0 as the lower bound.
						 UpdateAction[] actions = this.databaseUpdate.getActionsBetween(dbVersion, deployVersion);
						 result = runUpdateActions(connection, actions);
						 if(!result) {
							 reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "UPDATE_FAILED"));
						 } else {
							 // The table and view schemas are cached right after the update
							 // actions and before the properties are saved, so they reflect the
							 // new structure.
							 this.connector.cacheTableSchemas(this.schemaTables);
							 this.connector.cacheViewSchemas(this.schemaTables);
							 // Update the schema properties.
							 result = this.saveSchemaProps(connection);
							 if(!result) {
								 reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "UPDATING_PROPS_FAILED"));
							 } else {
								 reportStatus(2,  CommonsContext.getTextForClass(DatabaseUpdater.class, "UPDATE_SUCCESS"));
							 }
						 }
					 }
					 // Perform post-update actions if any.
					 if(result) {
						 PrePostAction[] paction = this.databaseUpdate.getPostActions();
						 if(paction != null && paction.length >= 1) {
							 result = runPrePostActions(connection, paction, false);
							 if(!result) {
								 reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "POST_UPDATE_FAILED"));
							 } else {
								 reportStatus(2,  CommonsContext.getTextForClass(DatabaseUpdater.class, "POST_UPDATE_SUCCESS"));
							 }
						 }
					 }
				}
			} catch(Exception e) {
				// The exception is matched by its exact class name, so subclasses of SQLException
				// or InterruptedException fall into the generic branch.
				String name = e.getClass().getName();
				// The following comparisons assume that the exception class names have
				// not been obfuscated.
				if(name.equals("java.lang.InterruptedException")) {
					reportStatus(6, CommonsContext.getTextForClass(DatabaseUpdater.class, "CANCELLED"));
				} else if(name.equals("java.sql.SQLException")){
					reportStatus(5, CommonsContext.getTextForClass(DatabaseUpdater.class, "DATABASE_ERROR"));
				} else {
					reportStatus(5, CommonsContext.getTextForClass(DatabaseUpdater.class, "UPDATE_FAILED"));
					e.printStackTrace();
				}
			} finally {
				// After the early return for a too new schema updateLog is still set, so its end
				// time is written and the log tab is still shown.
				// Set the endTime of the update to a value.
				this.updateLog.setEndTime(new Date());
				// A run that updated the schema records its log in SYSUPDATELOG and SYSUPDATELOGENTRY.
				if(saveAutoCommit) {
					this.updateLog.saveLog(this.connector, connection, null, null, null, null, null, false);
					try {
						connection.setAutoCommit(resetAutoCommit);
					} catch(Exception ignore) { }
				}
				if(this.reporter != null) {
					String connectiond = CommonsContext.getTextForClass(ConnectionCheckTask2.class, "UNKNOWN_CONNECTION");
					String connectionName = connectiond;
					try {
						// Any failure while looking up the display name keeps the fallback text,
						// which the next check relies on.
						connectionName = this.connector.getConnectionPool().getConnectionForSession(this.connector).getConnectionName(connectiond);
					} catch(Exception ignore) { };
					// If no name is found and the connection is a compatible one
					// use the name of the inofficial embedded database.
					if (connectionName.equals(connectiond) && this.connector.isCompatible()) {
						connectionName = CommonsContext.getTextForClass(DatabaseUpdater.class, "EMBEDDED_NAME");
					}
					ImageIcon icon = this.connector.getIcon();
					UpdateLogTab selection = new UpdateLogTab(connectionName, icon, null, this.updateLog, this.connector);
					final String tabName = this.reporter.addTab(selection);
					this.reporter.selectContentById(tabName);
				}
			}
		}
	}



    /** Do all update actions. The different type of update actions are sequentially performed.
	*/
	private boolean runUpdateActions(Connection connection, UpdateAction[] actions) {
		boolean result = true;
		try {
			DatabaseMetaData meta = connection.getMetaData();
			String dbname = meta.getDatabaseProductName();
			String dbversion = meta.getDatabaseProductVersion();
			int actionNo = 1;
			for(UpdateAction action : actions) {
				String versionId = action.getName();
				String m = CommonsContext.getTextForClass(DatabaseUpdater.class, "PROGRESS_ACTION");
				String[] patterns = { "%VERSIONID%", "%COUNT%", "%MAXCOUNT%" };
				String[] values1 = { versionId, String.valueOf(actionNo), String.valueOf(actions.length) };
				m = StringUtils.replaceAll(m, patterns, values1);
				// Progress runs from 1 to the number of actions; with 3 actions the third reports
				// 3 of 3.
				this.progressMonitor.updateProgress(1L, actions.length, actionNo);
				reportProgress(m);
				Object[] params = action.getParams();
				// Group numbers count every step, including ones that are neither SQLGroup nor
				// TaskGroup, so log and message numbers match the step position.
				int groupNo = 1;
				for(Object param : params) {
					if(param instanceof SQLGroup) {
						SQLGroup group = (SQLGroup)param;
						// Commands without a database restriction are always executed, the others only
						// if the database name or version matches. If no command of a required group
						// is executed the action fails.
						boolean required = group.isEnabled();
						int countSupported = 0;
						SQLCommand[] commands  = group.getCommands();
						for(SQLCommand command : commands) {
							String name = command.getDbType();
							String nameRegex = command.getDbNameRegex();
							String version = command.getDbVersion();
							String versionRegex = command.getDbVersionRegex();
							boolean unrestricted = (name == null && nameRegex == null && version == null && versionRegex == null);
							// The conditions are ORed, so matching any single given restriction
							// (name, name regex, version or version regex) is enough.
							if( unrestricted ||
								(name != null && name.equals(dbname)) ||
								(nameRegex != null && StringUtils.matches(dbname, nameRegex) == true) ||
								(version != null && version.equals(dbversion)) ||
								(versionRegex != null && StringUtils.matches(dbversion, versionRegex) == true)
							) {
								countSupported ++;
								// The transactional flag decides whether a failing command aborts
								// the whole run.
								boolean failonerror = command.isTransactional();
								try {
									String[] statements  = command.getStatements();
									for(String request : statements) {
										// Statements starting with a comment marker are skipped
										// here, but not in runPrePostActions.
										if(request.startsWith("//") || request.startsWith("/*"))
											continue;
										// Connector parameters are resolved before the regex
										// replacements, so a replacement pattern can match
										// resolved text.
										request = this.connector.resolveParams(request);
										if(this.regexes != null && this.replacements != null)
											request = StringUtils.replaceAll(request, this.regexes, this.replacements);
										// A failure in one statement skips the rest of that
										// command's statements; earlier statements are already
										// committed.
										DatabaseHelper.execute3(connection, request);
									}
									this.updateLog.
										addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "sql", command.getName(), 1));
								} catch(Exception failure) {
									failure.printStackTrace();
									if(failonerror == true) {
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "sql", command.getName(), 3));
										return false;
									} else {
										String message = "Error of SQL group #" + groupNo + " of action " + versionId + " was ignored (failonerror=no)";
										CommonsContext.logMessage(Level.WARNING, message);
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "sql", command.getName(), 2));
									}
								}
							} else {
								this.updateLog.
									addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "sql", command.getName(), -1));
							}
						}
						// If no command is supported and the group is required
						// the action fails.
						if(countSupported == 0 && required == true) {
							String message = "Required SQL group #" + groupNo + " of action " + versionId + " did not match";
							CommonsContext.logMessage(Level.CONFIG, message);
							return false;
						}
					} else if (param instanceof TaskGroup) {
						TaskGroup group = (TaskGroup)param;
						// Tasks without a database restriction are always executed, the others only
						// if the database name or version matches. If no task of a required group
						// is executed the action fails.
						boolean required = group.isEnabled();
						int countSupported = 0;
						TaskDef[] commands  = group.getTasks();
						for(TaskDef command : commands) {
							String name = command.getDbType();
							String nameRegex = command.getDbNameRegex();
							String version = command.getDbVersion();
							String versionRegex = command.getDbVersionRegex();
							boolean unrestricted = (name == null && nameRegex == null && version == null && versionRegex == null);
							if( unrestricted ||
								(name != null && name.equals(dbname)) ||
								(nameRegex != null && StringUtils.matches(dbname, nameRegex) == true) ||
								(version != null && version.equals(dbversion)) ||
								(versionRegex != null && StringUtils.matches(dbversion, versionRegex) == true)
							) {
								countSupported ++;
								// For tasks the enabled flag is the fail-on-error switch, unlike
								// SQL commands, which use the transactional flag.
								boolean failonerror = command.isEnabled();
								boolean result2 = false;
								try {
									// The task class is loaded by name and must have a public
									// no-arg constructor and implement UpdateTask; any failure
									// here counts as a failed task.
									UpdateTask task = (UpdateTask)Class.forName(command.getTaskClass()).newInstance();
									Properties props = command.getParameters();
									// Replace the (multi-schema) statement placeholders first and then
									// the regular expressions.
									props = substituteProperties(props);
									result2 = task.run2(this.connector, connection, props);
								} catch(Exception failure) {
									failure.printStackTrace();
								}
								if(result2 != true) {
									if(failonerror == true) {
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "task", command.getName(), 3));
										return false;
									} else {
										String message = "Error of task group # " + groupNo + " of action " + versionId + " was ignored (failonerror=no)";
										CommonsContext.logMessage(Level.WARNING, message);
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "task", command.getName(), 2));
									}
								} else {
									this.updateLog.
										addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "task", command.getName(), 1));
								}
							} else {
								this.updateLog.
									addEntry(new UpdateLogEntry(actionNo, "update", action.getName(), groupNo, "task", command.getName(), -1));
							}
						}
						// If no task is supported and the group is required
						// the action fails.
						if(countSupported == 0 && required == true) {
							String message = "Required task group #" + groupNo + " of action " + versionId + " did not match";
							CommonsContext.logMessage(Level.CONFIG, message);
							return false;
						}
					}
					groupNo++;
				}	// END for(Object param : params)
				actionNo++;
			} // END for(UpdateAction action : actions)
		} catch(Exception exception) {
			exception.printStackTrace();
			result = false;
		}
		return result;
    }



	/** Do all pre/post actions. The different type of update actions are sequentially performed.
	*/
	private boolean runPrePostActions(Connection connection, PrePostAction[] actions, boolean pre) {
		boolean result = true;
		try {
			DatabaseMetaData meta = connection.getMetaData();
			String dbname = meta.getDatabaseProductName();
			String dbversion = meta.getDatabaseProductVersion();
			String progressMessage = CommonsContext.getTextForClass(DatabaseUpdater.class, "PROGRESS_PRE_ACTIONS");
			String pre_post = "pre";
			String actionType = "pre";
			if (pre == false) {
				progressMessage = CommonsContext.getTextForClass(DatabaseUpdater.class, "PROGRESS_POST_ACTIONS");
				pre_post = "post";
				actionType = "post";
			}
			// Update the progress dialog.
			reportProgress(progressMessage);
			int actionNo = 1;
			for(PrePostAction action : actions) {
				this.progressMonitor.updateProgress(1L, actions.length, actionNo);
				Object[] params = action.getSteps();
				int groupNo = 1;
				for(Object param : params) {
					if(param instanceof SQLGroup) {
						SQLGroup group = (SQLGroup)param;
						// Commands without a database restriction are always executed, the others only
						// if the database name or version matches. If no command of a required group
						// is executed the action fails.
						boolean required = group.isEnabled();
						int countSupported = 0;
						SQLCommand[] commands  = group.getCommands();
						for(SQLCommand command : commands) {
							String name = command.getDbType();
							String nameRegex = command.getDbNameRegex();
							String version = command.getDbVersion();
							String versionRegex = command.getDbVersionRegex();
							boolean unrestricted = (name == null && nameRegex == null && version == null && versionRegex == null);
							if( unrestricted ||
								(name != null && name.equals(dbname)) ||
								(nameRegex != null && StringUtils.matches(dbname, nameRegex) == true) ||
								(version != null && version.equals(dbversion)) ||
								(versionRegex != null && StringUtils.matches(dbversion, versionRegex) == true)
							) {
								countSupported ++;
								boolean failonerror = command.isTransactional();
								try {
									String[] statements  = command.getStatements();
									for(String request : statements) {
										// Unlike the update actions, statements starting with a
										// comment marker are sent to the database.
										request = this.connector.resolveParams(request);
										if(this.regexes != null && this.replacements != null)
											request = StringUtils.replaceAll(request, this.regexes, this.replacements);
										DatabaseHelper.execute3(connection, request);
									}
									this.updateLog.
										addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "sql", command.getName(), 1));
								} catch(Exception failure) {
									failure.printStackTrace();
									if(failonerror == true) {
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "sql", command.getName(), 3));
										return false;
									} else {
										String m = "Error of SQL group #" + groupNo + " of " + pre_post + "-update action was ignored (failonerror=no)";
										CommonsContext.logMessage(Level.WARNING, m);
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "sql", command.getName(), 2));
									}
								}
							} else {
								this.updateLog.
									addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "sql", command.getName(), -1));
							}
						}
						// If no command is supported and the group is required
						// the action fails.
						if(countSupported == 0 && required == true) {
							String m = "Required SQL group #" + groupNo + " of " + pre_post + "-update action did not match";
							CommonsContext.logMessage(Level.CONFIG, m);
							return false;
						}
					} else if (param instanceof TaskGroup) {
						TaskGroup group = (TaskGroup)param;
						// Tasks without a database restriction are always executed, the others only
						// if the database name or version matches. If no task of a required group
						// is executed the action fails.
						boolean required = group.isEnabled();
						int countSupported = 0;
						TaskDef[] commands  = group.getTasks();
						for(TaskDef command : commands) {
							String name = command.getDbType();
							String nameRegex = command.getDbNameRegex();
							String version = command.getDbVersion();
							String versionRegex = command.getDbVersionRegex();
							boolean unrestricted = (name == null && nameRegex == null && version == null && versionRegex == null);
							if( unrestricted ||
								(name != null && name.equals(dbname)) ||
								(nameRegex != null && StringUtils.matches(dbname, nameRegex) == true) ||
								(version != null && version.equals(dbversion)) ||
								(versionRegex != null && StringUtils.matches(dbversion, versionRegex) == true)
							) {
								countSupported ++;
								boolean failonerror = command.isEnabled();
								boolean result2 = false;
								try {
									UpdateTask task = (UpdateTask)Class.forName(command.getTaskClass()).newInstance();
									Properties props = command.getParameters();
									// Replace the (multi-schema) statement placeholders first and then
									// the regular expressions.
									props = substituteProperties(props);
									result2 = task.run2(this.connector, connection, props);
								} catch(Exception failure) {
									failure.printStackTrace();
								}
								if(result2 != true) {
									if(failonerror == true) {
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "task", command.getName(), 3));
										return false;
									} else {
										String m = "Error of task group #" + groupNo + " of " + pre_post + "-update action was ignored (failonerror=no)";
										CommonsContext.logMessage(Level.WARNING, m);
										this.updateLog.
											addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "task", command.getName(), 2));
									}
								} else {
									this.updateLog.
										addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "task", command.getName(), 1));
								}
							} else {
								this.updateLog.
									addEntry(new UpdateLogEntry(actionNo, actionType, null, groupNo, "task", command.getName(), -1));
							}
						}
						// If no task is supported and the group is required
						// the action fails.
						if(countSupported == 0 && required == true) {
							String m = "Required task group #" + groupNo + " of " + pre_post + "-update action did not match";
							CommonsContext.logMessage(Level.CONFIG, m);
							return false;
						}
					}
					groupNo++;
				}
				actionNo++;
			}
		} catch(Exception exception) {
			exception.printStackTrace();
			result = false;
		}
		return result;
    }



	/** Insert the schema properties.
	*/
	private boolean saveSchemaProps(Connection connection) {
		boolean result = false;
		try {
			Properties props = this.schemaProps.getProperties();
			// Remove all loaded properties.
			props.clear();
			// Set the version number of the updated schema/database.
			props.setProperty("db.lf.schema.version", this.databaseUpdate.getVersionId());
			// Update the schema timestamp.
			props.setProperty("db.lf.schema.updated", SchemaProps.DATE_FORMAT.format(new Date()));
			// The logon user.
			props.setProperty("db.lf.schema.user", this.connector.getUserName());
			// Product/application name.
			props.setProperty("db.lf.app.name", this.deployProps.getApplication());
			// The version number of the application ...
			props.setProperty("db.lf.app.version", this.deployProps.getVersion());
			// ... and its build number.
			props.setProperty("db.lf.app.build", this.deployProps.getBuild());
			// Store the schema properties in the database using a specific dialect-dependent statement.
			String statement = CommonsContext.getTextForClassDbFlag(DatabaseUpdater.class, "SCHEMAPROP", this.connector, true);
			// Insert the table name.
			statement = statement.replaceAll("(%table%)", "%" + this.tableName + "%");
			statement = this.connector.replaceTableToken(statement, this.tableName);
			this.schemaProps.save(connection, statement);
			result = true;
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return result;
	}



	/** Returns a copy of the task properties with the connector parameters
	  * resolved and the regular expressions replaced in every value.
	  */
	private Properties substituteProperties(Properties props) {
			Properties newprops = new Properties();
			Enumeration enumeration = props.keys();
			while(enumeration.hasMoreElements()) {
				String key = (String)enumeration.nextElement();
				String value = props.getProperty(key);
				value = this.connector.resolveParams(value);
				if(this.regexes != null && this.replacements != null)
					value = StringUtils.replaceAll(value, this.regexes, this.replacements);
				newprops.setProperty(key, value);
			}
			return newprops;
	}



	private void reportStatus(int status, String message) {
		if (this.progressMonitor != null)
			this.progressMonitor.reportStatus(status, message + CommonUtils.lineSeparator);
    }



    private void reportProgress(String message) {
		if (this.progressMonitor != null)
			this.progressMonitor.appendLine(message + CommonUtils.lineSeparator);
    }



	private void reportMessage(String message) {
		if (this.progressMonitor != null)
			this.progressMonitor.appendLine(message);
    }



	/**
	 * Checks the inputs in a fixed order and reports only the first problem; a null connector or
	 * one without a driver is reported as an invalid connector.
	 */
	private boolean checkInputs() {
		try {
			if(!this.connector.isDriverAvailable())
				throw new java.lang.IllegalArgumentException();
		} catch(Exception e) {
			reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "INVALID_CONNECTOR"));
			return false;
		}
		if(this.schemaProps == null) {
			reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "INVALID_SCHEMAPROPS"));
			return false;
		}
		if(this.databaseUpdate == null || this.databaseUpdate.isValid() == false) {
			reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "INVALID_ACTIONS"));
			return false;
		}
		if(this.deployProps == null || this.deployProps.getSchemaVersion() == null) {
			reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "INVALID_DEPLOYPROPS"));
			return false;
		}
		if(this.dbManager == null) {
			reportStatus(4, CommonsContext.getTextForClass(DatabaseUpdater.class, "INVALID_DBMANAGER"));
			return false;
		}
		return true;
	}



	/** Creates the database update task.
	  *
	  * The task can be cancelled.
	  */
	public static Task2 createUpdateDialog( // Global parameters (GUI) 'info'
											Icon icon, String subTitle1,
											// Connector of the database to update.
											AbstractDatabaseConnector conn,
											SchemaProps schemaProps,
											// Components which provide the update actions, the regular expressions and the replacement patterns.
											DatabaseUpdate action,
											String[] regexes, String[] replacements,
											// Product information of the deployed application.
											ProductInfo deployProps,
											// Name of the schema properties table.
											String tableName,
											// Receives a tab with the update log after the update.
											TabbedPanel reporter,
											String[] schemaTables,
											boolean modal
											) {
			// Validate the parameters.
			if(regexes != null && replacements != null) {
				// The regexes and replacements are applied pairwise, so both arrays must have the
				// same length; if either one is null, no replacement is done at all.
				if(regexes.length != replacements.length)
					throw new IllegalArgumentException("Parameters regex and replacements are invalid");
			}
			// Create a task at first ...
			int priority = ThreadUtils.getDefaultPriority();
			// The title is locale-dependent.
			String title = CommonsContext.getTextForClass(DatabaseUpdater.class, "UPDATE_DATABASE");
			String databaseName = conn.getConnectionPool().getConnectionName(conn);
			String subTitle2 = CommonsContext.getTextForClass(DatabaseUpdater.class, "UPDATE_DATABASE_SUBTITLE").replaceAll("(%database%)", databaseName != null ? databaseName : CommonsContext.getTextForClass(DatabaseUpdater.class, "DATABASE"));
			String taskName = "[commons] Database Updater";
			boolean autoCloseProgressBar = false;
			boolean progressBar = true;
			boolean progressPercentages = true;
			int progressBarMax = -1;	// Indeterminate
			boolean cancelable = true;	// The dialog is cancelable!
			boolean runInBackground = false;
			boolean hideProgressBarOnTaskTerminated = false;
			boolean hideAfterStart = false;
			if(icon == null)
				icon =  IconCache.loadIcon(editIconUrl.toString());
			DatabaseUpdater update = new DatabaseUpdater();
			update.progressMonitor = new Task2(update, title, subTitle2, taskName, priority, autoCloseProgressBar, progressBar, progressBarMax, progressPercentages, icon, cancelable, runInBackground, hideProgressBarOnTaskTerminated, hideAfterStart, subTitle1, modal);
			update.connector = conn;
			update.schemaProps = schemaProps;
			update.databaseUpdate = action;
			update.regexes = regexes;
			update.replacements = replacements;
			update.deployProps = deployProps;
			// The connection pool also serves as the database manager used for the version check.
			update.dbManager = conn.getConnectionPool();
			update.tableName = tableName;
			update.reporter = reporter;
			update.schemaTables = schemaTables;
			// Starts the task right away and returns it, so the caller can watch it or cancel it.
			CommonsContext.fireEvent("Commons_UpdateDatabaseTask", update.progressMonitor);
			new BackgroundTaskManager().startTask(update.progressMonitor);
			return update.progressMonitor;
	}



}
