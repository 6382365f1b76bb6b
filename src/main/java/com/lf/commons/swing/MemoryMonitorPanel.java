package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * <p>A <code>MemoryMonitorPanel</code> is a very basic JComponent that monitors the memory.<p>
 * <p>Host applications can inspect the memory usage visually through a small progress bar and
 * run the garbage collector through a button next to it.</p>
 * <p>The underlying implementation keeps a vector of <code>Stepper</code>(s); each one is reset
 * whenever the used memory percentage reaches its threshold value.</p>
 */
public class MemoryMonitorPanel extends JPanel implements ActionListener
{
    // constants and variables

    public static final URL recycleIconUrl = MemoryMonitorPanel.class.getResource("/com/lf/commons/resource/recycle_blue_16.png");
    public static final URL forbiddenIconUrl = MemoryMonitorPanel.class.getResource("/com/lf/commons/resource/forbidden_16.png");
    public static final int STATE_SHOWING = 1;
    public static final int STATE_WAITING = 2;
    /**
     * Fields without private are read directly by MemoryPollTask in this package.
     */
    int pollIntervalMs = 1000;
    boolean autoCollect = false;
    int triggerPercent = 80;
    int minIntervalSeconds = 5;
    private int threadPriority = Thread.MIN_PRIORITY;
    private int showPercent = 0;
    //operating state
    private int state = STATE_WAITING;
    boolean suspended = false;
    long lastGcTime = 0L;
    Thread collectorThread;
    private int previousState = -1;
    protected Vector thresholdListeners;
    private int lowestThreshold = -1;

    //{{{ GUI Components
    private JButton buttonGC_I18N;
    JProgressBar memoryBar;
    private JToolBar toolBar;
    //}}}

    // constructor and accessors

    public MemoryMonitorPanel() {

        initComponents();

        // In a GUI builder the panel is only laid out: no listener list and no button listener, so
        // the threshold methods would fail on a null vector.
        if(Beans.isDesignTime()) return;

        CommonsContext.logObject(this, MemoryMonitorPanel.class);
        thresholdListeners = new Vector(0);

        // attach our listener
        buttonGC_I18N.addActionListener(this);
    }

    // interceptors

    protected void finalize() throws Throwable {

        super.finalize();

        try {
            // The collector thread may be null; the catch absorbs the resulting
            // NullPointerException.
            collectorThread.interrupt();
        } catch(Exception e) {}

        if (thresholdListeners != null) {
            thresholdListeners.removeAllElements();
        }
    }

    // utilities

    private void resetDisplay() {

        memoryBar.setString("");
        memoryBar.setToolTipText(null);
        memoryBar.setValue(0);

        // only needed when the state has changed
        if (previousState != state) {
            buttonGC_I18N.setEnabled(false);
            buttonGC_I18N.setBorderPainted(false);
            buttonGC_I18N.setToolTipText(null);
        }
    }

    /**
     * Updates the display acccording to the values of the memory.
     */
    public synchronized void updateDisplay() {

        final long maxMem = Runtime.getRuntime().maxMemory();
        final long totalMem = Runtime.getRuntime().totalMemory();
        final long freeMem = Runtime.getRuntime().freeMemory();
        final long used = totalMem - freeMem;
        // Usage is measured against maxMemory, not the current heap size. Example: 256 MB used of
        // 1024 MB max gives 25.
        final int usedPercent = (int) ((double) used / (double) maxMem * 100);

        // The move from waiting to showing happens even while suspended, so the display picks it
        // up as soon as it resumes.
        if (state == STATE_WAITING && usedPercent >= showPercent)
            state = STATE_SHOWING;

        // While suspended (a custom button is configured) the bar and button are left as they are.
        if (suspended)
            return;

        if (state == STATE_SHOWING) {

            String infix = CommonsContext.getTextForClass(MemoryMonitorPanel.class, "INFIX_OF");
            String displayString =  CommonUtils.formatSizeWithPattern(used, "#.0") + ' ' + infix + ' ' + CommonUtils.formatSizeWithPattern(maxMem, "#.0");
            String tooltip = CommonsContext.getTextForClass(MemoryMonitorPanel.class, "BAR_TOOLTIP");
            // replaceAll takes a regular expression, so the formatted size must not contain $ or
            // backslashes.
            tooltip = tooltip.replaceAll("(%max%)", CommonUtils.formatSize(maxMem));
            tooltip = tooltip.replaceAll("(%used%)", CommonUtils.formatSize(used));

            memoryBar.setString(displayString);
            memoryBar.setToolTipText(tooltip);
            memoryBar.setValue(usedPercent);

            // perform stepper check
            if (lowestThreshold != -1 && usedPercent >= lowestThreshold) {
                // Every stepper at or below the current percentage is reset on each update, not
                // just once when its threshold is crossed.
                for (Iterator i = thresholdListeners.iterator(); i.hasNext();) {
                    Stepper stepper = (Stepper) i.next();
                    if (usedPercent >= stepper.size()) {
                        stepper.reset();
                    }
                }
            }

            // State Change - just entered showing state
            if (previousState != state) {
                // Display GC button and enable it
                String iconUrl = recycleIconUrl.toString();
                buttonGC_I18N.setIcon((ImageIcon) IconCache.getInstance().request(iconUrl));
                buttonGC_I18N.setEnabled(true);
                buttonGC_I18N.setBorderPainted(true);

                String buttonTooltip = CommonsContext.getTextForClass(MemoryMonitorPanel.class, "BUTTON_TOOLTIP");
                buttonGC_I18N.setToolTipText(buttonTooltip);
            }

        } else if (state == STATE_WAITING) {
            resetDisplay();
        }

        previousState = state;
    }

    /**
     * <p>Starts the internal memory collector routine, it is represented as a Thread
     * that runs in background. When the collector decides to run the gc software in
     * background its logic is the following:</p>
     * <ul>
     * <li> trigger a gc when certain amount of usage of memory is reached</li>
     * <li> avoid triggering gc(s) too often, in case applications cannot offer it </li>
     * </ul>
     * <p>The <code>pollIntervalMs</code> defaults to 1000 miliseconds.</p>
     * <p>The default priority of the thread is specified in <code>MemoryMonitorPanel.threadPriority</code>
     * and it is defaulted to <code>Thread.MIN_PRIORITY</code>.</p>
     */
    public synchronized void startCollector() {

        Runnable r;

        // At most one collector thread runs; a second start call does nothing.
        if (collectorThread != null)
            return;

        r = createCollectorTask(true);
        collectorThread = new Thread(r, "[commons] Memory Controller");
        collectorThread.setPriority(threadPriority);
        collectorThread.start();
    }

    /**
     * <p>Stops the collector.</p>
     */
    public synchronized void stopCollector() {
        try {
            // Interrupting wakes the thread from its sleep, and it then clears collectorThread and
            // ends.
            collectorThread.interrupt();
        } catch(Exception e) {}
        collectorThread = null;
    }

    /**
     * <p>Creates a task that implements the collector algorithms.</p>
     *
     * @return a <code>Runnable</code>
     */
    public Runnable createCollectorTask(boolean makeRepeating) {
        return new MemoryPollTask(this, makeRepeating);
    }

    /**
     * <p>Called explicitely performs the job of "collecting"
     * memory.</p>
     */
    public synchronized void triggerGc() {
        // doClick runs the button's listeners, which include this panel's GcTask plus any listener
        // added through configureButton.
        buttonGC_I18N.doClick();
    }

    /**
     * The GC button.
     *
     * @return the GC button
     */
    public JButton getGcButton() {
        return buttonGC_I18N;
    }

    public JButton nodeIcon() {
        return buttonGC_I18N;
    }

    /**
     * Removes the GC button from this panel.
     *
     * @return the removed button
     */
    public JButton removeGcButton() {
        toolBar.remove(buttonGC_I18N);
        return buttonGC_I18N;
    }

    /**
     * The memory progress bar.
     *
     * @return the memory progress bar
     */
    public JProgressBar getMemoryBar() {
        return memoryBar;
    }

    public JProgressBar getProgressBar() {
        return memoryBar;
    }

    /**
     * Removes the memory bar from this panel.
     *
     * @return the removed bar
     */
    public JProgressBar removeMemoryBar() {
        toolBar.remove(memoryBar);
        return memoryBar;
    }

    public boolean setPollIntervalMs(int value) {

        // Below 100 ms the value is rejected and the old interval stays.
        if (value >= 100) {
            pollIntervalMs = value;
            return true;
        }
        return false;
    }

    public int getPollIntervalMs() {
        return pollIntervalMs;
    }

    public boolean setTriggerPercent(int value) {

        if (value >= 10 && value <= 100) {
            triggerPercent = value;
            return true;
        }
        return false;
    }

    public int getTriggerPercent() {
        return triggerPercent;
    }

    public boolean setMinIntervalSeconds(int value) {

        if (value >= 1) {
            minIntervalSeconds = value;
            return true;
        }
        return false;
    }

    public int getMinIntervalSeconds() {
        return minIntervalSeconds;
    }

    public boolean setAutoCollect(boolean b) {
        autoCollect = b;
        return true;
    }

    public boolean isAutoCollect() {
        return autoCollect;
    }

    public boolean setThreadPriority(int value) {
        threadPriority = value;
        return true;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * <p>Sets the used memory percentage from which the memory bar is shown and puts
     * this panel back into the waiting state.</p>
     * @param value a percentage between 0 and 100
     * @return true if the value was accepted, false otherwise
     */
    public boolean setShowPercent(int value) {

        if (value >= 0 && value <= 100) {
            showPercent = value;
            // Going back to waiting lets updateDisplay compare the usage with the new percentage
            // on its next call.
            state = STATE_WAITING;
            return true;
        }
        return false;
    }

    public int getShowPercent() {
        return showPercent;
    }

    public void resetButton() {
        // With a null icon only suspension and the display reset take effect; the button keeps
        // whatever it had.
        configureButton(null, null, null);
    }

    public void showCancelButton(ActionListener ll) {
        suspended = true;
        resetDisplay();
        String buttonTooltip = CommonsContext.getTextForClass(MemoryMonitorPanel.class, "BUTTON_CANCEL_TOOLTIP");
        String iconUrl = forbiddenIconUrl.toString();
        configureButton((ImageIcon) IconCache.getInstance().request(iconUrl), buttonTooltip, ll);
    }

    /**
     * <p>Sets the appearance for the button. Disables status change of the state.</p>
     *
     * @param buttonIcon the icon for the button
     * @param tooltip the tooltip for the button
     * @param actionListener an action listener that will listen to the button
     */
    public synchronized void configureButton(ImageIcon buttonIcon, String tooltip, ActionListener actionListener) {

        suspended = true;
        resetDisplay();

        if (buttonIcon != null) {
            // Display GC button and enable it
            buttonGC_I18N.setIcon(buttonIcon);
            buttonGC_I18N.setEnabled(true);
            buttonGC_I18N.setBorderPainted(true);
            buttonGC_I18N.setToolTipText(tooltip);

            if (actionListener != null) {
                // Listeners are added, never replaced; restoreButton removes every one except this
                // panel.
                buttonGC_I18N.addActionListener(actionListener);
            }
        }
    }

    /**
     * <p>Restores the original behavior for the button, removes all action listeners and attaches only this <code>MemoryMonitorPanel</code>
     * to listen to events coming from this button.</p>
     */
    public synchronized void restoreButton() {

        ActionListener[] listeners = buttonGC_I18N.getActionListeners();

        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] != this) {
                buttonGC_I18N.removeActionListener(listeners[i]);
            }
        }
        // Suspension is lifted before the update so the display is redrawn at once.
        suspended = false;
        previousState = -1;
        updateDisplay();
    }

    public void addMouseListener(MouseListener ml) {
        // Mouse listeners go to the memory bar, not to the panel itself.
        memoryBar.addMouseListener(ml);
    }

    /**
     * The state of this panel.
     *
     * @return the state od this panel
     */
    public int getState() {
        return state;
    }

    /**
     * Adds a <code>Stepper</code>, the listeners will be invoked when for each update when
     * it determines that the "limit" conditions of the <code>Stepper</code> have been met
     *
     * @param stepper the stepper whose size is the threshold percentage
     */
    public void addThreshold(Stepper stepper) {

        int size = stepper.size();

        // Accepted only from 10 to 100, matching the triggerPercent range.
        if (size >= 10 && size <= 100) {
            thresholdListeners.addElement(stepper);
            recomputeLowestThreshold();
        } else {
            throw new IllegalArgumentException("Threshold value must be between 10% and 100%");
        }
    }

    public void removeThreshold(Stepper stepper) {
        thresholdListeners.remove(stepper);
        recomputeLowestThreshold();
    }

    private void recomputeLowestThreshold() {

        lowestThreshold = -1;

        for (Iterator i = thresholdListeners.iterator(); i.hasNext();) {
            Stepper stepper = (Stepper) i.next();
            int size = stepper.size();

            // The lowest size lets updateDisplay skip the stepper loop while usage is below every
            // threshold; -1 means there are no steppers.
            if (lowestThreshold == -1) {
                lowestThreshold = size;
            } else {
                lowestThreshold = Math.min(lowestThreshold, size);
            }
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        this.toolBar = new JToolBar();
        this.buttonGC_I18N = new JButton();
        this.memoryBar = new JProgressBar();

        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        this.toolBar.setFloatable(false);
        this.toolBar.setRollover(true);
        this.buttonGC_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/recycle_blue_16.png")));
        this.buttonGC_I18N.setToolTipText("Run the garbage collector");
        this.buttonGC_I18N.setAlignmentX(0.5F);
        this.buttonGC_I18N.setPreferredSize( new Dimension(20, 20) );
        toolBar.add(this.buttonGC_I18N);

        this.memoryBar.setStringPainted(true);
        this.memoryBar.setPreferredSize( new Dimension( 150, 20) );
        toolBar.add(this.memoryBar);

        add(this.toolBar);

    }

    public void actionPerformed(ActionEvent ev)
    {
        // GC runs later on the event thread, after this event has been handled.
        SwingUtilities.invokeLater( new GcTask( this ) );
    }
}
