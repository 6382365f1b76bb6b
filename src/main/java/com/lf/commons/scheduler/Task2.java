package com.lf.commons.scheduler;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

/**
 * This class represents an execution task, its main attributes
 * being:
 * <ul>
 * <li>The runnable code executed by the task</li>
 * <li>The list of callbacks (if multiple callbacks need to be notified about updates)</li>
 * <li>The priority of the thread</li>
 * <li>The title and subtitle for the task user interface</li>
 * <li>Various task-related flags: cancellable, auto-close, etc.</li>
 * <li>A limit on the number of concurrent tasks of the same type with the same title, tooltip and subtitle</li>
 * <li>Start and end time</li>
 * <li>The progress value, in the floating point range 0 to 100</li>
 * <li>The output of the task (success, error, status descriptions)</li>
 * <li>An icon for the presentation</li>
 * </ul>
 * <p>
 * The task is a {@link ProjectUnit} instance, which means it receives
 * registration events whenever added/removed from a {@link AbstractProject}.
 * This is necessary in order for the task to be able to perform actions
 * requiring the reference to its current manager.
 * </p>
 */
public class Task2 implements ScheduledTask, ProgressTask, ProjectUnit {

	/* ################################################################ */
	/* ## GLOBAL CONSTANTS ############################################# */
	/* ################################################################ */

	/** error status code: task is ready */
	public static final int STATUS_READY = 0;
	/** error status code: task is running */
	public static final int STATUS_RUNNING = 1;
	/** error status code: task succeeded */
	public static final int STATUS_SUCCESS = 2;
	/** error status code: task only informs */
	public static final int STATUS_INFO = 3;
	/** error status code: task failed */
	public static final int STATUS_FAILED = 4;
	/** error status code: task encountered an exception */
	public static final int STATUS_ERROR = 5;
	/** error status code: task was cancelled */
	public static final int STATUS_CANCELLED = 6;
	/** error status code: task was paused */
	public static final int STATUS_PAUSED = 7;
	/** error status code: task is done */
	public static final int STATUS_DONE = 8;

	/** identifier for the output */
	public static final String OUTPUT_STREAM = "out";
	/** identifier for the error */
	public static final String ERROR_STREAM = "err";




	/* ################################################################ */
	/* ## PRIVATE VARIABLES ############################################ */
	/* ################################################################ */


	////////////////////////////////////////////////////////////////////////////////
	// Private attributes.
	////////////////////////////////////////////////////////////////////////////////

	/** the code acctualy being executed in background */
	private Runnable runnable;
	/** the title of the task */
	private String title;
	/** the subtitle of the task */
	private String subtitle;
	/** the tooltip of the task (identifiers to group the tasks by function) */
	private String tooltip;
	/** the priority, 1 to 10 according to the constants in {@link Thread} */
	private int priority;
	/** if the task can be cancelled */
	private boolean cancellable;
	/** if the task is modal and the used is requested to wait while it ends */
	private boolean modal;
	/** max number of tasks with same title + tooptip + subtitle that can run concurrently */
	private int limit = -1;
	/** whether canceled or completed tasks are visible in the UI */
	private boolean visible;
	/** whether the progress window is automatically closed at task end */
	private boolean autoClose;
	/** whether the progress window is automatically sent to background after a delay */
	private boolean autoBackground;
	/** whether to show a progress bar in the task window */
	private boolean showProgress;
	/** whether to show a task icon in the task window */
	private boolean showIcon;
	/** the time the task started */
	private Date startTime = null;
	/** the time the task ended */
	private Date endTime = null;
	/** the progress value, a floating point number between 0 and 100, inclusive */
	private float progress = 0f;
	/** the last output line of the task, either an informative or an error status line, <code>null</code> by default */
	private String lastOutput = null;
	/** the complete output of the task, i.e. all output lines, <code>null</code> by default (do not collect) */
	private Vector outputLines = null;
	/** the error status of the task */
	private int status = 0;
	/** the icon for the task */
	private Icon icon;
	/** whether the task has been dismissed manually by the user or automatically by the manager */
	private boolean dismissed = false;
	/** the project manager, if the task is registered, otherwise <code>null</code> */
	private AbstractProject manager = null;
	/** keeps track of the registration state of this task, automatically set/unset upon registration/registration */
	private boolean registered = false;
	
	/**
	 * the Vector of sub tasks, gets thread start()ed within the main task
	 */
	protected Vector subTasks;
   
   
	/** the category identifier, or <code>null</code> */
	private String category = null;
   
	/** a weak reference to containing task dialog, if any */
	private WeakReference owner = null;
   
   

	/* ################################################################ */
	/* ## CONSTRUCTORS ################################################# */
	/* ################################################################ */


	///////////////////////////////////////////////////////////////////
	/**
	 * Default constructor: <b>do not use this, this does nothing</b>.
	 * @throws InstantiationException if not in design time
	 */
	public Task2() throws InstantiationException {
		// Only a design-time tool such as a GUI builder may build an empty instance; anywhere else
		// this throws at once.
		if(!Beans.isDesignTime())
			// do not use this
			throw new InstantiationException("Do not use this constructor!");
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Constructor: creates and configures the task.
	 * @param _runnable the {@link Runnable} instance the task executes
	 * @param title the primary text used where to identify the task (task list, tray tools, etc)
	 * @param subtitle the secondary text used where to identify the task (task progress window, etc)
	 * @param tooltip the group identifier (used to gather tasks by title+subtitle)
	 * @param priority the priority, 1 to 10 according to the constants in {@link Thread}
	 * @param cancellable if the task can be cancelled
	 * @param modal if the task is modal
	 * @param limit max number of tasks with same title + tooptip + subtitle that can run concurrently
	 * @param visible whether the task should be visible in the UI
	 * @param icon the icon for the presentation of the task
	 * @param autoClose whether the progress window should close upon task end
	 * @param showProgress whether to show a progress bar during the task
	 * @param showIcon whether to show a task icon during the task
	 * @param autoBackground whether the progress window is automatically sent to background
	 * @param category the category identifier, or <code>null</code>
	 * @param collectOutput if the task should collect outputs in memory (if <b>true</b>, the task object will need to be discarded at some point)
	 */
	public Task2(
		final Runnable _runnable,
		final String title,
		final String subtitle,
		final String tooltip,
		final int priority,
		final boolean cancellable,
		final boolean modal,
		final int limit,
		final boolean visible,
		final Icon icon,
		final boolean autoClose,
		final boolean showProgress,
		final boolean showIcon,
		final boolean autoBackground,
		final String category,
		final boolean collectOutput) {

		// A task without code is rejected before any field is set.
		if(_runnable == null)
			throw new NullPointerException();

		// Only the runnable is stored before the priority check, so an invalid priority fails
		// before the other fields are filled.
		this.runnable = _runnable;

		// check the priority and call initialization method accordingly
		if(priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
			throw new IllegalArgumentException("Thread priority is invalid");
		else {
			// The priority is in the range Thread.MIN_PRIORITY to Thread.MAX_PRIORITY, which is 1
			// to 10.
			this.priority = priority;

			// create the vector of sub tasks
			subTasks = new Vector(0);

			// we keep the constructor's parameters
			this.title = title;
			// The subtitle and tooltip take part in equalsTask and in the concurrency limit.
			this.subtitle = subtitle;
			// The tooltip is the third field of the title, subtitle and tooltip key that the
			// concurrency limit counts.
			this.tooltip = tooltip;
			// This constructor stores every flag as given, without checking any of them.
			this.cancellable = cancellable;
			// The modal flag is stored as given.
			this.modal = modal;
			// The limit is stored as given, with no range check.
			this.limit = limit;
			// The visibility flag is stored as given.
			this.visible = visible;
			// A null icon is accepted here.
			this.icon = icon;
			// The autoClose flag can still be replaced later by setAutoClose or configureUnit.
			this.autoClose = autoClose;
			// The progress bar flag is stored as given.
			this.showProgress = showProgress;
			// The icon flag is stored as given.
			this.showIcon = showIcon;
			// The autoBackground flag can still be replaced later by setAutoBackground or
			// configureUnit.
			this.autoBackground = autoBackground;
			// A null category is accepted.
			this.category = category;
			
			// eventually create the output collection vectory
			if(collectOutput)
				outputLines = new Vector(0);
		}
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// Subtasks are cleared only after the superclass finalizer runs.
		super.finalize();
		// subTasks is null only for an instance built at design time.
		if(subTasks != null)
			subTasks.removeAllElements();
	}



	/* ################################################################ */
	/* ## METHODS ###################################################### */
	/* ################################################################ */


	//////////////////////////////////////////////////////////////////
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The title may be null, and an empty string is returned in that case.
		return this.getTitle() == null ? "" : this.getTitle();
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Checks for a task to be equal in nature or origin
	 * to <code>task</code>.
	 * <ul>
	 * <li><em>job</em> identical title, subtitle, tooltip, instance of runnable.</li>
	 * </ul>
	 * @param task the other task to check against, which cannot be null
	 * @return true if the task is equal in nature or origin to <code>task</code>
	 */
	public boolean equalsTask(final Task2 task) {
		// check for the same runnable
		if(!CommonUtils.equalsNullSafe(this.getRunnable(), task.getRunnable()))
			return false;
		// then check for title, subtitle and tooltip
		if(!CommonUtils.equalsNullSafe(this.getTitle(), task.getTitle()))
			return false;
		// All four fields must match for two tasks to count as equal, with null equal to null.
		if(!CommonUtils.equalsNullSafe(this.getSubtitle(), task.getSubtitle()))
			return false;
		// A null task argument makes equalsTask throw NullPointerException.
		if(!CommonUtils.equalsNullSafe(this.getTooltip(), task.getTooltip()))
			return false;
		// still here? must be good
		return true;
	}



	/* ################################################################ */
	/* ## GETTERS&SETTERS FOR ATTRIBUTES ############################### */
	/* ################################################################ */


	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the runnable's instance.
	 * @return the attribute's value
	 */
	public java.lang.Runnable getRunnable() {
		// Returns the runnable given at construction; it is never null for a task built with the
		// full constructor.
		return this.runnable;

	}

	/////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the title.
	 * @return the attribute's value
	 */
	public String getTitle() {
		// May be null when the task was built with a null title.
		return this.title;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the subtitle.
	 * @return the attribute's value
	 */
	public String getSubtitle() {
		// May be null when the task was built with a null subtitle.
		return this.subtitle;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the tooltip.
	 * @return the attribute's value
	 */
	public String getTooltip() {
		// May be null when the task was built with a null tooltip.
		return this.tooltip;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the priority.
	 * @return the attribute's value
	 */
	public int getPriority() {
		// Always between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY for a task built with the
		// full constructor.
		return this.priority;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the cancellable flag.
	 * @return the attribute's value
	 */
	public boolean isCancellable() {
		// Returns the flag given at construction.
		return this.cancellable;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the modal flag.
	 * @return the attribute's value
	 */
	public boolean isModal() {
		// Returns the flag given at construction.
		return this.modal;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Determines the max number of tasks with same title + tooptip + subtitle that can run concurrently.
	 * @return the attribute's value
	 */
	public int getLimit() {
		// The value is returned as given at construction; -1 is what the shown create methods pass
		// for download and upload.
		return this.limit;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the visibility flag.
	 * @return the attribute's value
	 */
	public boolean isVisible() {
		// Returns the flag given at construction.
		return this.visible;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the autoClose flag.
	 * @return the attribute's value
	 */
	public boolean isAutoClose() {
		// Returns the flag given at construction or by setAutoClose or configureUnit.
		return this.autoClose;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets the autoClose flag.
	 * @param autoClose the desired value
	 */
	public void setAutoClose(boolean autoClose) {
		// The value is also saved and restored by storeUnit and configureUnit.
		this.autoClose = autoClose;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the autoBackground flag.
	 * @return the attribute's value
	 */
	public boolean isAutoBackground() {
		// Returns the flag given at construction or by setAutoBackground or configureUnit.
		return this.autoBackground;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets the autoBackground flag.
	 * @param autoBackground the desired value
	 */
	public void setAutoBackground(boolean autoBackground) {
		// The value is also saved and restored by storeUnit and configureUnit.
		this.autoBackground = autoBackground;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the start time.
	 * @return the attribute's value
	 */
	public java.util.Date getStartTime() {
		// Returns the Date object itself, not a copy.
		return this.startTime;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets the start time.
	 * @param startTime the new value
	 */
	public void setStartTime(java.util.Date startTime) {
		// The Date is stored as given, not copied.
		this.startTime = startTime;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the end time.
	 * @return the attribute's value
	 */
	public Date getEndTime() {
		// A null end time means the task has not ended, as hasEnded shows.
		return this.endTime;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets the end time.
	 * @param endTime the new value
	 */
	public void setEndTime(Date endTime) {
		// Setting a non-null end time makes hasEnded() return true.
		this.endTime = endTime;
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Returns the progress.
	 * @return the current progress
	 */
	public float getProgress() {
		// The value is always within 0 to 100, because setProgress ignores anything else.
		return this.progress;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets the progress to the given value if it is in range.
	 * @param newProgress the progress value within 0 and 100
	 */
	public void setProgress(float newProgress) {
		// Values outside 0 to 100 are ignored without an error, so 150 or -1 leave the progress as
		// it was. NaN fails both tests and is ignored too.
		if(newProgress >= 0 && newProgress <= 100)
			this.progress = newProgress;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Resets the progress to zero.
	 */
	public void resetProgress() {
		// Bypasses setProgress, since 0 is always in range.
		this.progress = 0f;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Updates the progress with absolute values.
	 * These quantities are converted in a relative measure and then
	 * stored as the progress.
	 * @param min the absolute zero limit
	 * @param max the absolute maximum limit
	 * @param value the current value (between zero and maximum)
	 */
	public void updateProgress(final long min, final long max, final long value) {
		// percentOf throws for min greater than max or for a value below min, so invalid input
		// never reaches setProgress.
		this.setProgress(Task2.percentOf(min, max, value));
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Converts a value in a range to a percentage in the floating-point range 0 to 100.
	 * @param min the absolute zero limit
	 * @param max the absolute maximum limit
	 * @param value the current value (between zero and maximum)
	 * @return the "percent" of <code>value</code> in the range (min, max)
	 */
	public static float percentOf(final long min, final long max, final long value) {
		// A reversed range is rejected instead of giving a negative percentage.
		if(min > max)
			throw new IllegalArgumentException("The minimum must be less or equal than the maximum");
		// Values above max are allowed and capped at 100, but values below min throw.
		if(value < min)
			throw new IllegalArgumentException("The value is out of range (" + value + ')');
		// special case: the difference is zero so it's just zero
		if(min == max)
			return 0;
		// convert the relative value to percentage
		return Math.min((float)(100 * ((double)(value - min) / (double)(max - min))), 100);
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the last output of the task, be it informative or error,
	 * and including internal status codes like STATUS_XXX.
	 * @return the task's output, or <code>null</code> if no output
	 */
	public String getLastOutput() {
		// Holds the last line passed to appendToStream, even an empty one, and even when output is
		// not collected.
		return this.lastOutput;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns all task's output lines.
	 * Each {@link String} object is paired with {@link Task2#OUTPUT_STREAM}
	 * for normal output or {@link Task2#ERROR_STREAM} for an error output.
	 * @return the attribute's value
	 */
	public java.util.Vector getOutputLines() {
		// null unless output collection was turned on at construction or set later by
		// setOutputLines.
		return this.outputLines;

	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Sets all task's output lines.
	 * Each {@link String} object is paired with {@link Task2#OUTPUT_STREAM}
	 * for normal output or {@link Task2#ERROR_STREAM} for error output,
	 * exactly as for #appendToStream(String, String).
	 * @param output the desired value
	 */
	public void setOutputLines(Vector output) {
		// null cannot be used to stop collection; an empty Vector has to be passed instead.
		if(output == null)
			throw new NullPointerException();
		// The Vector is stored as given, not copied, so later appends go into the caller's Vector.
		this.outputLines = output;
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Appends one informative task output line.
	 * @param line the line to append
	 */
	public void appendLine(String line) {
		// Informative lines always go to OUTPUT_STREAM.
		this.appendToStream(line, Task2.OUTPUT_STREAM);
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Appends one task output line, be it informative or error (hence the stream
	 * parameter).
	 * @param line the line to append
	 * @param stream the stream, either {@link Task2#OUTPUT_STREAM} or {@link Task2#ERROR_STREAM}, the stream of task output/error lines
	 */
	public void appendToStream(String line, String stream) {
		// lastOutput is updated before the filters below, so even blank or null lines replace it.
		this.lastOutput = line;
		// don't collect messages if the list is not defined
		if(this.outputLines == null || line == null || line.trim().length() < 1)
			return;
		// Any stream other than ERROR_STREAM, including null, is stored as OUTPUT_STREAM.
		if(stream == null || !stream.equals(Task2.ERROR_STREAM))
			stream = Task2.OUTPUT_STREAM;
		// create the new pair (data/stream) and append
		String[] output = { line, stream };
		// Each entry is a two-element String array of the form {line, stream}.
		this.outputLines.addElement(output);
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Sets the task status to the supplied one and append a
	 * string line to the task's output.
	 * @param newStatus the new task status
	 * @param line the line to append
	 */
	public void reportStatus(final int newStatus, final String line) {
		// Only STATUS_FAILED and STATUS_ERROR lines go to the error stream; a cancellation is
		// logged as normal output.
		String stream = Task2.OUTPUT_STREAM;
		// The stream is chosen from the status code alone.
		if(newStatus == Task2.STATUS_FAILED || newStatus == Task2.STATUS_ERROR)
			stream = Task2.ERROR_STREAM;
		// change status and write the output line
		this.setStatus(newStatus);
		// setStatus runs first, so an invalid status throws and the line is never appended.
		this.appendToStream(line, stream);
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Returns the status.
	 * @return the current status
	 */
	public int getStatus() {
		// Starts at 0, which is STATUS_READY.
		return this.status;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets the status to the supplied one.
	 * @param newStatus the new status
	 */
	public void setStatus(final int newStatus) {
		// The upper bound is STATUS_DONE (8), the last status declared above.
		if(newStatus < Task2.STATUS_READY || newStatus > Task2.STATUS_DONE)
			throw new IllegalArgumentException("Invalid status");
		// The status is stored only after the range check above passes.
		this.status = newStatus;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the icon.
	 * @return the attribute's value
	 */
	public Icon getIcon() {
		// May be null when the task was built with a null icon.
		return this.icon;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns whether a progress bar is displayed during the task.
	 * @return the attribute's value
	 */
	public boolean isShowProgress() {
		// Returns the flag given at construction or by setShowProgress.
		return this.showProgress;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets whether a progress bar is displayed during the task.
	 * @param showProgress the desired value
	 */
	public void setShowProgress(boolean showProgress) {
		// The flag is stored as given.
		this.showProgress = showProgress;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns whether a task icon is displayed during the task.
	 * @return the attribute's value
	 */
	public boolean isShowIcon() {
		// Returns the flag given at construction or by setShowIcon.
		return this.showIcon;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets whether a task icon is displayed during the task.
	 * @param showIcon the desired value
	 */
	public void setShowIcon(boolean showIcon) {
		// The flag is stored as given.
		this.showIcon = showIcon;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns whether the task has been dismissed from the UI.
	 * @return the attribute's value
	 */
	public boolean isDismissed() {
		// Returns the dismissal state set by setDismissed.
		return this.dismissed;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Sets whether the task has been dismissed from the UI.
	 * @param dismissed the desired value
	 */
	public void setDismissed(boolean dismissed) {
		// The flag is stored as given.
		this.dismissed = dismissed;
	}



	/* ################################################################ */
	/* ## METHODS: CONFIGURABLE INTERFACE ############################## */
	/* ################################################################ */


	//////////////////////////////////////////////////////////////////
	/**
	 * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
	 */
	@Override
	public void configureUnit(final String unitId, final PropertyConfiguration pp) {
		// The key has the form unitId + ":autoClose"; a missing or unreadable value keeps the
		// current flag.
		try {
			// Each property is read in its own try, so a failure on one does not skip the other.
			this.autoClose = pp.getBoolean(unitId + ":" + "autoClose");
		} catch(Exception _e) {
			// specified property didn't exist or couldn't be parsed successfully
		}
		// The autoBackground key is read on its own, so a bad autoClose value does not stop it.
		try {
			// The key has the form unitId + ":autoBackground".
			this.autoBackground = pp.getBoolean(unitId + ":" + "autoBackground");
		} catch(Exception _e) {
			// specified property didn't exist or couldn't be parsed successfully
		}
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
	 */
	@Override
	public void storeUnit(final String unitId, final PropertyConfiguration pp) {
		// Only these two flags are saved, under the same keys configureUnit reads.
		pp.setBoolean(unitId + ":" + "autoClose", this.autoClose);
		// Same key form as configureUnit: unitId + ":autoBackground".
		pp.setBoolean(unitId + ":" + "autoBackground", this.autoBackground);
	}



	/* ################################################################ */
	/* ## METHODS: PROJECTUNIT INTERFACE ############################### */
	/* ################################################################ */


	//////////////////////////////////////////////////////////////////
	/**
	 * Keeps the manager and marks the task as registered.
	 * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
	 */
	@Override
	public void unitRegistered(AbstractProject project, String id) {
		// The manager is kept so that detach() can unregister the task later.
		this.manager = project;
		// Set together with the manager, so while this is true the manager is not null.
		this.registered = true;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Drops the manager and marks the task as unregistered.
	 * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String id) {
		// The manager is dropped on unregistration.
		this.manager = null;
		// Cleared together with the manager, so detach() does nothing after this.
		this.registered = false;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Returns the registration state of this task.
	 * @return true if the task is registered
	 */
	public boolean isRegistered() {
		// True between unitRegistered and unitUnregistered.
		return this.registered;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * If the task is registered to its manager, it unregisters
	 * itself from it.
	 */
	public void detach() {
		// The registered check keeps detach() from using a null manager.
		if(this.isRegistered())
			this.manager.unregisterUnit(this);
	}



	/* ################################################################ */
	/* ## METHODS: SUBTASKS SUPPORT #################################### */
	/* ################################################################ */


	///////////////////////////////////////////////////////////////////
	/**
	 * Adds a new subtask callback to the tasks' subtask Vector.
	 * @param subTask the subtask to add
	 */
	public void addSubTask(TaskCallback subTask) {
		// Duplicates are not checked, so the same callback can be added more than once.
		this.subTasks.addElement(subTask);
	}

	///////////////////////////////////////////////////////////////////
	/**
	 * Adds a callback told when the task has ended; the same as {@link #addSubTask(TaskCallback)}.
	 * @param callback the callback to add
	 */
	public void addCallback(TaskCallback callback) {
		this.addSubTask(callback);
	}

	///////////////////////////////////////////////////////////////////
	/**
	 * Removes a subtask callback from the tasks' subtask Vector.
	 * @param subTask the subtask to remove
	 */
	public void removeSubTask(TaskCallback subTask) {
		// Removes only the first match, found with equals().
		this.subTasks.remove(subTask);
	}

	/**
	 * Returns an array of {@link TaskCallback} instances
	 * representing the subtasks of this task.
	 * @return an array, empty if no subtasks
	 */
	public TaskCallback[] getSubTasks() {
		// The size is read once; the loop below assumes no other thread changes the Vector while
		// it runs.
		final int taskCount = this.subTasks.size();
		// An array sized to the subtask count; it is empty when there are no subtasks.
		final TaskCallback[] taskCallbacks = new TaskCallback[taskCount];
		for(int i=0; i<taskCount; i++) {
			// Each element is cast to TaskCallback; only addSubTask puts elements in this Vector.
			taskCallbacks[i] = (TaskCallback)this.subTasks.elementAt(i);
		}
		// A new array is returned, so changes to it do not affect the subtask list.
		return taskCallbacks;
	}



	/* ################################################################ */
	/* ## METHODS: PUBLIC #################################################### */
	/* ################################################################ */


	/////////////////////////////////////////////////////////////////////
	/**
	 * Returns the category of this task, if any.
	 * @return the category, or <code>null</code>
	 */
	public String getCategory() {
		// May be null, because the category is optional.
		return this.category;
	}

	/////////////////////////////////////////////////////////////////////
	/**
	 * Checks whether this task has ended.
	 * @return true if ended, false otherwise
	 */
	public boolean hasEnded() {
		// True as soon as an end time is set, whatever the status.
		return this.endTime != null;
	}
	
	
	//////////////////////////////////////////////////////////////////////
	/**
	 * Sets the weak reference of task owner.
	 * @param ownerTaskDialog
	 */
	public void setOwner(final TaskDialog ownerTaskDialog) {
		// A weak reference lets the dialog be garbage-collected even while this task is alive.
		this.owner = new WeakReference(ownerTaskDialog);
	}

	/**
	 * Returns the current weak reference of task owner
	 * or <code>null</code> if none or expired.
	 * @return a {@link TaskDialog} instance, or <code>null</code>
	 */
	public TaskDialog getOwner() {
		// Returns null both when no owner was ever set and when the dialog has been collected.
		return (this.owner != null) ? (TaskDialog)this.owner.get() : null;
	}
}
