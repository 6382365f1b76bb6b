package com.lf.commons.db.update;

import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.web.message.XmlMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * An update file parsed from XML against database_update.dtd. Actions, pre-actions and
 * post-actions are each parsed lazily on first request and cached.
 */
public class DatabaseUpdate extends XmlMessage {

	//---------------------------------------------------
	// Constants
	//---------------------------------------------------
	public static final String DTD_RESOURCE = "database_update.dtd";
	public static final String ROOT_ELEMENT = "database_update";

	//---------------------------------------------------
	// Instance Fields
	//---------------------------------------------------
	private PrePostAction[] preActions = null;
	private UpdateAction[] updateActions = null;
	private PrePostAction[] postActions = null;

	//--------------------------------------------------
	// Constructor
	//--------------------------------------------------
	public DatabaseUpdate() {
		// It assumes the DTD is in the resource package
		super(ResourceLocator.class.getResource(DTD_RESOURCE), ROOT_ELEMENT);
	}

	//---------------------------------------------------
	// Public Methods
	//---------------------------------------------------

	/**
	 * 		Get the final version ID specified in the update file.
	 */
	public String getVersionId(){
		String returnedValue = null;

		if (super.hasDocument()){
			try {
				// A missing element or a failed lookup both give null.
				returnedValue = selectElementValue("/database_update/final/versionid");
			} catch (Exception e){
				returnedValue = null;
			}
		}
		return returnedValue;
	}

	/**
	 * 		Get all the update actions defined at the update file.
	 */
	public UpdateAction[] getUpdateActions(){

		// Without a document this returns null, not an empty array; callers must tell the two
		// apart.
		if (!super.hasDocument()) return null;

		if (updateActions == null) loadUpdateActions();
		return this.updateActions;
	}

	/**
	 * 		Get a set of actions defined within the specified version range. The actions keep
	 * the order of the update file.<br>
	 * @param lowerVersion
	 * 		The version defining the range's lower bound (exclusive). All actions defined after
	 * this version will be returned.<br>
	 * @param upperVersion
	 * 		The version defining the range's upper bound (inclusive). All actions defined up to and
	 * including this version will be returned.<br>
	 */
	public UpdateAction[] getActionsBetween(String lowerVersion, String upperVersion){

		if (!super.hasDocument()) return null;

		if (updateActions == null) loadUpdateActions();

		int actualLowerBound = 0;
		int actualUpperBound = -1;
		// Consider both parameters boundaries to be "version id existence" boundaries
		UpdateAction[] returnedValue = new UpdateAction[0];

		// Determine which index is the lower (inclusive) bound
		for (int j = 0; j < updateActions.length; j++){
			// Do not take the lower bound version id into account
			if (updateActions[j].getName().equals(lowerVersion)){
				actualLowerBound = j + 1;
			}

			if (updateActions[j].getName().equals(upperVersion)){
				actualUpperBound = j;
			}
		}

		// An upper version that matches no action is rejected whenever actions exist; with no
		// actions the result is just empty.
		if ((updateActions.length >= 1) && (actualUpperBound == -1)){
			throw new IllegalArgumentException("The specified version identifier is invalid!");
		}

		// Fetch the actions in the range
		for (int j = actualLowerBound; j <= actualUpperBound; j++){
			returnedValue = (UpdateAction[])CommonUtils.appendToArray(returnedValue, updateActions[j]);
		}
		return returnedValue;
	}

	//---------------------------------------------------
	// Internal Methods
	//---------------------------------------------------
	/**
	 * 		Parses the update actions from the document and stores them
	 * using the following format: <br>
	 * versionNumber | date | description | action items <br>
	 * (the action items are SQL groups and task groups) <br>
	 */
	private synchronized void loadUpdateActions(){

		// The cache is set to empty before parsing; a failure resets it to null and throws, so
		// parsing is retried on the next request.
		this.updateActions = new UpdateAction[0];
		if (!hasDocument()) return;

		SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			List<Element> actions = selectNodes2("/database_update/action");
			if (actions == null) return;

			// Parse each update action
			for (Element actionElem : actions) {
				String versionNumber = actionElem.getAttributeValue("versionid");
				// Dates must be yyyy-MM-dd; a bad or missing date throws and fails the whole
				// action list, not just that action.
				Date applyAfter = isoDateFormat.parse(actionElem.getAttributeValue("date"));
				String actionDescription = actionElem.getAttributeValue("desc");
				// Load the action items
				Object[] actions_items = parseActionItems(actionElem);

				UpdateAction action = new UpdateAction(versionNumber, applyAfter, actionDescription, actions_items);
				this.updateActions = (UpdateAction[])CommonUtils.appendToArray(this.updateActions, action);
			}
		} catch (Exception nex){
			nex.printStackTrace();
			this.updateActions = null;
			throw new IllegalStateException("Could not parse the update actions", nex);
		}
	}

	/**
	 * 		Parses the action items from an update- / pre- / post- action.<br>
	 * @param parentElement
	 * 		Either post_action, pre_action or action. The children are sqlgroup and taskgroup. <br>
	 * @return
	 * 		An array of SQLGroup's and TaskGroup's.
	 * </br>
	 */
	private synchronized Object[] parseActionItems(Element parentElement){

		Object[] returnedValue = new Object[0];

		try {
			List<Element> actionsitems = parentElement.getChildren();
			if (actionsitems == null) return returnedValue;

			for (Element actionItemElem : actionsitems) {
				// Only sqlgroup and taskgroup children are kept; other child elements are skipped
				// silently.
				if (actionItemElem.getName().equals("sqlgroup")){
					String sqlgroup_description = actionItemElem.getAttributeValue("desc");
					// A missing required attribute throws here, which fails the parsing of this
					// action.
					boolean everything_required = actionItemElem.getAttributeValue("required").equals("yes");
					// Load the SQL commands
					SQLCommand[] sql = parseSqlCommands(actionItemElem);
					returnedValue = (Object[])CommonUtils.appendToArray(returnedValue,
							new SQLGroup(sqlgroup_description, everything_required, sql));
				} else if (actionItemElem.getName().equals("taskgroup")){
					String taskgroup_description = actionItemElem.getAttributeValue("desc");
					boolean everything_required = actionItemElem.getAttributeValue("required").equals("yes");
					// Load the tasks
					TaskDef[] tasks = parseTaskDefs(actionItemElem);
					returnedValue = (Object[])CommonUtils.appendToArray(returnedValue,
							new TaskGroup(taskgroup_description, everything_required, tasks));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			throw new IllegalStateException("Could not parse the action items", e);
		}

		return returnedValue;
	}

	/**
	 * 		Parses the sql commands from an sqlgroup.<br>
	 * @param sqlgroup_elem
	 * 		The parent group-element in the DOM. <br>
	 * @return
	 * 		An array of SQL's.<br>
	 * </br>
	 */
	private synchronized SQLCommand[] parseSqlCommands(Element sqlgroup_elem){

		SQLCommand[] returnedValue = new SQLCommand[0];

		try {
			List<Element> sqlCommandElements = sqlgroup_elem.getChildren();
			if (sqlCommandElements == null) return returnedValue;

			for (Element sqlCommandElem : sqlCommandElements) {
				String sql_description = sqlCommandElem.getAttributeValue("desc");
				String sql_fail_on_error = sqlCommandElem.getAttributeValue("failonerror");
				// Fail on error by default, if fail_on_error attribute is not find.
				boolean do_fail_on_error = (sql_fail_on_error == null) || (sql_fail_on_error.equals("yes"));
				// Unlike failonerror, a missing multiple attribute throws and fails the parsing
				// of the group.
				boolean sql_contains_multiple = sqlCommandElem.getAttributeValue("multiple").equals("yes");
				String sql_targetdb = sqlCommandElem.getAttributeValue("dbname");
				String sql_targetdb_regex = sqlCommandElem.getAttributeValue("dbnameregex");
				String sql_targetdb_version = sqlCommandElem.getAttributeValue("dbversion");
				String sql_targetdb_version_regex = sqlCommandElem.getAttributeValue("dbversionregex");
				String sql_statement = sqlCommandElem.getText();

				SQLCommand sqlCommand = new SQLCommand(sql_description, do_fail_on_error, sql_contains_multiple,
						sql_targetdb, sql_targetdb_regex, sql_targetdb_version, sql_targetdb_version_regex,
						sql_statement);
				returnedValue = (SQLCommand[])CommonUtils.appendToArray(returnedValue, sqlCommand);
			}
		} catch (Exception e){
			e.printStackTrace();
			throw new IllegalStateException("Could not parse the SQL commands", e);
		}

		return returnedValue;
	}

	/**
	 * 		Parses the task definitions from the taskgroup.<br>
	 * @param taskgroup_elem
	 * 		The parent group-element in the DOM. <br>
	 * @return
	 * 		An array of TaskDefs. <br>
	 * </br>
	 */
	private synchronized TaskDef[] parseTaskDefs(Element taskgroup_elem){

		TaskDef[] returnedValue = new TaskDef[0];

		try {
			List<Element> taskElements = taskgroup_elem.getChildren();
			if (taskElements == null) return returnedValue;

			for (Element taskElement : taskElements) {
				String task_description = taskElement.getAttributeValue("desc");
				String task_fail_on_error = taskElement.getAttributeValue("failonerror");
				// Fail on error by default, if fail_on_error attribute is not find.
				boolean do_fail_on_error = (task_fail_on_error == null) || (task_fail_on_error.equals("yes"));
				String task_targetdb = taskElement.getAttributeValue("dbname");
				String task_targetdb_regex = taskElement.getAttributeValue("dbnameregex");
				String task_targetdb_version = taskElement.getAttributeValue("dbversion");
				String task_targetdb_version_regex = taskElement.getAttributeValue("dbversionregex");
				String task_className = taskElement.getAttributeValue("class");
				Properties task_parameters = parseTaskProperties(taskElement);
				TaskDef taskDef = new TaskDef(task_description, do_fail_on_error, task_targetdb, task_targetdb_regex,
						task_targetdb_version, task_targetdb_version_regex, task_className, task_parameters);
				returnedValue = (TaskDef[])CommonUtils.appendToArray(returnedValue, taskDef);
			}
		} catch (Exception e){
			e.printStackTrace();
			throw new IllegalStateException("Could not parse the tasks", e);
		}

		return returnedValue;
	}

	/**
	 * 		Get all the update pre-actions defined at the update file.
	 */
	public PrePostAction[] getPreActions(){

		if (!super.hasDocument()) return null;

		if (this.preActions == null) loadPrePostActions(true);
		return this.preActions;
	}

	/**
	 * 		Get all the update post-actions defined at the update file.
	 */
	public PrePostAction[] getPostActions(){

		if (!super.hasDocument()) return null;

		if (this.postActions == null) loadPrePostActions(false);
		return this.postActions;
	}

	/**
	 * 		Parses the pre- or post- actions from the document and stores them. <br>
	 * @param loadPreActions
	 * 		If true, it's loading pre-actions. If false, it's loading post-actions. <br>
	 */
	private synchronized void loadPrePostActions(boolean loadPreActions){

		// The cache is set to empty first; a failure resets it to null and throws, so parsing is
		// retried on the next request.
		if (loadPreActions){
			this.preActions = new PrePostAction[0];
		} else {
			this.postActions = new PrePostAction[0];
		}

		if (!hasDocument()) return;

		try {
			String parentName = loadPreActions ? "pre" : "post";

			List<Element> pre_actions = selectNodes2("/database_update/" + parentName + "_action");
			if (pre_actions == null) return;

			// Parse each pre-/post- action
			for (Element actionElem : pre_actions) {
				String actionDescription = actionElem.getAttributeValue("desc");
				// Load the action items
				Object[] actions = parseActionItems(actionElem);
				PrePostAction action = new PrePostAction(actionDescription, actions);
				if (loadPreActions){
					this.preActions = (PrePostAction[])CommonUtils.appendToArray(this.preActions, action);
				} else {
					this.postActions = (PrePostAction[])CommonUtils.appendToArray(this.postActions, action);
				}
			}
		} catch (Exception nex){
			nex.printStackTrace();
			if (loadPreActions){
				this.preActions = null;
			} else {
				this.postActions = null;
			}
			throw new IllegalStateException("Could not parse the pre- or post-actions", nex);
		}
	}

	/**
	 * 		Parses the properties from the task.<br>
	 * @param task_elem
	 * 		The parent group-element in the DOM. <br>
	 * @return
	 * 		The task properties.
	 * </br>
	 */
	private synchronized Properties parseTaskProperties(Element task_elem){

		Properties returnedValue = new Properties();

		try {
			List<Element> taskPropertyElements = task_elem.getChildren();
			if (taskPropertyElements == null) return returnedValue;

			for (Element taskPropertyElement : taskPropertyElements){
				String taskPropertyName = taskPropertyElement.getAttributeValue("name");
				String taskPropertyValue = taskPropertyElement.getText();
				// A property element without a name attribute makes setProperty throw, which
				// clears all properties of the task.
				returnedValue.setProperty(taskPropertyName, taskPropertyValue);
			}
		} catch (Exception e){
			e.printStackTrace();
			returnedValue.clear();
		}

		return returnedValue;
	}

}
