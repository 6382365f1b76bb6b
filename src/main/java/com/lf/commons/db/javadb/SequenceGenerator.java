package com.lf.commons.db.javadb;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Wrapper around Java DB sequence generator
 */
@DbQueries(queries = {
	@DbQuery(key = "NEXTVAL", value = "insert into SYSSEQUENCEKEY (SKVALUE) values (next value for (%sequence%))", type = "update", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class SequenceGenerator {

	/**
	 * Sequence generator, use of this constructor is reserved to Bean instanciation
	 * @throws InstantiationException
	 */
	public SequenceGenerator() throws InstantiationException {
		// Sequence generator cannot be instantiated by means of classic Java class constructor
		if (!Beans.isDesignTime()) {
			// Builder tools only; at run time use the static nextSequenceValue.
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Create a connection to Java DB
	 * @param instanceName Java DB instance name
	 * @param user Default user
	 * @param password Default password
	 * @return
	 * @throws SQLException
	 */
	private static Connection openConnection(String instanceName, String user, String password) throws SQLException {

		// Retrieve Java DB driver
		Driver driver = DatabaseHelper.findDriver("org.apache.derby.jdbc.EmbeddedDriver");
		if (driver == null) {
			// Returns null instead of throwing when the embedded driver is not found.
			return null;
		}

		// Build connection URL
		String connectionUrl = "jdbc:derby:" + instanceName + ";user=" + user;
		if (password != null) {
			// Example: instance mydb, user app, password pw gives
			// jdbc:derby:mydb;user=app;password=pw.
			connectionUrl += ";password=" + password;
		}

		// Open a connection to database
		return driver.connect(connectionUrl, new Properties());
	}

	/**
	 * Increment sequence number an return its new value
	 * @param connector Connector providing the statement text and the transaction name separator
	 * @param instanceName Java DB instance name
	 * @param user Default user
	 * @param password Default password
	 * @param transactionName Name of the current transaction
	 * @param sequenceName Name of the sequence to increment
	 * @return Next value of the sequence, -1 on error
	 */
	public static int nextSequenceValue(AbstractDatabaseConnector connector, String instanceName, String user, String password, String transactionName, String sequenceName) {
		Connection connection = null;
		Statement s = null;
		ResultSet r  = null;

		// Returned when the sequence value cannot be retrieved
		int sequenceNumber = -1;

		try {
			// Retrieve a database connection
			connection = openConnection(instanceName, user, password);

			// Sequence generation is done by calling stored procedure, get its name from context text
			String callStatement = CommonsContext.getTextForClassDbFlag(SequenceGenerator.class, "NEXTVAL", connector, true);

			// Transaction name prepend

			if (transactionName != null && connector != null) {
				// Example: transaction T1, sequence ORDERS and a separator of _ give T1_ORDERS;
				// without both a transaction and a connector the plain name is used.
				sequenceName = transactionName + connector.getSchemaSeparator() + sequenceName;
			}

			// Execute next procedure call and retrieve its newly generated identifier
			s = DatabaseHelper.executeWithKeys(connection, StringUtils.replacePlaceholders(callStatement, new String[] {"(%sequence%)"}, new String[] {sequenceName}), true);
			// The "(%sequence%)" placeholder in the statement text is replaced by the sequence
			// name, and the new value comes back as the call's generated key.
			r = s.getGeneratedKeys();

			// Get last inserted item from returned identifier
			r.next();
			// Only the first column of the first row is read.
			sequenceNumber = r.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike; result set and statement are closed before the
			// connection.
			DatabaseHelper.closeResultSetAndStatement(r);
			DatabaseHelper.closeConnection(connection);
		}

		// -1 when any step fails; the exception is only printed, never thrown.
		return sequenceNumber;
	}

}
