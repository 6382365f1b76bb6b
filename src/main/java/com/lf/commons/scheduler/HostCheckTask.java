/*
 * Checks whether a host can be reached in one of three ways and logs the yes/no result at CONFIG
 * level. The three ways are a network ping with a timeout, a SQL query on the connection's active
 * database session, or resolving a URL through Commons VFS. Each static factory checks its
 * arguments and fills only the fields its type reads. run() then branches on taskType, and an
 * exception from the ping, query or VFS call is logged as false rather than passed on.
 */
package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.net.NetworkUtils;
import com.lf.vfslib.net.VFSUtils;

import java.beans.Beans;
import java.sql.ResultSet;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileSystemManager;

public class HostCheckTask implements Runnable
{
	public static final int TYPE_PING = 1;
	public static final int TYPE_QUERY = 2;
	public static final int TYPE_RESOLVE = 3;

	protected int taskType = TYPE_PING;
	// for TYPE_PING:
	protected String host = null;
	protected int timeoutMillis = 0;
	// for TYPE_QUERY:
	protected DatabaseConnection database = null;
	protected String query = null;
	// for TYPE_RESOLVE:
	protected FileSystemManager fileSystemManager = null;
	protected String url = null;
	protected String address = null;
	
	/**
	 * Outside GUI-builder design time this always throws, so normal code must create instances
	 * through the factories.
	 */
	public HostCheckTask() throws InstantiationException
	{
		if(!Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public HostCheckTask(int taskType)
	{
		// Only the codes 1 to 3 are accepted. For example, 0 or 4 raise IllegalArgumentException.
		if(!(taskType >= TYPE_PING && taskType <= TYPE_RESOLVE)) {
			throw new IllegalArgumentException("Given type is not valid: " + taskType);
		}
		else this.taskType = taskType;
	}
	
	@Override
	public void run()
	{
		boolean ok = false;
		if(taskType == TYPE_PING)
		{
			try {
				ok = NetworkUtils.ping(host, timeoutMillis);
			}
			catch(Exception t) {
				ok = false;
			}
			CommonsContext.logMessage(Level.CONFIG, "Pinging host " + host + " (" + ok + ')');
		}
		else if(taskType == TYPE_QUERY)
		{
			// Looks up the session for the connection id found with a null argument. If no session
			// is active, run returns without querying and without logging anything.
			AbstractDatabaseConnector connector =
				database.getConnectionRegistry().getActiveSession(
					database.getConnectionId((String) null));
			if(connector == null) return;
			ResultSet alwaysValid = null;
			try {
				alwaysValid =
					DatabaseHelper.query(
						connector.getConnection2(), query);
				ok = true;
			}
			catch(Exception e) { ok = false; } finally {
				// This runs whether or not the query threw, so the result set and its statement
				// are released. ok is true only when the query returned normally.
				DatabaseHelper.closeResultSetAndStatement(alwaysValid);
			}
			String host2 = connector.getDbHost();
			CommonsContext.logMessage(Level.CONFIG, "Querying host " + host2 + " (" + ok + ')');
		}
		else if(taskType == TYPE_RESOLVE)
		{
			try {
				ok = VFSUtils.available(VFSUtils.getURL(fileSystemManager, url));
			}
			catch(Exception e) { ok = false; }
			// The message shows the address field, not the url that was resolved.
			CommonsContext.logMessage(Level.CONFIG, "Resolving address " + address + " (" + ok + ')');
		}
	}

	public static Runnable createPingTask(String host, int timeoutMillis)
	{
		// A zero timeout is allowed; only negative values are rejected.
		if(host == null) throw new NullPointerException();
		else if(timeoutMillis < 0) {
			throw new IllegalArgumentException("Timeout needs to be >= 0");
		}
		HostCheckTask pinger = new HostCheckTask(TYPE_PING);
		pinger.host = host;
		pinger.timeoutMillis = timeoutMillis;
		return pinger;
	}

	public static Runnable createQueryTask(DatabaseConnection database, String query)
	{
		if(database == null) throw new NullPointerException();
		if(query == null) throw new NullPointerException();
		HostCheckTask querier = new HostCheckTask(TYPE_QUERY);
		querier.database = database;
		querier.query = query;
		return querier;
	}

	public static Runnable createResolveTask(FileSystemManager fileSystemManager, String url, String address)
	{
		// fileSystemManager is not checked here and is passed to VFSUtils.getURL as given.
		if(url == null || address == null) throw new NullPointerException();
		HostCheckTask resolver = new HostCheckTask(TYPE_RESOLVE);
		resolver.fileSystemManager = fileSystemManager;
		resolver.url = url;
		resolver.address = address;
		return resolver;
	}
}
