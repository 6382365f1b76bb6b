/*
 * Keeps the in-memory registry behind the database layer: known connections keyed by id, open
 * sessions indexed both by a running number and by connection id, connector descriptors by type,
 * named objects, and per-connector queues of DataSets. openSession builds a connector through
 * DatabaseHelper and files it in both session maps, which closeSession and the lookup methods then
 * search by identity. A caller must call addQueue before addQueueEntry, enqueueLast, enqueueFirst,
 * takeDataSet or getQueueSize, since each rejects a connector without a queue. The first queue
 * entry starts a logger task, and removing the last entry enqueues a terminator dataset and
 * forgets the task. Subclasses supply the driver-specific work such as JDBC connections and schema
 * changes.
 */
package com.lf.commons.db;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.update.SchemaProps;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.scheduler.DatabaseLoggerTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;

import java.io.File;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Only the methods marked synchronized exclude each other; the rest rely on Hashtable's own
 * per-call locking, so a multi-step scan in an unsynchronized method can interleave with changes
 * from other threads.
 */
public abstract class AbstractDatabaseManager {
	/**
	 * Shared marker dataset that removeQueueEntry appends when a connector's last entry goes; the
	 * static block gives it a non-null query and target table so it passes the checks in
	 * enqueueLast.
	 */
	public final static DataSet QUEUE_TERMINATOR = new DataSet();
	static {
		QUEUE_TERMINATOR.setInsertQuery("QUEUE_TERMINATOR");
		QUEUE_TERMINATOR.setTargetTable("QUEUE_TERMINATOR");
	}
	/** Hashtable(String connectionId, DatabaseConnection connection) **/
	protected Hashtable connections = null;
	/** Hashtable(String connectionId, Vector(AbstractDatabaseConnector connector)) **/
	protected Hashtable sessionsByConnection = null;
	/** Hashtable(Integer sessionIndex, AbstractDatabaseConnector connector) **/
	protected Hashtable sessionsById = null;
	/** Hashtable(String connectorType, ConnectorDef connectorDef) **/
	protected Hashtable tableDescriptors = null;
	/** Hashtable(String objectName, DatabaseObject obj) **/
	protected Hashtable objects = null;
	/** Vector(String[] registration) **/
	protected Vector registrations = null;
	/**
	 * Names added through addConnectionName; kept apart from the connections map and not touched
	 * by addConnection, removeConnection or setConnections.
	 */
	protected String[] connectionNames = null;
	/**
	 * Last session index handed out by nextSessionId; it only grows, so indexes start at 1 and are
	 * not reused after closeSession.
	 */
	protected int sessionCounter = 0;
	protected PropertyTable properties = null;
	/** PropertyTable( key=AbstractDatabaseConnector, value=LinkedBlockingDeque(DataSet) ) **/
	protected PropertyTable queues;
	/** Hashtable( key=AbstractDatabaseConnector, value=DatabaseLoggerTask ) **/
	protected Hashtable loggerTasks = null;
	/** Hashtable( key=AbstractDatabaseConnector, value=Vector( Object entry ) ) **/
	protected Hashtable queueContents = null;
	/**
	 * Passed to each logger task when startLoggerTask creates it; null is allowed, and changing it
	 * later does not change the File already handed to running tasks.
	 */
	protected File failsafeDirectory = null;

	/**
	 * Every collection starts empty, so lookups return null, false or zero-length arrays until
	 * something is registered.
	 */
	public AbstractDatabaseManager() {
		this.connections = new Hashtable(0);
		this.sessionsByConnection = new Hashtable(0);
		this.sessionsById = new Hashtable(0);
		this.tableDescriptors = new Hashtable(0);
		this.objects = new Hashtable(0);
		this.registrations = new Vector(0);
		this.connectionNames = new String[0];
		this.properties = new PropertyTable(0);
		this.queues = new PropertyTable(0);
		this.loggerTasks = new Hashtable(0);
		this.queueContents = new Hashtable(0);
	}

	/**
	 * Empties each session vector before dropping the maps; no connection or session is closed
	 * here, only the references are cleared.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		connections.clear();
		Enumeration<String> elements = (Enumeration<String>) sessionsByConnection.keys();
		while (elements.hasMoreElements()) {
			((Vector) sessionsByConnection.get(elements.nextElement())).removeAllElements();
		}
		sessionsByConnection.clear();
		sessionsById.clear();
		tableDescriptors.clear();
		objects.clear();
		registrations.removeAllElements();
		properties.clear();
		queues.clear();
		loggerTasks.clear();
		queueContents.clear();
	}


	/**
	 * Unlike saveConnection, refuses to overwrite: a second call with the same id throws instead
	 * of replacing the stored connection.
	 */
	public void addConnection(String connId, DatabaseConnection conn) {
		if (connections.containsKey(connId)) {
			throw new IllegalArgumentException("Connection does already exist");
		}
		connections.put(connId, conn);
	}

	/**
	 * Adds the connection under its id or replaces the one stored there.
	 */
	public void saveConnection(DatabaseConnection conn) {
		connections.put(conn.getConnectionId(null), conn);
	}

	public DatabaseConnection getConnection(String connId) {
		return (DatabaseConnection) connections.get(connId);
	}

	public void removeConnection(String connId) {
		connections.remove(connId);
	}

	/**
	 * Matches by object identity, not equals, and removes only the first key found holding that
	 * instance; the immediate return ends the scan once the map has changed.
	 */
	public void removeConnectionInstance(DatabaseConnection conn) {
		Enumeration<String> elements = (Enumeration<String>) connections.keys();
		while (elements.hasMoreElements()) {
			String k = (String) elements.nextElement();
			DatabaseConnection v = (DatabaseConnection) connections.get(k);
			if (v == conn) {
				connections.remove(k);
				return;
			}
		}
	}

	public void clearConnections() {
		connections.clear();
	}

	/**
	 * Copies the name-sorted vector from getSortedConnections into an array; an empty registry
	 * yields a zero-length array.
	 */
	public DatabaseConnection[] getConnections() {
		Vector vConnections = getSortedConnections();
		int numbers = vConnections.size();
		DatabaseConnection[] arrConnections = new DatabaseConnection[numbers];
		for (int i = 0; i < numbers; i++) {
			arrConnections[i] = (DatabaseConnection) vConnections.elementAt(i);
		}
		vConnections.removeAllElements();
		return arrConnections;
	}

	/**
	 * Sorting uses String.compareTo on connection names, so the order is case-sensitive: "Zeta"
	 * comes before "alpha" because uppercase letters have lower code values.
	 */
	public Vector getSortedConnections() {
		Vector vConnections = new Vector(0);
		Enumeration<String> elements = (Enumeration<String>) connections.keys();
		while (elements.hasMoreElements()) {
			String k = (String) elements.nextElement();
			DatabaseConnection v = (DatabaseConnection) connections.get(k);
			vConnections.addElement(v);
		}
		java.util.Collections.sort(vConnections, new ConnectionNameComparator(this));
		return vConnections;
	}

	/**
	 * Compares each connection's group to conGroup with equals, so a null conGroup matches nothing
	 * and yields a zero-length array; matches are sorted by name like getConnections.
	 */
	public DatabaseConnection[] getConnectionsByGroup(String conGroup) {
		Vector vConnections = new Vector(0);
		Enumeration<String> elements = (Enumeration<String>) connections.keys();
		while (elements.hasMoreElements()) {
			//collect the connections of this group
			String k = (String) elements.nextElement();
			DatabaseConnection v = (DatabaseConnection) connections.get(k);
			if (v.getGroup("").equals(conGroup)) {
				vConnections.addElement(v);
			}
		}
		java.util.Collections.sort(vConnections, new FilteredConnectionNameComparator(this));
		int numbers = vConnections.size();
		DatabaseConnection[] arrConnections = new DatabaseConnection[numbers];
		for (int i = 0; i < numbers; i++) {
			arrConnections[i] = (DatabaseConnection) vConnections.elementAt(i);
		}
		vConnections.removeAllElements();
		return arrConnections;
	}

	/**
	 * Draws random UUIDs until one matches no key now in connections; the id is not stored here,
	 * so it only becomes taken once the caller registers a connection under it.
	 */
	public synchronized String newConnectionId() {
		//collect all existing connection ids
		Hashtable ids = new Hashtable(0);
		Enumeration<String> elements = (Enumeration<String>) connections.keys();
		while (elements.hasMoreElements()) {
			String k = (String) elements.nextElement();
			ids.put(k, k);
		}
		//create a new connection id that is not in use yet
		String id = UUID.randomUUID().toString();
		while (ids.containsKey(id)) {
			id = UUID.randomUUID().toString();
		}
		return id;
	}

	/**
	 * Makes the registry match newConnections in two passes. Example: stored ids A and B with a
	 * new list of B and C removes A, copies the new B's settings into the stored B object and adds
	 * C; the stored B instance stays in place, so holders of it see the new settings.
	 */
	public void setConnections(Vector newConnections) {
		int found;
		//remove unknown database connection (always)
		Vector removeIds = new Vector(0);
		Enumeration<String> elements = (Enumeration<String>) connections.keys();
		while (elements.hasMoreElements()) {
			String k = (String) elements.nextElement();
			//check if connection still exists ...
			found = 0;
			Iterator it = newConnections.iterator();
			String key = null;
			while (it.hasNext()) {
				DatabaseConnection dbc_new = (DatabaseConnection) it.next();
				key = dbc_new.getConnectionId(null);
				if (key.equals(k)) {
					found = 1;
					break;
				}
			}
			if (found == 0) {
				removeIds.addElement(k);
			}
		}
		Iterator it1 = removeIds.iterator();
		while (it1.hasNext()) {
			String key = (String) it1.next();
			connections.remove(key);
		}
		removeIds.removeAllElements();
		//update existing database connections (always)
		Iterator it2 = newConnections.iterator();
		String key = null;
		while (it2.hasNext()) {
			DatabaseConnection dbc_new = (DatabaseConnection) it2.next();
			key = dbc_new.getConnectionId(null);
			if (!connections.containsKey(key)) {
				connections.put(key, dbc_new);
			} else {
				DatabaseConnection dbc_old = (DatabaseConnection) connections.get(key);
				com.lf.commons.config.PropertyConfiguration propsOld = dbc_old.getSettings();
				com.lf.commons.config.PropertyConfiguration propsNew = dbc_new.getSettings();
				// the same settings (a connection saved here already) are not cleared away
				if (propsOld != propsNew) {
					// Clearing first means keys absent from the new settings do not survive the
					// copy.
					propsOld.clear();
					com.lf.commons.config.ConfigUtils.copyConfig(propsNew, propsOld);
				}
			}
		}
	}

	/**
	 * Keys by descriptor.type, so a later descriptor of the same type replaces the earlier one.
	 */
	public void addTableDescriptor(ConnectorDef descriptor) {
		tableDescriptors.put(descriptor.type, descriptor);
	}

	public boolean hasTableDescriptor(String type) {
		return tableDescriptors.containsKey(type);
	}

	public void removeTableDescriptor(String type) {
		tableDescriptors.remove(type);
	}

	public void removeTableDescriptorInstance(ConnectorDef descriptor) {
		Enumeration<String> elements = (Enumeration<String>) tableDescriptors.keys();
		while (elements.hasMoreElements()) {
			String k = (String) elements.nextElement();
			ConnectorDef v = (ConnectorDef) tableDescriptors.get(k);
			if (v == descriptor) {
				tableDescriptors.remove(k);
				return;
			}
		}
	}

	public void clearTableDescriptors() {
		tableDescriptors.clear();
	}

	/**
	 * Sorts the type keys as strings and reads each descriptor back by key, giving an array
	 * ordered by type.
	 */
	public ConnectorDef[] getTableDescriptors() {
		Vector vTableDescriptors = new Vector(0);
		Enumeration<String> elements = (Enumeration<String>) tableDescriptors.keys();
		while (elements.hasMoreElements()) {
			vTableDescriptors.addElement((String) elements.nextElement());
		}
		java.util.Collections.sort(vTableDescriptors);
		int numbers = vTableDescriptors.size();
		ConnectorDef[] arrTableDescriptors = new ConnectorDef[numbers];
		for (int i = 0; i < numbers; i++) {
			arrTableDescriptors[i] = (ConnectorDef) tableDescriptors.get(vTableDescriptors.elementAt(i));
		}
		vTableDescriptors.removeAllElements();
		return arrTableDescriptors;
	}

	/**
	 * Same as getTableDescriptors but keeps only descriptors whose isAvailable is true at the time
	 * of the call.
	 */
	public ConnectorDef[] getActiveTableDescriptors() {
		Vector vTableDescriptors = new Vector(0);
		Enumeration<String> elements = (Enumeration<String>) tableDescriptors.keys();
		while (elements.hasMoreElements()) {
			String k = (String) elements.nextElement();
			ConnectorDef v = (ConnectorDef) tableDescriptors.get(k);
			if (v.isAvailable()) {
				vTableDescriptors.addElement(k);
			}
		}
		java.util.Collections.sort(vTableDescriptors);
		int numbers = vTableDescriptors.size();
		ConnectorDef[] arrTableDescriptors = new ConnectorDef[numbers];
		for (int i = 0; i < numbers; i++) {
			arrTableDescriptors[i] = (ConnectorDef) tableDescriptors.get(vTableDescriptors.elementAt(i));
		}
		vTableDescriptors.removeAllElements();
		return arrTableDescriptors;
	}

	public boolean isTableDescriptorActive(String type) {
		return (((ConnectorDef) tableDescriptors.get(type)) != null && ((ConnectorDef) tableDescriptors.get(type)).isAvailable());
	}

	public ConnectorDef getTableDescriptor(String type) {
		return (ConnectorDef) tableDescriptors.get(type);
	}

	public abstract String getDriverName(AbstractDatabaseConnector session);

	/**
	 * With ignoreNonconnections true the session is filed under its id even when no connection
	 * with that id is registered; getConnectionName and getConnectionForSession then return null
	 * for it. Synchronized with closeSession so both session maps change together.
	 */
	public synchronized AbstractDatabaseConnector openSession(DatabaseConnection connection, boolean ignoreNonconnections) {
		String id = connection.getConnectionId(null);
		//the connection must be known unless unknown connections are allowed
		if (!ignoreNonconnections && !connections.containsKey(id)) {
			printConnections();
			throw new IllegalArgumentException("Database connection " + id + " is unknown");
		}
		//Build the host connector object
		AbstractDatabaseConnector connector = DatabaseHelper.createConnector(connection, this);
		//Add this session to the collection
		int index = nextSessionId();
		// Since nextSessionId starts at 1, the -1 returned by getSessionId can only mean the
		// connector is not filed.
		sessionsById.put(index, connector);
		Vector sessions = (Vector) sessionsByConnection.get(id);
		if (sessions == null) {
			sessions = new Vector(0);
			sessionsByConnection.put(id, sessions);
		}
		sessions.addElement(connector);
		return connector;
	}

	/**
	 * The index lookup is by identity; for an unknown connector it is -1, which removes nothing
	 * from sessionsById. The vector scan then drops the connector and, once its vector is empty,
	 * the connection id's entry; returning right after the removal keeps the iterator from
	 * advancing over the changed vector.
	 */
	public synchronized void closeSession(AbstractDatabaseConnector connector) {
		if (connector == null) {
			throw new NullPointerException();
		}
		int index = getSessionId(connector);
		sessionsById.remove(index);
		Enumeration<String> elements = (Enumeration<String>) sessionsByConnection.keys();
		while (elements.hasMoreElements()) {
			String id = (String) elements.nextElement();
			Vector sessions = (Vector) sessionsByConnection.get(id);
			Iterator it1 = sessions.iterator();
			while (it1.hasNext()) {
				AbstractDatabaseConnector connector1 = (AbstractDatabaseConnector) it1.next();
				if (connector1 == connector) {
					sessions.remove(connector1);
					if (sessions.isEmpty()) {
						sessionsByConnection.remove(id);
					}
					return;
				}
			}
		}
	}

	/**
	 * Finds the connection id whose session vector holds this exact connector, then reads the name
	 * from the registered connection; null if the connector is not filed or its connection was
	 * removed from the registry.
	 */
	public String getConnectionName(AbstractDatabaseConnector connector) {
		if (connector == null) {
			throw new NullPointerException();
		}
		Enumeration<String> elements = (Enumeration<String>) sessionsByConnection.keys();
		while (elements.hasMoreElements()) {
			String id = (String) elements.nextElement();
			Vector sessions = (Vector) sessionsByConnection.get(id);
			Iterator it1 = sessions.iterator();
			while (it1.hasNext()) {
				AbstractDatabaseConnector connector1 = (AbstractDatabaseConnector) it1.next();
				if (connector1 == connector) {
					DatabaseConnection con = (DatabaseConnection) connections.get(id);
					return (con != null ? con.getConnectionName(null) : null);
				}
			}
		}
		return null;
	}

	public DatabaseConnection getConnectionForSession(AbstractDatabaseConnector connector) {
		if (connector == null) {
			throw new NullPointerException();
		}
		Enumeration<String> elements = (Enumeration<String>) sessionsByConnection.keys();
		while (elements.hasMoreElements()) {
			String id = (String) elements.nextElement();
			Vector sessions = (Vector) sessionsByConnection.get(id);
			Iterator it1 = sessions.iterator();
			while (it1.hasNext()) {
				AbstractDatabaseConnector connector1 = (AbstractDatabaseConnector) it1.next();
				if (connector1 == connector) {
					DatabaseConnection con = (DatabaseConnection) connections.get(id);
					return (con != null ? con : null);
				}
			}
		}
		return null;
	}

	public void addObject(DatabaseObject obj) {
		objects.put(obj.getName(), obj);
	}

	public boolean hasObject(String name) {
		return objects.containsKey(name);
	}

	public void removeObject(String name) {
		objects.remove(name);
	}

	public DatabaseObject getObject(String name) {
		return (DatabaseObject) objects.get(name);
	}

	/**
	 * Order follows the Hashtable's key enumeration, so unlike the connection and descriptor
	 * arrays this one is not sorted.
	 */
	public DatabaseObject[] getObjects() {
		DatabaseObject[] arr = new DatabaseObject[0];
		Enumeration<String> elements = (Enumeration<String>) objects.keys();
		while (elements.hasMoreElements()) {
			String k = (String) elements.nextElement();
			arr = (DatabaseObject[]) CommonUtils.appendToArray(arr, objects.get(k));
		}
		return arr;
	}

	public abstract boolean configureSession(AbstractDatabaseConnector session, boolean isActiveSession, Boolean readonlySession, boolean activateConnection);

	public abstract boolean isConnected(AbstractDatabaseConnector connector);

	public abstract boolean closeConnection(AbstractDatabaseConnector connector);

	/**
	 * Scans every entry comparing by identity, so the cost grows with the number of open sessions;
	 * -1 means the connector is not filed.
	 */
	public int getSessionId(AbstractDatabaseConnector connector) {
		Enumeration<Integer> elements = (Enumeration<Integer>) sessionsById.keys();
		while (elements.hasMoreElements()) {
			int index = (int) ((Integer) elements.nextElement());
			AbstractDatabaseConnector connector1 = (AbstractDatabaseConnector) sessionsById.get(index);
			if (connector1 == connector) {
				return index;
			}
		}
		return -1;
	}

	public AbstractDatabaseConnector getSession(int index) {
		return (AbstractDatabaseConnector) sessionsById.get(index);
	}

	/**
	 * Sorted with SessionIndexComparator, so sessions come back in the order they were opened.
	 */
	public AbstractDatabaseConnector[] getSessions() {
		Vector vConnectors = new Vector(0);
		Enumeration<Integer> elements = (Enumeration<Integer>) sessionsById.keys();
		while (elements.hasMoreElements()) {
			int index = (int) ((Integer) elements.nextElement());
			vConnectors.addElement((AbstractDatabaseConnector) sessionsById.get(index));
		}
		java.util.Collections.sort(vConnectors, new SessionIndexComparator(this));
		int numbers = vConnectors.size();
		AbstractDatabaseConnector[] arrConnectors = new AbstractDatabaseConnector[numbers];
		for (int i = 0; i < numbers; i++) {
			arrConnectors[i] = (AbstractDatabaseConnector) vConnectors.elementAt(i);
		}
		vConnectors.removeAllElements();
		return arrConnectors;
	}

	/**
	 * Returns a zero-length array when the id has no open sessions.
	 */
	public AbstractDatabaseConnector[] getSessionsForConnection(String connId) {
		AbstractDatabaseConnector[] arr = new AbstractDatabaseConnector[0];
		Vector sessions = (Vector) sessionsByConnection.get(connId);
		if (sessions != null) {
			Iterator it = sessions.iterator();
			while (it.hasNext()) {
				AbstractDatabaseConnector connector = (AbstractDatabaseConnector) it.next();
				arr = (AbstractDatabaseConnector[]) CommonUtils.appendToArray(arr, connector);
			}
		}
		return arr;
	}

	/**
	 * Returns the first connector, in opening order, whose isConnected is true, or null if none is
	 * connected or the id has no sessions.
	 */
	public AbstractDatabaseConnector getActiveSession(String connId) {
		Vector sessions = (Vector) sessionsByConnection.get(connId);
		if (sessions != null) {
			Iterator it = sessions.iterator();
			while (it.hasNext()) {
				AbstractDatabaseConnector connector = (AbstractDatabaseConnector) it.next();
				if (connector.isConnected()) {
					return connector;
				}
			}
		}
		return null;
	}

	/**
	 * Compares class names exactly, so instances of subclasses of cls are left out.
	 */
	public static AbstractDatabaseConnector[] filterSessionsByClass(AbstractDatabaseConnector[] sessions, Class cls) {
		AbstractDatabaseConnector[] arr = new AbstractDatabaseConnector[0];
		for (AbstractDatabaseConnector session : sessions) {
			if (session.getClass().getName().equals(cls.getName())) {
				arr = (AbstractDatabaseConnector[]) CommonUtils.appendToArray(arr, session);
			}
		}
		return arr;
	}

	/**
	 * Stores the name with its online and offline values as a three-element array; only the name
	 * is required, and either value may be null.
	 */
	public void addRegistration(String name, String value_online, String value_offline) {
		if (name == null) {
			throw new NullPointerException();
		}
		registrations.addElement(new String[] { name, value_online, value_offline });
	}

	/**
	 * Hands out the stored vector itself, so changes made through it change the manager's
	 * registrations.
	 */
	public Vector getRegistrations() {
		return registrations;
	}

	public void addConnectionName(String connId) {
		if (connId == null) {
			throw new NullPointerException();
		}
		connectionNames = (String[]) CommonUtils.appendToArray(connectionNames, connId);
	}

	/**
	 * Prints the name-sorted entries to standard output; openSession calls it before rejecting an
	 * unknown connection id.
	 */
	public void printConnections() {
		for (DatabaseConnection connection : getConnections()) {
			System.out.println("Connection id=" + connection.getConnectionId(null) +
					", name=" + connection.getConnectionName(null));
		}
	}

	public String[] getConnectionNames() {
		return connectionNames;
	}

	public abstract void applyConnectionOptions(DatabaseConnection connection, boolean autocommit, boolean readonly, boolean timestamp, boolean cache);

	public abstract void setupConnection(DatabaseConnection connection);

	/**
	 * Synchronized so two callers never get the same index.
	 */
	protected synchronized int nextSessionId() {
		sessionCounter += 1;
		return sessionCounter;
	}

	/**
	 * Uses the connector's fully qualified class name as the object name looked up in objects.
	 */
	public boolean isObjectRegistered(AbstractDatabaseConnector connector) {
		return hasObject(connector.getClass().getName());
	}

	/**
	 * Copies every entry of pt into properties, overwriting values stored under the same key; pt
	 * itself is not kept.
	 */
	public void putProperties(PropertyTable pt) {
		Enumeration el = pt.keys();
		while (el.hasMoreElements()) {
			String key = (String) el.nextElement();
			Object value = pt.get(key);
			properties.put(key, value);
		}
	}

	public PropertyTable getProperties() {
		return properties;
	}

	/**
	 * A second call for the same connector keeps the first deque and content vector, so datasets
	 * already queued stay there.
	 */
	public void addQueue(AbstractDatabaseConnector ac) {
		if (queues.containsKey(ac)) {
			return;
		}
		queues.put(ac, new LinkedBlockingDeque<DataSet>());
		queueContents.put(ac, new Vector(0));
	}

	/**
	 * The content vector works as a set of keys that keep the logger busy: the first entry, while
	 * no logger task is recorded, starts one, and a key already present is not added twice.
	 * Example: adding k1, k1 and k2 leaves two keys and one task.
	 */
	public void addQueueEntry(Object key, AbstractDatabaseConnector ac) {
		Vector v = (Vector) queueContents.get(ac);
		if (v == null) {
			throw new IllegalArgumentException("Connector queue has to be added first");
		}
		if (!loggerTasks.containsKey(ac)) {
			startLoggerTask(ac);
		}
		if (!v.contains(key)) {
			v.addElement(key);
		}
	}

	/**
	 * Only a removal that actually took a key and left the vector empty ends the logger: the
	 * terminator goes to the tail behind any queued datasets, and the task reference is dropped so
	 * the next addQueueEntry starts a new task. Removing an absent key changes nothing.
	 */
	public void removeQueueEntry(Object key, AbstractDatabaseConnector ac) {
		Vector v = (Vector) queueContents.get(ac);
		if (v == null) {
			throw new IllegalArgumentException("Connector queue has to be added first");
		}
		Boolean b = (Boolean) v.removeElement(key);
		if (v.isEmpty() && b) {
			//enqueue queue terminator
			this.enqueueLast(ac, AbstractDatabaseManager.QUEUE_TERMINATOR);
			//remove local reference of terminated DatabaseLoggerTask
			this.loggerTasks.remove(ac);
		}
	}

	public boolean hasQueue(AbstractDatabaseConnector ac) {
		return queues.containsKey(ac);
	}

	public abstract Connection createJdbcConnection(AbstractDatabaseConnector connector, String url);

	/**
	 * Opens a connection at the connector's own URL through the subclass's createJdbcConnection.
	 */
	public Connection getJdbcConnection(AbstractDatabaseConnector connector) {
		return this.createJdbcConnection(connector, connector.getUrl());
	}

	/**
	 * Checks run in order: missing queue, then missing INSERT query, then missing target table.
	 * The deque has no capacity bound, so offerLast returns false only once it holds
	 * Integer.MAX_VALUE items.
	 */
	public synchronized boolean enqueueLast(AbstractDatabaseConnector ac, DataSet ds) {
		LinkedBlockingDeque queue = (LinkedBlockingDeque) queues.get(ac);
		if (queue == null) {
			throw new IllegalArgumentException("Connector queue has to be added first");
		} else if (ds.getInsertQuery() == null) {
			throw new IllegalArgumentException("INSERT query must be set for dataset");
		} else if (ds.getTargetTable() == null) {
			throw new IllegalArgumentException("Target table must be set for dataset");
		}
		return queue.offerLast(ds);
	}

	/**
	 * Same checks as enqueueLast, but puts the dataset at the head so takeDataSet returns it next.
	 */
	public synchronized boolean enqueueFirst(AbstractDatabaseConnector ac, DataSet ds) {
		LinkedBlockingDeque queue = (LinkedBlockingDeque) queues.get(ac);
		if (queue == null) {
			throw new IllegalArgumentException("Connector queue has to be added first");
		} else if (ds.getInsertQuery() == null) {
			throw new IllegalArgumentException("INSERT query must be set for dataset");
		} else if (ds.getTargetTable() == null) {
			throw new IllegalArgumentException("Target table must be set for dataset");
		}
		return queue.offerFirst(ds);
	}

	/**
	 * Blocks until a dataset is available. It is not synchronized, so a waiting caller does not
	 * hold the manager's lock that enqueueLast and enqueueFirst need to add the next dataset.
	 */
	public DataSet takeDataSet(AbstractDatabaseConnector ac) throws InterruptedException {
		LinkedBlockingDeque queue = (LinkedBlockingDeque) queues.get(ac);
		if (queue == null) {
			throw new IllegalArgumentException("Connector queue has to be added first");
		}
		return (DataSet) queue.take();
	}

	public int getQueueSize(AbstractDatabaseConnector ac) {
		LinkedBlockingDeque queue = (LinkedBlockingDeque) queues.get(ac);
		if (queue == null) {
			throw new IllegalArgumentException("Connector queue has to be added first");
		}
		return queue.size();
	}

	/**
	 * Sums the deque sizes of all connectors; queues holding 3 and 5 datasets give 8.
	 */
	public int getTotalQueueSize() {
		int size = 0;
		Enumeration el = queues.keys();
		while (el.hasMoreElements()) {
			AbstractDatabaseConnector ac = (AbstractDatabaseConnector) el.nextElement();
			LinkedBlockingDeque queue = (LinkedBlockingDeque) queues.get(ac);
			size += queue.size();
		}
		return size;
	}

	public int getQueueCount() {
		return queues.size();
	}

	/**
	 * The logger runnable is recorded in loggerTasks before it starts, so addQueueEntry does not
	 * start a second one for this connector; it gets the failsafe directory current at this
	 * moment.
	 */
	private void startLoggerTask(AbstractDatabaseConnector ac) {
		//start the logger task for this connector
		String helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_DIALOG_DATABASE_LOGGER");
		Task2 task = DatabaseLoggerTask.create(ac, this.failsafeDirectory, 0, null, helpId, false, null, null);
		DatabaseLoggerTask logger = (DatabaseLoggerTask) task.getRunnable();
		this.loggerTasks.put(ac, logger);
		//show the task in the docking manager if there is one, else run it in its own thread
		WindowBar manager = (WindowBar) CommonsContext.getEventValueOrDefault("DockingManager", null);
		if (manager != null) {
			manager.showTaskDialog(task, task.getIcon(), "Commons_DatabaseLoggerTaskDialog", null);
		} else {
			// The thread is named after the task's tooltip and takes the task's priority.
			Thread t = new Thread(logger, task.getTooltip());
			t.setPriority(task.getPriority());
			t.start();
		}
	}

	public DatabaseLoggerTask getLoggerTask(AbstractDatabaseConnector ac) {
		return (DatabaseLoggerTask) this.loggerTasks.get(ac);
	}

	/**
	 * Null clears the setting; a non-null directory that does not exist throws and leaves the old
	 * value in place.
	 */
	public void setFailsafeDirectory(File failsafeDirectory) {
		if (failsafeDirectory != null && !failsafeDirectory.exists()) {
			throw new IllegalArgumentException("Failsafe directory must exist");
		}
		this.failsafeDirectory = failsafeDirectory;
	}

	public File getFailsafeDirectory() {
		return this.failsafeDirectory;
	}

	public abstract boolean copyTable(String fromdb, String todbT);

	public abstract boolean updateSchema(AbstractDatabaseConnector connector, SchemaProps props);

	public abstract boolean dropDatabase(String connId);

	public abstract boolean tableExists(String table);

	public abstract boolean dropTable(String table);

	public abstract boolean createTable(String table);

	public abstract boolean dropIndex(String index);

	public abstract boolean dropView(String view);

	public abstract boolean addColumn(String table, String coulumn, String column_create);

	public abstract SchemaProps readSchema(AbstractDatabaseConnector connector, Connection backupConn);

}
