package com.lf.vfslib.net;

import com.lf.commons.report.condition.TimeoutCondition;
import com.lf.commons.support.ActionDispatcher;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ObjectRegistry;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.Releasable;
import com.lf.commons.support.ReportStatus;
import com.lf.commons.support.StringUtils;
import com.lf.vfslib.core.VFSLibSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class represents a pool of {@link ClientWrapper} instances.
 *
 */
public class ClientPool extends Releasable
{
	/** Pool unique instance */
	protected static ClientPool sharedInstance;

	// Static data members

	/** Default Releasable strategy */
	protected static TimeoutCondition STRATEGY = new TimeoutCondition(10);


	/** Hashtable for storing the various persisted objects */
	protected Hashtable cachePool = null;


	/** An array of lock states for every client/stream in the pool */
	private Vector cacheLocked;

	/** An array of stack traces for locked clients/streams in the pool */
	private Hashtable cacheLockedBy;


	/**
	 * Constructs a new {@link ClientPool} instance.
	 */
	public ClientPool()
	{
		// Register the instance
		ObjectRegistry.register(this);

		// Construct the main cache collection
		cachePool = new Hashtable(0);

 		// Construct the lock cache
		cacheLocked = new Vector(0);

		// Construct the threads cache
		cacheLockedBy = new Hashtable(0);
	}


	/**
	 * Empties the contents of the ClientPool, disconnecting every cached client.
	 *<p>
	 * @exception throws Throwable
	 * 		if an error occurs.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		// Call the superclass destructor
		super.finalize();

		// Get a hashtable enumeration of the objects in the pool
		Enumeration objects = cachePool.keys();
		// Every cached client is disconnected here, locked or not.
		while (objects.hasMoreElements())
		{
			Vector objectsCache = (Vector) cachePool.get(objects.nextElement());
			int objectsCacheCount = objectsCache.size();

			// Finalizes all clients cached in pool
			for (int i = 0; i < objectsCacheCount; i++)
			{
				// Each cache entry is an ActionDispatcher whose object is the ClientWrapper.
				ActionDispatcher dispatcher = (ActionDispatcher) objectsCache.elementAt(i);
				ClientWrapper client = (ClientWrapper) dispatcher.object;
				client.disconnectClient();
			}
			objectsCache.removeAllElements();
		}
		cachePool.clear();

		// Empty the client locked cache
		cacheLocked.removeAllElements();
		cacheLockedBy.clear();
	}


	/**
	 * Returns the one and only ClientPool instance.
	 *<p>
	 * @return {@link ClientPool} instance.
	 */
	public synchronized static ClientPool getSharedInstance()
	{
		// The method is synchronized so only one pool is created. Every user of getSharedInstance
		// shares its cache and locks.
		if (sharedInstance == null)
			sharedInstance = new ClientPool();
		return sharedInstance;
	}


	/**
	 * Returns a free client for the passed key and locks it.
	 *<p>
	 * @param key
	 *     The path of the connection to be retrieved from the pool.
	 * @return
	 *     A correspondent {@link Object} instance or <b>null</b> if there is
	 *     no available connection for the specified path.
	 */
	@Override
	public synchronized Object request(Object key)
	{
		// Keys are turned into Strings so they match the getURLID values that addClient stores
		// under.
		String ukey = (key instanceof String) ? (String)key : String.valueOf(key);

		Vector objectsCache = (Vector) cachePool.get(ukey);
		ClientWrapper client = null;

		if (objectsCache != null)
		{
			int objectsCacheCount = objectsCache.size();
			for (int i = 0; i < objectsCacheCount; i++)
			{
				ActionDispatcher dispatcher = (ActionDispatcher) objectsCache.elementAt(i);
				client = (ClientWrapper) dispatcher.object;
				// The first unlocked client is handed out. The caller's stack trace is recorded so
				// debugPrint can show who holds it.
				if (!cacheLocked.contains(client))
				{
					VFSLibSettings.log(Level.CONFIG, "Recycled client " + ukey + " (" + Integer.toHexString(client.hashCode()) + ") from pool");
					cacheLocked.addElement(client);
					cacheLockedBy.put(client, Thread.currentThread().getStackTrace());
					dispatcher.lastUsed = new Date();
					// useCount counts every hand-out.
					dispatcher.useCount++;
					return client;
				}
			}
		}
		else
		{
			// An unknown key gets an empty list.
			objectsCache = new Vector(0);
			cachePool.put(ukey, objectsCache);
		}
		// Null means no free client, whether none exist or all are locked. The caller then creates
		// one and registers it with addClient.
		return null;
	}


	/**
	 * Returns a free client from URL (key).
	 *<p>
	 * @param url
	 * 		The {@link ClientWrapper} URL identifier of the client.
	 * @return
	 * 		{@link ClientWrapper} instance.
	 */
	public ClientWrapper getFreeClient(String url)
	{
		// This always reads the shared pool, even when called on another ClientPool instance.
		return (ClientWrapper) getSharedInstance().request(url);
	}


	/**
	 * Add a new ClientWrapper to the pool and lock it.
	 *<p>
	 * @param client
	 *     A wrapped client object.
	 */
	public synchronized void addClient(ClientWrapper client)
	{
		try
		{
			// Get the client's ID
			String id = client.getURLID();

			// Fetch client's cache
			Vector clientCache = (Vector) cachePool.get(id);
			if (clientCache == null)
			{
				clientCache = new Vector(0);
				cachePool.put(id, clientCache);
			}

			// Add the new client
			String clientName = client.getClass().getName();
			// All dispatchers share STRATEGY, which releaseByStrategy checks for expiry.
			ActionDispatcher dispatcher = new ActionDispatcher(client, id, clientName, STRATEGY, new Date(), 0, 0);
			clientCache.addElement(dispatcher);

			// Set as locked
			cacheLocked.addElement(client);
			// A newly added client starts locked for its creator, who must call unlockClient to
			// return it.
			cacheLockedBy.put(client, Thread.currentThread().getStackTrace());

			// Update client data
			dispatcher.lastUsed = new Date();
			dispatcher.useCount++;

			VFSLibSettings.log(Level.CONFIG, "Added new client " + id + " (" + Integer.toHexString(client.hashCode()) + ") to pool");
		}
		catch (Exception e)
		{
			//Nothing can be done here
		}
	}


	/**
	 * Updates the lock state of the <code>ClientWrapper</code> instance
	 * associated with the provided client object.
	 *<p>
	 * @param client
	 *     A wrapped client object.
	 * @return
	 *     <b>true</b> if the client was successfully unlocked. Otherwise
	 *     <b>false</b> is returned.
	 */
	public synchronized boolean unlockClient(ClientWrapper client)
	{
		// A null client counts as not unlocked.
		if (client == null) return false;

		try
		{
			// Find client in cache
			ActionDispatcher dispatcher = findManagedObject(client);
			// Put client as unlocked
			if (dispatcher != null)
			{
				// A client that is registered but not locked returns false and changes nothing.
				if (cacheLocked.contains(client))
				{
					cacheLocked.removeElement(client);
					cacheLockedBy.remove(client);
					// lastUsed is refreshed on unlock, so the strategy sees the time the client
					// became free.
					dispatcher.lastUsed = new Date();
					VFSLibSettings.log(Level.CONFIG, "Unlocked client " + client.toString() + " (" + Integer.toHexString(client.hashCode()) + ") in pool");
					return true;
				}
				// The client is not locked (there is an error)
				return false;
			}
			// The client was never added to the pool
			return false;
		}
		catch (Exception e)
		{
			//Nothing can be done here
		}
		return false;

	}


	/**
	 * Looks through the ClientPool cache for the specified
	 * {@link ClientWrapper} instance.
	 *<p>
	 * @param client
	 *     A wrapped client object.
	 * @return
	 *     {@link ActionDispatcher} instance containing the lookup result.
	 */
	private ActionDispatcher findManagedObject(ClientWrapper client)
	{
		// This is a linear scan over every key and entry.
		Enumeration objects = cachePool.keys();
		while (objects.hasMoreElements())
		{
			String key = (String) objects.nextElement();
			Vector objectsCache = (Vector) cachePool.get(key);
			Iterator items = objectsCache.iterator();
			while (items.hasNext())
			{
				ActionDispatcher dispatcher = (ActionDispatcher) items.next();
				ClientWrapper cachedClient = (ClientWrapper) dispatcher.object;
				if (cachedClient == client)
				{
					return dispatcher;
				}
			}
		}
		return null;
	}


	/**
	 * Tests if the specified object can be released.
	 *<p>
	 * @param key
	 *     Object to be tested.
	 *<p>
	 * @return
	 *     Always <b>true</b> for ClientPool.
	 */
	@Override
	public synchronized boolean canRelease(Object key)
	{
		// Every key may be released. Locked clients are still skipped in release.
		return true;
	}


	/**
	 * Releases the unlocked clients stored under the given key, disconnecting them.
	 *<p>
	 * @param key
	 *     Key of the clients to be released.
	 */
	@Override
	public synchronized void release(Object key)
	{
		String ukey = (key instanceof String) ? (String)key : String.valueOf(key);

		Vector objectsCache = (Vector) cachePool.get(ukey);
		if (objectsCache != null)
		{
			// Entries are collected first and removed in a second pass, so the Vector is not
			// changed while its iterator runs.
			Vector objectsRemove = new Vector(0);
			Iterator dispatchers = objectsCache.iterator();
			ActionDispatcher dispatcher = null;
			ClientWrapper objectCache = null;
			while (dispatchers.hasNext())
			{
				dispatcher = (ActionDispatcher)dispatchers.next();
				objectCache = (ClientWrapper) dispatcher.object;
				// Locked clients stay in the pool. Only free ones are disconnected.
				if (!cacheLocked.contains(objectCache)) objectsRemove.addElement(dispatcher);
			}
			dispatchers = objectsRemove.iterator();
			while (dispatchers.hasNext())
			{
				dispatcher = (ActionDispatcher)dispatchers.next();
				objectCache = (ClientWrapper) dispatcher.object;
				objectCache.disconnectClient();
				// The key's list stays in cachePool even when emptied.
				objectsCache.remove(dispatcher);
				VFSLibSettings.log(Level.CONFIG, "Released object " + objectCache.toString());
			}
			objectsRemove.removeAllElements();
		}
	}


	/**
	 * Releases the unlocked clients of every key in the ClientPool cache.
	 *<p>
	 */
	@Override
	public synchronized void releaseForced()
	{
		// release never removes keys, so this enumeration stays valid. Every key is a String, so
		// the cast holds.
		Enumeration objects = cachePool.keys();
		while (objects.hasMoreElements()) release((String)objects.nextElement());
	}


	/**
	 * Releases every object managed by this instance accordingly to its
	 * internal strategy policy.
	 *<p>
	 * @see com.lf.vfslib.net.ClientPool#release(Object)
	 */
	@Override
	public synchronized void releaseByStrategy()
	{
		Enumeration objects = cachePool.keys();
		while (objects.hasMoreElements())
		{
			String key = (String) objects.nextElement();
			Vector objectsCache = (Vector) cachePool.get(key);
			Vector objectsRemove = new Vector(0);
			Iterator dispatchers = objectsCache.iterator();
			ActionDispatcher dispatcher = null;
			ClientWrapper objectCache = null;
			// Get free objects to be removed
			while (dispatchers.hasNext())
			{
				dispatcher = (ActionDispatcher) dispatchers.next();
				objectCache = (ClientWrapper) dispatcher.object;
				// Null clients and locked clients are never released by strategy.
				if (objectCache != null && !cacheLocked.contains(objectCache))
				{
					// A dispatcher without a strategy never expires.
					ReportStatus status = new ReportStatus();
					status.startDate = dispatcher.lastUsed;
					status.requestCount = dispatcher.useCount;
					if (dispatcher.strategy != null && dispatcher.strategy.matches(status))
					{
						objectsRemove.addElement(dispatcher);
					}
				}
			}
			// Remove these objects
			dispatchers = objectsRemove.iterator();
			while (dispatchers.hasNext())
			{
				dispatcher = (ActionDispatcher) dispatchers.next();
				objectCache = (ClientWrapper) dispatcher.object;
				objectCache.disconnectClient();
				objectsCache.remove(dispatcher);
				VFSLibSettings.log(Level.CONFIG, "Released object " + objectCache.toString() + " by strategy");
			}
			objectsRemove.removeAllElements();
		}
	}


	/**
	 * Does nothing for ClientPool.
	 *<p>
	 * @param object
	 *     Object to be released.
	 */
	@Override
	public synchronized void cleanup(Object object)
	{
	}


	/**
	 * Whether an unlocked client is available for the given key.
	 *<p>
	 * @param key
	 *     Key to be tested.
	 *<p>
	 * @return
	 *     <b>true</b> if an unlocked client is stored under the provided key.
	 */
	@Override
	public synchronized boolean hasSharedInstance(Object key)
	{
		String ukey = (key instanceof String) ? (String)key : String.valueOf(key);

		Vector objectsCache = (Vector) cachePool.get(ukey);
		// An empty or missing list means no shared instance.
		if (objectsCache != null && !objectsCache.isEmpty())
		{
			Iterator dispatchers = objectsCache.iterator();
			ActionDispatcher dispatcher = null;
			ClientWrapper objectCache = null;
			while (dispatchers.hasNext())
			{
				dispatcher = (ActionDispatcher)dispatchers.next();
				objectCache = (ClientWrapper) dispatcher.object;
				if (!cacheLocked.contains(objectCache)) return true;
			}
		}
		return false;
	}


	/**
	 * Returns the objects registered for the release by strategy mechanism,
	 * sorted by URL identifier.
	 *<p>
	 * @return
	 *     An {@link ActionDispatcher} array of objects.
	 */
	@Override
	public synchronized ActionDispatcher[] getRegisteredObjects()
	{
		Vector objectsCache = new Vector(0);

		Enumeration objects = cachePool.keys();
		while (objects.hasMoreElements())
		{
			String key = (String) objects.nextElement();
			Vector objectsVector = (Vector) cachePool.get(key);
			Iterator dispatchers = objectsVector.iterator();
			while (dispatchers.hasNext())
			{
				objectsCache.addElement((ActionDispatcher)dispatchers.next());
			}
		}
		Collections.sort(objectsCache, new Comparator<ActionDispatcher>()
		{
			public int compare(ActionDispatcher dispatcher1, ActionDispatcher dispatcher2)
			{
				ClientWrapper client1 = (ClientWrapper)dispatcher1.object;
				ClientWrapper client2 = (ClientWrapper)dispatcher2.object;
				// Entries are ordered by URL ID only. Clients with the same ID keep no defined
				// order.
				return client1.getURLID().compareTo(client2.getURLID());
			}
		});

		int objectsCacheCount = objectsCache.size();
		ActionDispatcher[] properties = new ActionDispatcher[objectsCacheCount];
		for (int i=0; i<objectsCacheCount; i++)
		{
			properties[i] = (ActionDispatcher)objectsCache.elementAt(i);
		}

		// Only the temporary list is cleared. The dispatchers remain in the pool.
		objectsCache.removeAllElements();

		return properties;
	}


	/**
	 * Not supported by ClientPool.
	 *<p>
	 * @param key
	 *     The path of the connection.
	 * @param value
	 *     The associated value.
	 *<p>
	 * @return
	 *     Always <b>null</b>.
	 */
	@Override
	public synchronized Object set(Object key, Object value)
	{
		// Values cannot be stored in this pool, and the call changes nothing.
		return null;
	}


	/**
	 * Returns a table of the pooled clients and the stack traces of the locked ones.
	 */
	public String debugPrint()
	{
		Object[][] data = new Object[][] { };
		PropertyTable locksTable = new PropertyTable(0);
		StringBuilder sb = new StringBuilder(0);

		Enumeration keys = cachePool.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			Vector objectsCache = (Vector) cachePool.get(key);

			for (int i = 0; i < objectsCache.size(); i++)
			{
				ActionDispatcher dispatcher = (ActionDispatcher) objectsCache.elementAt(i);
				ClientWrapper client = (ClientWrapper) dispatcher.object;
				boolean lock = (cacheLocked.contains(client));
				String id = Integer.toHexString(client.hashCode());
				// Only locked clients have a stack trace to list.
				if (lock)
					locksTable.put(id, cacheLockedBy.get(client));

				// Each row holds the URL ID, class, hash ID, position within its key (for example
				// "2/3") and the lock state.
				data = (Object[][])CommonUtils.appendToArray(data, new Object[]
					{
						client.getURLID(),
						client.getClass().getName(),
						id,
						String.valueOf(i + 1) + '/' + objectsCache.size(),
						lock ? "locked" : "free"
					});
			}
		}

		if (data.length >= 1)
		{
			// The column count 5 matches the fields of each row.
			sb.append("\n\n" + StringUtils.formatTable(data, 5, null));
			Enumeration ids = locksTable.keys();
			while (ids.hasMoreElements())
			{
				String lid = (String) ids.nextElement();
				StackTraceElement[] stackTrace = (StackTraceElement[]) locksTable.get(lid);
				sb.append("\nStack trace for client " + lid + ":\n\n");

				for (int i = 0; i < stackTrace.length; i++)
				{
					sb.append("\tat " + stackTrace[i] + '\n');
				}
			}
		}
		else
		{
			// This line is printed when no client is registered under any key.
			sb.append("\n\nNo open VFS clients available\n");
		}
		locksTable.clear();

		return sb.toString();
	}

} // End of ClientPool class
