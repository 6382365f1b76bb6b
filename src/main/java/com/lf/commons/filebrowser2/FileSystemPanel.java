package com.lf.commons.filebrowser2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.DirectoryTree;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.swing.table.DateCellRenderer;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * A panel which let's the user choose (a) file(s) from the file system. <br>
 * Note that there are two "exotic" file filters: {@link #allFileType} (the "All Files (*.*)" item) and {@link #hasAllFileType()} (whether it is active or not). Those
 * 		filters must be handled "manually" when using them (as file filters)!
 * <p>
 * Internationalization ({@link CommonsContext}) needs the keys
 * 		<ul>
 * 		<li> <code>COLUMN_NAME, COLUMN_DRWX, COLUMN_SIZE, COLUMN_TYPE, COLUMN_MODIFIED</code>: Strings for the column names.
 *      </ul>
 * <p>
 * The settings can be made persistent via a {@link PropertyConfiguration}. In this case, the following keys are saved:
 *      <ul>
 *      <li> <code>key:tableFiles</code>: Width and order of the file table's columns.
 *      <li> <code>key:comboBoxType</code>: The file type entries of the combo box.
 *      <li> <code>key:lastPath</code>: The current directory.
 *      </ul>
 */
public class FileSystemPanel extends JPanel implements ProjectUnit {
	/**
	 * A last path key.
	 */
	public static final String LAST_PATH = "lastPath";
	/**
	 * A filter key.
	 */
	public static final String FILTER = "filter";
	
	/**
	 * The all filter.
	 */
	protected PatternFileFilter allFileType = null;
	/**
	 * The column names of the table.
	 */
	protected String[] columnNames = null;
	/**
	 * The column classes of the table.
	 */
	protected Class<?>[] columnClasses = {
		FileNode.class,
		String.class,
		Long.class,
		String.class,
		Date.class,
	};
	/**
	 * The table cells.
	 */
	protected Object[][] rows = null;
	/**
	 * The tree model.
	 */
	protected DefaultTreeModel treeModel;
	/**
	 * The event handler.
	 */
	protected FileBrowser eventHandler = null;
	/**
	 * The popup menu of the table.
	 */
	protected JPopupMenu popupMenu;
	/**
	 * The selection mode.
	 */
	protected int selectionMode = JFileChooser.FILES_ONLY;
	/**
	 * The optional accessory.
	 */
	protected Component accessory = null;
	/**
	 * The viewer.
	 */
	protected StatusBar viewer = null;
	/**
	 * The background worker.
	 */
	protected BackgroundWorker holder = null;
	/**
	 * The start directory.
	 */
	protected File startDirectory = null;
	/**
	 * The files to select.
	 */
	protected File[] selectedFiles = null;
	
	protected DirectoryTree directoryTree;
	
	protected JButton buttonUp_I18N;
	protected JButton buttonHome_I18N;
	protected JButton buttonNew_I18N;
	protected JButton buttonDelete_I18N;
	protected JButton buttonRename_I18N;
	protected JTable fileTable;
	
	private JPanel detailsPanel;
	protected JLabel labelPath_I18N;
	protected JTextField pathField;
	protected JLabel labelType_I18N;
	protected JComboBox typeComboBox;
	private JPanel accessoryPanel;
	
	/**
	 * Constructor.
	 */
	public FileSystemPanel() {
		// build components
		buildLayout();
		// do stop for Eclipse designer
		if (Beans.isDesignTime()) {
			// Design-time instances stop here, so allFileType, columnNames, rows and eventHandler
			// stay null; only the components from buildLayout exist.
			return;
		}
		// log this object
		CommonsContext.logObject(this, FileSystemPanel.class);
		// initialize filters
		allFileType = PatternFileFilter.createAllFilesFilter(true);
		// Needs allFileType assigned first, because setAllFileTypeEnabled adds that exact instance
		// and hasAllFileType compares by identity.
		resetFileTypes();

		// event handler
		eventHandler = new FileBrowser(this);
		// columns
		columnNames = new String[] {
			CommonsContext.getTextForClass(FileSystemPanel.class, "COLUMN_NAME"),
			CommonsContext.getTextForClass(FileSystemPanel.class, "COLUMN_DRWX"),
			CommonsContext.getTextForClass(FileSystemPanel.class, "COLUMN_SIZE"),
			CommonsContext.getTextForClass(FileSystemPanel.class, "COLUMN_TYPE"),
			CommonsContext.getTextForClass(FileSystemPanel.class, "COLUMN_MODIFIED"),
		};
		// no rows
		rows = new Object[0][columnNames.length];
		// table model
		FileTableModel2 model = new FileTableModel2(this);
		// update table
		try {
			// setModel must run on the event dispatch thread; when the constructor runs elsewhere,
			// invokeAndWait blocks until the model is installed, so the column lookups below see
			// the five columns.
			Runnable runnable = new TableModelUpdater(this, model);
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			} else {
				SwingUtilities.invokeAndWait(runnable);
			}
		} catch (Exception e) {
		}
		
		// These widths replace the ones set in buildLayout, since installing a new model rebuilds
		// the column model from FileTableModel2 and drops the earlier columns.
		fileTable.getColumnModel().getColumn(0).setPreferredWidth(185);
		fileTable.getColumnModel().getColumn(1).setPreferredWidth(45);
		fileTable.getColumnModel().getColumn(2).setPreferredWidth(65);
		fileTable.getColumnModel().getColumn(3).setPreferredWidth(120);
		fileTable.getColumnModel().getColumn(4).setPreferredWidth(120);

		// install general column renderer
		FileCellRenderer renderer = new FileCellRenderer();
		// Date columns are skipped here because they get the DateCellRenderer below;
		// setDefaultRenderer works per class, so the two String columns share one registration.
		for (int i = 0; i < fileTable.getColumnCount(); i++) {
			if (fileTable.getColumnClass(i) != Date.class) {
				fileTable.setDefaultRenderer(
					fileTable.getColumnClass(i), renderer);
			}
		}
		// create formatters
		Locale locale = new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE"));
		// The short format is fixed and does not depend on the locale; only the long format uses
		// the locale read from the DATE_TIME_LOCALE text.
		SimpleDateFormat f_short = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		DateFormat f_long = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
		DateCellRenderer dateRenderer = new DateCellRenderer(f_short, f_long);
		fileTable.setDefaultRenderer(Date.class, dateRenderer);
		// other table params
		fileTable.setShowGrid(false);
		fileTable.setIntercellSpacing(new Dimension(0, 0));
		// The event handler receives every table selection change from here on.
		fileTable.getSelectionModel().addListSelectionListener(eventHandler);
		// disable column moving
		fileTable.getTableHeader().setReorderingAllowed(false);

		// table listener
		TableMouseListener tableMouseListener = new TableMouseListener(this);
		// Clicks on table rows go to TableMouseListener, apart from the popup handling attached
		// below.
		fileTable.addMouseListener(tableMouseListener);

		// event handling
		directoryTree.addItemListener(eventHandler);
		typeComboBox.addItemListener(eventHandler);
		buttonUp_I18N.addActionListener(eventHandler);
		buttonHome_I18N.addActionListener(eventHandler);
		buttonNew_I18N.addActionListener(eventHandler);
		buttonDelete_I18N.addActionListener(eventHandler);
		buttonRename_I18N.addActionListener(eventHandler);

		// WHEN_IN_FOCUSED_WINDOW makes Delete fire wherever focus is in the window, and it reuses
		// the delete button's action command so both paths reach the same handler branch.
		KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		fileTable.registerKeyboardAction(
				eventHandler,
				buttonDelete_I18N.getActionCommand(),
				delete,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// F5 sends the "rescan" command, which no toolbar button uses.
		KeyStroke rescan2 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		fileTable.registerKeyboardAction(eventHandler, "rescan", rescan2, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// build popup menu
		popupMenu = new JPopupMenu();
		// The handler is notified before the popup shows, so it can fill the menu for the current
		// selection.
		popupMenu.addPopupMenuListener(eventHandler);
		// attach listener
		GuiUtils.attachPopupMenu((Component) fileTable, popupMenu);
	}

    /**
     * Gets all file types.
     *
     * @return
     *      The file types.
     */
    public PatternFileFilter[] getFileTypes() {
		// model is an array of filters
		int length = typeComboBox.getItemCount();
		// Every item is cast to PatternFileFilter, so the combo box must hold only filters or this
		// throws ClassCastException.
		PatternFileFilter[] values = new PatternFileFilter[length];
		for (int i = 0; i < length; i++) {
			values[i] = (PatternFileFilter)typeComboBox.getItemAt(i);
		}
		return values;
    }

    /**
     * Adds a file type.
     *
     * @param fileType
     *      The file type.
     */
    public void addFileType(PatternFileFilter fileType) {
    	// Duplicates are not checked, so adding the same filter twice gives two entries.
    	typeComboBox.addItem(fileType);
    }

    /**
     * Removes a file filter.
     *
     * @param fileType
     *      The filter to remove.
     * @return
     *      Whether the filter was removed or not. A file filter is only removed, if
     *      it exists in the combo box!
     */
    public boolean removeFileType(PatternFileFilter fileType) {
		// The return value is worked out from the item count, because removeItem gives no result;
		// a filter that is not present leaves the count unchanged and yields false.
		int before = typeComboBox.getItemCount();
		typeComboBox.removeItem(fileType);
		int after = typeComboBox.getItemCount();
		return (before > after);
    }

    /**
     * Resets all file types to the default state (mainly: add the "all"
     * filter entry)
     */
    public void resetFileTypes() {
    	// Clearing removes allFileType as well, so setAllFileTypeEnabled always adds it back as
    	// the only entry.
    	typeComboBox.removeAllItems();
    	setAllFileTypeEnabled(true);
    }

    /**
     * Gets the all file filter.
     *
     * @return
     *      The all file filter.
     */
    public PatternFileFilter getAllFileType() {
    	return allFileType;
    }

    /**
     * Answers whether the all file filter is currently available for the
     * selection.
     *
     * @return
     *      True if the all filter is available for the selection in
     *      the type combo box.
     */
    public boolean hasAllFileType() {
    	int length = typeComboBox.getItemCount();
    	for (int i = 0; i < length; i++) {
    		// Identity comparison: an equal but separately created all-files filter does not
    		// count.
    		if (typeComboBox.getItemAt(i) == allFileType) {
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Enables or disables availability of the all file filter.
     *
     * @param enabled
     *      Whether to enable availability of the all file filter or to disable it.
     *      <b>Note</b>: This method only has an effect, if the current state
     *      differs from the desired state!
     */
    public void setAllFileTypeEnabled(boolean enabled) {
    	// Checking first keeps allFileType from being added twice or from being removed when it is
    	// absent.
    	boolean hasAll = hasAllFileType();
    	if (enabled && !hasAll) {
    		typeComboBox.addItem(allFileType);
    	} else if (!enabled && hasAll) {
    		typeComboBox.removeItem(allFileType);
    	}
    }

    /**
     * Sets the selected file type to the given value.<br>
     * <b>Note</b>: After a file type was selected, the current directory is reloaded.
     *
     * @param fileType
     *      The file type to set.
     */
    public void setSelectedFileType(PatternFileFilter fileType) {
    	// Selecting the current type again does not reload the directory.
    	if (fileType == getSelectedFileType()) {
    		return;
    	}
    	typeComboBox.setSelectedItem(fileType);
    	// This reloads on every real change, including a switch to a filter that is not in the
    	// combo box.
    	eventHandler.loadDirectory(true);
    }

    /**
     * Gets the file filter corresponding to the type selected
     * in the list. Note that there are two "exotic" file filters:
     * {@link #allFileType} (the "All Files (*.*)" item) and
     * {@link #hasAllFileType()} (whether it is active or not). Those
     * filters must be handled "manually" when using them (as file filters)!
     *
     * @return
     *      The file filter associated with the selected type or
     *      null if nothing is selected.
     */
    public PatternFileFilter getSelectedFileType() {
    	return (PatternFileFilter)typeComboBox.getSelectedItem();
    }

    /**
     * Gets the current directory.
     *
     * @return
     *         The current directory.
     */
    public File getCurrentDirectory() {
    	// Returns the tree's directory; startDirectory is not consulted here.
    	return directoryTree.getCurrentDirectory();
    }

    /**
     * Sets the start directory and shows it in the directory selector.
     *
     * @param startDirectory
     *      The start directory to set.
     */
    public void setStartDirectory(File startDirectory) {
    	this.startDirectory = startDirectory;
    	if (startDirectory != null) {
    		directoryTree.setSelectedDirectory(startDirectory);
    	}
    }

    /**
     * Sets the multi selection enabled state.
     *
     * @param enabled
     *      Whether to enable multi selection (true) or to disable it (false).
     */
    public void setMultiSelectionEnabled(boolean enabled) {
		// Clearing first keeps a multi-row selection from carrying over into single selection
		// mode.
		fileTable.clearSelection();
		int mode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		if (!enabled) {
			mode = ListSelectionModel.SINGLE_SELECTION;
		}
		fileTable.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Answers whether multi selection is enabled or not.
     *
     * @return
     *      True if multi selection is enabled.
     */
    public boolean isMultiSelectionEnabled() {
    	return (fileTable.getSelectionModel().getSelectionMode()
    			== ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * Gets the files of the selected table rows.
     *
     * @return
     *      The selected files.
     * @see #getTypedFiles()
     */
	protected File[] getSelectedFiles2() {
		int[] rows = fileTable.getSelectedRows();
		File[] files = new File[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// View row indexes are passed to getValueAt, so this stays correct under sorting;
			// column 0 must hold a FileNode wrapping a File.
			files[i] = (File)((FileNode)fileTable.getValueAt(rows[i], 0)).userObject;
		}
		return files;
	}

	/**
     * Gets the file or files, which are currently displayed in the
     * file name text field:
     * <ul>
     * <li> In single selection mode, this is the typed path, if it is absolute
     * 		and exists, and the current directory path and the text, otherwise.
     * <li> In the multi selection mode, the same is done, but if the text
     * 		begins with double quotes ("), the quoted trunks are treated like
     * 		separate (single) paths.
     * </ul>
	 *
	 * @return
	 *         The typed file(s).
	 */
	public File[] getTypedFiles() {
		File[] files = null;
		// the path
		String path = pathField.getText().trim();
		// Whitespace-only input counts as empty and gives an empty array, never null.
		if (path.length() == 0) {
			return new File[0];
		}
		// the file (relative or absolute)
		File file = new File(path);
		// the current directory
		File directory = getCurrentDirectory();
		// single selection => return file
		if (!isMultiSelectionEnabled()) {
			// A relative path is joined to the current directory; for example "a.txt" in /home/u
			// gives /home/u/a.txt. An absolute path is taken as it is, existing or not.
			if (file.isAbsolute()) {
				return new File[] {file};
			}
			return new File[] {new File(directory + File.separator + path)};
		}
		// multiple files can be typed => return typed file list
		if (!path.startsWith("\"")) {
			if (file.isAbsolute()) {
				return new File[] {file};
			}
			return new File[] {new File(directory + File.separator + path)};
		}
		// multiple quoted paths
		Vector<String> paths = StringUtils.findMatches(path, "(\"[^\"]+\")");
		files = new File[paths.size()];
		for (int i = 0; i < files.length; i++) {
			path = paths.elementAt(i);
			// The quote characters are stripped, leaving the bare path.
			path = path.replaceAll("\"", "");
			// quoted path, but the file might not exist
			file = new File(path);
			if (file.isAbsolute()) {
				files[i] = file;
			} else {
				files[i] = new File(directory + File.separator + path);
			}
		}
		return files;
	}

    /**
     * Gets the selected file (if only a single selection is enabled).
     *
     * @return
     *      The single typed file or null if multi selection is enabled or
     *      not exactly one file was typed.
     */
    public File getSelectedFile() {
		// This only reads the typed text; table selection is ignored.
		if (isMultiSelectionEnabled()) {
			CommonsContext.logCommonsMessage(Level.WARNING,
					"Multiple selection is enabled, so use getSelectedFiles() instead!");
			return null;
		}
		File[] files = getTypedFiles();
		if (files.length == 1) {
			return files[0];
		}
		return null;
    }

    /**
     * Sets all selected files (multi selection has to be enabled in
     * order to be allowed to use this method!).<br>
     * <b>Note</b>: The table selection is cleared then!<br>
     * <b>Note</b>: No files are selected, if the given array does not
     * contain any file.
     * <p>
     * @param files
     * 		The files to select.
     */
	public void setSelectedFiles(File[] files) {
		if (!isMultiSelectionEnabled()) {
			CommonsContext.logCommonsMessage(Level.WARNING,
					"Multiple selection is disabled, so use setSelectedFile() instead!");
			return;
		}
		// With null or empty input the table selection is not cleared.
		if (files == null || files.length == 0) {
			return;
		}
		fileTable.getSelectionModel().clearSelection();
		// Only the first file's parent is checked; a file with no parent, such as a root, makes
		// the call do nothing.
		File parent = files[0].getParentFile();
		if (parent == null) {
			return;
		}
		// The array is kept as passed, not copied, and is applied to the table later.
		selectedFiles = files;
	}

    /**
     * Sets the selected file (for single selection).
     * <p>
     * @param file
     * 		The file to select.
     */
	public void setSelectedFile2(File file) {
		// Throws NullPointerException for null; a root file has no parent and is ignored.
		File parent = file.getParentFile();
		if (parent == null) {
			return;
		}
		selectedFiles = new File[] {file};
	}

    /**
     * Gets the index of the table row, which represents the file.<br>
     * <b>Note</b>: You must provide the file with its complete path here!
     *
     * @param file
     *      The file to search for.
     * @return
     *      The index of the file in the table model (<code>0..n-1</code>) or -1,
     *      if the file does not exist in the table.
     */
	private int indexOfFile(File file) {
		int length = rows.length;
		for (int i = 0; i < length; i++) {
			// Searches the model rows, not the view, so the index is a model index; equals on File
			// compares the full path.
			if (((FileNode)rows[i][0]).userObject.equals(file)) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Gets the index of the table row, which represents the given file name.
     *
     * @param fileName
     *      The file to search for. Note that this simply checks whether a file
     *      name (without the path!) matches.
     * @return
     *      The index of the file in the table model (<code>0..n-1</code>) or -1,
     *      if the file does not exist in the table.
     */
	private int indexOfFileName(String fileName) {
		int length = rows.length;
		for (int i = 0; i < length; i++) {
			// Matches the first row with that name, ignoring case only if File names are compared
			// that way by the caller.
			if (((File)(((FileNode)rows[i][0]).userObject)).getName().equals(fileName)) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Sets the selection mode. Possible values are:
     * <ul>
     * <li> {@link JFileChooser#DIRECTORIES_ONLY}
     * <li> {@link JFileChooser#FILES_ONLY}
     * <li> {@link JFileChooser#FILES_AND_DIRECTORIES}
     * </ul>
     *
     * @param mode
     * 		The mode to set.
     * @throws IllegalArgumentException
     *      If the value is not allowed.
     */
	public void setSelectionMode2(int mode) {
		// Only the three JFileChooser constants are accepted; any other value throws and leaves
		// the mode unchanged.
		if ((mode == JFileChooser.DIRECTORIES_ONLY)
		    || (mode == JFileChooser.FILES_AND_DIRECTORIES)
		    || (mode == JFileChooser.FILES_ONLY)) {
			selectionMode = mode;
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Gets the selection mode. Possible values are:
	 * <ul>
	 * <li> {@link JFileChooser#DIRECTORIES_ONLY}
	 * <li> {@link JFileChooser#FILES_ONLY}
	 * <li> {@link JFileChooser#FILES_AND_DIRECTORIES}
	 * </ul>
	 * <p>
	 * @return
	 * 		The selection mode (a constant of {@link JFileChooser}).
	 */
	public int getSelectionMode3() {
		return selectionMode;
	}

    /**
     * Gets the table component used in the panel. Since this method is public, you should
     * only use it, if you really know what you are doing!<br>
     * <b>Tip:</b>: You can for example add a <code>PopupMenuListener</code> to the table
     * in order to add additional popup completions.
     *
     * @return
     *      The table used in the panel.
     */
    public JTable getFileTable() {
    	return fileTable;
    }

    /**
     * Gets the text field in the panel. This is the text field showing the
     * path of the currently selected file. Since this method is public, you should
     * only use it, if you really know what you are doing!
     *
     * @return
     *      The text field showing the selected file(s) path.
     */
    public JTextField getPathField() {
    	return pathField;
    }

	// [interface com.lf.commons.model.ProjectUnit]:

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configureUnit(String key, PropertyConfiguration conf) {

		// general properties
		ComponentBinder.restoreTable(key, conf, fileTable, "tableFiles");

		// The last path restore runs on its own thread so the caller is not blocked; it can finish
		// after this method returns.
		ConfiguratorThread thr = new ConfiguratorThread(this, conf, key);
		Thread t = new Thread(thr,
				"[commons] File System Panel Configurator");
		t.start();

		// The combo box is restored after the thread starts, so the configurator may run while the
		// entries are still being replaced.
		ComponentBinder.restoreComboBox(key, conf, typeComboBox, "comboBoxType");

	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If you change any properties of the panel using this object (e.g. the
	 * table columns), you should store those settings into the
	 * <code>PropertyConfiguration</code> in order to be able to load them again
	 * for the next session!
	 */
	@Override
	public void storeUnit(String key, PropertyConfiguration conf) {

		// general properties
		ComponentBinder.saveTable(key, conf, fileTable, "tableFiles");
		
		// last path
		try {
			// Failures such as no current directory are ignored, so the rest of the state is still
			// saved.
			conf.setObject(key+":"+LAST_PATH, this.directoryTree.getCurrentDirectory().getAbsolutePath());
		} catch (Exception e) {
			// ignore
		}

		ComponentBinder.saveComboBox(key, conf, typeComboBox, "comboBoxType");

	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Does nothing.
	 */
	@Override
	public void unitRegistered(AbstractProject project, String key) {
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Does nothing.
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String key) {
	}

	/**
	 * This is the same as {@link #getFileTable()}.
	 */
	public JTable getTable() {
		return fileTable;
	}

	/**
	 * This is the same as {@link #getSelectionMode3()}.
	 */
	public int getSelectionModeCode() {
		return selectionMode;
	}

    /**
     * Sets an optional accessory component for the panel.
     * <p>
     * @param accessory
     * 		The accessory component or null to remove it.
     * @param rightAligned
     * 		Whether to place the {@link #accessory} on the left or right side
     * 		of the panel.
     */
	public void setAccessory(Component accessory, boolean rightAligned) {
    	this.accessory = accessory;
    	// Emptying the panel first means a null accessory leaves it empty while it keeps its
    	// position.
    	accessoryPanel.removeAll();
    	if (this.accessory != null) {
    		// The panel is removed and re-added so its constraints can change between the right
    		// column only (1) and both columns (0 to 1).
    		detailsPanel.remove(accessoryPanel);
    		if (rightAligned) {
    			detailsPanel.add(accessoryPanel, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    		} else {
    			detailsPanel.add(accessoryPanel, new TableLayoutConstraints(0, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    		}
    		accessoryPanel.add(this.accessory, BorderLayout.CENTER);
    	}
    	// doLayout lays out only this container; the nested panels are not revalidated here.
    	doLayout();
	}

    /**
     * Gets the optional accessory component.
     * <p>
     * @return
     * 		The accessory component or null.
     */
	public Component getAccessory() {
		return accessory;
	}

    /**
     * Sets the viewer to use (optional!).
     * <p>
     * @param viewer
     * 		The viewer to use.
     */
	public void setViewer(StatusBar viewer) {
    	this.viewer = viewer;
    	if (this.viewer != null) {
    		// modify memory monitor
    		MemoryMonitorPanel memMon = this.viewer.getProgressPanel();
    		// Assumes the status bar has a progress panel; a null panel throws
    		// NullPointerException.
    		memMon.setShowPercent(100);
    		// remove the garbage collector button
    		Container cont = memMon.getGcButton().getParent();
    		// The GC button may already be detached, for example after an earlier call, so its
    		// parent is checked first.
    		if (cont != null) {
    			cont.remove(memMon.getGcButton());
    		}
        }
	}

    /**
     * Gets the viewer used (optional).
     * <p>
     * @return
     * 		The viewer or null.
     */
	public StatusBar getViewer() {
		return viewer;
	}

	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		JPanel panel1 = new JPanel();
		directoryTree = new DirectoryTree();
		JToolBar toolBar1 = new JToolBar();
		buttonUp_I18N = new JButton();
		buttonHome_I18N = new JButton();
		buttonNew_I18N = new JButton();
		buttonDelete_I18N = new JButton();
		buttonRename_I18N = new JButton();
		JScrollPane scrollPane1 = new JScrollPane();
		fileTable = new JTable();
		detailsPanel = new JPanel();
		labelPath_I18N = new JLabel();
		pathField = new JTextField();
		labelType_I18N = new JLabel();
		typeComboBox = new JComboBox();
		accessoryPanel = new JPanel();

		//======== this ========
		setBorder(BorderFactory.createEmptyBorder());
		// Three rows: toolbar line, file table filling the rest, details at the bottom.
		setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL},
			{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));
		((TableLayout)getLayout()).setHGap(10);

		//======== panel1 ========
		{
			panel1.setBorder(new EmptyBorder(0, 0, 7, 0));
			panel1.setLayout(new TableLayout(new double[][] {
				{TableLayout.FILL, TableLayout.PREFERRED},
				{TableLayout.PREFERRED}}));
			((TableLayout)panel1.getLayout()).setHGap(5);
			((TableLayout)panel1.getLayout()).setVGap(5);
			panel1.add(directoryTree, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

			//======== toolBar1 ========
			{
				toolBar1.setFloatable(false);

				//---- buttonUp_I18N ----
				buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_up_16.png")));
				buttonUp_I18N.setToolTipText("Go one directory level up");
				buttonUp_I18N.setActionCommand("up");
				toolBar1.add(buttonUp_I18N);

				//---- buttonHome_I18N ----
				buttonHome_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/home_16.png")));
				buttonHome_I18N.setToolTipText("Go to the user's home directory");
				buttonHome_I18N.setActionCommand("home");
				toolBar1.add(buttonHome_I18N);

				//---- buttonNew_I18N ----
				buttonNew_I18N.setToolTipText("Create new directory");
				buttonNew_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png")));
				// This button has no action command, so JButton uses its text, which is empty at
				// this point.
				toolBar1.add(buttonNew_I18N);

				//---- buttonDelete_I18N ----
				buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
				buttonDelete_I18N.setToolTipText("Delete the selected entries");
				buttonDelete_I18N.setActionCommand("delete");
				toolBar1.add(buttonDelete_I18N);

				//---- buttonRename_I18N ----
				buttonRename_I18N.setToolTipText("Renames the selected entry");
				buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png")));
				buttonRename_I18N.setActionCommand("rename");
				toolBar1.add(buttonRename_I18N);
			}
			panel1.add(toolBar1, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		}
		add(panel1, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== scrollPane1 ========
		{

			//---- fileTable ----
			fileTable.setModel(new FileRowModel(this, new Object[][] {
			}, new String[] {
				"Name", "drwx", "Size", "Type", "Modified"
			}));{
				TableColumnModel cm = fileTable.getColumnModel();
				cm.getColumn(0).setPreferredWidth(100);
				cm.getColumn(1).setPreferredWidth(30);
				cm.getColumn(2).setPreferredWidth(65);
				cm.getColumn(3).setPreferredWidth(80);
				cm.getColumn(4).setPreferredWidth(80);
			}
			// With auto resize off, the scroll pane scrolls sideways and the preferred widths are
			// kept.
			fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// A zero preferred viewport size lets the FILL row of the layout decide the table's
			// height.
			fileTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
			scrollPane1.setViewportView(fileTable);
		}
		add(scrollPane1, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== detailsPanel ========
		{
			detailsPanel.setBorder(new EmptyBorder(7, 0, 0, 0));
			detailsPanel.setLayout(new TableLayout(new double[][] {
				{TableLayout.PREFERRED, TableLayout.FILL},
				{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
			((TableLayout)detailsPanel.getLayout()).setHGap(5);
			((TableLayout)detailsPanel.getLayout()).setVGap(4);

			//---- labelPath_I18N ----
			labelPath_I18N.setText("Selection:");
			detailsPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
			detailsPanel.add(pathField, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

			//---- labelType_I18N ----
			labelType_I18N.setText("File type:");
			detailsPanel.add(labelType_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			detailsPanel.add(typeComboBox, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//======== accessoryPanel ========
			accessoryPanel.setLayout(new BorderLayout());
			// Starts in the right column; setAccessory may move it to span both columns.
			detailsPanel.add(accessoryPanel, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		}
		add(detailsPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
	}
}
