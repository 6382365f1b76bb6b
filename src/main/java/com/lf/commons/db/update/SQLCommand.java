package com.lf.commons.db.update;

import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ClassUtils;
import com.lf.commons.support.TextJoiner;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;

/**
 * A SQLCommand is part of a {@link SQLGroup} and represents a unit of SQL statements to be run for a schema upgrade.
 * Several SQL commands can be grouped together in a group.<br>
 * 
 * @see SQLGroup
 */
public class SQLCommand {

    /** Name of the SQL command */
    private String name;
    /** Run this command in a transaction? */
    private boolean transactional;
    /** Is this command a multi statement command which may need special processing? */
    private boolean multiStatement;
    /** Only run the command if the database type matches this property */
    private String dbType;
    /** Only run the command if the database name matches this regex */
    private String dbNameRegex;
    /** Only run the command if the upgrading from database version matches this property */
    private String dbVersion;
    /** Only run the command if the database version matches this regex */
    private String dbVersionRegex;
    /** The individual statements that make up the SQL commands */
    private String[] statements;

    /**
     * Internal no argument constructor.
     * Only to be used by the Java Beans Introspector!
     * @throws InstantiationException Always when not Beans.isDesignTime()
     */
    public SQLCommand() throws InstantiationException {
        // Throws unless the Beans design-time flag is set, so ordinary code cannot create a
        // command without statements.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /** 
     * Construct a SQL command from parameters.
     * @param name Name of the SQL command
     * @param transactional Is statements part of a transaction?
     * @param multistatement Is the statement a multi statement command which may need special processing?
     * @param dbtype Applies only to a certain database type
     * @param dbnameregex Applies only to database names matching this regex
     * @param dbversion Applies only when upgrading from this schema version
     * @param dbversionregex Applies only to schema versions matching this regex
     * @param sql The statement(s) in the SQL command
     * @throws IllegalArgumentException For invalid regex
     * @throws NullPointerException If sql is null
     */
    public SQLCommand(String name, boolean transactional, boolean multistatement,  
                      String dbtype, String dbnameregex, String dbversion, String dbversionregex, 
                      String sql) {
        // Regexes are checked here so that a bad pattern fails when the command is built, not
        // later when it is matched.
        if (dbnameregex != null && !StringUtils.isValidRegex(dbnameregex)) {
            throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
        }

        if (dbversionregex != null && !StringUtils.isValidRegex(dbversionregex)) {
            throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
        }

        // The null check on sql comes after the regex checks, so an invalid regex is reported
        // before a missing sql.
        if (sql == null) {
            throw new NullPointerException();
        }

        this.name = name;
        this.transactional = transactional;
        this.multiStatement = multistatement;
        this.dbType = dbtype;
        this.dbNameRegex = dbnameregex;
        this.dbVersion = dbversion;
        this.dbVersionRegex = dbversionregex;
        // A multi-statement command may produce several entries or none. A single command always
        // yields exactly one entry, which may be an empty string.
        if (multistatement) {
            splitStatements(sql);
        }
        else {
            statements = new String[] { normalizeSql(sql) };
        }
    }

    /**
     * Split a multi statement SQL command into individual statements
     * and add them to the statements string array.<br>
     * The rule for splitting into statements is that they are separated by one or several empty lines.
     * If the entire statement is empty it will not be added.
     * 
     * @param multiSqlStatements A string of multiple SQL statements spanning several lines and containing empty lines to act as separator
     */
    private void splitStatements(String multiSqlStatements) {
        // Starts with an empty array, so input holding only blank lines leaves statements empty
        // rather than null.
        statements = new String[0];
        StringBuilder stmt = new StringBuilder(0);
        // Splits on LF only. A CR left at the end of a line is removed by trim(), so CRLF input
        // splits the same way.
        String[] lines = multiSqlStatements.split("(\n)");
        
        for (String line : lines) {
            // Any blank or whitespace-only line ends the current statement. Consecutive blank
            // lines add nothing, because stmt is then empty.
            if (line.trim().length() == 0) {
                if (stmt.length() >= 1) {
                    String stmtString = normalizeSql(stmt.toString());
                    statements = (String[]) CommonUtils.appendToArray(statements, stmtString);
                    stmt = new StringBuilder(0);
                }
            }
            else {
                // Lines are joined with a trailing space. For example, "SELECT *" and "FROM T"
                // become "SELECT * FROM T " before normalizeSql trims the end.
                stmt.append(line.trim() + ' ');
            }
        }
        // add last statement
        if (stmt.length() >= 1) {
            String stmtString = normalizeSql(stmt.toString());
            statements = (String[]) CommonUtils.appendToArray(statements, stmtString);
        }
    }

    /**
     * Massage the SQL statements to make them ready for execution using JDBC.<br>
     * Trims each line, drops empty lines, replaces multiple whitespace characters by single spaces
     * and joins the lines with single spaces.
     * 
     * @param rawSql SQL statement(s)
     * @return Trimmed and normalized statements
     */
    private static String normalizeSql(String rawSql) {
        // With no non-blank lines the joiner receives nothing, so the result is the empty string.
        TextJoiner tj = new TextJoiner(" ");
        
        String[] lines = rawSql.split("(\n)");
        for (String line : lines) {
            if (line.trim().length() != 0) {
                // Collapses runs of two or more whitespace characters inside a line. For example,
                // "a  \t b" becomes "a b". A single tab stays as it is.
                tj.append(StringUtils.replaceRegex(line.trim(), "([\\s]{2,})", " "));
            }
        }
        return tj.toString();
    }

    //--- overwritten methods ---

    @Override
    public String toString() {
        // Returns an empty string for a null name, never the text "null".
        return String.valueOf(name != null ? name : "");
    }

    /**
     * Test if this SQLCommand instance is the same as another
     * meaning attribute values are the same although they may belong to different
     * instances.
     * @param other Another SQLCommand instance
     * @return True if all attributes are the same in this and the other SQLCommand
     * @see ClassUtils For rules on comparing fields using reflexion
     */
    public boolean isSameAs(SQLCommand other) {
        // Compares every field by reflection, including the statements array and flags, not only
        // the name.
        return ClassUtils.equalsByFields(this, other);
    }

    //--- getters/setters ---

    public String getName() {
        return name;
    }
    public boolean isTransactional() {
        return transactional;
    }
    public boolean isMultiStatement() {
        return multiStatement;
    }
    public String getDbType() {
        return dbType;
    }
    public String getDbNameRegex() {
        return dbNameRegex;
    }
    public String getDbVersion() {
        return dbVersion;
    }
    public String getDbVersionRegex() {
        return dbVersionRegex;
    }
    public String[] getStatements() {
        return statements;
    }
}
