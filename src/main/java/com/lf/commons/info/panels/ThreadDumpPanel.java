package com.lf.commons.info.panels;

import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel allows to capture and view the stack traces of the currently running threads.
 * The getItem() method allows to get a {@linkplain com.lf.commons.content.ArchiveUnit}
 * containing the data necessary to restore the panel.
 *
 * <p>The usual sequence of operations for a thread dump panel should include the following:</p>
 * 
 * <ol>
 * <li>refresh()</li>
 * <li>Use the filter input field to reduce the amount of captured threads</li>
 * <li>Select one of the matched entries</li>
 * <li>View the stack trace on the right view</li>
 * <li>etc...</li>
 * </ol>
  */
public class ThreadDumpPanel extends JPanel implements StatusTab, ProjectUnit, ActionListener, FocusListener,
        DocumentListener, ListSelectionListener {

    private boolean active;
    /**
     * True while the filter field shows its hint text; the hint must then be ignored as a filter.
     */
    boolean filterShowingHint = true;
    /**
     * Maps a thread id to its name followed by its formatted stack frames.
     */
    private PropertyTable threadMap = new PropertyTable(0);
    /**
     * Parallel to the list entries: the id of the list row at the same index.
     */
    private Vector threadIds = new Vector(0);
    private JSplitPane splitPane;
    private JList threadList;
    JTextField textFieldFilter_I18N;
    JButton buttonCut_I18N;
    private JLabel labelThreads_I18N;
    private JTextArea stackTraceArea;
    private JLabel labelStackTrace_I18N;

    /**
     * Constructs the ThreadDumpPanel.
     */
    public ThreadDumpPanel() {
        buildLayout();

        if (Beans.isDesignTime()) return;

        CommonsContext.logObject(this, ThreadDumpPanel.class);

        active = true;

        // The filter starts with the hint, so the clear button starts disabled.
        updateClearButton();

        // Listeners are added after the hint text is set in buildLayout, so that text triggers no
        // list update.
        textFieldFilter_I18N.getDocument().addDocumentListener(this);
        textFieldFilter_I18N.addFocusListener(this);
        threadList.addListSelectionListener(this);

        buttonCut_I18N.addActionListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return CommonsContext.getTextForClass(ThreadDumpPanel.class, "TITLE");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRefreshEnabled() {
        return active;
    }

    /**
     * Sets whether refreshing this panel is enabled.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * {@inheritDoc}
     * This method captures the running threads and refreshes the view of the panel.
     */
    @Override
    public synchronized void refresh() {
        // Clear the previous table of threads.
        threadMap.clear();
        threadMap = captureThreads();

        updateList();
    }

    protected static PropertyTable captureThreads() {
        PropertyTable map = new PropertyTable(0);

        // Assumes the current thread's group has a parent; the main group's parent is the system
        // group.
        ThreadGroup parent = Thread.currentThread().getThreadGroup().getParent();

        // Note that we start from the root group of the thread group hierarchy.
        while (parent.getParent() != null) {
            parent = parent.getParent();
        }

        Vector threads = new Vector(0);
        ThreadUtils.collectThreads(threads, parent, null);

        Iterator it = threads.iterator();

        while (it.hasNext()) {
            Thread thread = (Thread) it.next();
            String[] stackTrace = formatStackTrace(thread.getStackTrace());
            String[] items = (String[]) CommonUtils.prependToArray(stackTrace, thread.getName());
            // Keyed by thread id, so two threads with the same name remain separate entries.
            map.put(thread.getId(), items);
        }

        threads.removeAllElements();

        return map;
    }

    protected static String[] formatStackTrace(StackTraceElement[] trace) {
        String[] items = new String[trace.length];
        for (int i = 0; i < trace.length; i++) {
            items[i] = trace[i].toString();
        }
        return items;
    }

    /**
     * {@inheritDoc}
     * The method does nothing.
     */
    @Override
    public void deactivate() {
    }

    private void updateList() {
        threadIds.removeAllElements();
        // Case-insensitive prefix match against the thread name.
        String filter = textFieldFilter_I18N.getText().toLowerCase();
        Vector threadNames = new Vector(0);
        Enumeration en = threadMap.keys();
        while (en.hasMoreElements()) {
            long id = (Long) en.nextElement();
            String[] values = (String[]) threadMap.get(id);
            String threadName = values[0];
            // While the hint is shown, every thread is listed.
            if (filterShowingHint || filter.length() == 0) {
                // The id is appended before sorting so equal names stay distinct and the id can be
                // recovered after sorting by name.
                threadNames.addElement(threadName + ':' + id);
            } else if (threadName.toLowerCase().startsWith(filter)) {
                threadNames.addElement(threadName + ':' + id);
            }
        }
        Collections.sort(threadNames);
        for (int i = 0, m = threadNames.size(); i < m; i++) {
            String item = (String) threadNames.elementAt(i);
            // lastIndexOf is used because thread names may themselves contain colons; for "main:1"
            // the id is 1 and the name "main".
            int index = item.lastIndexOf(':');
            long id = Long.parseLong(item.substring(index + 1));
            threadIds.addElement(id);
            // Replaces the entry with the bare name in place, keeping its position; threadIds gets
            // the matching id at the same index.
            threadNames.insertElementAt(item.substring(0, index), i);
            threadNames.remove(i + 1);
        }
        threadList.setListData(threadNames);
    }

    /**
     * {@inheritDoc}
     * @see #buildDataSource
     */
    @Override
    public DataSource getItem() {
        return buildDataSource();
    }

    /**
     * Builds and returns the data source object containing the table of stack traces.
     * This data source allows to restore the panel to the state it had when the data source
     * was generated.
     *
     * <p>The structural layout of the data source's archive unit is constructed in the following way:</p>
     *
     * <p><i>Note: n represents the current thread, starting at 1.<br>
     * m represents the nth line of the stack trace (starting with the thread's name at 1).</i></p>
     *
     * <pre>
     * A configuration object containing at least the entries below:
     *
     * <b>count</b>=total number of threads
     * <b>[n].id</b>=thread identifer
     * <b>[n].count</b>=number of stack trace elements (including the thread's name)
     * <b>[n].[m]</b>=nth line of the stack trace
     * </pre>
     *
     * @return The data source object, or <code>null</code> if it could not be built.
     */
    public static DataSource buildDataSource() {
        int ln;

        try {
            String aliasName = CommonsContext.getDefaultTextForClass(ThreadDumpPanel.class, "TITLE");

            PropertyConfiguration props = new PropertyConfiguration();

            props.setComment(CommonsContext.getTextForClass(AbstractProject.class, "CONFIG_COMMENT"));
            props.setCompression("UNCOMPRESSED");
            props.setEncoding("UTF-8");
            props.setSortKeys(true);

            PropertyTable map = captureThreads();

            // Keys written: count, then for each thread n from 1: n.id, n.count and n.1 to
            // n.count, where n.1 is the thread name.
            props.setInt("count", map.size());

            // Thread numbering is 1-based; for two threads the keys run 1.id, 2.id.
            ln = 0;

            Enumeration en = map.keys();

            while (en.hasMoreElements()) {
                ln++;
                long threadId = (Long) en.nextElement();
                String[] items = (String[]) map.get(threadId);
                props.setLong(ln + ".id", threadId);
                props.setInt(ln + ".count", items.length);
                // Entries are written from 1, so items[0] is stored under n.1.
                for (int i = 1; i <= items.length; i++) {
                    props.put(ln + "." + i, items[i - 1]);
                }
            }

            return new ArchiveUnit(aliasName, null, new Date(), null, props, -1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * {@inheritDoc}
     * Configuration data must be compliant to what is stored by the buildDataSource() method.
     * The updateList() is invoked, so this method does not prevent from viewing using the panel.
     *
     * @param item The configuration data for this panel. A {@linkplain IllegalArgumentException} is
     * thrown if the data does not match the expected settings.
     * @throws NullPointerException If the item is <code>null</code>.
     * @see #buildDataSource
     */
    @Override
    public void setItem(DataSource item) {
        if (item == null) throw new NullPointerException();

        try {
            // The old map is cleared before loading, so a failed load leaves only part of the
            // data, with the list still showing the earlier rows.
            threadMap.clear();

            PropertyConfiguration props = ((ArchiveUnit) item).getArchive();
            // A missing count gives zero threads, and a missing thread count gives an empty entry.
            int threadCount = props.getIntOrDefault("count", 0);

            for (int ln = 1; ln <= threadCount; ln++) {
                String[] items = new String[0];
                // Missing ids default to 0, so several such threads overwrite each other in the
                // map.
                long threadId = props.getLongOrDefault(ln + ".id", 0L);
                int itemCount = props.getIntOrDefault(ln + ".count", 0);
                for (int i = 1; i <= itemCount; i++) {
                    // Missing lines are read as "?" so the entry keeps its stated length.
                    items = (String[]) CommonUtils.appendToArray(items, props.getValueOrDefault(ln + "." + i, String.class, "?"));
                }
                threadMap.put(threadId, items);
            }

            updateList();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Data source is invalid");
        }
    }

    /**
     * {@inheritDoc}
     * The position of the split pane is restored.
     */
    @Override
    public void configureUnit(String context, PropertyConfiguration config) {
        ComponentBinder.restoreSplitPane(context, config, splitPane, "splitPane");
    }

    /**
     * {@inheritDoc}
     * The position of the split pane is stored.
     */
    @Override
    public void storeUnit(String context, PropertyConfiguration config) {
        ComponentBinder.saveSplitPane(context, config, splitPane, "splitPane");
    }

    /**
     * {@inheritDoc}
     * This method does nothing.
     */
    @Override
    public void unitRegistered(AbstractProject project, String context) {
    }

    /**
     * {@inheritDoc}
     * This method does nothing.
     */
    @Override
    public void unitUnregistered(AbstractProject project, String context) {
    }

    private void buildLayout() {
        splitPane = new JSplitPane();
        JPanel panel1 = new JPanel();
        JScrollPane scrollPaneThreadList = new JScrollPane();
        threadList = new JList();
        JPanel panelFilter = new JPanel();
        textFieldFilter_I18N = new JTextField();
        JToolBar toolbarFilter = new JToolBar();
        buttonCut_I18N = new JButton();
        labelThreads_I18N = new JLabel();
        JPanel panel2 = new JPanel();
        JScrollPane scrollPaneStackTrace = new JScrollPane();
        stackTraceArea = new JTextArea();
        labelStackTrace_I18N = new JLabel();

        this.setLayout(new BorderLayout());

        splitPane.setResizeWeight(0.3);
        splitPane.setContinuousLayout(true);
        panel1.setLayout(new BorderLayout());

        threadList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPaneThreadList.setViewportView(threadList);
        panel1.add(scrollPaneThreadList, BorderLayout.CENTER);

        panelFilter.setBorder(new EmptyBorder(5, 5, 5, 0));
        panelFilter.setLayout(new BorderLayout());
        textFieldFilter_I18N.setColumns(100);
        // The listeners are not attached yet, so this hint text does not filter the list.
        textFieldFilter_I18N.setText("<Set filter>");
        panelFilter.add(textFieldFilter_I18N, BorderLayout.CENTER);

        toolbarFilter.setFloatable(false);
        buttonCut_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/cut_16.png")));
        buttonCut_I18N.setToolTipText("Clear filter input field");
        toolbarFilter.add(buttonCut_I18N);
        panelFilter.add(toolbarFilter, BorderLayout.EAST);
        panel1.add(panelFilter, BorderLayout.SOUTH);
        labelThreads_I18N.setText("Threads");
        panel1.add(labelThreads_I18N, BorderLayout.NORTH);
        splitPane.setLeftComponent(panel1);
        panel2.setLayout(new BorderLayout());

        stackTraceArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        scrollPaneStackTrace.setViewportView(stackTraceArea);
        panel2.add(scrollPaneStackTrace, BorderLayout.CENTER);
        labelStackTrace_I18N.setText("Stack Trace");
        panel2.add(labelStackTrace_I18N, BorderLayout.NORTH);
        splitPane.setRightComponent(panel2);
        this.add(splitPane, BorderLayout.CENTER);

    }

    /**
     * Implementation of <code>DocumentListener</code>.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Implementation of <code>DocumentListener</code>.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        updateClearButton();
        updateList();
    }

    /**
     * Implementation of <code>DocumentListener</code>.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        updateClearButton();
        updateList();
    }

    /**
     * Implementation of <code>FocusListener</code>.
     */
    @Override
    public void focusGained(FocusEvent e) {
        // The first focus clears the hint so typing starts from an empty field.
        if (filterShowingHint) {
            filterShowingHint = false;
            // Setting text here fires removeUpdate, which rebuilds the list with the hint flag
            // already cleared.
            textFieldFilter_I18N.setText("");
            updateClearButton();
        }
    }

    /**
     * Implementation of <code>FocusListener</code>.
     */
    @Override
    public void focusLost(FocusEvent e) {
        // An empty field on focus loss shows the localized hint again, and every thread is listed.
        if (textFieldFilter_I18N.getText().length() == 0) {
            filterShowingHint = true;
            textFieldFilter_I18N.setText(CommonsContext.getTextForClass(ThreadDumpPanel.class, "FILTER"));
            updateClearButton();
        }
    }

    /**
     * Implementation of <code>ListSelectionListener</code>.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        int index = threadList.getSelectedIndex();
        if (index == -1) {
            stackTraceArea.setText("");
        } else {
            // threadIds matches the list order, so the list index gives the map key.
            String[] items = (String[]) threadMap.get(threadIds.elementAt(index));
            if (items != null) {
                StringBuilder str = new StringBuilder(0);
                // Starts at 1 to skip the thread name stored at index 0.
                for (int i = 1; i < items.length; i++) {
                    if (str.length() > 0) {
                        str.append('\n');
                    }
                    str.append(items[i]);
                }
                stackTraceArea.setText(str.toString());
            }
        }
    }

    /**
     * Implementation of <code>ActionListener</code>.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Clearing is deferred to the event queue rather than done inside the button event.
        SwingUtilities.invokeLater(new FilterActionHandler(this, e));
    }

    final void updateClearButton() {
        // Enabled only when the field holds real filter text, not the hint.
        buttonCut_I18N.setEnabled(!filterShowingHint && textFieldFilter_I18N.getText().length() > 0);
    }

}
