package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.vfs.session.VFSSessionTab;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.tabs.SearchCallback;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.IconCache;
import com.lf.vfslib.net.VFSConnection;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Scheduler worker that checks each VFS connection and hands the sessions that resolve to the
 * session manager's tab model; the fields are set only by createTask.
 */
public class NetworkSessionTask implements Runnable
{
  /** 
   * URL of the default icon for the network session creator. 
   */
  public static final URL networkIconUrl = NetworkSessionTask.class.getResource("/com/lf/commons/resource/client_network_16.png");
  
  /** 
   * Connections for which sessions should be established. 
   */
  private Vector connections = null;
  
  /** 
   * Parent session manager. 
   */
  VFSSessionsUnit sessionManager = null;

  /** 
   * Task that represents this worker thread in the Commons Task UI. 
   */
  private Task2 task = null;

  /**
   * Creates network sessions on connections for the session manager.
   */
  public void run()
  {
    // Stops before anything is reported per connection if connections or sessionManager is null;
    // the finally block below would dereference both.
    if (!validateParams())
      return;

    // copy the window reference
    WindowBar windowMan = sessionManager.getWindowBar();
    
    // Holds only the tabs whose connection resolved, so its size against connections.size() gives
    // the success count.
    Vector sessions = new Vector(0);
    try
    {
      // May be null when no such window exists; tabs are then created without a search listener.
      SearchCallback callback = (SearchCallback) windowMan.getWindowOfClass(SearchCallback.class);
      for (Iterator iter = connections.iterator(); iter.hasNext();)
      {
        VFSConnection conn = (VFSConnection) iter.next();
        String connName = null;
        VFSSessionTab newTab = null;
        // Uses "?" as the name for the progress line, while the tab title falls back to the
        // localized unknown-connection text.
        postLine(CommonsContext.getDefaultTextWithReplacements(NetworkSessionTask.class, "NEW_CONNECTION",
          new String[] { "(%conn%)" }, new String[] { conn.getName("?") }));
        connName = conn.getName(CommonsContext.getTextForClass(NetworkSessionTask.class, "UNKNOWN_CONNECTION"));
        String newConnString = conn.getDisplayURI();
        try
        {
          // if it succeeds (no exc)
          // then set a new tab session and add it to the VW
          conn.getFileSystemManager().resolveFile(conn.getURI(conn.getUser(null), conn.getPassword(null)), conn);
          postStatus(2, ' ' + CommonsContext.getTextForClass(NetworkSessionTask.class, "OK"));
          newTab = new VFSSessionTab(conn, connName, newConnString, true);
          if (sessionManager.getTabFactory() != null)
            newTab.setSearchOptions(sessionManager.getTabFactory());
          if (callback != null)
            newTab.setSearchListener(callback);
          sessions.addElement(newTab);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          postStatus(4, ' ' + CommonsContext.getTextForClass(NetworkSessionTask.class, "FAILED"));
        }
      }

      // For example 5 connections with 3 resolved reports 3 winners and 2 losers with status 4
      // instead of 2.
      if (sessions.size() == connections.size())
        postStatus(2,
            CommonsContext.getTextForClass(NetworkSessionTask.class, "SUCCESSFUL"));
      else
        postStatus(4, CommonsContext.getDefaultTextWithReplacements(NetworkSessionTask.class, "SUCCESSFUL_WITH_ERRORS",
          new String[] { "(%winners%)", "(%losers%)" }, new String[] {
              String.valueOf(sessions.size()), String.valueOf(connections.size() - sessions.size()) }));
    }
    catch (Exception e)
    {
      // derivative of InterruptedException?
      if (e.getClass().getName().equals("java.lang.InterruptedException"))
        postStatus(6, CommonsContext.getTextForClass(NetworkSessionTask.class, "CANCELLED"));
      else
      {
        // Only errors outside the per-connection try reach here, since each connection catches its
        // own failures.
        postStatus(5, CommonsContext
            .getTextForClass(NetworkSessionTask.class, "UNEXPECTED_ERROR"));
        e.printStackTrace();
      }
    }
    finally
    {
      // purge target list
      connections.removeAllElements();
      
      // if the operator has canceled this job,
      // then destroy any connections currently in process
      if (task.isDismissed())
        sessions.removeAllElements();

      // add all establish connections to the model
      // using the EDT
      for (Iterator e = sessions.iterator(); e.hasNext();)
        SwingUtilities.invokeLater(new SessionAddTask(this, (VFSSessionTab) e.next()));

      // if the session manager is pinned, show it
      if (!sessions.isEmpty() && WindowBar.isPinned(sessionManager))
        try
        {
          // Runs on the EDT after the SessionAddTask calls queued just before it, so the window is
          // shown once its tabs are in the model.
          SwingUtilities.invokeLater(new SessionFinishTask(this, windowMan));
        }
        catch (Exception e)
        {
        }

      // once the task dialog has closed, notify all established sessions
      if (!sessions.isEmpty())
      {
        // With no owning dialog the sessions are added but never reconnected by
        // SessionAutoCloseTask.
        TaskDialog taskHarness = task.getOwner();
        if (taskHarness != null)
          new Thread(new SessionAutoCloseTask(this, taskHarness, sessions),
              "[commons] Network Session Creator").start();
      }
    }
  }
  
  /**
   * Posts a progress status line for the task window. 
   * 
   * @param code new status code of the task
   * @param text line of text to be added to the console area
   */
  private void postStatus(int code, String text)
  {
    // A worker built without createTask has no task, so all posting helpers do nothing then.
    if (task != null)
      task.reportStatus(code, text + CommonUtils.lineSeparator);
  }
  
  /**
   * Appends a new line of text to the console area of the task window and
   * appends a new line at the end automatically. 
   * 
   * @param text line of text to be added to the console area
   */
  private void postMessage(String text)
  {
    if (task != null)
      task.appendLine(text + CommonUtils.lineSeparator);
  }

  /**
   * Appends a new line of text to the console area of the task window. 
   * 
   * @param text line of text to be added to the console area
   */
  private void postLine(String text)
  {
    if (task != null)
      task.appendLine(text);
  }

  /**
   * Validates that all critical parameters needed by this method are
   * initialized and ready to use.
   * 
   * @return <code>true</code> if all required parameters are ready,
   *         <code>false</code> otherwise
   */
  private boolean validateParams()
  {
    // The NullPointerExceptions only route both checks into one failure report.
    try
    {
      if (connections == null)
        throw new NullPointerException();
      if (sessionManager == null)
        throw new NullPointerException();
      return true;
    }
    catch (Exception e)
    {
      postStatus(4, CommonsContext.getTextForClass(NetworkSessionTask.class,
          "PARAMS_INVALID"));
      return false;
    }
  }

  /**
   * Creates a new task for the Commons Scheduler that will create new sessions on as many
   * different connections as there are elements in the connections set.
   *
   * @param connections set of VFS connections for which a new session tab will be created
   * @param icon icon for this Commons Task
   * @param target UI element that will receive all established connection tabs
   * @param taskCategory task category
   * @param priority task priority
   * @return newly created task instance
   */
  public static Task2 createTask(Vector connections, Icon icon, VFSSessionsUnit target,
      String taskCategory, boolean autoQueue, int priority)
  {
    // These flags are passed to Task2 by position, so their order must match its constructor.
    int initialStatus = 1;
    String taskTitle = CommonsContext.getTextForClass(NetworkSessionTask.class, "CREATING");
    String threadName = "[commons] Network Session Creator";
    boolean autoClose = true;
    boolean allowCancel = true;
    int newPriority = priority;
    boolean vpb = true;
    boolean showIcon = true;
    boolean allowDetach = false;
    boolean allowReplace = false;
    boolean startHidden = false;

    // Falls back to the bundled network icon when the caller gives none.
    if (icon == null)
      icon = IconCache.loadIcon(networkIconUrl.toString());

    NetworkSessionTask worker = new NetworkSessionTask();
    Task2 progressMon = new Task2(worker, taskTitle, taskTitle, threadName, initialStatus,
        autoClose, allowCancel, newPriority, vpb, icon, showIcon, allowDetach, allowReplace, startHidden,
        taskCategory, autoQueue);
    // The worker's fields are filled after Task2 is built, so the task must not start running
    // inside the constructor.
    worker.task = progressMon;
    worker.connections = connections;
    worker.sessionManager = target;

    CommonsContext.fireEvent("Commons_NetworkSessionTask", progressMon);
    return progressMon;
  }
}
