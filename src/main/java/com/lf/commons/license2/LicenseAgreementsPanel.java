package com.lf.commons.license2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.license2.renderer.IndexRenderer;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.search.TableSearchView;
import com.lf.commons.options.ui.CollapsiblePanel;
import com.lf.commons.options.ui.OptionsDialog;
import com.lf.commons.options.ui.OptionsPanel;
import com.lf.commons.options.ui.OptionsWindow;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.swing.search.SearchField;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.filebrowser2.HeaderPanel;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * A table view panel with optional search, filter, row state and paging controls.
 */
public class LicenseAgreementsPanel extends JPanel implements ProjectUnit, SelectionSource {
    /**
     * Constant to indicate that no marker value was specified.
     */
    protected static final String NO_MARKER = "_NO_";

    /* Master data block */
    // all columns set via setColumns(); columns whose selected flag is set are regarded as
    // "visible", resulting in the second array below
    protected NamedOption[] columns = new NamedOption[0];

    // the columns whose selected flag is set
    protected NamedOption[] visibleColumns = new NamedOption[0];

    // maps visible column indices to indices in the columns array
    protected Hashtable indexMap = new Hashtable(0);

    // the currently displayed table data; empty until setData() is called
    protected Object[][] data = new Object[0][0];

    // the data as set by setData()
    protected Object[][] originalData = new Object[0][0];

    // the filtered data set via setFilteredData(), or null
    protected Object[][] filteredData = null;

    // the search result data, or null
    protected Object[][] searchData = null;

    // the event handler listening to the registered component
    protected FilterController eventHandler = null;

    // an optional title which can be set using setTitle()
    protected String title = null;

    // the size of the margin between the text and the cell borders in pixels
    protected int margin = 5;

    // the optional status bar set by setRowFilter()
    protected StatusBar rowFilter = null;

    // contains the selection state of each data row
    protected boolean[] selected = new boolean[0];

    /**
     * The popup menu attached to the table.
     */
    protected JPopupMenu popupMenu;

    /**
     * Specifies a popup menu listener to be notified of popup menu changes.
     */
    protected PopupMenuListener popupMenuListener;

    /**
     * The preferred height of the table view.
     */
    protected int preferredHeight = 40;

    /**
     * Contains the text color.
     */
    protected Color textColor = Color.BLACK;

    /**
     * Contains the color to be used for highlighting rows.
     */
    protected Color highlightColor = Color.YELLOW;

    /**
     * the current search provider which is an optional feature
     */
    protected TableSearchView searchProvider = null;

    /**
     * the current filter provider which is an optional feature
     */
    protected OptionsDialog filterProvider = null;

    /**
     * the shared cell renderer used for the table
     */
    protected TypeAwareCellRenderer rendererRegistry = null;

    /**
     * stores the index renderer
     */
    protected IndexRenderer optionsModel = null;

    /**
     * stores the value mappings queried via <code>containsKey()</code>
     */
    protected Hashtable valueMap = new Hashtable(0);

    /**
     * stores the customizer for a column, set via <code>setColumnCustomizer()</code>
     */
    protected Hashtable columnCustomizers = new Hashtable(0);

    /**
     * specifies the current active data source, set via setDataSources() method
     */
    protected TableData activeSource = null;

    /**
     * specifies the primary data source
     */
    protected TableData primarySource = null;

    /**
     * specifies whether the primary source is currently active or not
     */
    protected boolean primaryEnabled = true;

    /**
     * specifies the secondary data source
     */
    protected TableData secondarySource = null;

    /**
     * specifies whether the secondary source is currently active or not
     */
    protected boolean secondaryEnabled = true;

    /**
     * specifies a third optional data source
     */
    protected TableData tertiarySource = null;

    /**
     * specifies whether the tertiary source is currently active or not
     */
    protected boolean tertiaryEnabled = true;

    /**
     * the list of <code>ChangeListener</code> objects added via addChangeListener(ChangeListener)
     * which is used to track data changes
     */
    protected final Vector changeListeners = new Vector(0);

    // specifies whether the component is currently enabled, that is, the enableControls() method
    // was called last or if the disableControls() methods was called last
    protected boolean enabledState = true;

    // the editable state of the table, defaulting to true
    protected boolean editable = true;

    // the mouse listener which fires the current activation button on row double-clicks
    protected MouseListener buttonMouseListener = null;

    // the visible state of the row states panel
    protected boolean filterPanelVisible = false;

    private JLabel labelTitle_I18N;

    // the tool bar at the top right
    protected ActionToolBar expandPanel;

    private JPanel controlPanel;

    private JPanel toolbarPanel;

    // the toolbar for the element selection
    protected JToolBar indexToolBar;

    // the toggle button on the left-most side
    protected JToggleButton toggleButtonIndex_I18N;

    // the auto-adjust toggle button
    protected JToggleButton toggleButtonAuto_I18N;

    // the selectNone button
    protected JButton buttonSelectNone_I18N;

    // the selectAll button
    protected JButton buttonSelectAll_I18N;

    // the search panel - hidden by default and shown only
    // if a search provider is actually set
    protected JPanel searchPanel;

    // the search link
    protected HyperLink hyperLinkSearch_I18N;

    // the input for the search text
    protected SearchField searchField;

    private JToolBar searchToolBar;

    // the search button
    protected JButton buttonSearch_I18N;

    // the search reset button
    protected JButton buttonSearchReset_I18N;

    // the filter selection panel
    protected HeaderPanel filterPanel;

    // the filter link
    protected HyperLink hyperLinkFilter_I18N;

    // the filter selection combo
    private JComboBox filterCombo;

    private JToolBar filterToolBar;

    // the filter button
    protected JButton buttonFilter_I18N;

    // the filter reset button
    protected JButton buttonFilterReset_I18N;

    // the optional panel with the row states combo
    protected JPanel rowStatesPanel;

    // the label saying "State:"
    private JLabel labelRowStates_I18N;

    // the row states combo
    protected JComboBox rowStatesCombo;

    // static label saying "Page"
    private JLabel labelPage_I18N;

    // shows the selected items for the current page
    protected JLabel selectedPageCount;

    // static label saying "/"
    protected JLabel pageSeparator;

    // shows the number of items on the current page
    protected JLabel pageSize;

    // static label saying "All"
    private JLabel labelAll_I18N;

    // shows the total number of selected items
    protected JLabel selectedTotal;

    // shows the total record count for all items
    protected JLabel totalCount;

    // the table
    protected JTable table;

    // the page navigation panel at the bottom
    protected PageNavigator navigation;

    // the panel which contains the progress bar and the cancel button
    protected JPanel navigationPanel;

    private JToolBar progressToolBar;

    // the progress bar
    protected JProgressBar progressBar;

    // the cancel button for the current action
    protected JButton cancelButton;

    /**
     * Creates the panel.
     */
    public LicenseAgreementsPanel() {
        initComponents();

        // At design time, only the components are built. No handlers are attached and no data is
        // loaded.
        if (Beans.isDesignTime())
            return;

        CommonsContext.logObject(this, LicenseAgreementsPanel.class);

        // create the event handler, using this reference as a link back to this instance
        eventHandler = new FilterController(this);

        // attach the popup menu to the table
        popupMenu = new JPopupMenu();
        // One controller instance handles popup, button, selection, navigation and combo events,
        // and it keeps a link back to this panel.
        popupMenu.addPopupMenuListener(eventHandler);
        GuiUtils.attachPopupMenu(table, popupMenu);

        toggleButtonIndex_I18N.addActionListener(eventHandler);
        toggleButtonAuto_I18N.addActionListener(eventHandler);
        buttonSelectNone_I18N.addActionListener(eventHandler);
        buttonSelectAll_I18N.addActionListener(eventHandler);
        buttonSearch_I18N.addActionListener(eventHandler);
        buttonSearchReset_I18N.addActionListener(eventHandler);
        buttonFilter_I18N.addActionListener(eventHandler);
        buttonFilterReset_I18N.addActionListener(eventHandler);

        // The tool bar needs this panel before the data is reloaded and the button states are
        // computed.
        expandPanel.setTable(this);

        // Loading replaces the placeholder model from initComponents() with the real model before
        // the renderer and the listeners are attached to the table.
        reloadData();

        // install the shared cell renderer for string columns
        rendererRegistry = new TypeAwareCellRenderer(this);
        // The renderer is registered for String cells. setColumnRenderer() and getColumnRenderer()
        // store and read per-column renderers in this same instance.
        table.setDefaultRenderer(String.class, rendererRegistry);

        // show the grid lines of the table cells
        table.setShowGrid(true);

        // track selection changes
        table.getSelectionModel().addListSelectionListener(eventHandler);

        // columns cannot be reordered
        table.getTableHeader().setReorderingAllowed(false);

        // bind the event handler to the navigation panel
        navigation.addListener(eventHandler);

        // listen to focus, text and key events of the search field
        searchField.addFocusListener(new SearchFocusListener(this));
        searchField.addDocumentListener(new SearchDocumentListener(this));
        searchField.addKeyListener(new SearchKeyListener(this));

        // hide the progress panel by default
        navigationPanel.setVisible(false);

        // setup the search and filter link buttons
        hyperLinkSearch_I18N.setUnderlined(true);
        hyperLinkSearch_I18N.addActionListener(eventHandler);
        try {
            // Gives the link a URL. Any exception from building or setting it is swallowed, so the
            // link still works as an action link.
            hyperLinkSearch_I18N.setUrl(new VFSURI("dummy"));
        } catch (Exception e) {
            // ignored
        }

        // localized tooltip
        String searchTooltip = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "HYPERLINK_SEARCH_TOOLTIP");
        hyperLinkSearch_I18N.setToolTipText(searchTooltip);

        hyperLinkFilter_I18N.setUnderlined(true);
        hyperLinkFilter_I18N.addActionListener(eventHandler);
        try {
            hyperLinkFilter_I18N.setUrl(new VFSURI("dummy"));
        } catch (Exception e) {
            // ignored
        }

        // localized tooltip
        String filterTooltip = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "HYPERLINK_FILTER_TOOLTIP");
        hyperLinkFilter_I18N.setToolTipText(filterTooltip);

        // install the focus handler on the search text component
        GuiUtils.addFocusHandler(searchField.getTextComponent());

        ComboBoxes.fillFixedRowStates(rowStatesCombo, true);
        // The combo starts on the entry whose value equals the SQL form produced for these
        // actions. It is set before the listener is attached, so this first selection fires no
        // event.
        String defaultState = DatabaseHelper.actionsToSql(0x0003);
        rowStatesCombo.setSelectedItem(ComboBoxes.findByValue(rowStatesCombo, defaultState));
        rowStatesCombo.addActionListener(eventHandler);

        // detach the optional search and filter panels; they are attached again
        // when a provider is set
        searchPanel.getParent().remove(searchPanel);
        filterPanel.getParent().remove(filterPanel);

        // detach the optional row states panel; it is attached again via setFilterPanelVisible()
        rowStatesPanel.getParent().remove(rowStatesPanel);

        // update the button states
        eventHandler.updateButtonStates();

        // update the status labels
        updateStatus();
    }

    /**
     * Performs cleanup by calling the superclass's method and clearing the maps held by
     * the component.
     *
     * @throws Throwable an exception if the finalization process fails
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Each map is checked for null before it is cleared.
        if (indexMap != null)
            indexMap.clear();
        if (valueMap != null)
            valueMap.clear();
        if (columnCustomizers != null)
            columnCustomizers.clear();
    }

    /**
     * Configures the component with the given properties. This is the counterpart
     * to <code>storeUnit()</code>.
     *
     * @param name the name used as a prefix for the property keys of this component
     * @param settings the configuration the settings should be read from
     */
    @Override
    public void configureUnit(String name, PropertyConfiguration settings) {
        // Settings are always applied on the event dispatch thread: directly when already on it,
        // otherwise queued without waiting.
        Runnable runnable = new ConfigurationApplyTask(this, name, settings);

        // apply on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }

    /**
     * Stores the configuration properties of this component. This is the counterpart
     * to <code>configureUnit()</code>.
     *
     * @param name the name used as a prefix for the property keys of this component
     * @param settings the configuration the settings should be written to
     */
    @Override
    public void storeUnit(String name, PropertyConfiguration settings) {
        // store the state of the controls
        ComponentBinder.saveToggleButton(name, settings, toggleButtonIndex_I18N, "toggleButtonIndex");
        ComponentBinder.saveToggleButton(name, settings, toggleButtonAuto_I18N, "toggleButtonAuto");
        ComponentBinder.saveTable(name, settings, table, "table");
        ComponentBinder.saveTextField(name, settings, searchField.getTextComponent(), "searchField");
        ComponentBinder.saveItemCount(name, settings, navigation, "navigation");
        ComponentBinder.saveComboBox(name, settings, rowStatesCombo, "comboBoxRowStates");
    }

    /**
     * Notifies the unit that it has been registered to the given project component.
     *
     * @param projectUnit the project unit this unit has been registered to
     * @param iconId the icon identifier string
     */
    @Override
    public void unitRegistered(AbstractProject projectUnit, String iconId) {
        // empty default implementation
    }

    /**
     * Notifies the unit that it has been unregistered from the given project component.
     *
     * @param projectUnit the source component this unit has been unregistered from
     * @param iconId the icon identifier of the source component
     */
    @Override
    public void unitUnregistered(AbstractProject projectUnit, String iconId) {
        // empty default implementation
    }

    /**
     * Sets an optional title.
     *
     * @param title the new title to be used, <code>null</code> for none
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the tool bar displayed at the top right of the title row.
     *
     * @return the tool bar at the top right
     */
    public ActionToolBar getExpandPanel() {
        return expandPanel;
    }

    /**
     * Returns the current margin, which defaults to 5 if it was not changed.
     *
     * @return the current margin
     */
    public int getMargin() {
        return margin;
    }

    /**
     * Sets the new margin to the specified value. By default, it is 5. This value
     * is used when the column widths are adjusted automatically.
     *
     * @param margin the new margin as an integer number >= 0
     * @throws IllegalArgumentException if <code>margin</code> is less than zero
     */
    public void setMargin(int margin) {
        // Zero is allowed. Only negative margins are rejected.
        if (margin < 0)
            throw new IllegalArgumentException("Margin must be a value >= 0");

        this.margin = margin;
    }

    public PageNavigator getNavigation() {
        return navigation;
    }

    /**
     * Sets the optional status bar.
     *
     * @param rowFilter the status bar to be set or null to remove it
     */
    public void setRowFilter(StatusBar rowFilter) {
        this.rowFilter = rowFilter;
    }

    /**
     * Reloads the table, keeping the existing column layout. The model update is performed
     * on the event dispatch thread.
     */
    protected void reloadData() {
        // A new model is built for every reload. The current column layout comes from the fields
        // of this panel.
        TableDataModel model = new TableDataModel(this);

        // run the model update on the event dispatch thread and wait for it
        try {
            Runnable task = new ModelUpdater(this, model);

            // Unlike configureUnit(), this waits for the update, so callers see the new model once
            // the call returns. Interruption and failures in the task are swallowed.
            if (SwingUtilities.isEventDispatchThread())
                task.run();
            else
                SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Applies the structure described by <code>columns</code> to the component. This will override
     * the previous settings.
     *
     * @param columns the new column array
     * @throws IllegalArgumentException if the <code>columns</code> value is an array containing at
     * 		least two elements with the same key
     * @throws NullPointerException if one of the array entries is <code>null</code>
     */
    public void setColumns(NamedOption[] columns) {
        NamedOption[] visible = new NamedOption[0];
        Hashtable newIndexMap = new Hashtable(0);

        // collects the keys to check for uniqueness
        Vector keys = new Vector(columns.length);

        for (int i = 0; i < columns.length; i++) {
            NamedOption column = columns[i];

            if (column == null)
                throw new NullPointerException();

            // A key may appear only once. The check runs before any field is changed, so a
            // rejected array leaves the previous columns in place.
            if (keys.contains(column.description))
                throw new IllegalArgumentException("Keys must be unique (check " + column + ')');

            keys.addElement(column.description);

            // check if the column is visible (selected) and append it to the visible columns array
            if (column.selected) {
                // add to the visible columns
                visible = (NamedOption[]) CommonUtils.appendToArray(visible, column);
                // Maps the position in the visible array to the position in the full array. For
                // example, with columns A (hidden), B and C both selected, visible index 0 maps to
                // 1 and visible index 1 maps to 2.
                newIndexMap.put(visible.length - 1, i);
            }
        }

        // clear the keys vector and the old index mapping
        keys.removeAllElements();
        // The old map is cleared and then replaced rather than updated, so stale visible-to-full
        // index pairs cannot survive.
        indexMap.clear();

        // assign the generated index mapping
        indexMap = newIndexMap;
        this.columns = columns;
        visibleColumns = visible;

        reloadData();

        // optimize the column width automatically
        if (toggleButtonAuto_I18N.isSelected())
            GuiUtils.autoResizeColumns(table, margin);
    }

    /**
     * Appends the given column descriptor to the internal column descriptor list.
     *
     * @param column the column descriptor to be appended
     * @throws IllegalArgumentException if a column with the same key already exists
     */
    public void addColumn(NamedOption column) {
        // The duplicate check runs before anything is appended, so a rejected column leaves both
        // arrays and the index map unchanged.
        for (NamedOption existing : columns)
            if (existing.description.equals(column.description))
                throw new IllegalArgumentException("Keys must be unique (check " + existing + ')');

        columns = (NamedOption[]) CommonUtils.appendToArray(columns, column);

        // check if the visible (displayed) flag is set and then append the column to the end of the visible columns array
        if (column.selected) {
            visibleColumns = (NamedOption[]) CommonUtils.appendToArray(visibleColumns, column);
            // Both new entries are last in their arrays, so the mapping pairs the two last
            // indices. For example, with 3 visible of 5 columns, this puts 2 → 4.
            indexMap.put(visibleColumns.length - 1, columns.length - 1);
        }

        // reload the data to reflect the new column count
        reloadData();
    }

    /**
     * Returns the index of the column with the given key.
     *
     * @param key the column key to lookup
     * @return the column index in the columns array or -1 if the specified key does not exist
     */
    public int columnIndex(String key) {
        for (int i = 0; i < columns.length; i++)
            if (columns[i].description.equals(key))
                return i;

        return -1;
    }

    /**
     * Returns the column key for the given column index. If index is not a valid column,
     * an IllegalArgumentException will be thrown.
     *
     * @param index the column index to get the key for
     * @return the column description (key)
     * @throws IllegalArgumentException if index is not a valid column index
     */
    public String getColumnKey(int index) {
        if (index >= columns.length || index < 0)
            throw new IllegalArgumentException("Column index " + index + " is invalid");

        // With the index column shown, table column indices are shifted by one against the columns
        // array, so the key is read from the slot one lower. The range check above runs on the
        // unshifted index.
        if (isIndexColumnEnabled())
            index--;

        return columns[index].description;
    }

    /**
     * Returns the index of the <i>visible</i> column with the given key.
     *
     * @param key the column key to lookup
     * @return the column index in the visible columns array or -1 if the specified key does not exist
     */
    public int visibleColumnIndex(String key) {
        for (int i = 0; i < visibleColumns.length; i++)
            if (visibleColumns[i].description.equals(key))
                return i;

        return -1;
    }

    /**
     * Returns the column key for the given column index <i>in the list of visible columns</i>. If
     * index is not a valid column, an IllegalArgumentException will be thrown.
     *
     * @param index the column index to get the key for
     * @return the column description (key)
     * @throws IllegalArgumentException if index is not a valid column index
     */
    public String getVisibleColumnKey(int index) {
        if (index >= visibleColumns.length || index < 0)
            throw new IllegalArgumentException("Column index " + index + " is not visible");

        return visibleColumns[index].description;
    }

    /**
     * Returns the column name for the given column index <i>in the list of visible columns</i>.
     * If index is not a valid column, an IllegalArgumentException will be thrown.
     *
     * @param index the column index to get the header for
     * @return the column name (header)
     * @throws IllegalArgumentException if index is not a valid column index
     */
    public String getVisibleColumnHeader(int index) {
        if (index >= visibleColumns.length || index < 0)
            throw new IllegalArgumentException("Column index " + index + " is not visible");

        return visibleColumns[index].name;
    }

    /**
     * Returns the number of <i>visible</i> columns in the component, that is, the columns
     * set via <code>setColumns()</code> which have the <code>selected</code> property set.
     *
     * @return the number of visible columns (columns with selected flag set) in this table view
     */
    public int getVisibleColumnCount() {
        return visibleColumns.length;
    }

    /**
     * Sets the preferred width of the specified column by applying the width to the table column
     * model.
     *
     * @param key the column key of the column to change the width for
     * @param width the preferred column width
     * @throws IllegalArgumentException if no visible column with the given key exists
     */
    public void setColumnWidth(String key, int width) {
        int column = visibleColumnIndex(key);

        if (column == -1)
            throw new IllegalArgumentException("Column with key " + key + " is not visible");

        // The width applies to the visible column position, which is the table column when no
        // index column is shown.
        table.getColumnModel().getColumn(column).setPreferredWidth(width);
    }

    /**
     * Sets the cell renderer for the column specified by <code>key</code>.
     *
     * @param key the column key the newly set cell renderer should be applied to
     * @param renderer the cell renderer to be applied
     * @throws IllegalArgumentException if no visible column with the given key exists
     */
    public void setColumnRenderer(String key, TableCellRenderer renderer) {
        if (visibleColumnIndex(key) == -1)
            throw new IllegalArgumentException("Column with key " + key + " does not exist");
        else
            rendererRegistry.registerCustomRenderer(key, renderer);
    }

    /**
     * Updates the information labels to reflect the current status, that is, the number of
     * items and the number of selected items.
     */
    protected void updateStatus() {
        int total = navigation.getTotalCount();
        int length = data.length;
        boolean allSelected = navigation.isAllSelected();

        if (!allSelected) {
            int first = navigation.getFirstIndex();
            int last = navigation.getLastIndex();

            // Navigation indices are 1-based and inclusive, and 0/0 means an empty page. For
            // example, first 26 and last 50 give 25 rows on the page.
            length = first == 0 && last == 0 ? 0 : last - first + 1;
        }

        // compute the totally selected items by looking in the selected array for selected rows
        int selectedCount = countSelected();
        String countHtml = "<html><b>" + selectedCount + "</b></html>";

        selectedTotal.setText(countHtml);
        totalCount.setText(String.valueOf(total));

        // the page counts are displayed only if not all pages are selected
        labelPage_I18N.setVisible(!allSelected);
        selectedPageCount.setVisible(!allSelected);
        pageSeparator.setVisible(!allSelected);
        pageSize.setVisible(!allSelected);

        if (!allSelected) {
            int selectedRowCount = table.getSelectedRowCount();
            String selectedHtml = "<html><b>" + selectedRowCount + "</b></html>";

            selectedPageCount.setText(selectedHtml);
            pageSize.setText(String.valueOf(length));
        }
    }

    /**
     * Refreshes the table data and restores the selection of the rows on the current page.
     */
    protected void refreshTable() {
        // suppress selection notifications of the event handler while the model changes
        eventHandler.suppressSelection = true;

        // The finally block must reset the suppression flag even when the model refresh or the
        // selection restore throws. Otherwise the handler would ignore every later selection
        // change.
        try {
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();

            // optimize the column width automatically
            if (toggleButtonAuto_I18N.isSelected())
                GuiUtils.autoResizeColumns(table, margin);

            // forces repainting of the table
            table.invalidate();
            table.repaint();

            // the first and last index of the current page
            int first = navigation.getFirstIndex() - 1;
            int last = navigation.getLastIndex() - 1;

            // restore the selection state of the displayed table for the current page
            if (first != -1 && last != -1) {
                ListSelectionModel selectionModel = table.getSelectionModel();

                // Data row i is shown as table row i - first. With first = 25, data row 25 lands
                // on table row 0 and data row 30 on table row 5.
                for (int i = first; i <= last; i++)
                    if (selected[i])
                        selectionModel.addSelectionInterval(i - first, i - first);
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // re-enable the selection notifications
            eventHandler.suppressSelection = false;
        }
    }

    /**
     * Sets the data contained in the table. This clears any filter and search data as well
     * as the selection and notifies the registered change listeners.
     *
     * @param data the 2D-array with the rows and columns to be put into the view
     * @throws NullPointerException if <code>data</code> is <code>null</code> or one of the rows
     * 		is null itself
     */
    public void setData(Object[][] data) {
        // Every row is checked before any field is assigned, so a null row aborts the call without
        // changing the displayed data or the selection.
        for (Object[] row : data)
            if (row == null)
                throw new NullPointerException();

        this.data = data;

        // update the original data block and clear any filter and search data
        originalData = data;
        filteredData = null;
        searchData = null;
        // After setData(), the shown count and the total count are equal because nothing is
        // filtered.
        navigation.setCounts(data.length, data.length);
        navigation.setAlwaysEnabled(false);

        // make a new selection array, containing falses as the table might have changed its row count
        selected = new boolean[data.length];
        table.getSelectionModel().clearSelection();

        // fill the table data into the model
        refreshTable();

        updateStatus();
        eventHandler.updateButtonStates();

        // fire the change listeners here
        synchronized (changeListeners) {
            // The loop runs under the vector's lock, so adding or removing listeners from another
            // thread waits until notification ends.
            for (ChangeListener listener : (Vector<ChangeListener>) changeListeners)
                listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Returns a direct reference to the currently displayed data array.
     *
     * @return the 2D-array of the data objects
     */
    public Object[][] getData() {
        return data;
    }

    /**
     * Returns a direct reference to the data block which is currently in use: the filtered
     * data if present, else the search data if present, else the original data.
     *
     * @return the 2D-array of the data objects
     */
    public Object[][] getDisplayData() {
        if (filteredData != null)
            return filteredData;
        else if (searchData != null)
            return searchData;
        else
            return originalData;
    }

    /**
     * Sets the given data as the displayed and the filtered data and clears the search
     * data and the selection.
     *
     * @param data the data object as returned from the filter task
     */
    protected void setFilteredData(Object[][] data) {
        this.data = data;
        filteredData = data;
        searchData = null;
        // The shown count is the filtered length and the total stays the original length. For
        // example, 40 of 283 rows pass the filter, which gives counts 40 and 283.
        navigation.setCounts(data.length, originalData.length);

        // clear the current selection, as it no longer applies to the current data
        selected = new boolean[data.length];
        table.getSelectionModel().clearSelection();

        refreshTable();
        updateStatus();
        eventHandler.updateButtonStates();
    }

    /**
     * Clears the table data and resets the paging and selection settings. If a data source is
     * active, only the data block belonging to that source is cleared and the source is reset.
     */
    public void clearData() {
        Object[][] empty = new Object[0][0];

        data = empty;

        // Each source owns one data block: primary owns the original data, secondary the filtered
        // data, and tertiary the search data. Only the block of the active source is emptied, and
        // that source is marked not enabled.
        if (activeSource != null) {
            // clear the data block belonging to the active source and mark it as not enabled
            if (activeSource == primarySource) {
                primaryEnabled = false;
                originalData = empty;
                filteredData = null;
                searchData = null;
            } else if (activeSource == secondarySource) {
                secondaryEnabled = false;
                filteredData = empty;
                searchData = null;
            } else if (activeSource == tertiarySource) {
                tertiaryEnabled = false;
                filteredData = null;
                searchData = empty;
            }

            // Reset happens after the fields are cleared, and for every active source kind.
            activeSource.reset();
        } else {
            // clear all data fields if no data source is used
            originalData = empty;
            filteredData = null;
            searchData = null;
        }

        navigation.setCounts(empty.length, empty.length);
        navigation.setAlwaysEnabled(false);

        // make a new selection array, containing falses as the table might have changed its row count
        selected = new boolean[empty.length];
        table.getSelectionModel().clearSelection();

        // fill the empty array into the table model
        refreshTable();

        updateStatus();
        eventHandler.updateButtonStates();

        // fire the change listeners
        synchronized (changeListeners) {
            for (ChangeListener listener : (Vector<ChangeListener>) changeListeners)
                listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Returns the background task of the event handler if a data source is active.
     *
     * @return the background task or <code>null</code> if no data source is active
     */
    public BackgroundWorker getSearchRequest() {
        if (activeSource != null)
            return eventHandler.startFilterTask();
        else
            return null;
    }

    /**
     * Returns the number of selected data rows.
     *
     * @return the number of currently selected data rows
     */
    public int countSelected() {
        int count = 0;

        for (boolean value : selected)
            if (value)
                count++;

        return count;
    }

    /**
     * Returns copies of the currently selected rows, taken from the data block in use.
     *
     * @return the selected rows, the array will contain zero rows if nothing is selected
     */
    public Object[][] getSelectedData() {
        int selectedCount = countSelected();

        if (selectedCount == 0)
            return new Object[0][0];

        Object[][] source;

        // This uses the same order as getDisplayData(): filtered data, then search data, then
        // original data.
        if (filteredData != null)
            source = filteredData;
        else if (searchData != null)
            source = searchData;
        else
            source = originalData;

        // return empty array if no data is currently present
        if (source.length == 0)
            return new Object[0][0];

        // create a new array, and then fill the selected rows into it
        int length = source[0].length;
        // The row width is taken from the first row of the block in use, so all rows are expected
        // to have at least that many cells.
        Object[][] result = new Object[selectedCount][length];

        for (int i = 0, row = 0; i < selected.length; i++) {
            if (selected[i]) {
                // A set flag at position i refers to row i of the same block chosen above, so the
                // selection array and the block must stay the same length.
                System.arraycopy(source[i], 0, result[row], 0, length);
                row++;
            }
        }

        return result;
    }

    /**
     * Returns the indices of the selected rows in ascending order.
     *
     * @return the currently selected indices
     */
    public int[] getSelectedIndices() {
        int selectedCount = countSelected();

        if (selectedCount == 0)
            return new int[0];

        Object[][] source;

        if (filteredData != null)
            source = filteredData;
        else if (searchData != null)
            source = searchData;
        else
            source = originalData;

        // return empty array if no data is currently present
        if (source.length == 0)
            return new int[0];

        // Indices are filled in array order, so they come out ascending.
        int[] indices = new int[selectedCount];

        for (int i = 0, row = 0; i < selected.length; i++) {
            if (selected[i]) {
                indices[row] = i;
                row++;
            }
        }

        return indices;
    }

    /**
     * Deselects all entries in the table, that is, the selected state array is filled with false values
     * and the table selection is cleared.
     */
    protected void deselectAll() {
        for (int i = 0; i < selected.length; i++)
            selected[i] = false;

        table.clearSelection();

        // updateStatus() runs after deselecting. selectAll() below does not call it.
        updateStatus();
    }

    /**
     * Selects all entries in the table, that is, the selected state array is filled with true values and
     * all rows of the table are selected.
     */
    protected void selectAll() {
        for (int i = 0; i < selected.length; i++)
            selected[i] = true;

        // Only the rows of the current page are in the table. The selected array carries the state
        // for all pages.
        table.selectAll();
    }

    /**
     * Sets the text for the header displayed.
     *
     * @param text the new text to be set for the header label
     */
    public void setHeaderText(String text) {
        labelTitle_I18N.setText(text);
    }

    /**
     * Sets the icon for the header.
     *
     * @param icon the new icon to be set for the header label
     */
    public void setHeaderIcon(Icon icon) {
        labelTitle_I18N.setIcon(icon);
    }

    /**
     * Sets the display state for the index column by setting the selected state of the
     * related toggle button and applying it.
     *
     * @param enabled <code>true</code> if the index column should be displayed
     */
    public void setIndexColumnEnabled(boolean enabled) {
        toggleButtonIndex_I18N.setSelected(enabled);
        // Only the toggle state is changed here. The controller then applies it to the table.
        eventHandler.applyIndexColumn(false);
    }

    /**
     * Returns the current state of the index column visibility.
     *
     * @return <code>true</code> if the index column is enabled, <code>false</code> if not
     */
    public boolean isIndexColumnEnabled() {
        return toggleButtonIndex_I18N.isSelected();
    }

    /**
     * Sets the auto-adjust state of table columns by setting the selected state of the
     * auto-adjust toggle button and applying it.
     *
     * @param enabled <code>true</code> if the column widths should be adjusted automatically
     */
    public void setAutoAdjustColumns(boolean enabled) {
        toggleButtonAuto_I18N.setSelected(enabled);
        // This goes through the toggle, as setIndexColumnEnabled() does, so the button and the
        // table layout stay in step.
        eventHandler.applyAutoAdjust(false);
    }

    /**
     * Returns the displayed value from the table model at the given row and the visible
     * column with the given key.
     *
     * @param row the row index of the object to return
     * @param column the column key for the object to return
     * @return the data contained in the specified cell
     */
    public Object getValueAt2(int row, String column) {
        int index = visibleColumnIndex(column);

        // The key is resolved against the visible columns only. An unknown key passes -1 on to the
        // model.
        return table.getModel().getValueAt(row, index);
    }

    /**
     * Returns the raw value from the original data at the given row and the column with
     * the given key.
     *
     * @param row the row index of the object to return
     * @param column the column key for the object to return
     * @return the raw value contained in the specified cell
     * @throws ArrayIndexOutOfBoundsException if <code>row</code> or <code>column</code> were specified
     * 		with illegal values
     */
    public Object getRawValue(int row, String column) {
        int index = columnIndex(column);

        // An unknown key yields -1 from columnIndex() and so an ArrayIndexOutOfBoundsException
        // here. The column index counts all columns, visible or not.
        return originalData[row][index];
    }

    /**
     * Sets a search provider to be used for this table view. Nothing is done if a provider
     * is already set and a non-null one is passed, or if both are null.
     *
     * @param searchProvider the new search provider or null
     */
    public void setSearchProvider(TableSearchView searchProvider) {
        // do nothing if no change has occurred
        if ((searchProvider != null && this.searchProvider != null)
                || (searchProvider == null && this.searchProvider == null))
            return;

        this.searchProvider = searchProvider;

        // reattach the search panel and request an update
        if (searchProvider != null)
            controlPanel.add(searchPanel, new TableLayoutConstraints(1, 0, 1, 0,
                    TableLayout.FULL, TableLayout.FULL));

        updateStatus();

        if (this.searchProvider == null)
            return;

        // listen to the provider
        this.searchProvider.addListener(new SettingsListener(this));

        // bind the provider's search button to the search action
        JButton button = this.searchProvider.getSearchButton();

        if (button != null) {
            // The provider's button gets the search command so the shared event handler treats it
            // as the panel's own search button.
            button.setActionCommand(buttonSearch_I18N.getActionCommand());
            button.addActionListener(eventHandler);
        }
    }

    /**
     * Sets a filter provider to be used for this table view. Nothing is done if a provider
     * is already set and a non-null one is passed, or if both are null.
     *
     * @param filterProvider the new filter provider or null
     */
    public void setFilterProvider(OptionsDialog filterProvider) {
        // do nothing if no change has occurred
        if ((filterProvider != null && this.filterProvider != null)
                || (filterProvider == null && this.filterProvider == null))
            return;

        this.filterProvider = filterProvider;

        // reattach the filter panel and request an update
        if (filterProvider != null)
            controlPanel.add(filterPanel, new TableLayoutConstraints(2, 0, 2, 0,
                    TableLayout.FULL, TableLayout.FULL));

        updateStatus();

        if (this.filterProvider == null)
            return;

        // bind the provider's apply button to the filter button
        OptionsPanel optionsPanel = this.filterProvider.getUnitPanel();
        // The provider's apply button and the filter button are linked so that the filter button
        // follows the apply button's properties. The enabled state is also copied once below.
        GuiUtils.attachPropertyListener(optionsPanel.getApplyButton(), buttonFilter_I18N);

        // bind the provider's apply button to the filter action
        JButton button = optionsPanel.getApplyButton();
        // The apply button gets the filter action command so the shared handler runs the filter
        // action for it too.
        button.setActionCommand(buttonFilter_I18N.getActionCommand());
        button.addActionListener(eventHandler);

        // use the tooltip of the filter button
        optionsPanel.getApplyButton().setToolTipText(buttonFilter_I18N.getToolTipText());
        buttonFilter_I18N.setEnabled(optionsPanel.getApplyButton().isEnabled());

        // bind the template selector of the filter provider to the filter combo
        ComboBoxes.bindComboBoxes(optionsPanel.getTemplateSelector().getTemplateBox(), filterCombo);
    }

    /**
     * Sets the filter options shown in the filter combo, for use without a filter provider.
     * Any filter provider is removed first.
     *
     * @param filterOptions the list of filter options as choices to be applied to the view
     * @param filterButtonHandler the optional action listener to be bound to the filter button
     * 		and the filter reset button; this argument can be <code>null</code>
     */
    public void setFilterOptions(ComboItem[] filterOptions, ActionListener filterButtonHandler) {
        // reset any existing filter provider
        setFilterProvider(null);

        // reattach the filter panel and request an update
        controlPanel.add(filterPanel, new TableLayoutConstraints(2, 0, 2, 0,
                TableLayout.FULL, TableLayout.FULL));

        updateStatus();
        filterCombo.removeAllItems();

        for (ComboItem item : filterOptions)
            filterCombo.addItem(item);

        // the filter button is enabled if there is at least one option
        buttonFilter_I18N.setEnabled(filterOptions.length >= 1);

        // add the optional button handler
        if (filterButtonHandler != null) {
            // The handler is added to both filter buttons. Every call with a handler adds it
            // again.
            buttonFilter_I18N.addActionListener(filterButtonHandler);
            buttonFilterReset_I18N.addActionListener(filterButtonHandler);
        }
    }

    /**
     * Enables all child components of this panel.
     * <p>
     * <b>Note:</b> this call does not issue any data changes, it just enables the components.
     */
    public void enableControls() {
        enabledState = true;

        // collect all children of this panel
        Vector components = new Vector(0);
        int componentCount = getComponentCount();

        for (int i = 0; i < componentCount; i++)
            GuiUtils.collectComponents(getComponent(i), components, null);

        // iterate all components and enable them
        for (Object component : components)
            ((Component) component).setEnabled(true);

        // Focus goes to the table after the controls are enabled again.
        table.requestFocus();

        // the filter button follows the enabled state of the provider's apply button
        if (filterProvider != null) {
            OptionsPanel optionsPanel = filterProvider.getUnitPanel();
            buttonFilter_I18N.setEnabled(optionsPanel.getApplyButton().isEnabled());
        }

        updateStatus();

        expandPanel.updateEnabledState();

        // Refreshes the navigation view, passing true here against false in resetView().
        navigation.updateView(true);
        eventHandler.updateButtonStates();
    }

    /**
     * Disables all child components of this panel.
     * <p>
     * <b>Note:</b> this call does not issue any data changes, it just disables the components.
     */
    public void disableControls() {
        enabledState = false;

        // collect all children of this panel
        Vector components = new Vector(0);
        int componentCount = getComponentCount();

        for (int i = 0; i < componentCount; i++)
            GuiUtils.collectComponents(getComponent(i), components, null);

        // iterate all components and disable them
        for (Object component : components)
            ((Component) component).setEnabled(false);
    }

    /**
     * Returns the current enabled state of this table view component.
     *
     * @return true if enableControls() was called last and false if disableControls() was
     * 		called last
     */
    public boolean isEnabledState() {
        return enabledState;
    }

    /**
     * Associates the given <code>customizer</code> with the column specified by <code>key</code>.
     *
     * @param key the column key
     * @param customizer the customizer to be set
     * @throws IllegalArgumentException if no visible column with the given key exists
     */
    public void setColumnCustomizer(String key, CollapsiblePanel customizer) {
        if (visibleColumnIndex(key) == -1)
            throw new IllegalArgumentException("Column with key " + key + " does not exist");
        else
            columnCustomizers.put(key, customizer);
    }

    /**
     * Returns the customizer set for the column <code>key</code> via
     * <code>setColumnCustomizer()</code>, or <code>null</code> if none was set.
     *
     * @param key the column key
     * @return the customizer or <code>null</code>
     * @throws IllegalArgumentException if no visible column with the given key exists
     * @see #setColumnCustomizer
     */
    public CollapsiblePanel getColumnCustomizer(String key) {
        if (visibleColumnIndex(key) == -1)
            throw new IllegalArgumentException("Column with key " + key + " does not exist");
        else
            return (CollapsiblePanel) columnCustomizers.get(key);
    }

    /**
     * Defines the data sources to be used for this table view. The primary source is made
     * the active source, all sources are marked as not enabled and the table data is cleared.
     *
     * @param primary the primary data source
     * @param secondary the secondary data source or null
     * @param tertiary the tertiary data source or null
     * @param query if set to true, the background task of the event handler is returned
     * @return the background task if <code>query</code> is set, else null
     * @throws NullPointerException if <code>primary</code> is null
     */
    public BackgroundWorker setDataSources(TableData primary, TableData secondary, TableData tertiary, boolean query) {
        // The primary source is required because it becomes the active source. Secondary and
        // tertiary may be null.
        if (primary == null)
            throw new NullPointerException();

        Object[][] empty = new Object[0][0];

        this.primarySource = primary;
        activeSource = primarySource;
        // All sources start out not enabled. clearData() sets the same flags to false for the
        // active source.
        primaryEnabled = false;

        this.secondarySource = secondary;
        secondaryEnabled = false;

        this.tertiarySource = tertiary;
        tertiaryEnabled = false;

        // clear the contents of the table
        data = empty;
        originalData = empty;
        filteredData = null;
        searchData = null;
        navigation.setCounts(empty.length, empty.length);
        navigation.setAlwaysEnabled(false);

        // make a new selection array, containing falses as the table might have changed its row count
        selected = new boolean[empty.length];
        table.getSelectionModel().clearSelection();

        // fill the empty array into the table model
        refreshTable();

        updateStatus();
        eventHandler.updateButtonStates();

        // fire the change listeners
        synchronized (changeListeners) {
            for (ChangeListener listener : (Vector<ChangeListener>) changeListeners)
                listener.stateChanged(new ChangeEvent(this));
        }

        // The task is started only when requested, after the table has been emptied and the
        // listeners notified.
        if (query)
            return eventHandler.startFilterTask();
        else
            return null;
    }

    /**
     * Returns the primary data source set via <code>setDataSources()</code>.
     *
     * @return the primary data source or <code>null</code> if no source has been set, yet
     */
    public TableData getPrimarySource() {
        return primarySource;
    }

    /**
     * Returns true if the primary data source is currently enabled.
     *
     * @return true if the primary source is enabled
     */
    public boolean isPrimaryEnabled() {
        return primaryEnabled;
    }

    /**
     * Returns the secondary data source set via <code>setDataSources()</code>.
     *
     * @return the secondary data source or <code>null</code> if no source has been set
     */
    public TableData getSecondarySource() {
        return secondarySource;
    }

    /**
     * Returns true if the secondary data source is currently enabled.
     *
     * @return true if the secondary source is enabled
     */
    public boolean isSecondaryEnabled() {
        return secondaryEnabled;
    }

    /**
     * Returns the tertiary data source set via <code>setDataSources()</code>.
     *
     * @return the tertiary data source or <code>null</code> if no source has been set
     */
    public TableData getTertiarySource() {
        return tertiarySource;
    }

    /**
     * Returns true if the tertiary data source is currently enabled.
     *
     * @return true if the tertiary source is enabled
     */
    public boolean isTertiaryEnabled() {
        return tertiaryEnabled;
    }

    /**
     * Registers the specified listener to be notified of data changes.
     *
     * @param listener the listener to add which is included in the list if not already present
     */
    public void addChangeListener(ChangeListener listener) {
        synchronized (changeListeners) {
            // A listener added twice is kept once, so it is notified once per change.
            if (!changeListeners.contains(listener))
                changeListeners.addElement(listener);
        }
    }

    /**
     * Removes the specified listener from the list, regardless whether it is currently added or
     * not.
     *
     * @param listener the listener to remove
     */
    public void removeChangeListener(ChangeListener listener) {
        synchronized (changeListeners) {
            changeListeners.removeElement(listener);
        }
    }

    /**
     * Shows the search window of the search provider, if one is set.
     *
     * @param activate <code>true</code> to show the window if it is not showing
     */
    public void showSearchDialog(boolean activate) {
        if (searchProvider == null)
            return;

        try {

            OptionsWindow window = (OptionsWindow) searchProvider.getOwner();

            if (WindowBar.isPinned(window)) {
                // Only a pinned window is shown. It is shown without activating it, and only when
                // activate is set.
                if (activate && !window.isShowing())
                    window.getModel().showWindowNonActive(window);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the search window of the search provider if it is currently showing.
     */
    public void closeSearchDialog() {
        try {
            OptionsWindow window = (OptionsWindow) searchProvider.getOwner();

            // With no search provider set, the lookup throws, and the exception is swallowed, so
            // this does nothing.
            if (WindowBar.isPinned(window) && window.isShowing())
                window.getModel().hideWindow((DockUnit) window);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Shows the filter window of the filter provider, if one is set.
     */
    protected void showFilterDialog() {
        if (filterProvider == null)
            return;

        try {

            OptionsWindow window = (OptionsWindow) filterProvider.getOwner();

            if (WindowBar.isPinned(window)) {
                if (!window.isShowing())
                    window.getModel().showWindow(window);

            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Hides the filter window of the filter provider if it is currently showing.
     */
    protected void closeFilterDialog() {
        try {
            OptionsWindow window = (OptionsWindow) filterProvider.getOwner();

            // The window is hidden only when it is pinned and currently showing.
            if (WindowBar.isPinned(window) && window.isShowing())
                window.getModel().hideWindow((DockUnit) window);
        } catch (Exception e) {
            // may occur if no filter provider set
        }
    }

    /**
     * Returns the search button.
     *
     * @return the JButton instance of the search button
     */
    public JButton getSearchButton() {
        return buttonSearch_I18N;
    }

    /**
     * Returns the table instance used in this view.
     *
     * @return the table used in this view component
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Returns the toggle button used for changing the visibility of the index
     * column.
     *
     * @return the index toggle button
     */
    public JToggleButton getIndexToggle() {
        return toggleButtonIndex_I18N;
    }

    /**
     * Returns the toggle button used for changing the auto-adjust column mode.
     *
     * @return the auto-adjust toggle button
     */
    public JToggleButton getAutoToggle() {
        return toggleButtonAuto_I18N;
    }

    /**
     * Returns the button which clears the selection.
     *
     * @return the select none button
     */
    public JButton getSelectNoneButton() {
        return buttonSelectNone_I18N;
    }

    /**
     * Returns the button which selects all rows.
     *
     * @return the select all button
     */
    public JButton getSelectAllButton() {
        return buttonSelectAll_I18N;
    }

    /**
     * Sets the editable flag of this table view.
     *
     * @param editable the new editable flag
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the flag set via setEditable(), which defaults to <code>true</code>.
     *
     * @return the editable flag
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets the button to be fired when a row of the table is double-clicked. The previous
     * listener is removed.
     *
     * @param button the button to be fired or <code>null</code> for none
     */
    public void setRowActivationButton(JButton button) {
        // detach the previous assigned mouse adapter listener
        if (buttonMouseListener != null)
            table.removeMouseListener(buttonMouseListener);

        // The old listener is always dropped, so passing null just removes double-click
        // activation.
        buttonMouseListener = null;

        // attach a new button listener if the button is actually wanted
        if (button != null) {
            buttonMouseListener = new DoubleClickAdapter(this, button);
            table.addMouseListener(buttonMouseListener);
        }
    }

    /**
     * Calls the <code>enableControls</code> or <code>disableControls</code> method on this
     * table view component.
     *
     * @param enabled <code>true</code> if the component should be enabled, <code>false</code>
     * 		if it should be disabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Routing through enableControls() and disableControls() keeps enabledState in step with
        // the component state.
        if (enabled)
            enableControls();
        else
            disableControls();
    }

    /**
     * Returns the value of the item selected in the row states combo.
     *
     * @return the selected value or <code>null</code> if it cannot be obtained
     */
    public String getSelectedState() {
        try {
            // Yields null when nothing is selected or the item's value is not a String.
            return (String) ((ComboItem) rowStatesCombo.getSelectedItem()).getValue();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the row states combo.
     *
     * @return the row states combo box
     */
    public JComboBox getRowStatesCombo() {
        return rowStatesCombo;
    }

    /**
     * Returns the filter combo box.
     *
     * @return the internal JComboBox object bound to the filter view
     */
    public JComboBox getFilterCombo() {
        return filterCombo;
    }

    /**
     * Returns the filter button.
     *
     * @return the JButton instance of the filter button
     */
    public JButton getFilterButton() {
        return buttonFilter_I18N;
    }

    /**
     * Returns the filter reset button.
     *
     * @return the JButton instance of the filter reset button
     */
    public JButton getFilterResetButton() {
        return buttonFilterReset_I18N;
    }

    /**
     * Adjusts the visible state of the row states panel. The default value is
     * <code>false</code>.
     *
     * @param visible visible state of the panel
     */
    public void setFilterPanelVisible(boolean visible) {
        // Adding or removing happens only on a real change, so the panel is never added twice or
        // removed while detached.
        if (filterPanelVisible != visible) {
            filterPanelVisible = visible;

            if (visible)
                controlPanel.add(rowStatesPanel, new TableLayoutConstraints(3, 0, 3, 0,
                        TableLayout.FULL, TableLayout.FULL));
            else
                rowStatesPanel.getParent().remove(rowStatesPanel);

            updateStatus();
        }
    }

    /**
     * Returns the internally managed search field.
     *
     * @return the SearchField instance
     */
    public SearchField getSearchField() {
        return searchField;
    }

    /**
     * Returns the contents of the search field.
     *
     * @return the current text string in the search field
     */
    public String getSearchText() {
        return searchField.getText();
    }

    /**
     * Indicates whether the search reset button is currently enabled or not.
     *
     * @return <code>true</code> if the search reset button is enabled
     */
    public boolean isSearchResetEnabled() {
        return buttonSearchReset_I18N.isEnabled();
    }

    /**
     * Indicates whether the filter reset button is currently enabled or not.
     *
     * @return <code>true</code> if the filter reset button is enabled
     */
    public boolean isFilterResetEnabled() {
        return buttonFilterReset_I18N.isEnabled();
    }

    /**
     * Returns the key of the item currently selected in the filter combo.
     *
     * @return the key of the selected item or <code>null</code> if no item is selected
     */
    public String getSelectedFilter() {
        ComboItem value = (ComboItem) filterCombo.getSelectedItem();
        // Returns null when the combo has no selected item.
        return value != null ? (String) value.getKey() : null;
    }

    /**
     * Updates the status labels, the button states, the top right tool bar and the
     * navigation view.
     */
    public void resetView() {
        updateStatus();
        eventHandler.updateButtonStates();
        expandPanel.updateEnabledState();

        navigation.updateView(false);
    }

    /**
     * Sets the selection required flag of the top right tool bar.
     *
     * @param selectionRequired the new flag
     */
    public void setIndexExpanded(boolean selectionRequired) {
        expandPanel.setSelectionRequired(selectionRequired);
    }

    /**
     * Returns the selection required flag of the top right tool bar.
     *
     * @return the flag
     */
    public boolean isIndexExpanded() {
        return expandPanel.isSelectionRequired();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        JPanel titlePanel = new JPanel();
        labelTitle_I18N = new JLabel();
        expandPanel = new com.lf.commons.license2.ActionToolBar();
        controlPanel = new JPanel();
        toolbarPanel = new JPanel();
        indexToolBar = new JToolBar();
        toggleButtonIndex_I18N = new JToggleButton();
        toggleButtonAuto_I18N = new JToggleButton();
        buttonSelectNone_I18N = new JButton();
        buttonSelectAll_I18N = new JButton();
        searchPanel = new JPanel();
        hyperLinkSearch_I18N = new HyperLink();
        searchField = new SearchField();
        searchToolBar = new JToolBar();
        buttonSearch_I18N = new JButton();
        buttonSearchReset_I18N = new JButton();
        filterPanel = new HeaderPanel();
        hyperLinkFilter_I18N = new HyperLink();
        filterCombo = new JComboBox();
        filterToolBar = new JToolBar();
        buttonFilter_I18N = new JButton();
        buttonFilterReset_I18N = new JButton();
        rowStatesPanel = new JPanel();
        labelRowStates_I18N = new JLabel();
        rowStatesCombo = new JComboBox();
        JPanel pageInfoPanel = new JPanel();
        labelPage_I18N = new JLabel();
        selectedPageCount = new JLabel();
        pageSeparator = new JLabel();
        pageSize = new JLabel();
        labelAll_I18N = new JLabel();
        selectedTotal = new JLabel();
        JLabel totalSeparator = new JLabel();
        totalCount = new JLabel();
        JScrollPane tableScrollPane = new JScrollPane();
        table = new JTable();
        JPanel bottomPanel = new JPanel();
        navigation = new com.lf.commons.license2.PageNavigator();
        navigationPanel = new JPanel();
        progressToolBar = new JToolBar();
        progressBar = new JProgressBar();
        cancelButton = new JButton();

        // Rows from top to bottom: title, control row, the table filling the remaining height, a 3
        // pixel gap, the bottom panel (-2 is the TableLayout value for a preferred-size row), and
        // a final 3 pixel gap. The bottom panel is added at row 4 below, so this row order must be
        // kept.
        setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, 3, -2, 3}}));

        titlePanel.setBorder(new EmptyBorder(0, 8, 0, 0));
        titlePanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) titlePanel.getLayout()).setHGap(5);
        ((TableLayout) titlePanel.getLayout()).setVGap(5);
        labelTitle_I18N.setText("License Agreements");
        labelTitle_I18N.setFont(new Font("Tahoma", 1, 16));
        labelTitle_I18N.setIconTextGap(10);
        titlePanel.add(labelTitle_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
        titlePanel.add(expandPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        add(titlePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

        controlPanel.setBorder(new EmptyBorder(0, 0, 0, 10));
        controlPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) controlPanel.getLayout()).setHGap(15);
        ((TableLayout) controlPanel.getLayout()).setVGap(5);

        toolbarPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) toolbarPanel.getLayout()).setVGap(5);

        indexToolBar.setFloatable(false);
        indexToolBar.setMinimumSize(new Dimension(0, 31));
        toggleButtonIndex_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/down_plus_16.png")));
        toggleButtonIndex_I18N.setToolTipText("Display item index as first column");
        toggleButtonIndex_I18N.setActionCommand("toggleButtonIndex");
        indexToolBar.add(toggleButtonIndex_I18N);
        toggleButtonAuto_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/layout_vertical_16.png")));
        toggleButtonAuto_I18N.setToolTipText("Adjust the column widths automatically");
        toggleButtonAuto_I18N.setActionCommand("toggleButtonAuto");
        indexToolBar.add(toggleButtonAuto_I18N);
        buttonSelectNone_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/selection_16.png")));
        buttonSelectNone_I18N.setToolTipText("Clears the current selection on all pages so that no items are selected at all");
        buttonSelectNone_I18N.setActionCommand("search");
        indexToolBar.add(buttonSelectNone_I18N);
        buttonSelectAll_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/selection_recycle_16.png")));
        buttonSelectAll_I18N.setToolTipText("Select all items on all pages");
        buttonSelectAll_I18N.setActionCommand("search");
        indexToolBar.add(buttonSelectAll_I18N);

        toolbarPanel.add(indexToolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

        controlPanel.add(toolbarPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

        searchPanel.setBorder(new EmptyBorder(0, 0, 0, 3));
        searchPanel.setMinimumSize(new Dimension(0, 28));
        searchPanel.setBackground(Color.yellow);
        searchPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, 160, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        hyperLinkSearch_I18N.setText("Search:");
        hyperLinkSearch_I18N.setBorder(new EmptyBorder(5, 5, 5, 5));
        searchPanel.add(hyperLinkSearch_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
        searchPanel.add(searchField, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));
        searchToolBar.setFloatable(false);
        searchToolBar.setOpaque(false);
        buttonSearch_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/view_16.png")));
        buttonSearch_I18N.setToolTipText("Start searching for the given pattern");
        buttonSearch_I18N.setActionCommand("search");
        buttonSearch_I18N.setOpaque(false);
        searchToolBar.add(buttonSearch_I18N);
        buttonSearchReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
        buttonSearchReset_I18N.setToolTipText("Reset the list to full data mode if a search subset is being displayed");
        buttonSearchReset_I18N.setActionCommand("searchreset");
        buttonSearchReset_I18N.setOpaque(false);
        searchToolBar.add(buttonSearchReset_I18N);

        searchPanel.add(searchToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.BOTTOM));

        controlPanel.add(searchPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        filterPanel.setBorder(new EmptyBorder(0, 2, 0, 2));
        filterPanel.setCompact(true);
        filterPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) filterPanel.getLayout()).setHGap(5);
        ((TableLayout) filterPanel.getLayout()).setVGap(5);
        hyperLinkFilter_I18N.setText("Filter:");
        hyperLinkFilter_I18N.setBorder(new EmptyBorder(2, 5, 5, 0));
        filterPanel.add(hyperLinkFilter_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
        filterCombo.setOpaque(false);
        filterPanel.add(filterCombo, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));
        filterToolBar.setFloatable(false);
        filterToolBar.setOpaque(false);
        buttonFilter_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/funnel_16.png")));
        buttonFilter_I18N.setToolTipText("Apply current filter settings");
        buttonFilter_I18N.setActionCommand("filter");
        buttonFilter_I18N.setOpaque(false);
        filterToolBar.add(buttonFilter_I18N);
        buttonFilterReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
        buttonFilterReset_I18N.setToolTipText("Reset the list to full data mode if a filter subset is being displayed");
        buttonFilterReset_I18N.setActionCommand("filterreset");
        buttonFilterReset_I18N.setOpaque(false);
        filterToolBar.add(buttonFilterReset_I18N);

        filterPanel.add(filterToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.BOTTOM));

        controlPanel.add(filterPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        rowStatesPanel.setBorder(new EmptyBorder(0, 0, 0, 3));
        rowStatesPanel.setMinimumSize(new Dimension(0, 28));
        rowStatesPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) rowStatesPanel.getLayout()).setHGap(5);
        labelRowStates_I18N.setText("State:");
        labelRowStates_I18N.setBorder(new EmptyBorder(4, 5, 5, 0));
        rowStatesPanel.add(labelRowStates_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
        rowStatesPanel.add(rowStatesCombo, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.BOTTOM));

        controlPanel.add(rowStatesPanel, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.CENTER));

        // Column 1 has zero width and is left empty. The numbers sit in columns 2 to 4, page
        // values in row 0 and totals in row 1.
        pageInfoPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, 0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        ((TableLayout) pageInfoPanel.getLayout()).setHGap(5);
        labelPage_I18N.setText("Page");
        pageInfoPanel.add(labelPage_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.RIGHT, TableLayout.FULL));
        // These label values are placeholders. updateStatus() in the constructor replaces them.
        selectedPageCount.setText("<html><b>17</b></html>");
        selectedPageCount.setToolTipText("Shows the number of selected items for this page");
        pageInfoPanel.add(selectedPageCount, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.RIGHT, TableLayout.FULL));
        pageSeparator.setText("/");
        pageSeparator.setToolTipText("Shows the number of selected items for this page");
        pageInfoPanel.add(pageSeparator, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));
        pageSize.setText("25");
        pageSize.setToolTipText("Shows the number of selected items for this page");
        pageInfoPanel.add(pageSize, new TableLayoutConstraints(4, 0, 4, 0, TableLayout.LEFT, TableLayout.FULL));
        labelAll_I18N.setText("All");
        pageInfoPanel.add(labelAll_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.RIGHT, TableLayout.FULL));
        selectedTotal.setText("<html><b>46</b></html>");
        selectedTotal.setToolTipText("Shows the total number of selected items (all pages)");
        pageInfoPanel.add(selectedTotal, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.RIGHT, TableLayout.FULL));
        totalSeparator.setText("/");
        totalSeparator.setToolTipText("Shows the total number of selected items (all pages)");
        pageInfoPanel.add(totalSeparator, new TableLayoutConstraints(3, 1, 3, 1, TableLayout.FULL, TableLayout.FULL));
        totalCount.setText("283");
        totalCount.setToolTipText("Shows the total number of selected items (all pages)");
        pageInfoPanel.add(totalCount, new TableLayoutConstraints(4, 1, 4, 1, TableLayout.LEFT, TableLayout.FULL));

        controlPanel.add(pageInfoPanel, new TableLayoutConstraints(5, 0, 5, 0, TableLayout.RIGHT, TableLayout.BOTTOM));

        add(controlPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        // This single-row placeholder model is replaced by the model from reloadData().
        table.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null}
                },
                new String[]{
                    null, null, null
                }
        ));
        table.setFocusTraversalPolicyProvider(true);
        // Column autoresize is off so preferred widths and the automatic width adjustment take
        // effect; wide tables scroll horizontally instead.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setAutoscrolls(false);
        tableScrollPane.setViewportView(table);

        add(tableScrollPane, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        bottomPanel.setLayout(new TableLayout(new double[][]{{0, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) bottomPanel.getLayout()).setHGap(5);
        ((TableLayout) bottomPanel.getLayout()).setVGap(5);
        bottomPanel.add(navigation, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
        navigationPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        progressToolBar.setFloatable(false);
        progressBar.setPreferredSize(new Dimension(120, 20));
        progressBar.setStringPainted(true);
        progressToolBar.add(progressBar);
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/media_stop_red_16.png")));
        cancelButton.setToolTipText("Cancel the current action");
        cancelButton.setActionCommand("close");
        cancelButton.setPreferredSize(new Dimension(20, 20));

        progressToolBar.add(cancelButton);

        navigationPanel.add(progressToolBar);

        bottomPanel.add(navigationPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        add(bottomPanel, new TableLayoutConstraints(0, 4, 0, 4, TableLayout.FULL, TableLayout.CENTER));
    }

    /**
     * Returns true if the value mappings contain the specified key.
     *
     * @param key the key to lookup
     * @return true if a mapping for the key exists
     */
    @Override
    public boolean containsKey(Object key) {
        return valueMap.containsKey(key);
    }

    /**
     * Returns true if filtered data is present and no secondary data source is set.
     *
     * @return true if the table displays filtered data without a secondary data source
     */
    @Override
    public boolean isFilteredOnly() {
        // This is true only for filtered data with no secondary source. Once a secondary source
        // exists, filtered data counts as that source's block.
        return filteredData != null && secondarySource == null;
    }

    /**
     * Returns the cell renderer registered for the column specified by <code>key</code>.
     *
     * @param key the column key the custom cell renderer should be returned for
     * @return the cell renderer instance bound to the column
     * @throws IllegalArgumentException if no visible column with the given key exists
     */
    public TableCellRenderer getColumnRenderer(String key) {
        if (visibleColumnIndex(key) == -1)
            throw new IllegalArgumentException("Column with key " + key + " does not exist");

        // Returns whatever the renderer holds for the key, which is not necessarily a renderer set
        // through setColumnRenderer().
        return rendererRegistry.getCustomRenderer(key);
    }

    /**
     * Sets the popup menu listener to be notified of popup menu changes.
     *
     * @param popupMenuListener the popup menu listener to be notified of
     * 		menu changes or <code>null</code> if no listener is needed
     */
    public void setPopupMenuListener(PopupMenuListener popupMenuListener) {
        this.popupMenuListener = popupMenuListener;
    }

}
