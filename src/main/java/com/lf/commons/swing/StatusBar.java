package com.lf.commons.swing;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.ui.AutoOffSettings;
import com.lf.commons.layout.PrintSupport;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.BackgroundTaskManager;
import com.lf.commons.scheduler.ScheduledTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskObserver;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.message.MessageType;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * Internal status bar component.
 */
public class StatusBar extends JPanel implements ProjectUnit, TaskObserver, ActionListener {

  public static final URL clipboardEmptyIcon = StatusBar.class.getResource("/com/lf/commons/resource/clipboard_empty_16.png");

  public static final URL clipboardIcon = StatusBar.class.getResource("/com/lf/commons/resource/clipboard_16.png");

  public static final URL printerOkIcon = StatusBar.class.getResource("/com/lf/commons/resource/printer_ok_16.png");

  public static final URL printerWarningIcon = StatusBar.class.getResource("/com/lf/commons/resource/printer_warning_16.png");

  public static final URL powerOnIcon = StatusBar.class.getResource("/com/lf/commons/resource/poweron_16.png");

  public static final URL exitIcon = StatusBar.class.getResource("/com/lf/commons/resource/exit_16.png");

  public static final URL standbyIcon = StatusBar.class.getResource("/com/lf/commons/resource/thought_16.png");

  public static final URL logoffIcon = StatusBar.class.getResource("/com/lf/commons/resource/nav_left_yellow_16.png");

  public static final URL rebootIcon = StatusBar.class.getResource("/com/lf/commons/resource/nav_refresh_red_16.png");

  public static final URL shutdownIcon = StatusBar.class.getResource("/com/lf/commons/resource/nav_down_red_16.png");

  /**
   * Clipboard mode - button is not visible.
   */
  public final static int MODE_HIDDEN = 1;

  /**
   * Clipboard mode - button is always visible, but changes its icon.
   */
  public final static int MODE_CLIPBOARD = 2;

  /**
   * Clipboard mode - button is only visible if there are clipboard contents.
   */
  public final static int MODE_CLIPBOARD_AUTO = 3;

  DateFormat timeFormat = null, dateFormat = null;

  private int threadPriority = Thread.MIN_PRIORITY;

  private Thread updaterThread;

  private int visibilityThreshold = 75;

  private int clipboardMode = MODE_HIDDEN;

  private JButton clipboardButton = null;

  final Vector tasks = new Vector(1);

  boolean timeVisible = true;

  private boolean clipboardPresent = false, printerAvailable = false;

  private String lastTooltip = null;

  private JButton printerButton = null;

  private String printerName = null;

  JButton powerButton = null;

  private BackgroundTaskManager taskManager = null;

  /**
   * Creates the status bar and initializes it.
   */
  public StatusBar() {
    initComponents();
    // In a GUI builder only the layout is built; no locale, formats, buttons or tasks are set up.
    if (Beans.isDesignTime()) {
      return;
    }
    showIconMessage(null, (ImageIcon) null);
    final Locale defaultLocale = new Locale(CommonsContext.getTextForClass(
        StatusBar.class, "DATE_TIME_LOCALE"));
    timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, defaultLocale);
    dateFormat = DateFormat.getDateInstance(DateFormat.FULL, defaultLocale);
    // The memory bar and GC button are moved from the memory panel into the toolbar, and the panel
    // itself is hidden.
    JProgressBar progressBar = progressPanel.removeMemoryBar();
    toolBar.add(progressBar, 0);
    JButton button = progressPanel.removeGcButton();
    toolBar.add(button, 0);
    ImageIcon icon = (ImageIcon) IconCache.getInstance().request(clipboardEmptyIcon.toString());
    clipboardButton = new JButton(icon);
    clipboardButton.addActionListener(new ClipboardClearListener(this));
    // Each toolbar add is at index 0, so the last one added appears first. The power button ends
    // up leftmost, with the GC button and memory bar to its right.
    toolBar.add(clipboardButton, 0);
    icon = (ImageIcon) IconCache.getInstance().request(printerOkIcon.toString());
    printerButton = new JButton(icon);
    toolBar.add(printerButton, 0);
    icon = (ImageIcon) IconCache.getInstance().request(powerOnIcon.toString());
    powerButton = new JButton(icon);
    toolBar.add(powerButton, 0);
    powerButton.addActionListener(new PowerButtonListener(this));
    progressPanel.setVisible(false);
    progressPanel.setShowPercent(visibilityThreshold);
    // This is always the first task in the list, which updateUpdaterState relies on when it counts
    // tasks.
    addTask(progressPanel.createCollectorTask(false));
    refreshButtons();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    try {
      updaterThread.interrupt();
    }
    catch (Exception ignored) {
    }
    if (tasks != null) {
      tasks.removeAllElements();
    }
  }

  /**
   * Shows the specified text in the status bar. This method is a convenience call to
   * {@link MessageType#showMessage(String)}.
   *
   * @param text Text to show.
   */
  public void showMessage(String text) {
    messageLabel.showMessage(text);
  }

  /**
   * Temporarily shows the specified text in the status bar. This method is a convenience
   * call to {@link MessageType#showMessageFor(String, int)}.
   *
   * @param text Text to show.
   * @param ms Duration in milliseconds.
   */
  public void showMessageFor(String text, int ms) {
    messageLabel.showMessageFor(text, ms);
  }

  /**
   * Temporarily shows the specified icon message in the status bar. This method is a
   * convenience call to {@link MessageType#showIconMessageFor(String, ImageIcon, int)}.
   *
   * @param text Text to show.
   * @param icon Icon to show.
   * @param ms Duration in milliseconds.
   */
  public void showIconMessageFor(String text, ImageIcon icon, int ms) {
    messageLabel.showIconMessageFor(text, icon, ms);
  }

  /**
   * Temporarily shows the specified URL message in the status bar. This method is a
   * convenience call to {@link MessageType#showUrlMessageFor(String, URL, int)}.
   *
   * @param text Text to show.
   * @param url URL pointing to an icon.
   * @param ms Duration in milliseconds.
   */
  public void showUrlMessageFor(String text, URL url, int ms) {
    messageLabel.showUrlMessageFor(text, url, ms);
  }

  /**
   * Shows the specified text in the status bar with the specified icon. This method is a
   * convenience call to {@link MessageType#showIconMessage(String, ImageIcon)}.
   *
   * @param text Text to show.
   * @param icon Icon to show.
   */
  public synchronized void showIconMessage(String text, ImageIcon icon) {
    messageLabel.showIconMessage(text, icon);
  }

  /**
   * Shows the specified text in the status bar with icon from specified URL. This method
   * is a convenience call to {@link MessageType#showUrlMessage(String, URL)}.
   *
   * @param text Text to show.
   * @param url URL of icon.
   */
  public synchronized void showUrlMessage(String text, URL url) {
    messageLabel.showUrlMessage(text, url);
  }

  /**
   * Sets the message areas source. This method is a convenience call to
   * {@link MessageType#setMessageSource(LabeledIcon)}.
   *
   * @param source New source or <code>null</code> to unset the source.
   */
  public void setMessageSource(LabeledIcon source) {
    messageLabel.setMessageSource(source);
  }

  /**
   * Returns the currently shown message. This mehtod is a convenience call to
   * {@link MessageType#getMessage()}.
   *
   * @return See above.
   */
  public String getMessage() {
    return messageLabel.getMessage();
  }

  /**
   * Shows the text with the icon of the message type (a URL, see {@link MessageType}) until the
   * next message.
   */
  public void showMessage(String text, URL type) {
    messageLabel.show(text, type, 0);
  }

  /**
   * Shows the text with the icon of the message type for the given time in milliseconds.
   */
  public void showMessage(String text, URL type, int ms) {
    messageLabel.show(text, type, ms);
  }

  public void showMessage(String text, int ms) {
    messageLabel.showMessageFor(text, ms);
  }

  public void showMessageFor(String text, URL type) {
    messageLabel.show(text, type, 0);
  }

  public void showMessageFor(String text, URL type, int ms) {
    messageLabel.show(text, type, ms);
  }

  public void showMessageTimed(String text, URL type, int ms) {
    messageLabel.show(text, type, ms);
  }

  public void showTypedMessage(String text, URL type) {
    messageLabel.show(text, type, 0);
  }

  public void showTypedMessageFor(String text, URL type, int ms) {
    messageLabel.show(text, type, ms);
  }

  public void showIconMessage(String text, URL type) {
    messageLabel.show(text, type, 0);
  }

  public void showIconMessageFor(String text, URL type, int ms) {
    messageLabel.show(text, type, ms);
  }

  public void showNotification(String text, ImageIcon icon, int ms) {
    messageLabel.showIconMessageFor(text, icon, ms);
  }

  public void showStatus(String text) {
    messageLabel.showMessage(text);
  }

  public void showStatus(String text, int ms) {
    messageLabel.showMessageFor(text, ms);
  }

  public void showStatus(String text, URL type) {
    messageLabel.show(text, type, 0);
  }

  public void showStatus(String text, URL type, int ms) {
    messageLabel.show(text, type, ms);
  }

  public void setStatus(String text) {
    messageLabel.showMessage(text);
  }

  public void setText(String text) {
    messageLabel.showMessage(text);
  }

  public void setMessage(String text) {
    messageLabel.showMessage(text);
  }

  public void setMessage(String text, URL type) {
    messageLabel.show(text, type, 0);
  }

  public void setMessage(String text, URL type, int ms) {
    messageLabel.show(text, type, ms);
  }

  public void setMessage(String text, ImageIcon icon, int ms) {
    messageLabel.showIconMessageFor(text, icon, ms);
  }

  /**
   * Shows or hides the message area.
   */
  public void setMessageVisible(boolean visible) {
    borderPanel.setVisible(visible);
  }

  /**
   * Shows or hides the tool area with the memory bar and the buttons.
   */
  public void setProgressVisible(boolean visible) {
    toolPanel.setVisible(visible);
  }

  /**
   * Adds a custom button to the status bar.
   *
   * @param button Button to add.
   */
  public synchronized void addButton(JButton button) {
    // Custom buttons copy the GC button's size once it has been laid out; before layout the width
    // is 0 and the default size is kept.
    final Dimension dim = progressPanel.getGcButton().getSize();
    if (dim.width > 0) {
      button.setPreferredSize(dim);
    }
    toolBar.add(button, 0);
  }

  /**
   * Removes a custom button from the status bar.
   *
   * @param button Button to remove.
   */
  public synchronized void removeButton(JButton button) {
    button.setVisible(false);
    toolBar.remove(button);
  }

  /**
   * Adds a custom component to the status bar.
   *
   * @param component Component to add.
   */
  public synchronized void addComponent(JComponent component) {
    toolBar.add(component, 0);
  }

  /**
   * Removes a custom component from the status bar.
   *
   * @param component Component to remove.
   */
  public synchronized void removeComponent(JComponent component) {
    component.setVisible(false);
    toolBar.remove(component);
  }

  /**
   * Sets the priority with which the updater thread is started.
   *
   * @param priority Thread priority as in any other thread.
   */
  public void setThreadPriority(int priority) {
    threadPriority = priority;
  }

  /**
   * Returns the update thread priority.
   *
   * @return See above.
   */
  public int getThreadPriority() {
    return threadPriority;
  }

  /**
   * Returns the memory monitor panel.
   *
   * @return See above.
   */
  public MemoryMonitorPanel getProgressPanel() {
    return progressPanel;
  }

  public MemoryMonitorPanel getMemoryMonitor() {
    return progressPanel;
  }

  public MemoryMonitorPanel getMemoryBar() {
    return progressPanel;
  }

  public MemoryMonitorPanel getIndicator() {
    return progressPanel;
  }

  public synchronized void startUpdater() {
    // A second call does nothing while an updater exists, so at most one thread is started through
    // here.
    if (updaterThread != null) {
      return;
    }
    final ClockTask task = new ClockTask(this);
    updaterThread = new Thread(task, "[commons] Status Bar Updater");
    updaterThread.setPriority(threadPriority);
    updaterThread.start();
  }

  final synchronized void refreshButtons() {
    if (clipboardMode == StatusBar.MODE_HIDDEN) {
      clipboardButton.setVisible(false);
    }
    else if (clipboardMode == StatusBar.MODE_CLIPBOARD) {
      final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      final boolean hasContents = GuiUtils.hasClipboardContents(cb);
      // The icon and tooltip are only replaced when clipboard state changes, or on the first pass
      // when lastTooltip is still null. This avoids icon lookups on every tick.
      if ((lastTooltip == null) || (hasContents != clipboardPresent)) {
        URL iconUrl = (hasContents) ? StatusBar.clipboardIcon : StatusBar.clipboardEmptyIcon;
        ImageIcon icon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
        clipboardButton.setIcon(icon);
        lastTooltip = (hasContents) ? CommonsContext.getTextForClass(StatusBar.class, "CLIPBOARD_PRESENT")
                : CommonsContext.getTextForClass(StatusBar.class, "CLIPBOARD_EMPTY");
        clipboardButton.setToolTipText(lastTooltip);
      }
      clipboardButton.setVisible(true);
      clipboardPresent = hasContents;
    }
    else if (clipboardMode == StatusBar.MODE_CLIPBOARD_AUTO) {
      final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      final boolean hasContents = GuiUtils.hasClipboardContents(cb);
      // In auto mode the icon is left as it is when the clipboard empties, because the button is
      // hidden then anyway.
      if ((lastTooltip == null) || (hasContents != clipboardPresent)) {
        if (hasContents) {
          URL iconUrl = StatusBar.clipboardIcon;
          ImageIcon icon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
          clipboardButton.setIcon(icon);
          lastTooltip = CommonsContext.getTextForClass(StatusBar.class, "CLIPBOARD_PRESENT");
          clipboardButton.setToolTipText(lastTooltip);
        }
        else {
          lastTooltip = CommonsContext.getTextForClass(StatusBar.class, "CLIPBOARD_EMPTY");
          clipboardButton.setToolTipText(lastTooltip);
        }
      }
      clipboardButton.setVisible(hasContents);
      clipboardPresent = hasContents;
    }
    printerButton.setVisible(printerName != null);
    if (printerName != null) {
      boolean available = PrintSupport.isPrinterAvailable(printerName, true);
      // The printer icon changes on a change in availability, and on the first check, when the
      // button has no tooltip yet.
      if ((available != printerAvailable) || (printerButton.getToolTipText() == null)) {
        URL iconUrl = (available) ? printerOkIcon : printerWarningIcon;
        ImageIcon icon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
        printerButton.setIcon(icon);
        lastTooltip = (available) ? CommonsContext.getTextForClass(StatusBar.class, "PRINTER_AVAILABLE")
                : CommonsContext.getTextForClass(StatusBar.class, "PRINTER_NOT_READY");
        // The printer tooltip also overwrites lastTooltip, which the clipboard branches use to
        // detect their first pass.
        lastTooltip = StringUtils.replacePlaceholder(lastTooltip, "(%name%)", printerName);
        printerButton.setToolTipText(lastTooltip);
      }
      printerAvailable = available;
    }
    powerButton.setVisible(taskManager != null);
    // The power button is enabled only while at least one task runs. When it goes from enabled to
    // disabled, the icon and tooltip return to normal mode.
    if ((taskManager != null) && powerButton.isVisible()) {
      Task2[] tasks = taskManager.getRunningTasks();
      boolean enabled = powerButton.isEnabled();
      // The local tasks array hides the field of the same name, which holds the updater's
      // Runnables.
      powerButton.setEnabled(tasks.length >= 1);
      if (!powerButton.isEnabled() && enabled) {
        powerButton.setIcon(IconCache.loadIcon(powerOnIcon.toString()));
        powerButton.setToolTipText(CommonsContext.getTextForClass(StatusBar.class, "TOOLTIP_NORMAL"));
      }
    }
  }

  public synchronized void stopUpdater() {
    try {
      // Calling this with no thread running throws an exception, which is swallowed so stopping is
      // always allowed.
      updaterThread.interrupt();
    }
    catch (Exception ignored) {
    }
    updaterThread = null;
  }

  protected boolean updateUpdaterState() {
    boolean needsUpdater = ((clipboardMode == MODE_CLIPBOARD)
            || (clipboardMode == MODE_CLIPBOARD_AUTO) || (printerName != null)
            || (tasks.size() >= 2) || timeVisible);
    if (needsUpdater && (updaterThread == null)) {
      startUpdater();
    }
    else if (!needsUpdater && (updaterThread != null)) {
      stopUpdater();
    }
    // With no updater running, buttons are refreshed once here so they still match the current
    // settings.
    if (!needsUpdater) {
      refreshButtons();
    }
    return needsUpdater;
  }

  /**
   * Sets the options time visibilty setting.
   *
   * @param visible If <code>true</code>, the time will be shown.
   */
  public void setTimeVisible(boolean visible) {
    this.timeVisible = visible;
    if (Beans.isDesignTime()) {
      return;
    }
    if (visible) {
      // The clock label goes back into column 2 with the same constraints used in initComponents.
      add(clockLabel, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
    }
    else {
      remove(clockLabel);
    }
    getLayout().layoutContainer(this);
    updateUpdaterState();
  }

  /**
   * Returns the options time visibilty setting. Note that this value does not neccessarily
   * reflect if the clock label is visible at a certain point in time.
   *
   * @return See above.
   */
  public boolean getTimeVisible() {
    return timeVisible;
  }

  /**
   * Sets the format of the time part in the clock.
   *
   * @param pattern Pattern as to {@link java.text.SimpleDateFormat}.
   */
  public void setTimeFormat(String pattern) {
    this.timeFormat = new SimpleDateFormat(pattern);
  }

  /**
   * Returns the time format.
   *
   * @return See above.
   */
  public DateFormat getTimeFormat() {
    return timeFormat;
  }

  /**
   * Sets the format of the date part in the clock.
   *
   * @param pattern Pattern as to {@link java.text.SimpleDateFormat}.
   */
  public void setDateFormat(String pattern) {
    this.dateFormat = new SimpleDateFormat(pattern);
  }

  /**
   * Returns the date format.
   *
   * @return See above.
   */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Sets the visibility threshold for memory components. Memory usage and GC button will
   * only be displayed when the percentage of used memory exceeds this value.
   *
   * @param percent Percentage of used memory.
   * @throws IllegalArgumentException When <code>percent</code> is not within 0 and 100.
   */
  public void setVisibilityThreshold(int percent) {
    // The range 0 to 100 is inclusive.
    if ((percent >= 0) && (percent <= 100)) {
      visibilityThreshold = percent;
      progressPanel.setShowPercent(percent);
    }
    else {
      throw new IllegalArgumentException("Visibility threshold is invalid");
    }
  }

  /**
   * Returns the current visibility threshold for memory components.
   *
   * @return See above.
   */
  public int getVisibilityThreshold() {
    return visibilityThreshold;
  }

  /**
   * Sets the way the clipboard button is handled.
   *
   * @param mode A valid clipboard mode.
   */
  public void setClipboardMode(int mode) {
    this.clipboardMode = mode;
    updateUpdaterState();
  }

  /**
   * Adds a task to the collective task scheduler.
   *
   * @param r Runnable to execute.
   */
  public void addTask(Runnable r) {
    CommonsContext.logCommonsMessage(Level.CONFIG, "Added status bar task " + r.getClass().getName());
    tasks.addElement(r);
    updateUpdaterState();
  }

  /**
   * Removes a previously scheduled task.
   *
   * @param r Runnable to remove.
   */
  public void removeTask(Runnable r) {
    CommonsContext.logCommonsMessage(Level.CONFIG, "Removed status bar task " + r.getClass().getName());
    tasks.removeElement(r);
    updateUpdaterState();
  }

  /**
   * Adds a task run by the updater along with the other tasks, until it is removed again.
   */
  public void addCloseListener(Runnable r) {
    addTask(r);
  }

  public void removeCloseListener(Runnable r) {
    removeTask(r);
  }

  @Override
  public void addMouseListener(MouseListener listener) {
    messageLabel.addMouseListener(listener);
    progressPanel.addMouseListener(listener);
    clockLabel.addMouseListener(listener);
  }

  /**
   * Returns the clocklabel.
   *
   * @return See above.
   */
  public JLabel getClockLabel() {
    return clockLabel;
  }

  @Override
  public void configureUnit(String projectId, PropertyConfiguration config) {
    try {
      // Settings keys have the form "projectId:name". A key that is missing or invalid is ignored
      // and the current value stays.
      String rawKey = projectId + ':' + "timevisible";
      boolean visible = config.getBoolean(rawKey);
      setTimeVisible(visible);
    }
    catch (Exception ignored) {
    }
    try {
      String rawKey = projectId + ':' + "mcthreshold";
      // A value read from config that is outside 0 to 100 is dropped through the swallowed
      // IllegalArgumentException.
      int visibilityThreshold = config.getInt(rawKey);
      setVisibilityThreshold(visibilityThreshold);
    }
    catch (Exception ignored) {
    }
  }

  @Override
  public void unitRegistered(AbstractProject project, String unitId) {
    // not used
  }

  @Override
  public void unitUnregistered(AbstractProject project, String unitId) {
    // not used
  }

  @Override
  public void storeUnit(String projectId, PropertyConfiguration config) {
    try {
      config.setBoolean(projectId + ':' + "timevisible", getTimeVisible());
      config.setInt(projectId + ':' + "mcthreshold", visibilityThreshold);
    }
    catch (Exception ignored) {
    }
  }

  /**
   * Hides or shows the borders around the parts of the status bar.
   *
   * @param bordered Show border or not.
   */
  public void setBordered(boolean bordered) {
    if (bordered) {
      setBorder(new EmptyBorder(3, 0, 0, 0));
      borderPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
      toolPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
      clockLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
      progressPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
      ((TableLayout) borderPanel.getLayout()).setColumn(new double[]{3, TableLayout.FILL});
    }
    else {
      setBorder(null);
      borderPanel.setBorder(null);
      toolPanel.setBorder(null);
      clockLabel.setBorder(null);
      progressPanel.setBorder(null);
      ((TableLayout) borderPanel.getLayout()).setColumn(new double[]{0, TableLayout.FILL});
    }
    getLayout().layoutContainer(this);
  }

  /**
   * Returns if a border is currently shown.
   *
   * @return See above.
   */
  public boolean isBordered() {
    // The border state is taken from borderPanel alone.
    return borderPanel.getBorder() instanceof BevelBorder;
  }

  /**
   * Returns the message area.
   *
   * @return See above.
   */
  public MessageType getMessageArea() {
    return messageLabel;
  }

  public MessageType getStatusMessages() {
    return messageLabel;
  }

  /**
   * Sets the name of the printer to observe. If there was a printer to be observed, it is
   * replaced. The printer button will be displayed if a printer is set.
   *
   * @param printerName Printer to observe or <code>null</code>, i.e. no printer should
   * be observed.
   */
  public void setPrinterName(String printerName) {
    this.printerName = printerName;
    updateUpdaterState();
  }

  /**
   * Returns the name of the printer that is currently being observed.
   *
   * @return See above. If no printer is observed, <code>null</code> is returned.
   */
  public String getPrinterName() {
    return printerName;
  }

  /**
   * Sets the task manager whose running tasks control the power button.
   *
   * @param taskManager Task manager.
   */
  public void setTaskManager(BackgroundTaskManager taskManager) {
    this.taskManager = taskManager;
  }

  /**
   * Returns if the power button is visible and enabled.
   *
   * @return See above.
   */
  public boolean isPowerButtonEnabled() {
    return powerButton.isVisible() && powerButton.isEnabled();
  }

  /**
   * Returns if standby mode is enabled. Standby mode needs a power button and a valid
   * command to execute.
   *
   * @return See above.
   */
  public boolean isStandbyEnabled() {
    AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
    String command = AutoOffSettings.getStandbyCommand(
            project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
    // An empty or blank command counts as not configured, so the mode is reported as disabled.
    return isPowerButtonEnabled() && ((command != null) && !command.trim().isEmpty());
  }

  /**
   * Returns if logoff mode is enabled. Logoff mode needs a power button and a valid command
   * to execute.
   *
   * @return See above.
   */
  public boolean isLogoffEnabled() {
    AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
    String command = AutoOffSettings.getLogoffCommand(
            project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
    return isPowerButtonEnabled() && ((command != null) && !command.trim().isEmpty());
  }

  /**
   * Returns if reboot mode is enabled. Reboot mode needs a power button and a valid command
   * to execute.
   *
   * @return See above.
   */
  public boolean isRebootEnabled() {
    AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
    String command = AutoOffSettings.getRebootCommand(
            project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
    return isPowerButtonEnabled() && ((command != null) && !command.trim().isEmpty());
  }

  /**
   * Returns if shutdown mode is enabled. Shutdown mode needs a power button and a valid
   * command to execute.
   *
   * @return See above.
   */
  public boolean isShutdownEnabled() {
    AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
    String command = AutoOffSettings.getShutdownCommand(
            project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
    return isPowerButtonEnabled() && ((command != null) && !command.trim().isEmpty());
  }

  /**
   * Switches to the specified power mode/action command. The tooltip and icon of the power
   * button will be set and the internal action command that is used for command execution
   * set.
   *
   * @param actionCommand New action command and power mode.
   */
  public void setPowerMode(String actionCommand) {
    powerButton.setActionCommand(actionCommand);
    // This needs a task manager set; "normal" stops listening for task completion, while every
    // other known mode starts. Unknown commands only set the action command.
    if (actionCommand.equals("normal")) {
      powerButton.setIcon(IconCache.loadIcon(powerOnIcon.toString()));
      powerButton.setToolTipText(CommonsContext.getTextForClass(StatusBar.class, "TOOLTIP_NORMAL"));
      taskManager.removeListener(this);
      CommonsContext.logCommonsMessage(Level.CONFIG, "Removed task manager listener");
    }
    else if (actionCommand.equals("exit")) {
      powerButton.setIcon(IconCache.loadIcon(exitIcon.toString()));
      powerButton.setToolTipText(CommonsContext.getTextForClass(StatusBar.class, "TOOLTIP_EXIT"));
      taskManager.addListener(this);
      CommonsContext.logCommonsMessage(Level.CONFIG, "Added task manager listener");
    }
    else if (actionCommand.equals("standby")) {
      powerButton.setIcon(IconCache.loadIcon(standbyIcon.toString()));
      powerButton.setToolTipText(CommonsContext.getTextForClass(StatusBar.class, "TOOLTIP_STANDBY"));
      taskManager.addListener(this);
      CommonsContext.logCommonsMessage(Level.CONFIG, "Added task manager listener");
    }
    else if (actionCommand.equals("logoff")) {
      powerButton.setIcon(IconCache.loadIcon(logoffIcon.toString()));
      powerButton.setToolTipText(CommonsContext.getTextForClass(StatusBar.class, "TOOLTIP_LOGOFF"));
      taskManager.addListener(this);
      CommonsContext.logCommonsMessage(Level.CONFIG, "Added task manager listener");
    }
    else if (actionCommand.equals("reboot")) {
      powerButton.setIcon(IconCache.loadIcon(rebootIcon.toString()));
      powerButton.setToolTipText(CommonsContext.getTextForClass(StatusBar.class, "TOOLTIP_REBOOT"));
      taskManager.addListener(this);
      CommonsContext.logCommonsMessage(Level.CONFIG, "Added task manager listener");
    }
    else if (actionCommand.equals("shutdown")) {
      powerButton.setIcon(IconCache.loadIcon(shutdownIcon.toString()));
      powerButton.setToolTipText(CommonsContext.getTextForClass(StatusBar.class, "TOOLTIP_SHUTDOWN"));
      taskManager.addListener(this);
      CommonsContext.logCommonsMessage(Level.CONFIG, "Added task manager listener");
    }
  }

  private void initComponents() {
    borderPanel = new javax.swing.JPanel();
    messageLabel = new com.lf.commons.swing.message.MessageType();
    toolPanel = new javax.swing.JPanel();
    toolBar = new javax.swing.JToolBar();
    clockLabel = new javax.swing.JLabel();
    progressPanel = new MemoryMonitorPanel();

    setOpaque(false);
    setBorder(new javax.swing.border.EmptyBorder(3, 0, 0, 0));
    // Columns are fill, preferred, preferred: the message area takes the remaining width beside
    // the toolbar and clock.
    setLayout(new info.clearthought.layout.TableLayout(new double[][]{{-1.0, -2.0, -2.0}, {25.0}}));

    borderPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
    borderPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{3.0, -1.0}, {-1.0}}));

    messageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/information_16.png")));
    messageLabel.setPreferredSize(new java.awt.Dimension(86, 22));
    borderPanel.add(messageLabel, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, 2, 1));

    add(borderPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, 2, 1));

    toolPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
    toolPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{-2.0}, {25.0}}));

    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    toolBar.setOpaque(false);
    toolPanel.add(toolBar, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, 2, 1));

    add(toolPanel, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, 2, 1));

    clockLabel.setText(" 16:13:07 ");
    clockLabel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
    add(clockLabel, new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0, 2, 2));

    progressPanel.setPreferredSize(new java.awt.Dimension(150, 24));
    progressPanel.setOpaque(false);
    progressPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
  }

  private javax.swing.JPanel borderPanel;

  private MessageType messageLabel;

  private javax.swing.JPanel toolPanel;

  private javax.swing.JToolBar toolBar;

  JLabel clockLabel;

  private com.lf.commons.swing.MemoryMonitorPanel progressPanel;

  @Override
  public void actionPerformed(ActionEvent e) {
    // The handling is moved onto the Swing event thread.
    SwingUtilities.invokeLater(new ActionDispatcher(this, e));
  }

  @Override
  public void taskStarted(Task2 task) {
    // not used
  }

  @Override
  public void taskFinished(Task2 task) {
    // Act only when no more tasks are running
    if (taskManager.getRunningTasks().length == 0) {
      // A finished task with status 6 drops the listener without running the selected action; any
      // other status goes on to confirm it.
      if (task.getStatus() == 6) {
        taskManager.removeListener(this);
        CommonsContext.logCommonsMessage(Level.CONFIG, "Removed task manager listener");
      }
      else {
        // All tasks have finished, so take the selected action now
        String actionCommand = powerButton.getActionCommand();
        String systemCommand = null;
        boolean exit = false;
        AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
        if (actionCommand.equals("standby")) {
          systemCommand = AutoOffSettings.getStandbyCommand(
                  project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
          exit = AutoOffSettings.isStandbyExit(
                  project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), false);
        }
        else if (actionCommand.equals("logoff")) {
          systemCommand = AutoOffSettings.getLogoffCommand(
                  project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
        }
        else if (actionCommand.equals("reboot")) {
          systemCommand = AutoOffSettings.getRebootCommand(
                  project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
        }
        else if (actionCommand.equals("shutdown")) {
          systemCommand = AutoOffSettings.getShutdownCommand(
                  project.findOptionUnitId(AutoOffSettings.class), project.getSettings(), "");
        }

        // Ask for confirmation with timeout; true means the user cancelled
        boolean cancelled = ChoiceDialog.confirmExitCancel(this,
                AutoOffSettings.getAutoOffTimeout(
                        project.findOptionUnitId(AutoOffSettings.class),
                        project.getSettings(), 30), actionCommand);
        if (cancelled) {
          showIconMessageFor(
                  CommonsContext.getTextForClass(StatusBar.class, "MSG_AUTO_OFF_CANCEL"),
                  MessageType.ICON, 15000);
          taskManager.removeListener(this);
          CommonsContext.logCommonsMessage(Level.CONFIG, "Removed task manager listener");
        }
        else {
          if (actionCommand.equals("exit")) {
            CommonsContext.logCommonsMessage(Level.INFO,
                    "Exiting application now for selected auto-off function");
            // The "exit" action runs no system command and leaves shutdown to the project state
            // check.
            project.checkState(true, true);
          }
          else {
            project.checkState(false, true);

            String logMessage = "Executing system command for selected auto-off function \"" + actionCommand
                    + "\", command is [" + systemCommand + ']';
            if (actionCommand.equals("standby")) {
              logMessage += ", standbyexit=" + exit;
            }
            CommonsContext.logCommonsMessage(Level.INFO, logMessage);

            // On Mac OS, words enclosed in apostrophes are joined into a single argument.
            if (CommonUtils.isMacOs()) {
              // On Mac OS the command is split on single spaces and words from one starting with
              // an apostrophe to one ending with it are rejoined into one argument, apostrophes
              // kept. For example "osascript -e 'tell app'" gives three arguments: osascript, -e
              // and 'tell app'.
              String[] args = systemCommand.split(" ");
              String[] realCommands = new String[0];
              String assemblyString = null;
              for (String arg : args) {
                // A word that both starts and ends with an apostrophe takes this branch, so it is
                // held as an open group rather than added on its own.
                if (arg.startsWith("'")) {
                  assemblyString = arg;
                }
                else if (arg.endsWith("'")) {
                  // If no group is open, a word ending in an apostrophe is appended with the text
                  // "null " in front of it.
                  realCommands = (String[]) CommonUtils.appendToArray(
                          realCommands, assemblyString + ' ' + arg);
                  assemblyString = null;
                }
                else if (assemblyString != null) {
                  assemblyString += ' ' + arg;
                }
                else {
                  realCommands = (String[]) CommonUtils.appendToArray(realCommands, arg);
                }
              }
              try {
                Runtime.getRuntime().exec(realCommands);
              }
              catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            else {
              try {
                // On other systems the whole command string goes to Runtime.exec, which splits it
                // on whitespace and does not treat quotes as grouping.
                Runtime.getRuntime().exec(systemCommand);
              }
              catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            // Only standby with standbyexit off keeps the program running; every other non-exit
            // action ends the VM with status 0 after starting the command.
            if (actionCommand.equals("standby") && !exit) {
              // standby, then continue
              CommonsContext.logCommonsMessage(Level.INFO,
                      "Program is kept on screen (standby mode with standbyexit=false, see options)");
              setPowerMode("normal");
            }
            else {
              System.exit(0);
            }
          }
        }
      }
    }
  }

  public void taskUpdated(ScheduledTask task) {
    // not used
  }

  /**
   * This applies the Mac argument grouping to a fixed logout command and prints the resulting
   * arguments in brackets.
   */
  public static void printLogoutCommand(final String[] args) {
    String command = "osascript -e 'tell application \"System Events\" to log out'";
    String[] realCommands = new String[0];
    String assemblyString = null;
    for (String arg : command.split(" ")) {
      if (arg.startsWith("'")) {
        assemblyString = arg;
      }
      else if (arg.endsWith("'")) {
        realCommands = (String[]) CommonUtils.appendToArray(realCommands,
                assemblyString + ' ' + arg);
        assemblyString = null;
      }
      else if (assemblyString != null) {
        assemblyString += ' ' + arg;
      }
      else {
        realCommands = (String[]) CommonUtils.appendToArray(realCommands, arg);
      }
    }
    System.out.println(
            '[' + StringUtils.join(realCommands, "] [") + ']');
  }

}
