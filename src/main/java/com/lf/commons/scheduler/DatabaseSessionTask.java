package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.f.tabs.SessionTab;
import com.lf.commons.f.tabs.SessionTabFactory;
import com.lf.commons.f.tabs.SessionTabPane;
import com.lf.commons.license.EventHook;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.IconCache;

import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * The database session establish task for the concurrent execution support of the commons framework.
 */
public class DatabaseSessionTask implements Runnable
{
	/**
	 * The default icon associated with the data.
	 */
	public static final URL DATA_ICON = DatabaseSessionTask.class.getResource("/com/lf/commons/resource/data_16.png");
	/**
	 * The true database connections gathered by the administration dialog.
	 */
	private Vector connections = null;
	/**
	 * The source implementor for every connection. Used to establish the actual database connection.
	 */
	private Vector dataSources = null;
	/**
	 * The component passed as a dependency by the caller to store new tabs into.
	 */
	SessionTabPane sessionManager = null;
	/**
	 * The task.
	 */
	private Task2 task = null;
	/**
	 * The license validator that permits or not the creation of new connections.
	 */
	private EventHook validator = null;
	/**
	 * The factory that allows pluggable session tabs.
	 */
	private SessionTabFactory sessionFactory = null;
	/**
	 * Whether the session manager window is shown after at least one session has been created.
	 */
	private boolean successOnly = false;
	/**
	 * The output array list with all tabs.
	 */
	private Vector winners = new Vector(0);

	/**
	 * Creates a session tab for every connection that is available and passes validation, then hands the new tabs to
	 * the session manager on the EDT.
	 */
	@Override
	public void run()
	{
		// Check the parameters for terminal mistakes
		if (!checkParams())
		{
			// Returns before the try block, so finally does not run: connections are not cleared
			// and no tabs are handed over.
			return;
		}
		// Fetched before the loop because finally needs it to show the session manager.
		WindowBar dockingManager = sessionManager.getWindowBar();
		// Attempt making all connections
		try
		{
			// Create a reference to the new data source object
			AbstractDatabaseConnector dataSource = null;
			// Set of connections to create data sources for
			int connectionEndIndex = connections.size();
			// Used for both log info and progress bar updates
			int max = connectionEndIndex;
			// Create a data source for each connection
			for (int i = 0; i < max; i++)
			{
				// Connections and data sources are paired by index; checkParams ensures both lists
				// have the same size.
				DatabaseConnection newCon = (DatabaseConnection) connections.elementAt(i);
				dataSource = (AbstractDatabaseConnector) dataSources.elementAt(i);
				// Written without a line separator, so the OK or FAILED result that follows ends
				// up on the same line.
				logPlain(CommonsContext.getDefaultTextWithReplacements(DatabaseSessionTask.class, "NEW_CONNECTION", new String[] {"(%conn%)"}, new String[] {newCon.getConnectionName("?")}));
				String sessionName = newCon.getConnectionName(CommonsContext.getTextForClass(DatabaseSessionTask.class, "UNKNOWN_CONNECTION"));
				String dataSourceMode = DatabaseHelper.describeConnection(dataSource);
				Vector classifiers = newCon.getConnectionRegistry().getSortedConnections();
				try
				{
					// Connect test
					boolean canConnect = newCon.isConnectorAvailable();
					// The connection passes validation when no result is returned
					boolean isUniqueConnection = (newCon.validate(classifiers, validator) == null);
					// A connection that is unavailable or fails validation logs neither OK nor
					// FAILED, but still counts as a loser in the summary.
					if (canConnect && isUniqueConnection)
					{
						// To report the status at the end
						logWithLevel(2, ' ' + CommonsContext.getTextForClass(DatabaseSessionTask.class, "OK"));
						SessionTab newTab = sessionFactory.createTab(sessionManager, newCon, dataSource, sessionName, dataSourceMode, true);
						winners.addElement(newTab);
					}
				}
				catch (Exception e)
				{
					// A failure in one connection is logged, and the loop goes on with the next
					// one.
					e.printStackTrace();
					logWithLevel(4, ' ' + CommonsContext.getTextForClass(DatabaseSessionTask.class, "FAILED"));
				}
			} // For
			// Report the summary and status level
			if (winners.size() == connections.size())
			{
				// SUCCESSFUL only when every connection produced a tab; an empty list also counts,
				// because 0 equals 0.
				logWithLevel(2, CommonsContext.getTextForClass(DatabaseSessionTask.class, "SUCCESSFUL"));
			}
			else // Status level 4
			{
				// For example, 3 connections and 2 tabs give winners "2" and losers "1".
				logWithLevel(4, CommonsContext.getDefaultTextWithReplacements(DatabaseSessionTask.class, "SUCCESSFUL_WITH_ERRORS",
						new String[] {"(%winners%)", "(%losers%)"}, new String[] {String.valueOf(winners.size()), String.valueOf(connections.size() - winners.size())}));
			}
		}
		// Catch any exception that occurs during the operation of the loops
		catch (Exception e)
		{
			// Is this about interruption?
			if (e.getClass().getName().equals("java.lang.InterruptedException"))
			{
				// Cancellation message
				logWithLevel(6, CommonsContext.getTextForClass(DatabaseSessionTask.class, "CANCELLED"));
			}
			// It's not about interruption
			else
			{
				// Unexpected error
				logWithLevel(5, CommonsContext.getTextForClass(DatabaseSessionTask.class, "UNEXPECTED_ERROR"));
				// Dump the exception
				e.printStackTrace();
			}
		}
		finally
		{
			// Release the processed connections
			connections.removeAllElements();
			// Clear it if we're not interested in the tabs no more
			if (task.isDismissed())
			{
				// A dismissed task gets no tabs, so no notifier is posted and the session manager
				// is not shown.
				winners.removeAllElements();
			}
			// Hand all new tabs to the session manager
			for (Enumeration tabs = winners.elements(); tabs.hasMoreElements();)
			{
				// Create a new Runnable for each tab and run it on the EDT
				SessionTab newTab = (SessionTab) tabs.nextElement();
				// One notifier per tab is posted to the EDT, in creation order.
				SwingUtilities.invokeLater(new SessionNotifier(this, newTab));
			}
			// At least one session has been successfully established and the session manager is pinned
			if (successOnly && !winners.isEmpty() && WindowBar.isPinned(sessionManager))
			{
				// Show the session manager window, ignoring any failure in doing so
				try
				{
					// Posted after the notifiers, so the EDT runs it after all tabs have been
					// handed over.
					SwingUtilities.invokeLater(new SessionDocker(this, dockingManager));
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Logs to the target defined in the listener with the given status level. Appends a line separator to the text line.
	 * 
	 * @param aLevel
	 *          the status level
	 * @param aText
	 *          the text that the caller wants logged
	 */
	private void logWithLevel(int aLevel, String aText)
	{
		if (task != null)
		{
			task.reportStatus(aLevel, aText + CommonUtils.lineSeparator);
		}
	}

	/**
	 * Logs as plain text line. Appends a line separator to the text line.
	 */
	private void logMessage(String aText)
	{
		if (task != null)
		{
			task.appendLine(aText + CommonUtils.lineSeparator);
		}
	}

	/**
	 * Logs as plain text line used for appending connection information.
	 */
	private void logPlain(String aText)
	{
		if (task != null)
		{
			task.appendLine(aText);
		}
	}

	/**
	 * @return the non-null list of created data source sessions.
	 */
	public Vector getWinners()
	{
		// This is the live list, which is emptied when the task was dismissed.
		return winners;
	}

	/**
	 * Performs a short preflight check of the parameters. Reports an error to the task if a parameter is missing or the
	 * connection and data source lists differ in size.
	 * 
	 * @return whether the params are plausible
	 */
	private boolean checkParams()
	{
		try
		{
			if (connections == null)
			{
				throw new NullPointerException();
			}
			if (dataSources == null)
			{
				throw new NullPointerException();
			}
			// One data source is required for every connection
			if (dataSources.size() != connections.size())
			{
				// run() pairs the two lists by index, so their sizes must match.
				throw new IllegalArgumentException();
			}
			if (sessionFactory == null)
			{
				throw new NullPointerException();
			}
			if (sessionManager == null)
			{
				throw new NullPointerException();
			}
		}
		catch (Exception e)
		{
			logWithLevel(4, CommonsContext.getTextForClass(DatabaseSessionTask.class, "PARAMS_INVALID"));
			return false;
		}
		return true;
	}

	/**
	 * Creates and returns the task.
	 * 
	 * @param someConnections
	 * @param someDataSources
	 * @param aValidator
	 * @param aSessionFactory
	 * @param aSuccessOnlyFlag
	 * @param aCustomIcon
	 * @param aSessionManager
	 * @param aHostPreferences
	 *          where this task will be registered in the list of history
	 * @param listenerEnabled
	 * @param anInt
	 *          the cancel timeout
	 * @return a non-null task object
	 */
	public static Task2 create(Vector someConnections, Vector someDataSources, EventHook aValidator, SessionTabFactory aSessionFactory, boolean aSuccessOnlyFlag, Icon aCustomIcon, SessionTabPane aSessionManager,
			String aHostPreferences, boolean listenerEnabled, int anInt)
	{
		String windowDockTitle = null;
		// Task priority
		int priority = 1;
		windowDockTitle = CommonsContext.getTextForClass(DatabaseSessionTask.class, "CREATING");
		String notificationMessage = windowDockTitle;
		String toolTip = "[commons] Database Session Creator";
		// Do not close the notification automatically
		boolean canBeClosed = true;
		boolean showInFrame = true;
		// The cancel timeout comes from the caller.
		int cancelTimeout = anInt;
		boolean allowCancel = true;
		boolean indicateProgress = false;
		boolean moveOK = true;
		boolean alertWhenFinished = false;
		boolean background = true;
		Task2 toReturn = null;
		// The icon
		Icon myIcon = aCustomIcon;
		if (myIcon == null)
		{
			myIcon = IconCache.loadIcon(DATA_ICON.toString());
		}
		// Create the task to be run by a single thread
		DatabaseSessionTask theDeal = new DatabaseSessionTask();
		toReturn = new Task2(theDeal, windowDockTitle, notificationMessage, toolTip, priority, showInFrame, canBeClosed, cancelTimeout, allowCancel, myIcon, background, alertWhenFinished, moveOK,
				indicateProgress, aHostPreferences, listenerEnabled);
		// Parameters
		theDeal.task = toReturn;
		// The caller's Vector is stored as is; run() empties it in its finally block.
		theDeal.connections = someConnections;
		theDeal.dataSources = someDataSources;
		theDeal.validator = aValidator;
		theDeal.sessionFactory = aSessionFactory;
		theDeal.successOnly = aSuccessOnlyFlag;
		theDeal.sessionManager = aSessionManager;
		// Register the task under its event key
		CommonsContext.fireEvent("Commons_DatabaseSessionTask", toReturn);
		// Return back to the caller
		return toReturn;
	}
}
