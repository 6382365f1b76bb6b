/*
 * Shows the background task manager's tasks as a dockable table with a side toolbar, and drives
 * stop, restart, delete and reset actions on the selected tasks. The panel only fills its table
 * once dockTo has attached a WindowBar, whose history (a BackgroundTaskManager) is the data
 * source. close() is the central refresh: it rebuilds the parallel arrays rowData, messages and
 * timestamps from the manager, fires a table change and then recomputes button states via
 * updateButtons. Task events, resizing, restoring settings and every delete or restart action end
 * in that same refresh, and toolbar and popup actions are deferred to the event queue through
 * actionPerformed.
 */
package com.lf.commons.task.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.UnitInfo;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.BackgroundTaskManager;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskObserver;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.DateTimeUtils;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.table.LinkCell;
import com.lf.commons.swing.table.LinkCellRenderer;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Dockable panel that lists the tasks of the background task manager.
 */
public class TaskPanel extends JPanel implements DockUnit, NodeSource, ProjectUnit, TaskObserver,
		ActionListener, ListSelectionListener, PopupMenuListener {
	/**
	 * Docking metadata and current state; windowBar stays null until dockTo, and most methods
	 * return early or skip work while it is null.
	 */
	protected UnitInfo info;

	protected String[] columnNames = null;

	/**
	 * Intended class per table column, in column order: task, priority, duration, status, ETA,
	 * message and details link.
	 */
	protected Class[] columnClasses = (Class[]) new Class[] { Task2.class, String.class, String.class, Integer.class, String.class,
			String.class, LinkCell.class };

	/**
	 * Row cells rebuilt by close(); the first index is the view row, after the ascending-order
	 * reversal has been applied.
	 */
	protected Object[][] rowData = (Object[][]) null;

	/**
	 * Cached ETA text per row, kept parallel to rowData and reset to empty strings on each
	 * rebuild.
	 */
	protected String[] messages = null;

	/**
	 * Time of the last ETA recalculation per row; getEtaText uses it to throttle recomputation to
	 * once per second.
	 */
	protected Date[] timestamps = null;

	/**
	 * Registered as a close listener with the docking manager in dockTo and removed again in
	 * undockFrom.
	 */
	protected Runnable refreshTask = null;

	protected JPopupMenu popupMenu;

	/**
	 * Help target opened by the "Help" command; while it is null, that command is neither enabled
	 * nor acted on.
	 */
	protected String helpId = null;

	JToggleButton toggleButtonSortAsc_I18N;

	JButton buttonDeleteFinished_I18N;

	JButton buttonStop_I18N;

	JButton buttonRestart_I18N;

	JButton buttonDelete_I18N;

	JButton buttonReset_I18N;

	JTable taskTable;

	public TaskPanel() {
		// Builds the widgets before the design-time check, so a GUI builder still gets a complete
		// component without touching the context or the scheduler.
		initComponents();

		if (Beans.isDesignTime())
			return;
		CommonsContext.logObject(this, TaskPanel.class);

		info = new UnitInfo();
		info.title = CommonsContext.getTextForClass(TaskPanel.class, "TITLE");
		info.tooltip = CommonsContext.getTextForClass(TaskPanel.class, "TOOLTIP");
		info.icon = TaskPanel.class.getResource("/com/lf/commons/resource/media_play_green_16.png");
		info.width = 190;
		info.height = 190;
		info.x = 2;
		info.visible = true;
		info.closable = false;
		info.maximizable = true;
		info.minimizable = false;
		info.dockable = false;
		info.floating = false;
		info.dockRow = -1;
		info.dockColumn = -1;
		info.dockWeight = -1;
		info.dockIndex = -1;
		info.dockLevel = -1;
		info.windowBar = null;
		info.aliases = new String[] { "Delete", "Hide Window", "Help" };
		info.commands = null;
		info.name = TaskPanel.class.getSimpleName();

		columnNames = new String[] { CommonsContext.getTextForClass(TaskPanel.class, "COLUMN_TASK"),
				CommonsContext.getTextForClass(TaskPanel.class, "COLUMN_PRIO"),
				CommonsContext.getTextForClass(TaskPanel.class, "COLUMN_DURATION"),
				CommonsContext.getTextForClass(TaskPanel.class, "COLUMN_STATUS"),
				CommonsContext.getTextForClass(TaskPanel.class, "COLUMN_ETA"),
				CommonsContext.getTextForClass(TaskPanel.class, "COLUMN_MESSAGE"),
				CommonsContext.getTextForClass(TaskPanel.class, "COLUMN_DETAILS") };

		// Starts with zero rows, so getEtaText and the renderers see consistent empty arrays
		// before the first close().
		rowData = new Object[0][columnNames.length];

		messages = new String[0];
		timestamps = new Date[0];

		TableModelFactory modelFactory = new TableModelFactory(this);

		// The table model factory runs in the Swing event dispatch thread.
		try {
			// The model is installed on the event dispatch thread; invokeAndWait blocks the
			// constructor until it is in place, and any exception from that step is swallowed
			// here.
			Runnable runnable = new ModelInitializer(this, modelFactory);

			if (SwingUtilities.isEventDispatchThread())
				runnable.run();
			else
				SwingUtilities.invokeAndWait(runnable);

		} catch (Exception ex) {
		}

		// Set preferred column widths.
		double scale = 1.28;

		// Each base width is multiplied by 1.28 and truncated, e.g. 170 * 1.28 = 217.6 gives 217
		// pixels and 35 * 1.28 = 44.8 gives 44.
		taskTable.getColumnModel().getColumn(0).setPreferredWidth((int) (170.0D * scale));
		taskTable.getColumnModel().getColumn(1).setPreferredWidth((int) (35.0D * scale));
		taskTable.getColumnModel().getColumn(2).setPreferredWidth((int) (70.0D * scale));
		taskTable.getColumnModel().getColumn(3).setPreferredWidth((int) (100.0D * scale));
		taskTable.getColumnModel().getColumn(4).setPreferredWidth((int) (70.0D * scale));
		taskTable.getColumnModel().getColumn(5).setPreferredWidth((int) (250.0D * scale));
		taskTable.getColumnModel().getColumn(6).setPreferredWidth((int) (120.0D * scale));

		// The status column (3) gets its own renderer, all other columns share
		// one renderer.
		TaskCellRenderer renderer = new TaskCellRenderer(this);

		// Default renderers are keyed by column class, not by index, so a later registration for
		// the same class replaces an earlier one; column 3 keeps its status renderer only while
		// its class differs from that of every other column.
		for (int i = 0; i < taskTable.getColumnCount(); i++) {
			if (i != 3)
				taskTable.setDefaultRenderer(taskTable.getColumnClass(i), renderer);
			else
				taskTable.setDefaultRenderer(taskTable.getColumnClass(i), new StatusCellRenderer(this));
		}

		LinkCellRenderer defaultRenderer = new LinkCellRenderer();

		// Registered after the loop so that LinkCell cells always end up with the link renderer,
		// whatever the loop assigned to that class.
		taskTable.setDefaultRenderer(LinkCell.class, defaultRenderer);
		taskTable.setShowGrid(false);
		taskTable.setIntercellSpacing(new Dimension(0, 0));

		// Setup listeners
		taskTable.getSelectionModel().addListSelectionListener(this);
		// Column 0 is read by index in getSelectedTasks, so columns must not be reordered.
		taskTable.getTableHeader().setReorderingAllowed(false);

		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener(this);

		TaskMouseListener mouseListener = new TaskMouseListener(this);

		// Two mouse listeners are attached to the table; each handles its own kind of click
		// independently.
		taskTable.addMouseListener(mouseListener);
		refreshTask = new RefreshTask(this);
		// All toolbar buttons share actionPerformed; their action commands, set in initComponents,
		// tell the actions apart.
		buttonStop_I18N.addActionListener(this);
		buttonRestart_I18N.addActionListener(this);
		buttonDelete_I18N.addActionListener(this);
		buttonDeleteFinished_I18N.addActionListener(this);
		buttonReset_I18N.addActionListener(this);
		toggleButtonSortAsc_I18N.addActionListener(this);

		DetailsMouseListener detailsListener = new DetailsMouseListener(this);

		taskTable.addMouseListener(detailsListener);

		helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_WINDOW");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public String getName2() {
		return info.name;
	}

	public void setTaskName(String taskName) {
		info.name = taskName;
	}

	@Override
	public String getTitle() {
		return info.title;
	}

	@Override
	public String getTooltip() {
		return info.tooltip;
	}

	@Override
	public ImageIcon getIcon() {
		// Looks the icon up by the URL string of the resource set in the constructor, so info.icon
		// must be non-null.
		return (ImageIcon) IconCache.getInstance().request(info.icon.toString());
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public int getUnitWidth() {
		return info.width;
	}

	@Override
	public void setUnitWidth(int width) {
		info.width = width;
	}

	@Override
	public int getUnitHeight() {
		return info.height;
	}

	@Override
	public void setUnitHeight(int height) {
		info.height = height;
	}

	@Override
	public int getUnitX() {
		return info.x;
	}

	@Override
	public void setUnitX(int x) {
		info.x = x;
	}

	@Override
	public boolean isUnitVisible() {
		return info.visible;
	}

	@Override
	public void setUnitVisible(boolean visible) {
		info.visible = visible;
	}

	@Override
	public boolean isClosable() {
		return info.closable;
	}

	@Override
	public void setClosable(boolean closable) {
		info.closable = closable;
	}

	@Override
	public boolean isMaximizable() {
		return info.maximizable;
	}

	@Override
	public void setMaximizable(boolean maximizable) {
		info.maximizable = maximizable;
	}

	@Override
	public boolean isMinimizable() {
		return info.minimizable;
	}

	@Override
	public void setMinimizable(boolean minimizable) {
		info.minimizable = minimizable;
	}

	@Override
	public boolean isDockable() {
		return info.dockable;
	}

	@Override
	public void setDockable(boolean dockable) {
		info.dockable = dockable;
	}

	@Override
	public int getDockRow() {
		return info.dockRow;
	}

	@Override
	public void setDockRow(int dockRow) {
		info.dockRow = dockRow;
	}

	@Override
	public int getDockColumn() {
		return info.dockColumn;
	}

	@Override
	public void setDockColumn(int dockColumn) {
		info.dockColumn = dockColumn;
	}

	@Override
	public int getDockWeight() {
		return info.dockWeight;
	}

	@Override
	public void setDockWeight(int dockWeight) {
		info.dockWeight = dockWeight;
	}

	@Override
	public int getDockIndex() {
		return info.dockIndex;
	}

	@Override
	public void setDockIndex(int dockIndex) {
		info.dockIndex = dockIndex;
	}

	@Override
	public int getDockLevel() {
		return info.dockLevel;
	}

	@Override
	public void setDockLevel(int dockLevel) {
		info.dockLevel = dockLevel;
	}

	@Override
	public boolean isFloating() {
		return info.floating;
	}

	@Override
	public void setFloating(boolean floating) {
		info.floating = floating;
	}

	@Override
	public void dockTo(WindowBar windowBar, int index) {
		// Subscribes the panel to task events of the bar's history and refreshTask to docking
		// closes; undockFrom must mirror both registrations.
		info.windowBar = windowBar;
		info.windowBar.getHistory().addListener(this);
		info.windowBar.getDockingManager().addCloseListener(refreshTask);
	}

	@Override
	public void undockFrom(WindowBar windowBar, int index) {
		// Assumes a prior dockTo: info.windowBar is dereferenced before it is cleared.
		info.windowBar.getHistory().removeListener(this);
		info.windowBar.getDockingManager().removeCloseListener(refreshTask);
		info.windowBar = null;
	}

	@Override
	public void onMoved(int index) {
	}

	@Override
	public void onResized(int index) {
		// A resize triggers a full table rebuild.
		close();
	}

	@Override
	public void onClosed(int index) {
	}

	@Override
	public void onOpened(int index) {
		// When the panel opens on an empty history, it shows an informational message with a
		// display time of 2000 instead of an empty table alone.
		if (info.windowBar != null) {
			info.windowBar.getDockingManager().setStatus("");

			if (info.windowBar.getHistory().getTaskIds().length == 0) {
				String s = CommonsContext.getTextForClass(TaskPanel.class, "MESSAGE_EMPTY_LIST");
				ImageIcon icon = (ImageIcon) IconCache.getInstance().request(TaskDialog.infoIconUrl.toString());
				info.windowBar.getDockingManager().setMessage(s, icon, 2000);
			}
		}

		// The table is asked for focus first and the sort toggle last, so the toggle's request is
		// the one that takes effect.
		taskTable.requestFocus(true);
		toggleButtonSortAsc_I18N.requestFocus(true);
	}

	@Override
	public void onMinimized(int index) {
	}

	@Override
	public void onMaximized(int index) {
	}

	@Override
	public void onRestored(int index) {
	}

	@Override
	public WindowBar getModel() {
		return info.windowBar;
	}

	@Override
	public synchronized void close() {

		// Setup table entries
		LinkAction linkAction = new LinkAction(this);

		// The LinkAction above is created before this check; without a bar there is no history, so
		// the rows and buttons keep their previous state.
		if (info.windowBar == null)
			return;

		BackgroundTaskManager manager = info.windowBar.getHistory();
		String[] taskIds = manager.getTaskIds();

		// All three arrays are sized to the manager's id count; a slot whose task lookup returns
		// null keeps null cells.
		rowData = new Object[taskIds.length][columnNames.length];
		messages = new String[taskIds.length];
		timestamps = new Date[taskIds.length];

		for (int i = 0; i < taskIds.length; i++) {
			Task2 task = manager.getTask(taskIds[i]);

			if (task != null) {
				int rowIdx;

				// With ascending order selected the rows are reversed, e.g. with three ids, i = 0
				// goes to row 2 and i = 2 goes to row 0.
				if (toggleButtonSortAsc_I18N.isSelected())
					rowIdx = taskIds.length - i - 1;
				else
					rowIdx = i;

				// Store tasks as row entry if available.
				Vector outputLines = task.getOutputLines();
				String linkText;
				String linkTip;

				// Define outputs.
				if (outputLines != null) {
					// A details link is only offered, with an action, when the task has output
					// lines; otherwise the cell has empty text and no action.
					linkText = CommonsContext.getTextForClass(getClass(), "LINK_TEXT");
					linkTip = CommonsContext.getTextForClass(getClass(), "LINK_TOOLTIP");
				} else {
					linkText = "";
					linkTip = null;
				}

				LinkCell linkCell = new LinkCell(linkText, (outputLines != null) ? linkAction : null,
						linkTip);

				// The task is attached to the link cell so the link action can find the task
				// behind the clicked row.
				linkCell.setData(task);

				rowData[rowIdx][0] = task;
				rowData[rowIdx][1] = task.getPriority();
				rowData[rowIdx][2] = "";
				rowData[rowIdx][3] = 0;
				rowData[rowIdx][4] = "";
				rowData[rowIdx][5] = "";
				rowData[rowIdx][6] = linkCell;
				messages[rowIdx] = "";
				// Stamping every row with the current time means getEtaText recalculates no
				// earlier than one second after a rebuild.
				timestamps[rowIdx] = new Date();
			}
		}

		((AbstractTableModel) taskTable.getModel()).fireTableDataChanged();
		// Old selection indexes would point to different tasks after the rebuild, so the selection
		// is dropped before updateButtons runs.
		taskTable.clearSelection();
		taskTable.invalidate();
		taskTable.repaint();

		updateButtons();
	}

	/**
	 * Shows a scrollable  text area with progress message details of the given
	 * task.
	 * 
	 */
	void showTaskDetails(Task2 task) {
		// The dialog content is a scroll pane wrapping the text area, which the message worker
		// writes into.
		CustomDialog dialog = CustomDialog.createTextArea(this, task.getTitle(), task.getTitle(), null);
		JTextArea view = (JTextArea) ((JScrollPane) dialog.getContent()).getViewport().getView();

		dialog.setSize(720, 480);

		Dimension size = dialog.getSize();
		Window window = DialogHelper.getWindowAncestor(this);

		if (window != null)
			dialog.setLocation(DialogHelper.centerLocation(window, size.width, size.height));

		dialog.setTitle(CommonsContext.getTextForClass(TaskPanel.class, "DETAILS_TITLE"));
		// Only an OK button, relabelled as close, remains; key code 27 is the Escape key.
		dialog.getCancelButton().getParent().remove(dialog.getCancelButton());
		dialog.getOkButton().setText(CommonsContext.getTextForClass(TaskPanel.class, "DETAILS_CLOSE"));
		dialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CUSTOM_DIALOG_TASK_DETAILS"));
		dialog.bindKeyCode(27);

		CommonsContext.getInstance().applyMenuToDialog((JDialog) dialog);
		view.setEditable(false);

		// Worker thread that updates the progress messages while the dialog is
		// shown.
		Thread messageWorker = new Thread(new MessageUpdater(this, task, view), "[commons] Task Messages Updater");

		messageWorker.setPriority(Thread.MIN_PRIORITY);

		String eventName = "Commons_TaskDetails";
		AbstractProject project = CommonsContext.getInstance().getEventRegistry().getSection();
		PropertyConfiguration settings;
		PropertyConfiguration viewerSettings;

		if (project != null)
			settings = project.getSettings();
		else
			settings = null;

		// The autoscroll state of the text-area popup is seeded from project settings under the
		// key "Commons_TaskDetails:autoscroll", and defaults to false when there is no project.
		viewerSettings = GuiUtils.createTextAreaPopup(view, settings != null ? settings.getBooleanOrDefault(eventName
				+ ":" + "autoscroll", false) : false, true, true, true);

		// Listeners receive the dialog before it is shown, and they are removed again after the
		// dialog closes.
		CommonsContext.fireEvent(eventName, dialog);
		messageWorker.start();
		dialog.showModal();
		messageWorker.interrupt();
		CommonsContext.removeListener(eventName);

		// Store the autoscroll setting.
		if (settings != null) {
			// Writes back whatever autoscroll state the user left in the popup, so the next
			// details dialog starts the same way.
			boolean autoScrolling = viewerSettings.getBooleanOrDefault("autoscroll", false);

			settings.setBoolean(eventName + ":" + "autoscroll", autoScrolling);
		}
	}

	@Override
	public NodeSource getHandler() {
		return this;
	}

	@Override
	public int getState() {
		// Returns the bar's location for this unit, or -1 while undocked.
		if (info.windowBar != null)
			return info.windowBar.getLocation(this);

		return -1;
	}

	@Override
	public String[] getNames() {
		return info.aliases;
	}

	@Override
	public void setItems(CommandSet[] items) {
		info.commands = items;

		// A null command set only clears the stored commands; there is nothing to enable.
		if (info.commands == null)
			return;

		// Command lookup is by name, so these names must match info.aliases.
		CommandSet hideWindowCmd = CommandSet.findByName(items, "Hide Window");

		if (hideWindowCmd != null)
			hideWindowCmd.setEnabled(true);

		CommandSet helpCmd;

		helpCmd = CommandSet.findByName(items, "Help");

		if ((helpCmd != null) && (helpId != null))
			helpCmd.setEnabled(true);

		// The "Delete" command's enabled state depends on the selection, so it is left to
		// updateButtons.
		updateButtons();
	}

	@Override
	public void clear() {
		info.commands = null;
	}

	@Override
	public void addItem(CommandSet commandSet) {
		// Executes a command by its name; the names are the ones in info.aliases, and any other
		// name is ignored.
		if (commandSet.getName().equals("Delete"))
			deleteSelected();
		else if (commandSet.getName().equals("Hide Window")) {
			if (info.windowBar != null)
				info.windowBar.hideWindow((DockUnit) this);
		} else if (commandSet.getName().equals("Help")) {
			if (helpId != null)
				CommonUtils.browseUrl(helpId);
		}
	}

	/**
	 * Enables/disables the task toolbar button. A button is only activated if
	 * all selected tasks support the operation.
	 */
	protected void updateButtons() {
		// Button states depend on the manager, so nothing changes while undocked.
		if (info.windowBar == null)
			return;

		BackgroundTaskManager manager = info.windowBar.getHistory();
		Task2[] tasks = getSelectedTasks();
		boolean enable; // Helper flag.

		// Stop requires a non-empty selection in which every task is cancellable.
		enable = (tasks.length != 0);

		for (int i = 0; i < tasks.length; i++) {
			if (!tasks[i].isCancellable()) {
				enable = false;

				break;
			}
		}

		// Delete requires a non-empty selection with no running task; e.g. one running and one
		// finished task selected leaves Delete and Restart disabled.
		boolean deselectable = (tasks.length != 0);

		for (int i = 0; i < tasks.length; i++) {
			if (manager.isRunning(tasks[i])) {
				deselectable = false;

				break;
			}
		}

		// Set only when every selected task is running; combined with the cancellable check, this
		// gates the Stop button.
		boolean running = (tasks.length != 0);

		for (int i = 0; i < tasks.length; i++) {
			if (!manager.isRunning(tasks[i])) {
				running = false;

				break;
			}
		}

		// Reset requires each selected task to be registered and to use auto background or auto
		// close mode.
		boolean resetable = (tasks.length != 0);

		for (int i = 0; i < tasks.length; i++) {
			if (((tasks[i].isAutoBackground() == false) && (tasks[i].isAutoClose() == false))
					|| (tasks[i].isRegistered() == false)) {
				resetable = false;

				break;
			}
		}

		boolean progressSupported = (tasks.length != 0);

		for (int i = 0; i < tasks.length; i++) {
			if (tasks[i].isShowProgress() == false) {
				progressSupported = false;

				break;
			}
		}

		// Unlike the other flags, this one looks at all tasks in the manager, not the selection,
		// and is set as soon as any task is not running.
		boolean deleteFinished = false;
		String[] ids = manager.getTaskIds();

		for (int i = 0; i < ids.length; i++) {
			if (manager.isRunning(manager.getTask(ids[i])) == false) {
				deleteFinished = true;

				break;
			}
		}

		buttonStop_I18N.setEnabled(enable && running);
		buttonDelete_I18N.setEnabled(deselectable);

		// Do not forget popup menu and delete button in side bar.
		if (info.commands != null) {
			CommandSet cmd;

			cmd = CommandSet.findByName(info.commands, "Delete");

			if (cmd != null)
				cmd.setEnabled(deselectable);
		}

		buttonDeleteFinished_I18N.setEnabled(deleteFinished);
		// Restart needs every selected task to show progress and none to be running, which matches
		// the filter in restartSelectedTasks.
		buttonRestart_I18N.setEnabled(progressSupported && deselectable);
		buttonReset_I18N.setEnabled(resetable);
	}

	public Task2[] getSelectedTasks() {
		// Selected view rows are mapped back to their tasks through column 0; rows rebuilt with
		// null cells yield null entries.
		int[] rowIdx = taskTable.getSelectedRows();

		if (rowIdx == null)
			return new Task2[0];

		Vector tasks = new Vector(0);

		for (int i = 0; i < rowIdx.length; i++) {
			tasks.addElement((Task2) taskTable.getValueAt(rowIdx[i], 0));
		}

		Task2[] selection = new Task2[tasks.size()];

		for (int i = 0; i < selection.length; i++) {
			selection[i] = (Task2) tasks.elementAt(i);
		}

		tasks.removeAllElements();

		return selection;
	}

	/**
	 * Returns the estimated remaining time of the task in the given row. The
	 * estimate is recalculated at most once per second and cached per row.
	 */
	public String getEtaText(Task2 task, int rowIdx) {
		String eta = null;

		try {
			Date timeNow = new Date();
			Date runtimeStart = task.getStartTime();
			float progress = task.getProgress();

			// Recalculates only when at least 1000 time units have passed since the row's stamp,
			// e.g. a call 400 after a rebuild still returns the cached empty string.
			if ((timeNow.getTime() - timestamps[rowIdx].getTime()) >= 1000) {
				// Without progress the previous text is kept, but the stamp still advances, so the
				// next check waits another second.
				if (progress > 0) {
					messages[rowIdx] = DateTimeUtils.formatRemaining(runtimeStart, timeNow, progress, 3);
				}

				timestamps[rowIdx] = timeNow;
			}

			// Any exception, such as a row index beyond the arrays after a rebuild, leaves eta as
			// null.
			eta = messages[rowIdx];
		} catch (Exception ex) {
		}

		return eta;
	}

	@Override
	public void configureUnit(String sectionName, PropertyConfiguration settings) {
		WindowStateUtils.loadWindowSettings(sectionName, settings, this);
		ComponentBinder.restoreToggleButton(sectionName, settings, toggleButtonSortAsc_I18N, "toggleButtonSortAsc");

		// Copy persistent table information to GUI model.
		ComponentBinder.restoreTable(sectionName, settings, taskTable, "tableTasks");

		// The rebuild runs after the sort toggle is restored, so the rows use the restored order.
		close();
	}

	@Override
	public void storeUnit(String sectionName, PropertyConfiguration settings) {
		WindowStateUtils.saveWindowSettings(sectionName, settings, this);
		ComponentBinder.saveToggleButton(sectionName, settings, toggleButtonSortAsc_I18N, "toggleButtonSortAsc");
		// The section keys match those read in configureUnit, so both methods must change
		// together.
		ComponentBinder.saveTable(sectionName, settings, taskTable, "tableTasks");
	}

	@Override
	public void unitRegistered(AbstractProject project, String unitName) {
	}

	@Override
	public void unitUnregistered(AbstractProject project, String unitName) {
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	private void initComponents() {
      JPanel panelTasks = new JPanel();
      JToolBar toolbarTasks = new JToolBar();
      toggleButtonSortAsc_I18N = new JToggleButton();
      buttonDeleteFinished_I18N = new JButton();
      buttonStop_I18N = new JButton();
      buttonRestart_I18N = new JButton();
      buttonDelete_I18N = new JButton();
      buttonReset_I18N = new JButton();
      JScrollPane scrollTasks = new JScrollPane();
      taskTable = new JTable();

      setBorder(new EtchedBorder());
      setLayout(new BorderLayout());

      // TableLayout column sizes are preferred (-2) and fill (-1); rows are 25 pixels and fill.
      panelTasks.setLayout(new TableLayout(new double[][] {{-2.0, -1.0}, {25.0, -1.0}}));

      toolbarTasks.setFloatable(false);
      toolbarTasks.setRollover(true);
      // Orientation 1 is vertical, so the toolbar runs down the left column across both layout
      // rows.
      toolbarTasks.setOrientation(1);

      toggleButtonSortAsc_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_ascending_16.png")));
      toggleButtonSortAsc_I18N.setToolTipText("Show tasks in ascending order (newest on top)");
      // The popup menu items reuse these action commands, so a button and its menu item trigger
      // the same handler.
      toggleButtonSortAsc_I18N.setActionCommand("sort");
      toolbarTasks.add(toggleButtonSortAsc_I18N);

      buttonDeleteFinished_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/table_16.png")));
      buttonDeleteFinished_I18N.setToolTipText("Delete all finished tasks from the list (clear)");
      buttonDeleteFinished_I18N.setActionCommand("deleteFinished");
      toolbarTasks.add(buttonDeleteFinished_I18N);

      buttonStop_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/media_stop_red_16.png")));
      buttonStop_I18N.setToolTipText("Stop selected tasks if possible");
      buttonStop_I18N.setActionCommand("stop");
      toolbarTasks.add(buttonStop_I18N);

      buttonRestart_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/media_play_green_16.png")));
      buttonRestart_I18N.setToolTipText("Execute the selected task again if supported");
      buttonRestart_I18N.setActionCommand("restart");
      toolbarTasks.add(buttonRestart_I18N);

      buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
      buttonDelete_I18N.setToolTipText("Remove selected tasks from list");
      buttonDelete_I18N.setActionCommand("delete");
      toolbarTasks.add(buttonDelete_I18N);

      buttonReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/magic-wand2_16.png")));
      buttonReset_I18N.setToolTipText("Reset auto backgrounding mode (ask with dialog)");
      buttonReset_I18N.setActionCommand("reset");
      toolbarTasks.add(buttonReset_I18N);

      // The constraints span column 0 across rows 0 to 1, with full horizontal and vertical
      // alignment.
      panelTasks.add(toolbarTasks, new TableLayoutConstraints(0, 0, 0, 1, 2, 2));

      // Placeholder model with one empty row; the constructor installs the real model afterwards
      // through ModelInitializer.
      taskTable.setModel(new DefaultTableModel(new Object[][] {{null, null, null, null, null, null, null}}, new String[] {"Task", "Priority", "Duration", "Status", "ETA", "Message", " "}));
      // Mode 0 turns automatic column resizing off, so the scaled preferred widths set in the
      // constructor are kept and the table scrolls horizontally.
      taskTable.setAutoResizeMode(0);
      scrollTasks.setViewportView(taskTable);

      panelTasks.add(scrollTasks, new TableLayoutConstraints(1, 0, 1, 1, 2, 2));

      add(panelTasks, "Center");
   }

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Only the final selection event is handled, which avoids repeated status updates while a
		// drag selection is in progress.
		if (event.getValueIsAdjusting())
			return;

		// Show last output for single selection.
		if (info.windowBar != null)
			info.windowBar.getDockingManager().setStatus("");

		Task2[] selectedTasks = getSelectedTasks();

		if ((selectedTasks.length == 1) && (info.windowBar != null)) {
			String lastOutput = selectedTasks[0].getLastOutput();

			if (lastOutput != null) {
				int status = selectedTasks[0].getStatus();
				ImageIcon icon = null;

				// The status code selects one of the info, warning or flash icons, and every other
				// code uses the check icon.
				if (status == 3)
					icon = (ImageIcon) IconCache.getInstance().request(TaskDialog.infoIconUrl.toString());
				else if (status == 4)
					icon = (ImageIcon) IconCache.getInstance().request(TaskDialog.warningIconUrl.toString());
				else if (status == 5)
					icon = (ImageIcon) IconCache.getInstance().request(TaskDialog.flashIconUrl.toString());
				else
					icon = (ImageIcon) IconCache.getInstance().request(TaskDialog.checkIconUrl.toString());

				info.windowBar.getDockingManager().setMessage(lastOutput, icon, 5000);
			}
		}

		updateButtons();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The handler runs later on the event queue, after the current event, such as a popup
		// closing, has finished.
		SwingUtilities.invokeLater(new ActionEventHandler(this, event));
	}

	public void deleteSelected() {
		// Delete only items which are finished.
		BackgroundTaskManager manager = info.windowBar.getHistory();
		Task2[] tasks = getSelectedTasks();

		for (int i = 0; i < tasks.length; i++) {
			if (manager.isRunning(tasks[i]) == false)
				manager.removeTask(tasks[i]);
		}

		close();

		// When a pinned panel ends up with no rows, it hides itself.
		if ((rowData.length == 0) && WindowBar.isPinned(this))
			info.windowBar.hideWindow((DockUnit) this);
	}

	public void deleteFinishedTasks() {
		// Removes every task that is not running, regardless of the selection, and also expects a
		// docked panel.
		BackgroundTaskManager manager = info.windowBar.getHistory();
		String[] ids = manager.getTaskIds();

		for (int i = 0; i < ids.length; i++) {
			Task2 task = manager.getTask(ids[i]);

			if (manager.isRunning(task) == false)
				manager.removeTask(task);
		}

		close();

		if ((rowData.length == 0) && WindowBar.isPinned(this))
			info.windowBar.hideWindow((DockUnit) this);
	}

	public void restartSelectedTasks() {
		BackgroundTaskManager manager = info.windowBar.getHistory();
		Task2[] tasks = getSelectedTasks();

		for (int i = 0; i < tasks.length; i++) {
			// Only tasks that show progress are restarted, matching how the Restart button is
			// enabled.
			if (tasks[i].isShowProgress() == true)
				manager.restartTask(tasks[i]);
		}

		close();
	}

	// Interface: PopupMenuListener
	@Override
	public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
		// The menu is rebuilt on each opening so that every item copies the current enabled state
		// and command of its toolbar button.
		popupMenu.removeAll();

		JMenuItem item;

		item = new JMenuItem(CommonsContext.getTextForClass(TaskPanel.class, "ITEM_DELETE_FINISHED_TASKS"));
		item.setEnabled(buttonDeleteFinished_I18N.isEnabled());
		item.setActionCommand(buttonDeleteFinished_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);

		item = new JMenuItem(CommonsContext.getTextForClass(TaskPanel.class, "ITEM_STOP_TASKS"));
		item.setEnabled(buttonStop_I18N.isEnabled());
		item.setActionCommand(buttonStop_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);

		item = new JMenuItem(CommonsContext.getTextForClass(TaskPanel.class, "ITEM_RESTART_TASKS"));
		item.setEnabled(buttonRestart_I18N.isEnabled());
		item.setActionCommand(buttonRestart_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);

		item = new JMenuItem(CommonsContext.getTextForClass(TaskPanel.class, "ITEM_DELETE_TASKS"));
		item.setEnabled(buttonDelete_I18N.isEnabled());
		item.setActionCommand(buttonDelete_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);

		item = new JMenuItem(CommonsContext.getTextForClass(TaskPanel.class, "ITEM_RESET_AUTO_MODE"));
		item.setEnabled(buttonReset_I18N.isEnabled());
		item.setActionCommand(buttonReset_I18N.getActionCommand());
		item.addActionListener(this);
		popupMenu.add(item);
	}

	// Interface TaskObserver
	public void taskProgress(Task2 task) {
	}

	/**
	 * Starting and removing tasks changes the row set, so both rebuild the table; progress events
	 * leave the rows untouched.
	 */
	@Override
	public void taskStarted(Task2 task) {
		close();
	}

	@Override
	public void taskRemoved(Task2 task) {
		close();
	}
}
