/*
 * Abstract tab bound to one database session, supplying a TabbedPanel with its title, tooltip,
 * state icon and component. Tab lifecycle calls (attach, onShow, detach, close, focus and layout
 * changes) are each forwarded to every registered TabListener in the order they were added.
 * checkConnection compares the remembered connected flag with the session's current state. It
 * closes a session whose connection dropped and may reconnect it, and refreshes the hidden state
 * on both kinds of transition.
 */
package com.lf.commons.f.tabs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.NodeSource;

import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;

public abstract class SessionTab implements TabComponent, NodeSource {

	/**
	 * Icon resources are resolved once from the classpath, and getIcon uses their string form as
	 * IconCache keys.
	 */
	public static URL dataIconUrl = SessionTab.class
			.getResource("/com/lf/commons/resource/data_16.png");
	public static URL lockIconUrl = SessionTab.class
			.getResource("/com/lf/commons/resource/lock_16.png");
	public static URL deleteIconUrl = SessionTab.class
			.getResource("/com/lf/commons/resource/data_delete_16.png");

	protected TabbedPanel owner = null;
	protected boolean hidden = false;
	protected AbstractDatabaseConnector dbSession = null;
	protected AbstractDatabaseManager database = null;
	protected String title = null;
	protected String tooltip = null;
	protected Component component = null;

	protected String[] texts = null;
	protected com.lf.commons.swing.CommandSet[] icons = null;
	protected String label = null;
	protected boolean connected = false;
	
	protected Vector listeners;

	/**
	 * Allowed only at design time; any other use throws InstantiationException.
	 */
	public SessionTab() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException(
					"Do not use this constructor!");
		}
	}

	/**
	 * dbSession must not be null, because its pool and connection state are read here. The initial
	 * connected value is the baseline that checkConnection compares against.
	 */
	public SessionTab(AbstractDatabaseConnector dbSession, String title,
			String tooltip, boolean hidden) {
		CommonsContext.logObject(this, SessionTab.class);		
		this.dbSession = dbSession;
		this.database = dbSession.getConnectionPool();
		this.title = title;
		this.tooltip = tooltip;
		this.hidden = hidden;
		this.connected = this.dbSession.isConnected();
		listeners = new Vector(0);
	}
	
	protected void finalize() throws Throwable {
		super.finalize();			
		if (listeners != null) {
			listeners.removeAllElements();
		}		
	}

	public String getTitle() {
		return title;
	}

	public String getTooltip() {
		return tooltip;
	}

	/**
	 * A disconnected session gets the delete icon. A connected session gets its own icon when it
	 * has one and SSL is off, and the lock icon when it has one and SSL is on. It gets the data
	 * icon when it has no icon of its own. Example: connected, own icon set, SSL enabled gives the
	 * lock icon.
	 */
	public javax.swing.Icon getIcon() {
		String url = deleteIconUrl.toString();
		if (dbSession.isConnected()) {
			if (dbSession.getIcon() != null) {
				if (!dbSession.isSslEnabled()) {
					return dbSession.getIcon();
				} else {
					url = lockIconUrl.toString();
				}
			} else {
				url = dataIconUrl.toString();
			}
		}
		return (ImageIcon) IconCache.getInstance().request(url);
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * Closability is simply the hidden flag given at construction.
	 */
	public boolean isClosable() {
		return hidden;
	}

	/**
	 * The owner is stored before listeners are notified, so getContainer already returns it during
	 * onTabAdded.
	 */
	public void attach(TabbedPanel owner, String id) {
		this.owner = owner;
		TabListener listener = null;
		for (final Iterator iterator = (Iterator) listeners.iterator(); iterator
				.hasNext();) {
			listener = (TabListener) iterator.next();
			listener.onTabAdded(owner, id, this);
		}
	}
	
	public void onShow() {
		TabListener listener = null;
		for (final Iterator iterator = (Iterator) listeners.iterator(); iterator
				.hasNext();) {
			listener = (TabListener) iterator.next();
			listener.onTabSelected(this);
		}
	}
	
	/**
	 * Listeners are notified, but owner is left as it was.
	 */
	public void detach(TabbedPanel owner, String id) {
		TabListener listener = null;
		for (final Iterator iterator = (Iterator) listeners.iterator(); iterator
				.hasNext();) {
			listener = (TabListener) iterator.next();
			listener.onTabRemoved(owner, id, this);
		}
	}
	
	public void close() {
		TabListener listener = null;
		for (final Iterator iterator = (Iterator) listeners.iterator(); iterator
				.hasNext();) {
			listener = (TabListener) iterator.next();
			listener.onTabClosed(this);
		}
	}
	
	/**
	 * Focus gained is reported to listeners as onTabDocked and focus lost as onTabUndocked.
	 */
	public void onFocusGained() {
		TabListener listener = null;
		for (final Iterator iterator = (Iterator) listeners.iterator(); iterator
				.hasNext();) {
			listener = (TabListener) iterator.next();
			listener.onTabDocked(this);
		}
	}
	
	public void onFocusLost() {
		TabListener listener = null;
		for (final Iterator iterator = (Iterator) listeners.iterator(); iterator
				.hasNext();) {
			listener = (TabListener) iterator.next();
			listener.onTabUndocked(this);
		}
	}
	
	public void onLayout() {
		TabListener listener = null;
		for (final Iterator iterator = (Iterator) listeners.iterator(); iterator
				.hasNext();) {
			listener = (TabListener) iterator.next();
			listener.onTabMoved(this);
		}
	}

	public TabbedPanel getContainer() {
		return owner;
	}

	public NodeSource asTab() {
		return this;
	}

	public String[] getNames() {
		return texts;
	}

	/**
	 * Only icons are dropped; texts and label are kept.
	 */
	public void clear() {
		icons = null;
	}

	public void setOwner(TabbedPanel owner) {
		this.owner = owner;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * If the session was connected and now is not, its connection is closed and refreshHidden
	 * runs. A dead peer is logged if getConnection2 still returns a connection. When auto
	 * reconnect is set and that connection exists, the session is reconfigured. If the session was
	 * disconnected and is now connected, only refreshHidden runs, and an unchanged state does
	 * nothing. The flag is then reread, so each transition is handled once.
	 */
	public void checkConnection() {
		DatabaseConnection dbConnection = null;
		Connection conn = null;
		if (connected) {
			if (!dbSession.isConnected()) {
				// ooops, we disconnected
				database.closeConnection(dbSession);
				refreshHidden();
				dbConnection = database.getConnectionForSession(dbSession);
				conn = dbSession.getConnection2(); 
				if (conn != null) {
					CommonsContext.logCommonsMessage(Level.WARNING, "Detected dead peer " + dbConnection.getConnectionName("?"));
				}
				if (dbConnection.isExpertAutoReconnect(false)) {
					if (conn != null) {
						CommonsContext.logCommonsMessage(Level.CONFIG, "Trying to reconnect " + dbConnection.getConnectionName("?"));
						database.configureSession(dbSession, false, null, true);					
					}
				}
			}
		} else {
			if (dbSession.isConnected()) {
				refreshHidden();
			}
		}
		connected = dbSession.isConnected();		
	}	

	public AbstractDatabaseConnector getDbSession() {
		return dbSession;
	}
	
	/**
	 * Vector allows duplicates, so a listener added twice is notified twice, and removeListener
	 * removes only one occurrence.
	 */
	public void addListener(TabListener listener) {
		listeners.addElement(listener);
	}
	
	public void removeListener(TabListener listener) {
		listeners.remove(listener);
	}	
}
