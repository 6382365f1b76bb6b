/*
 * Exports the rows of selected database tables as an XML document through a StAX writer. write
 * opens a root element stamped with the export date, then optionally writes application, license
 * and database elements, and always writes a tabledata section. That section is built from the
 * table metadata of each distinct resolved inspected schema, filtered by the export rules in
 * matchesExportRule, counted, and ordered through a foreign key graph before each table's columns
 * and rows are written. The connector, rules and schemas are fixed by the constructor, and an
 * optional task receives status lines and row progress.
 */
package com.lf.commons.db.export;

import com.lf.commons.db.DbQueries;
import com.lf.commons.db.DbQuery;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.graph.Graph;
import com.lf.commons.graph.GraphBuilder;
import com.lf.commons.license.License;
import com.lf.commons.net.NetworkHelper;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.support.NamedObject;
import com.lf.commons.xml.AbstractXmlDocument;

import java.beans.Beans;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.jdom.Element;

/**
	 * Writes the contents of the exported database tables as an XML document.
	 */
@DbQueries(queries = {
	@DbQuery(key = "FETCH_ALL", value = "select * from %table% %order%", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = ""),
	@DbQuery(key = "FETCH_ALL_COUNT", value = "select count(*) as \"COUNT\" from %table%", type = "select", test = "", prepared = "false", pvalues = {}, replaced = "true", rpatterns = {}, rvalues = {}, dbname = "", dbnameRegex = "", dbversion = "", dbversionRegex = "")
})
public class DatabaseDataDocument extends AbstractXmlDocument
{
	// Looked up relative to ResourceLocator in the constructor and passed to the base document
	// together with ROOT_NAME as the root element name.
	public static final String DTD_FILE  = "database_data.dtd";
	public static final String ROOT_NAME = "database_data";

	// Read only by createBackupProperties; write takes its encoding from the applied properties
	// instead.
	public static final String ENCODING  = "UTF-8";

	// Must already be connected when passed in; it resolves schema aliases, answers metadata and
	// sequence questions, and supplies the URL from which writeTableData and getRowCounts open
	// their own connection.
	protected AbstractDatabaseConnector  connector        = null;

	// Each element is a String[] read by matchesExportRule: index 0 a schema alias, index 1 an
	// include pattern, index 2 an exclude pattern, where a null pattern means no restriction.
	protected Vector exportRules = null;
	// Schema aliases whose tables are read; several aliases that resolve to the same schema cause
	// only one metadata read.
	protected String[] inspectedSchemas = null;

	// Both are optional: write leaves out the application element when productInfo is null, and
	// the license element when the license or its properties are null.
	protected ProductInfo productInfo = null;
	protected License license = null;

	// Choose the parts of the database element; when all three are false, write leaves out the
	// whole database element.
	protected boolean includeServer = true;
	protected boolean includeProduct = true;
	protected boolean includeDriver = true;

	// May be null; every status and progress call checks it first, so an export also runs without
	// a task.
	protected Task2 task = null;



	// **************************************************************************************************************
	// ************************************************ Public methods **********************************************
	// **************************************************************************************************************

	/**
	 * Constructor for design time use only.
	 */
	public DatabaseDataDocument() throws InstantiationException
	{
		// Throws unless running inside a bean builder, so at run time only the full constructor
		// can create a document.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Constructor.
	 */
	public DatabaseDataDocument(AbstractDatabaseConnector connector, Vector exportRules, String[] inspectedSchemas,
								ProductInfo productInfo, License license, boolean includeServer,
								boolean includeProduct, boolean includeDriver, Task2 task)
	{
		super(ResourceLocator.class.getResource(DTD_FILE), ROOT_NAME);

		// A null connector, rule vector or schema array fails here with a NullPointerException,
		// before any field is assigned.
		if (!connector.isConnected())
			throw new IllegalArgumentException("Database connection must be up and running");

		if (exportRules.isEmpty())
			throw new IllegalArgumentException("At least one export schema needs to be specified");

		if (inspectedSchemas.length == 0)
			throw new IllegalArgumentException("At least one inspected schema needs to be specified");

		this.connector = connector;

		this.exportRules = exportRules;
		this.inspectedSchemas = inspectedSchemas;

		this.productInfo = productInfo;
		this.license = license;

		this.includeServer = includeServer;
		this.includeProduct = includeProduct;
		this.includeDriver = includeDriver;

		this.task = task;
	}

	// Read back the elements that write produces, using the reader held by the base document.
	public Element getApplicationElement()
	{
		return super.readElement(reader, "application");
	}

	public Element getLicenseElement()
	{
		return super.readElement(reader, "license");
	}

	public Element getDatabaseElement()
	{
		return super.readElement(reader, "database");
	}

	// tabledata and table are read with readStartElement because the writer nests table elements
	// inside tabledata and columns and row elements inside each table.
	public Element getTableDataElement()
	{
		return super.readStartElement(reader, "tabledata");
	}

	public Element getTableElement()
	{
		return super.readStartElement(reader, "table");
	}

	public Element getColumnsElement()
	{
		return super.readElement(reader, "columns");
	}

	public Element getRowElement()
	{
		return super.readElement(reader, "row");
	}

	@Override
	public void write(OutputStream stream, Properties properties) throws XMLStreamException
	{
		// The date is formatted in English with this pattern, and both are stored as root
		// attributes so the date text can be parsed back.
		String pattern = "EEE MMM dd HH:mm:ss zzz yyyy";
		String localeTag = "en";

		SimpleDateFormat format = new SimpleDateFormat(pattern, new Locale(localeTag));

		// Called before encoding, comment and lineSeparator are read below.
		super.applyProperties(properties);

		XMLOutputFactory factory = XMLOutputFactory.newInstance();
		XMLStreamWriter writer = factory.createXMLStreamWriter(stream, encoding);

		writer.writeStartDocument(encoding, "1.0");
		writer.writeCharacters(lineSeparator + lineSeparator);
		// The comment is optional; without it the root element follows the two line separators
		// directly.
		if (comment != null)
		{
			writer.writeComment(lineSeparator + comment + lineSeparator);
			writer.writeCharacters(lineSeparator + lineSeparator);
		}

		// The root element is opened here at depth 0 and has no matching writeEndElement;
		// writeEndDocument closes it.
		super.writeElement(writer, rootName, 0, null, new String[][] { {"version", "1.0"}, {"date", format.format(new Date())}, {"locale", localeTag}, {"pattern", pattern} });

		if (productInfo != null)
			writeApplication(writer);
		if ((license != null) && (license.getProperties() != null))
			writeLicense(writer);

		// writeDatabase is skipped when no part is requested, but writeTableData always runs and
		// may throw XMLStreamException after earlier sections are already in the stream.
		if (includeServer || includeProduct || includeDriver)
			writeDatabase(writer);
		writeTableData(writer);

		writer.writeCharacters(lineSeparator);

		// StAX writeEndDocument closes every element still open, which here is the root element.
		writer.writeEndDocument();

		writer.flush();
		writer.close();
	}



	// **************************************************************************************************************
	// *********************************************** Private methods **********************************************
	// **************************************************************************************************************

	private void writeApplication(XMLStreamWriter writer) throws XMLStreamException
	{
		reportStatusLine(CommonsContext.getTextForClass(DatabaseDataDocument.class, "STATUS_APPLICATION"));

		super.writeElement(writer, "application", 1, null, null);

		super.writeElement(writer, "name",           2, productInfo.getApplication(), null);
		super.writeElement(writer, "id",             2, productInfo.getId(), null);
		super.writeElement(writer, "version",        2, productInfo.getVersion(), null);
		super.writeElement(writer, "build",          2, productInfo.getBuild(), new String[][] { {"date", productInfo.getDateText()}, {"locale", productInfo.getDateLocale()}, {"pattern", productInfo.getDatePattern()} });
		super.writeElement(writer, "copyright",      2, productInfo.getCopyright(), null);
		// getHomepage must not return null, since toString is called on it directly.
		super.writeElement(writer, "homepage",       2, productInfo.getHomepage().toString(), null);
		super.writeElement(writer, "schema_version", 2, productInfo.getSchemaVersion(), null);

		super.writeEndElement(writer, 1);
	}

	private void writeLicense(XMLStreamWriter writer) throws XMLStreamException
	{
		String tmp;
		Date date;
		int  users;
		// License dates are written in year-month-day form, independent of the root element's
		// pattern.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		reportStatusLine(CommonsContext.getTextForClass(DatabaseDataDocument.class, "STATUS_LICENSE"));

		super.writeElement(writer, "license", 1, null, null);

		tmp = license.getProductType();
		// Every license child is always written; a missing value becomes an empty element rather
		// than an omitted one.
		super.writeElement(writer, "product_type", 2, tmp != null ? tmp : "", null);

		tmp = license.getLicenseType();
		super.writeElement(writer, "type", 2, tmp != null ? tmp : "", null);

		users = license.getUserCount();
		// A user count of -1 is written as empty text, any other count as its decimal value.
		super.writeElement(writer, "users", 2, users != -1 ? String.valueOf(users) : "", null);

		tmp = license.getLicenseId();
		super.writeElement(writer, "id", 2, tmp != null ? tmp : "", null);

		date = license.getLicenseDate();
		super.writeElement(writer, "date", 2, date != null ? format.format(date) : "", null);

		super.writeEndElement(writer, 1);
	}

	private void writeDatabase(XMLStreamWriter writer)
	{
		String name = null;
		String version = null;
		String majorVersion = null;
		String minorVersion = null;

		try
		{
			// Metadata comes from the connector's own connection, not from the separate connection
			// opened by writeTableData.
			DatabaseMetaData metadata = connector.getConnection2().getMetaData();

			DatabaseConnection databaseConnection = connector.getConnectionPool().getConnectionForSession(connector);

			// The name attribute is added only when the connection pool holds a connection for
			// this connector's session.
			super.writeElement(writer, "database", 1, null, (databaseConnection != null) ? new String[][] { {"name", databaseConnection.getConnectionName("")} } : null);

			if (includeServer)
			{
				reportStatusLine(CommonsContext.getTextForClass(DatabaseDataDocument.class, "STATUS_SERVER"));

				String hostName = connector.getDbHost();
				// The IP is resolved from the host name, and the server element is written only
				// when at least one of host name, IP or port is known.
				String hostIp = NetworkHelper.resolveHostAddress(hostName);
				String port = connector.getDbPort();

				if ((hostIp != null) || (hostName != null) || (port != null))
				{
					super.writeElement(writer, "server", 2, null, null);

					if (hostName != null)
						super.writeElement(writer, "hostname", 3, hostName, null);
					if (hostIp != null)
						super.writeElement(writer, "ip", 3, hostIp, null);
					if (port != null)
						super.writeElement(writer, "port", 3, port, null);

					super.writeEndElement(writer, 2);
				}
			}

			if (includeProduct)
			{
				reportStatusLine(CommonsContext.getTextForClass(DatabaseDataDocument.class, "STATUS_PRODUCT"));

				name = metadata.getDatabaseProductName();
				version = metadata.getDatabaseProductVersion();
				// Minor and major versions are ints, so they are always written, while name and
				// version elements appear only when the metadata returns them.
				minorVersion = String.valueOf(metadata.getDatabaseMinorVersion());
				majorVersion = String.valueOf(metadata.getDatabaseMajorVersion());

				super.writeElement(writer, "product", 2, null, null);

				if (name != null)
					super.writeElement(writer, "name", 3, name, null);
				if (version != null)
					super.writeElement(writer, "version", 3, version, null);

				super.writeElement(writer, "minor_version", 3, minorVersion, null);
				super.writeElement(writer, "major_version", 3, majorVersion, null);

				super.writeEndElement(writer, 2);
			}

			if (includeDriver)
			{
				reportStatusLine(CommonsContext.getTextForClass(DatabaseDataDocument.class, "STATUS_DRIVER"));

				name = metadata.getDriverName();
				// The class element is filled from the connector's subprotocol.
				String className = connector.getSubprotocol();
				version = metadata.getDriverVersion();
				minorVersion = String.valueOf(metadata.getDriverMinorVersion());
				majorVersion = String.valueOf(metadata.getDriverMajorVersion());

				super.writeElement(writer, "driver", 2, null, null);

				if (name != null)
					super.writeElement(writer, "name", 3, name, null);
				if (className != null)
					super.writeElement(writer, "class", 3, className, null);
				if (version != null)
					super.writeElement(writer, "version", 3, version, null);

				super.writeElement(writer, "minor_version", 3, minorVersion, null);
				super.writeElement(writer, "major_version", 3, majorVersion, null);

				super.writeEndElement(writer, 2);
			}

			super.writeEndElement(writer, 1);
		}


		catch (Exception e)
			{
			e.printStackTrace();
			// Any failure, including an XMLStreamException, is printed and rethrown as an
			// unchecked IllegalStateException, leaving the elements already written in the stream.
			throw new IllegalStateException(e);
		}
	}

	private void writeTableData(XMLStreamWriter writer) throws XMLStreamException
	{
		String catalog = null;
		String schema = null;
		String tableSchema = null;
		String table = null;
		String[] cell = null;
		String aTableString = null;
		String sql = null;
		String tableSchemaResolved = null;

		int row = 0;
		int rowCount = 0;
		int tableRowCount = 0;
		int sequenceValue = 0;
		int columnSize = 0;
		int jdbcType = 0;
		boolean exception = false;
		String aPkFilter = null;
		Enumeration pkEnum = null;

		long totalRowCount = 0;
		long tmpTotalRowCount = 0;

		Vector allTables = new Vector(0);
		Vector exportedTables = null;
		Vector schemaList = new Vector(0);

		Vector columns = null;
		String className = null;
		String jdbcTypeName = null;
		String scale = null;
		Class typeClass = null;
		TableMetadata metadataTmp = null;
		TableMetadata aTable = null;
		PropertyTable aPkColumn = null;
		Hashtable allTableRowCounts = null;

		ResultSet rs = null;
		Connection connection = null;

		Graph resolver= null;

		try
		{
			// A separate connection is opened for reading table data; the finally block closes it
			// on every path.
			connection = connector.connectTo(connector.getUrl());

			// consolidate all tables from all export schemas
			for (int i = 0; i < inspectedSchemas.length; i++)
			{
				schema = inspectedSchemas[i];

				tableSchemaResolved = connector.resolveSchemaAlias(schema);

				// schemaList holds resolved names, so for aliases A and B both resolving to APP,
				// APP's tables are read once and tagged with A.
				if (!schemaList.contains(tableSchemaResolved))
				{
					// read database
					exportedTables = DatabaseHelper.readTables(connector, connection, tableSchemaResolved, null, null);

					if (exportedTables != null)
					{
						for (int j = 0; j < exportedTables.size(); j++)
						{
							metadataTmp = (TableMetadata)exportedTables.elementAt(j);
							// mark the metamodel table with the defined schema (there may be more than one schema defined for a database account)
							metadataTmp.setComment(schema);
							allTables.addElement(metadataTmp);
						}
						// Only the returned list is emptied; its table objects stay referenced
						// from allTables.
						exportedTables.removeAllElements();
					}

					schemaList.addElement(tableSchemaResolved);
				}
			}

			allTableRowCounts = new Hashtable(0);
			// rowCount is reused here as the number of collected tables.
			rowCount = allTables.size();
			for (int i = 0; i < rowCount; i++)
			{
				aTable = (TableMetadata)allTables.elementAt(i);

				tableSchema = aTable.getSchema();
				table = aTable.getName();

				if (matchesExportRule(tableSchema, table))
				{
					aTableString = tableSchema + connector.getSchemaSeparator() + table;

					// Matcher.quoteReplacement keeps a dollar sign or backslash in a schema or
					// table name literal in the substituted SQL.
					rs = DatabaseHelper.query(connection, CommonsContext.getTextForClassDbFlag(DatabaseDataDocument.class, "FETCH_ALL_COUNT", connector, true).replaceAll("(%table%)", Matcher.quoteReplacement(aTableString)));
					// A count query returning no row is treated as an empty table.
					if (rs.next())
						tableRowCount = rs.getInt("COUNT");
					else
						tableRowCount = 0;
					DatabaseHelper.closeResultSet(rs);

					totalRowCount = totalRowCount + tableRowCount;
					// Keyed as schema, separator, table; the writing loop builds the same key to
					// look up the count.
					allTableRowCounts.put(aTableString, new Integer(tableRowCount));
				}
			}

			// Both totals come from the rule filter, so tables excluded by the rules contribute
			// neither to tables nor to rows.
			super.writeElement(writer, "tabledata", 1, null, new String[][] { {"tables", String.valueOf(countExportedTables(allTables))}, {"rows", String.valueOf(totalRowCount)} });

			reportStatusLine(CommonsContext.getTextForClass(DatabaseDataDocument.class, "STATUS_GRAPH"));

			// do additional consistency checks
			resolver = GraphBuilder.buildForeignKeyGraph(allTables);

			// printGraph is called before the checks below, so it also runs for graphs that are
			// then rejected.
			resolver.printGraph();

			// Any vertex that is a NamedObject aborts the export with an IllegalArgumentException
			// naming its key, which the catch below turns into an XMLStreamException.
			for (Object vertex : resolver.getVertices())
				if (vertex instanceof NamedObject)
					throw new IllegalArgumentException("Table definition for " + ((NamedObject)vertex).getKey().toString());

			// Any cycle aborts the export, and only the first cyclic vertex is named in the
			// message.
			exportedTables = resolver.getCyclicVertices();
			if (!exportedTables.isEmpty())
				throw new IllegalArgumentException("Graph is not acyclic: " + (Object)exportedTables.elementAt(0));

			// a working topological order (to read data in the right sequence) was found
			// this ensures that all records targeted by foreign keys exist already in the database
			exportedTables = resolver.topologicalOrder(true);
			rowCount = exportedTables.size();
			for (int i = 0; i < rowCount; i++)
			{
				aTable = (TableMetadata)exportedTables.elementAt(i);

				catalog = aTable.getCatalog();

				tableSchema = aTable.getSchema();
				table = aTable.getName();
				aTableString = tableSchema + connector.getSchemaSeparator() + table;

				// skip table if not selected for export
				if (matchesExportRule(tableSchema, table))
				{
					// Whether the table exists is read as whether a sequence can be written for
					// it; when true, the table element gets sequence="true" and nextval one past
					// the sequence's current value.
					boolean sequenceAvailable;

					sequenceAvailable = connector.tableExists(tableSchema, table);
					// The sequence value is read whether or not sequenceAvailable is true, and
					// nextval is set to that value plus one.
					sequenceValue = connector.currentSequenceValue(tableSchema, table);
					// A sequence value of -1 from the connector is treated as zero, so nextval
					// starts at 1.
					if (sequenceValue == -1)
						sequenceValue = 0;

					// The counting loop stored this entry under the same key for every table that
					// passes the same rule check, so the lookup finds a count; the count attribute
					// reflects that earlier query, not the rows read below.
					tableRowCount = ((Integer)allTableRowCounts.get(aTableString)).intValue();

					// write table header
					if (task != null)
						reportStatusLine(StringUtils.replacePatterns(CommonsContext.getTextForClass(DatabaseDataDocument.class, "STATUS_TABLE"),
													new String[] {"(%table%)", "(%count%)"}, new String[] {aTableString, String.valueOf(tableRowCount)}));

					// Names and schemas are written in upper case, and defaultschema maps the
					// database schema back to its alias key; with a current sequence value of 41,
					// nextval is written as 42.
					super.writeElement(writer, "table", 2, null, new String[][] { {"name", table.toUpperCase()}, {"defaultschema", connector.findSchemaAliasKey(tableSchema.toUpperCase())}, {"dbschema", tableSchema.toUpperCase()}, {sequenceAvailable ? "sequence" : null, "true"}, {sequenceAvailable ? "nextval" : null, String.valueOf(sequenceValue + 1)}, {"count", String.valueOf(tableRowCount)} });

					// read column definitions for table and write metadata
					columns = DatabaseHelper.getColumnsMetadata(connection, catalog, tableSchema, table, connector);
					// The column list is read once per table and drives both the column elements
					// and the field order in every row.
					super.writeElement(writer, "columns", 3, null, new String[][] { {"count", String.valueOf(columns.size())} });
					for (PropertyConfiguration rec : (Vector<PropertyConfiguration>)columns)
					{
						className = (String)rec.getValue("COLUMN_NAME", String.class);
						jdbcTypeName = (String)rec.getValue("TYPE_NAME", String.class);
						columnSize = rec.getInt("COLUMN_SIZE");
						jdbcType = rec.getInt("DATA_TYPE");
						typeClass = connector.getJavaClassForSqlType(jdbcType);
						scale = (String)rec.getValue("DECIMAL_DIGITS", String.class);
						// scale is the only optional column attribute, present only when
						// DECIMAL_DIGITS is not null.
						super.writeEmptyElement(writer, "column", 4, new String[][] { {"name", className.toUpperCase()}, {"class", (typeClass != null) ? typeClass.getName() : ""}, {"jdbctype", DatabaseHelper.jdbcTypeName(jdbcType)}, {"dbtype", jdbcTypeName}, {"length", String.valueOf(columnSize)}, {(scale != null) ? "scale" : null, scale} });
					}
					super.writeEndElement(writer, 3);

					// read and write table data
					sql = CommonsContext.getTextForClassDbFlag(DatabaseDataDocument.class, "FETCH_ALL", connector, true).replaceAll("(%table%)", Matcher.quoteReplacement(tableSchema + connector.getSchemaSeparator() + table));

					// take a suggested order column from table metadata
					aPkFilter = null;
					aPkColumn = aTable.getPrimaryKeys();
					String aValue = null;
					pkEnum = aPkColumn.keys();
					// An order column is used only when the primary key has exactly one column and
					// its name is two letters followed by id in any case, so ABID qualifies while
					// ORDER_ID or a two-column key leaves rows in database order.
					if ((aPkColumn.size() == 1) && (pkEnum.hasMoreElements()))
					{
						aValue = (String)pkEnum.nextElement();
						if (StringUtils.matches(aValue, "(^[a-zA-Z]{2}[iI][dD]$)"))
							aPkFilter = aValue;
					}
					if (aPkFilter != null)
						aPkFilter = "order by " + aPkFilter + " asc";
					else
						aPkFilter = "";

					// Without an order column, %order% becomes an empty string and the query
					// selects the whole table unsorted.
					sql = sql.replaceAll("(%order%)", aPkFilter);

					// Row indexes start at 1 for each table.
					row = 1;
					rs = DatabaseHelper.query(connection, sql);
					while (rs.next())
					{
						super.writeElement(writer, "row", 3, null, new String[][] { {"index", String.valueOf(row)} });
						for (PropertyConfiguration rec : (Vector<PropertyConfiguration>)columns)
						{
							// write column to XML
							className = ((String)rec.getValue("COLUMN_NAME", String.class)).toUpperCase();
							// Cells are looked up by the upper-cased column name, in the order of
							// the column metadata.
							cell = connector.readStringArray(rs, className);

							// A null cell, or one whose first entry is empty, becomes an empty
							// field element; a null cell, or else the flag in cell[2], decides
							// whether null="true" is added.
							if ((cell == null) || (cell[0].length() < 1))
								super.writeEmptyElement(writer, "field", 4, new String[][] { {((cell == null) || Boolean.parseBoolean(cell[2])) ?  "null" : null, "true"} });
							else
								super.writeElement(writer, "field", 4, cell[0], new String[][] { {Boolean.parseBoolean(cell[2]) ?  "null" : null, "true"} });
						}
						super.writeEndElement(writer, 3);
						row++;

						// tmpTotalRowCount runs across all tables, so progress is reported against
						// the total from the counting loop.
						tmpTotalRowCount++;
						if (task != null)
							task.updateProgress(0, totalRowCount, tmpTotalRowCount);
					}
					DatabaseHelper.closeResultSet(rs);

					// Closes the table element opened for this table; the tabledata element is
					// closed after the loop.
					super.writeEndElement(writer, 2);
				}
			}

			super.writeEndElement(writer, 1);
		}

		catch (Exception e)
			{
			e.printStackTrace();
			exception = true;
		}

		finally
		{
			// Runs on success and failure: it empties the working lists, clears the column
			// metadata of the last table read, and closes the result set and the connection.
			allTables.removeAllElements();

			schemaList.removeAllElements();

			if (columns != null)
			{
				for (PropertyConfiguration rec : (Vector<PropertyConfiguration>)columns)
					rec.clear();
				columns.removeAllElements();
			}
			if (allTableRowCounts != null)
			{
				allTableRowCounts.clear();
			}

			if (task != null)
			{
				// Progress is set to 100 even when the export failed.
				task.setProgress(100.0f);
			}

			DatabaseHelper.closeResultSet(rs);

			DatabaseHelper.closeConnection(connection);
		}

		// The original exception is only printed in the catch block; the caller receives a new
		// XMLStreamException without it.
		if (exception)
			throw new XMLStreamException();
	}

	private boolean matchesExportRule(String tableSchema, String table)
	{
		int rowCount;
		String stringValue = null;
		String[] rules = null;

		// Both names are upper-cased, and the rule's resolved alias is compared with equals, so
		// only an upper-case resolved alias can match.
		tableSchema = tableSchema.toUpperCase();
		table = table.toUpperCase();
		rowCount = exportRules.size();
		for (int j = 0; j < rowCount; j++)
		{
			// Rules are tried in order and the first one that accepts the table wins; a rule that
			// rejects it does not stop later rules from accepting it.
			rules = (String[])exportRules.elementAt(j);

			// compare the table's schema against the resolved schema alias of the rule
			if (!connector.resolveSchemaAlias(rules[0]).equals(tableSchema))
				continue;
			stringValue = rules[1];
			// A table is accepted when it matches the include pattern and does not match the
			// exclude pattern; for a rule with include .* and exclude TMP_.*, ORDERS is accepted
			// while TMP_LOG is rejected by this rule.
			if ((stringValue == null) || (StringUtils.matches(table, stringValue)))
			{
				stringValue = rules[2];
				if ((stringValue == null) || (!StringUtils.matches(table, stringValue)))
				return true;
			}
		}

		// Reached when no rule names the table's schema or every rule for it rejects the table.
		return false;
	}

	// Applies matchesExportRule again to the same list used for counting, so the result equals the
	// number of tables that received a row count.
	private int countExportedTables(Vector tables)
	{
		int result = 0;
		TableMetadata table = null;

		int rowCount = tables.size();
		for (int i = 0; i < rowCount; i++)
		{
			table = (TableMetadata)tables.elementAt(i);

			if (matchesExportRule(table.getSchema(), table.getName()))
				result++;
		}

		return result;
	}

	// Collects the tables of the inspected schemas in the same way as writeTableData and returns a
	// map from schema, separator, table to row count for each table passing the export rules.
	public Hashtable getRowCounts(Vector tables)
	{
		Vector tmpList = null;
		Vector schemaList = new Vector(0);
		TableMetadata table = null;
		String tableSchemaAlias = null;
		String tableSchemaResolved = null;
		String tableSchema = null;
		String tableName = null;
		String sql = null;

		int expectedRowCount = 0;
		int i = 0;
		int j = 0;

		Hashtable allTableRowCounts = null;

		ResultSet rs = null;
		Connection connection = null;

		// a list created here is emptied again, a list passed in keeps the exported tables
		boolean removeTables = (tables == null);

		// With no list passed in, a local vector collects the tables and is emptied in the finally
		// block.
		if (tables == null)
			tables = new Vector(0);

		try
		{
			connection = connector.connectTo(connector.getUrl());

			// consolidate all tables from all export schemas
			for (i = 0; i < inspectedSchemas.length; i++)
			{
				tableSchemaAlias = inspectedSchemas[i];
				tableSchemaResolved = connector.resolveSchemaAlias(tableSchemaAlias);

				if (!schemaList.contains(tableSchemaResolved))
				{
					// read database to get all columns/keys
					tmpList = DatabaseHelper.readTables(connector, connection, tableSchemaResolved, null, null);

					if (tmpList != null)
					{
						for (j = 0; j < tmpList.size(); j++)
						{
							table = (TableMetadata)tmpList.elementAt(j);
							// mark the metamodel table with the defined schema (there may be more than one schema defined for a database account)
							table.setComment(tableSchemaAlias);
							tables.addElement(table);
						}
						tmpList.removeAllElements();
					}

					schemaList.addElement(tableSchemaResolved);
				}
			}

			allTableRowCounts = new Hashtable(0);
			for (j = 0; j < tables.size(); j++)
			{
				table = (TableMetadata)tables.elementAt(j);

				tableSchema = table.getSchema();
				tableName = table.getName();

				// Tables rejected by the rules are removed from the list itself, and j is stepped
				// back so the element that moves into slot j is checked next.
				if (!matchesExportRule(tableSchema, tableName))
				{
					tables.remove(j);
					j--;
					continue;
				}

				sql = CommonsContext.getTextForClassDbFlag(DatabaseDataDocument.class, "FETCH_ALL_COUNT", connector, true).replaceAll("(%table%)", Matcher.quoteReplacement(tableSchema + connector.getSchemaSeparator() + tableName));

				rs = DatabaseHelper.query(connection, sql);
				if (rs.next())
					expectedRowCount = rs.getInt("COUNT");
				else
					expectedRowCount = 0;
				DatabaseHelper.closeResultSet(rs);

				allTableRowCounts.put(tableSchema + connector.getSchemaSeparator() + tableName, new Integer(expectedRowCount));
			}
		}

		catch (Exception e)
			{
			// Failures are only printed: the method still returns, giving null when the failure
			// came before the map was created and a partly filled map otherwise.
			e.printStackTrace();
		}

		finally
		{
			if (removeTables)
				tables.removeAllElements();

			schemaList.removeAllElements();

			DatabaseHelper.closeResultSet(rs);

			DatabaseHelper.closeConnection(connection);
		}

		return allTableRowCounts;
	}



	// **************************************************************************************************************
	// ********************************************* Static public methods ******************************************
	// **************************************************************************************************************

	public static Properties createBackupProperties()
	{
		// Returns the settings used for a backup: UTF-8 encoding, the localized backup comment,
		// CRLF line separators and two-space indentation.
		String comment = CommonsContext.getTextForClass(DatabaseDataDocument.class, "COMMENT_BACKUP");

		Properties properties = new Properties();
		properties.setProperty("PARAM_ENCODING", ENCODING);
		properties.setProperty("PARAM_WRITE_COMMENT", comment);
		properties.setProperty("PARAM_WRITE_LINE_SEPARATOR", "\r\n");
		properties.setProperty("PARAM_WRITE_INDENTATION", "  ");

		return properties;
	}



	// **************************************************************************************************************
	// ********************************************** Private helper methods ****************************************
	// **************************************************************************************************************

	private void reportStatus(int level, String line)
	{
		// Each reporting helper does nothing without a task; reportStatus and reportStatusLine
		// append a line separator, reportMessage passes the line through unchanged.
		if (task != null)
			task.reportStatus(level, line + CommonUtils.lineSeparator);
	}

	private void reportStatusLine(String line)
	{
		if (task != null)
			task.appendLine(line + CommonUtils.lineSeparator);
	}

	private void reportMessage(String line)
	{
		if (task != null)
			task.appendLine(line);
	}
}; // end of class
