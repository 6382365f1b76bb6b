package com.lf.commons.db.update;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.support.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

/**
 * Update task that fills a table from a CSV resource. The first non-blank line not starting with
 * "#" gives the column names; later lines give the values. MODE must be ADD_ALL or REPLACE.
 */
@DbQueries(queries = {
	@DbQuery(key = "DELETE", value = "delete from (%table%)", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "SELECT", value = "select * from (%table%) where 1=0", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class CSVTask implements UpdateTask{

	//---------------------------------------------------
	// Constants
	//---------------------------------------------------

	// Modes
	public static final String REPLACE = "REPLACE";
	public static final String ADD_ALL = "ADD_ALL";

	// Package and Resource
	public static final String LOCATOR = "LOCATOR";
	public static final String RESOURCE = "RESOURCE";

	// Encoding
	public static final String ENCODING = "ENCODING";

	// Database
	public static final String SCHEMA = "SCHEMA"; //Optional
	public static final String TABLE = "TABLE";
	public static final String GENERATED_KEY = "GENERATED_KEY"; //Optional

	// Criteria fields
	public static final String MODE= "MODE";

	//---------------------------------------------------
	// Public Methods
	//---------------------------------------------------

	/**
	 * 		This performs the update task. The generic properties are supplied as parameters. <br>
	 * @param connector
	 * 		The current database connector, for convenience. <br>
	 * @param connection
	 * 		The database connection to be used for the task. <br>
	 * @param properties
	 * 		The supplied task properties. <br>
	 * @return
	 * 		If the task run was successful, the return value is true. <br>
	 * 		If the task run was not successful, the return value is false. <br>
	 */
	@Override
	public boolean run2(AbstractDatabaseConnector connector, Connection connection,
			Properties properties) {

		boolean success = false;
		String[] columns = null;
		int line_number_found = 0;

		// Fetch the required properties
		String task_locator = properties.getProperty(LOCATOR, "");
		String task_resource = properties.getProperty(RESOURCE, "");
		String task_encoding = properties.getProperty(ENCODING);
		String task_table = properties.getProperty(TABLE);
		String task_schema = properties.getProperty(SCHEMA);
		String task_generatedkey = properties.getProperty(GENERATED_KEY);
		String task_mode = properties.getProperty(MODE);

		// Check encoding
		if (!LocalizationUtils.isCharsetSupported(task_encoding)){
			throw new IllegalArgumentException("Encoding "+task_encoding+" is not supported");
		}
		// If the generatedkey is an empty string or contains only whitespaces, we just set it to null
		task_generatedkey = (((task_generatedkey != null) && (task_generatedkey.trim().length() == 0)) ? null : task_generatedkey);

		// Try to open the CSV resource and get the valid column names
		InputStream is = null;
		LineNumberReader lnr = null;
		String line = null;
		try {
			String path = Class.forName(task_locator).getResource(task_resource).toString();
			FileObject fo = CommonsContext.getVfsManager().resolveFile(path);
			is = fo.getContent().getInputStream();
			lnr = new LineNumberReader(new InputStreamReader(is, task_encoding));
			// Blank lines and lines starting with "#" before the header are skipped; the counter
			// includes them, so it holds the file line number of the header. Example: two comment
			// lines then a header give 3.
			do {
				line = lnr.readLine();
				line_number_found ++;
			} while ((line != null) && ((line.trim().length() == 0) ||
					(line.startsWith("#"))));
			if (line != null){
				columns = splitCsvLine(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Terminate if the CSV resource cannot be accessed
		if (lnr == null){
			// Close the input stream, just in case
			try {
				is.close();
			} catch (Exception e) {
			}
			throw new IllegalArgumentException("CSV resource "+task_resource+" cannot be accessed");
		}

		// Terminate if the table is missing
		if ((task_table == null) || (task_table.trim().length() == 0)){
			// Close the input stream, just in case
			try {
				is.close();
			} catch (Exception e) {
			}
			throw new IllegalArgumentException("Table is required");
		}

		// Process according to mode
		if ((task_mode != null) && ((task_mode.equals(ADD_ALL) || task_mode.equals(REPLACE)))){

			if (task_mode.equals(ADD_ALL)){
				int result = insertRows(columns, connector, line_number_found, connection, lnr,
						task_schema, task_table, task_generatedkey, false);
				success = (result >= 0);
				if (result < 0){
					// A negative result carries the failing line number, so its absolute value is
					// logged.
					CommonsContext.logMessage(Level.WARNING,"CSV error detected in line "+Math.abs(result));
				}
			} else if (task_mode.equals(REPLACE)){
				int result = insertRows(columns, connector, line_number_found, connection, lnr,
						task_schema, task_table, task_generatedkey, true);
				success = (result >= 0);
				if (result < 0){
					CommonsContext.logMessage(Level.WARNING,"CSV error detected in line "+Math.abs(result));
				}
			}

			// Close the input stream, just in case
			try {
				is.close();
			} catch (Exception e) {
			}

			return success;
		} else {
			// Close the input stream, just in case
			try {
				is.close();
			} catch (Exception e) {
			}
			throw new IllegalArgumentException("Mode is invalid: " + task_mode);
		}
	}

	//---------------------------------------------------
	// Internal Methods
	//---------------------------------------------------

	/**
	 * Insert rows into the table and returns the last line processed number if the processing has been succesfull. <br>
	 * If the processing failed, then the line number of the problem (line containing the first error) is returned with a minus sign. <br>
	 */
	private static int insertRows(String[] columns, AbstractDatabaseConnector connector, int line_number,
			Connection con, LineNumberReader lnr, String task_schema, String task_table,
			String task_generatedkey, boolean clearall){

		ResultSet rs = null;
		boolean success = false;
		int rows_inserted = 0;

		try {
			// Replace placeholders in DELETE and SELECT
			String[] searchPlaceholder = {"(%table%)"};
			// The DELETE and SELECT texts are per-connector resources with a "(%table%)"
			// placeholder, replaced by the connector's qualified table name.
			String[] replacePlaceholder = {connector.qualifyTableName(task_table)};
			String qualified_table = task_table;
			// The schema-qualified name is built only for the column size lookup of the generated
			// key column.
			if ((task_schema != null) && (connector != null)){
				qualified_table = task_schema + connector.getSchemaSeparator() + task_table;
			}

			// Remove all values in table, if necessary
			if (clearall){
				String delete = CommonsContext.getTextForClassDbFlag(CSVTask.class, "DELETE", connector, true);
				delete = StringUtils.replacePlaceholders(delete, searchPlaceholder, replacePlaceholder);
				DatabaseHelper.executeUpdate2(con, delete);
			}

			// get all the columns and types
			String select = CommonsContext.getTextForClassDbFlag(CSVTask.class, "SELECT", connector, true);
			select = StringUtils.replacePlaceholders(select, searchPlaceholder, replacePlaceholder);
			// The result set must be updatable because rows are added through it with
			// moveToInsertRow.
			rs = DatabaseHelper.query(con, select, ResultSet.CONCUR_UPDATABLE);
			String line = null;
			// loop on each line of the CSV file
			while ((line = lnr.readLine()) != null) {
				line_number ++;

				// Blank and comment lines in the data are skipped but still counted, so reported
				// numbers match file lines.
				if ((line.trim().length() == 0) ||
						(line.startsWith("#"))) {
					continue;
				}
				// split the line into columns fields
				String[] fields = splitCsvLine(line);

				// insert it!
				rs.moveToInsertRow();
				// Iteration follows the header, so a data line with fewer fields than columns
				// throws and fails the whole run; extra fields are ignored.
				for (int i = 0; i < columns.length; i++) {
					// For the generated key column the CSV value is ignored and the next value of the
					// table's sequence (the connector's nextSequenceValue) is written in its place.
					if ((task_generatedkey != null) && columns[i].equals(task_generatedkey)){
						int key_value = connector.nextSequenceValue(task_schema, qualified_table);
						connector.writeField(rs, columns[i], String.valueOf(key_value));
					} else {
						connector.writeField(rs, columns[i], fields[i]);
					}
				}
				connector.insertRow(rs);
				rows_inserted ++;
			}
			success = true;
			CommonsContext.logMessage(Level.INFO,"Inserted "+rows_inserted+" rows");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Release the rs and statement references
			DatabaseHelper.closeResultSetAndStatement(rs);
		}
		if (success){
			return line_number;
		} else {
			return line_number * -1;
		}
	}

	/**
	 * This parses a string that represents a CSV line in order to split into into column values.
	 * @param line
	 * 		The CSV line to be split.
	 */
	@SuppressWarnings("unchecked")
	public static String[] splitCsvLine(String line){
		String[] returned_tokens = null;

		// Use a simple strategy...
		// First, remove all possible occurrences of [\"] withinh quotations
		String internal_quotation_substitution = "%INTERNAL_QUOTATION%";

		String regexprToProtect = "([\\\\][\"])";
		line = line.replaceAll(regexprToProtect, internal_quotation_substitution);

		// Split the resulting string into tokens
		String regexprToSplitBy = "([\"][^\"]*[\"])";

		// Split the string into tokens using the regular expression given
		Vector tokens = StringUtils.splitByRegex(line, regexprToSplitBy);

		// Build the final list
		returned_tokens = new String[tokens.size()];
		for (int i = 0; i < returned_tokens.length; i++){
			returned_tokens[i] = (String)tokens.elementAt(i);
			// All remaining quote characters are stripped from each token, so field values never
			// contain a bare quote except those that came from escapes.
			returned_tokens[i] = returned_tokens[i].replaceAll("([\"])", "");
			// Restore the \" in place of the substitution
			returned_tokens[i] = returned_tokens[i].replaceAll('(' + internal_quotation_substitution + ')', "\"");
		}
		tokens.removeAllElements();

		return returned_tokens;
	}

	/**
	 * Prints how a fixed sample line is split; the tokens argument is not used.
	 */
	public static void printParsedLine(String[] tokens){
		String line = "\"LVID\";\"LVTYPE\";\"LVKEY\";\"LVVALUE\";\"LVCO\\\";MMENT\";\"\"";
		String[] parsedline = splitCsvLine(line);
		System.out.println("line="+line);
		for (int i=0; i<parsedline.length; i++){
			System.out.println(i+": "+parsedline[i]);
		}
		System.out.println("");
	}
}
