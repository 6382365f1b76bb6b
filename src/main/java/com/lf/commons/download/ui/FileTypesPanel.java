package com.lf.commons.download.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.OptionsDialog;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.license2.renderer.StringCellRenderer;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.HighlightUtil;
import com.lf.commons.swing.IconCache;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Configuration panel showing the known file types together with their
 * extension patterns, MIME types and open/edit options.
 */
public class FileTypesPanel extends JPanel implements ModulePanel, ProjectUnit, ActionListener, DocumentListener, ListSelectionListener
{
	// Constants
	/** The URL of the icon to use with this panel. */
	public static URL folderMusicIcon = FileTypesPanel.class.getResource("/com/lf/commons/resource/folder_music_16.png");	//$NON-NLS-1$

	// Variables
	/** The column names used for the table model. */
	protected String[] columnNames = null;
	/** The column classes used for the table model. */
	protected Class[] columnClasses = new Class[] { String.class, String.class, String.class, FileType2.class };
	/** The table data used for the table model. */
	protected Object[][] rows = new Object[0][4];
	protected DefaultTreeModel treeModel = null;
	/** Whether the controls have been initialized. */
	protected boolean initialized = false;
	/** The components collected while filtering. */
	protected Vector entries = null;
	/** Display names of the file types by name. */
	protected PropertyTable typeNames = null;
	/** The help id of the pattern help button, or <CODE>null</CODE>. */
	protected String helpId = null;
	private JLabel labelPattern_I18N;
	private JTextField textFieldPattern_I18N;
	JTable table;
	private JPanel patternPanel;
	JRadioButton radioButtonSimple_I18N;
	JCheckBox checkBoxCase_I18N;
	JRadioButton radioButtonRegex_I18N;
	JButton helpButton;
	JCheckBox checkBoxOnTheFly_I18N;
	private JPanel openPanel;
	JRadioButton radioButtonOpenApp_I18N;
	JRadioButton radioButtonOpenSystem_I18N;
	private JPanel editPanel;
	JRadioButton radioButtonEditApp_I18N;
	JRadioButton radioButtonEditSystem_I18N;

	/**
	 * Creates a module panel to be used for configuration of file types.
	 */
	public FileTypesPanel ()
	{
		// [DEBUG] Initialize UI for components palette of RAD
		if (Beans.isDesignTime()) {
			// At design time the controls are built directly so a GUI builder can show them; at
			// run time building is deferred to initializeOnce on first activate.
			buildUi();
		}
	}

	/**
	 * Initializes and configures components and variables once for later usage.
	 */
	protected void initializeOnce ()
	{
		// Quit if already initialized
		if (initialized) return;
		// The flag is set before building, so a re-entrant call made while the UI is being built
		// returns at once instead of building twice.
		initialized = true;
		// Build the UI
		buildUi();
		CommonsContext.logObject(this, FileTypesPanel.class);
		// Set localized text
		LocalizationUtils.setBorderTitle(this.patternPanel, CommonsContext.getTextForClass(getClass(), "BORDER_PATTERN")); //$NON-NLS-1$
		LocalizationUtils.setBorderTitle(this.openPanel, CommonsContext.getTextForClass(getClass(), "BORDER_OPEN")); //$NON-NLS-1$
		LocalizationUtils.setBorderTitle(this.editPanel, CommonsContext.getTextForClass(getClass(), "BORDER_EDIT")); //$NON-NLS-1$
		final String[] columnNames = new String[] { CommonsContext.getTextForClass(FileTypesPanel.class, "COLUMN_TYPE"), //$NON-NLS-1$
			CommonsContext.getTextForClass(FileTypesPanel.class, "COLUMN_EXTENSIONS"), //$NON-NLS-1$
			CommonsContext.getTextForClass(FileTypesPanel.class, "COLUMN_MIME") }; //$NON-NLS-1$
		this.columnNames = columnNames;
		// Create table
		DataTableModel tableModel = new DataTableModel(this);
		// Rows are filled on the event dispatch thread: run directly when already on it, because
		// invokeAndWait called from that thread throws an Error; otherwise wait for it. A failure
		// leaves the table without rows.
		try {
			// Get rows from model data
			Runnable rowReader = new ModelUpdater(this, tableModel);
			// If we are not in an awt event then enqueue the runnable
			// otherwise execute code to prevent gui deadlocks
			if (SwingUtilities.isEventDispatchThread()) {
				rowReader.run();
			} else {
				SwingUtilities.invokeAndWait(rowReader);
			}
		} catch (Exception exception) {
			// [CATCH] Failed to grab data
		}
		// Column widths are set after the model is installed, since replacing the model can
		// rebuild the column model and discard earlier widths.
		this.table.getColumnModel().getColumn(0).setPreferredWidth(180);
		this.table.getColumnModel().getColumn(1).setPreferredWidth(130);
		this.table.getColumnModel().getColumn(2).setPreferredWidth(141);
		this.table.setShowGrid(true);
		this.table.setIntercellSpacing(new Dimension(0, 0));
		this.table.getTableHeader().setReorderingAllowed(false);
		// Listeners
		this.table.getSelectionModel().addListSelectionListener(this);
		this.table.setDefaultRenderer(String.class, new StringCellRenderer());
		this.radioButtonSimple_I18N.addActionListener(this);
		this.checkBoxCase_I18N.addActionListener(this);
		this.radioButtonRegex_I18N.addActionListener(this);
		this.checkBoxOnTheFly_I18N.addActionListener(this);
		this.radioButtonOpenApp_I18N.addActionListener(this);
		this.radioButtonOpenSystem_I18N.addActionListener(this);
		this.radioButtonEditApp_I18N.addActionListener(this);
		this.radioButtonEditSystem_I18N.addActionListener(this);
		this.textFieldPattern_I18N.getDocument().addDocumentListener(this);
		// Define help-id
		this.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_REGEX")); //$NON-NLS-1$
		this.helpButton.addActionListener(this);
	}

	/**
	 * Gets rid of allocated resources if needed.
	 * @throws Throwable Some error occurred
	 */
	@Override
	protected void finalize () throws Throwable
	{
		super.finalize();
		// Clean up
		if (this.entries != null) this.entries.removeAllElements();
		if (this.typeNames != null) this.typeNames.clear();
	}

	/**
	 * Registers the display name of a file type.
	 * @param name The file type name.
	 * @param displayName The display name of the file type.
	 * @throws NullPointerException if <CODE>displayName</CODE> is <B>null</B>.
	 */
	public synchronized void putTypeName (String name, String displayName)
	{
		if (this.typeNames == null) this.typeNames = new PropertyTable(1);
		// The table is created before the null check, so a rejected call still leaves an empty
		// table behind.
		if (displayName == null) throw new NullPointerException();
		this.typeNames.put(name, displayName);
	}

	/**
	 * Applies stored values to the unit, i.e. executes any operations
	 * to set up the unit with user defined settings.
	 * @param caption The caption used for accessing common locations.
	 * @param configuration The option configuration.
	 */
	@Override
	public void configureUnit (String caption, PropertyConfiguration configuration)
	{
		ComponentBinder.restoreTable(caption, configuration, this.table, "tableTypes");	//$NON-NLS-1$
		ComponentBinder.restoreCheckBox(caption, configuration, this.checkBoxOnTheFly_I18N, "checkBoxOnTheFly");	//$NON-NLS-1$
		// Apply entries from the properties
		final Vector types = new Vector(0);
		// typeNames must have been filled through putTypeName first; while it is still null this
		// loop throws a NullPointerException, and only the registered names are read back from the
		// configuration.
		for (Enumeration e = this.typeNames.keys(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			try {
				String extensions = (String) configuration.getValue(caption+':'+name+".pattern", String.class);	//$NON-NLS-1$
				int kind = configuration.getIntOrDefault(caption+':'+name+".type", -1);	//$NON-NLS-1$
				String mimeType = (String) configuration.getValue(caption+':'+name+".mime", String.class);	//$NON-NLS-1$
				int capabilities = configuration.getIntOrDefault(caption+':'+name+".appmask", -1);	//$NON-NLS-1$
				boolean primaryFlag = configuration.getBooleanOrDefault(caption+':'+name+".appopen", false);	//$NON-NLS-1$
				boolean secondaryFlag = configuration.getBooleanOrDefault(caption+':'+name+".appedit", false);	//$NON-NLS-1$
				// A type missing from the configuration still gets a row: the kind and mask fall
				// back to -1 and both flags to false.
				types.addElement(new FileType2(name, extensions, kind, mimeType, capabilities, primaryFlag, secondaryFlag));
			} catch (Exception exception) {
				// [CATCH] Failed to read type from properties
				exception.printStackTrace();
			}
		}
		// Convert type list into rows
		final int typeCount = types.size();
		// The old rows array is replaced as a whole, so rows and the table are rebuilt together; a
		// row whose fill fails keeps null cells, which later code casting column 3 does not
		// expect.
		this.rows = new Object[typeCount][4];
		for (int i = 0; i < typeCount; i++) {
			FileType2 type = (FileType2) types.elementAt(i);
			try {
				this.rows[i][0] = this.typeNames.get(type.name);
				this.rows[i][1] = type.extensions;
				this.rows[i][2] = type.mimeType;
				this.rows[i][3] = type;
			} catch (Exception exception) {
				// [CATCH] Failed to create row
				exception.printStackTrace();
			}
		}
		types.removeAllElements();
		// Since we changed the models data fire an event
		((AbstractTableModel) this.table.getModel()).fireTableDataChanged();
		this.table.invalidate();
		this.table.repaint();
	}

	/**
	 * Stores stored values from the unit, i.e. retrieves the user defined
	 * settings from the unit's configuration controls.
	 * @param caption The caption used for accessing common locations.
	 * @param configuration The option configuration.
	 */
	@Override
	public void storeUnit (String caption, PropertyConfiguration configuration)
	{
		ComponentBinder.saveTable(caption, configuration, this.table, "tableTypes");	//$NON-NLS-1$
		ComponentBinder.saveCheckBox(caption, configuration, this.checkBoxOnTheFly_I18N, "checkBoxOnTheFly");	//$NON-NLS-1$
		// Write entries to the properties
		for (int i = 0; i < this.rows.length; i++) {
			// Every row is expected to hold a FileType2 in column 3; a row left null by
			// configureUnit would make this throw.
			FileType2 type = (FileType2) this.rows[i][3];
			String name = type.name;
			configuration.put(caption+':'+name+".pattern", type.extensions);	//$NON-NLS-1$
			configuration.setInt(caption+':'+name+".type", type.kind);	//$NON-NLS-1$
			configuration.put(caption+':'+name+".mime", type.mimeType);	//$NON-NLS-1$
			configuration.setInt(caption+':'+name+".appmask", type.flags);	//$NON-NLS-1$
			configuration.setBoolean(caption+':'+name+".appopen", type.primaryFlag);	//$NON-NLS-1$
			configuration.setBoolean(caption+':'+name+".appedit", type.secondaryFlag);	//$NON-NLS-1$
		}
	}

	/**
	 * Stores configuration data for several file types without a panel instance.
	 * @param caption The caption used for accessing common locations.
	 * @param configuration The option configuration.
	 * @param checkOnTheFly Whether the on-the-fly check is selected.
	 * @param typeTable The file types by name.
	 */
	public static void storeOptions (String caption, PropertyConfiguration configuration, boolean checkOnTheFly, PropertyTable typeTable)
	{
		// Caption is checked up front so no keys of the form "null:name.pattern" are written.
		if (caption == null) throw new NullPointerException();
		// Store next file format values
		configuration.setBoolean(caption+':'+"checkBoxOnTheFly.selected", checkOnTheFly);	//$NON-NLS-1$
		for (Enumeration e = typeTable.keys(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			FileType2 type = (FileType2) typeTable.get(name);
			configuration.put(caption+':'+name+".pattern", type.extensions);	//$NON-NLS-1$
			configuration.setInt(caption+':'+name+".type", type.kind);	//$NON-NLS-1$
			configuration.put(caption+':'+name+".mime", type.mimeType);	//$NON-NLS-1$
			configuration.setInt(caption+':'+name+".appmask", type.flags);	//$NON-NLS-1$
			configuration.setBoolean(caption+':'+name+".appopen", type.primaryFlag);	//$NON-NLS-1$
			configuration.setBoolean(caption+':'+name+".appedit", type.secondaryFlag);	//$NON-NLS-1$
		}
	}

	/**
	 * Stores the MIME type and capability mask of several file types without a
	 * panel instance. The open and edit flags are only stored when the
	 * capability mask changed.
	 * @param caption The caption used for accessing common locations.
	 * @param configuration The option configuration.
	 * @param typeTable The file types by name.
	 */
	public static void storeEntries (String caption, PropertyConfiguration configuration, PropertyTable typeTable)
	{
		// Caption is checked before any value is written, so a null caption leaves the
		// configuration unchanged.
		if (caption == null) throw new NullPointerException();
		// Store next file format values
		for (Enumeration e = typeTable.keys(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			FileType2 type = (FileType2) typeTable.get(name);
			configuration.put(caption+':'+name+".mime", type.mimeType);	//$NON-NLS-1$
			// Just store open /edit flags when mask changed
			int flags = configuration.getIntOrDefault(caption+':'+name+".appmask", 0);	//$NON-NLS-1$
			configuration.setInt(caption+':'+name+".appmask", type.flags);	//$NON-NLS-1$
			if (type.flags != flags) {
				configuration.setBoolean(caption+':'+name+".appopen", type.primaryFlag);	//$NON-NLS-1$
				configuration.setBoolean(caption+':'+name+".appedit", type.secondaryFlag);	//$NON-NLS-1$
			}
		}
	}

	/**
	 * Informs about this unit just being registered with the application.
	 * @param announcer The announcing object.
	 * @param caption The caption used for accessing common locations.
	 */
	@Override
	public void unitRegistered (AbstractProject announcer, String caption){/* ignored */}

	/**
	 * Informs about this unit just being unregistered from the application.
	 * @param announcer The announcing object.
	 * @param caption The caption used for accessing common locations.
	 */
	@Override
	public void unitUnregistered (AbstractProject announcer, String caption){/* ignored */}

	/**
	 * Refreshes controls according to the selected file type.
	 */
	protected void refreshControls ()
	{
		FileType2 type = null;
		int selectedRow = this.table.getSelectedRow();
		// The row index is used directly on rows, so this assumes the table view is neither sorted
		// nor filtered and that the model rows mirror rows one to one; column 3 always holds the
		// FileType2 behind the row.
		if (selectedRow != -1) type = (FileType2) this.rows[selectedRow][3];
		// The document listener is removed while the text is replaced so that setText does not
		// fire insertUpdate/removeUpdate, which would write the old type's pattern back through
		// updateSelectedPattern and recompute its kind from radio buttons that may not yet reflect
		// the new selection.
		this.textFieldPattern_I18N.getDocument().removeDocumentListener(this);
		this.textFieldPattern_I18N.setText((type != null) ? type.extensions : ""); //$NON-NLS-1$
		this.textFieldPattern_I18N.getDocument().addDocumentListener(this);
		this.textFieldPattern_I18N.setEnabled(selectedRow != -1);
		this.validatePattern(null);
		this.radioButtonSimple_I18N.setEnabled(selectedRow != -1);
		this.checkBoxCase_I18N.setEnabled(selectedRow != -1 && this.radioButtonSimple_I18N.isSelected());
		this.radioButtonRegex_I18N.setEnabled(selectedRow != -1);
		// Bit 1 of the mask: may be opened by the application
		boolean canOpen = type != null && (type.flags & 1) == 1;
		this.radioButtonOpenApp_I18N.setEnabled(selectedRow != -1 && canOpen);
		this.radioButtonOpenSystem_I18N.setEnabled(selectedRow != -1 && canOpen);
		this.radioButtonOpenApp_I18N.setSelected(type != null && type.primaryFlag);
		this.radioButtonOpenSystem_I18N.setSelected(type == null || !type.primaryFlag);
		// Bit 2 of the mask: may be edited by the application
		boolean canEdit = type != null && (type.flags & 2) == 2;
		this.radioButtonEditApp_I18N.setEnabled(selectedRow != -1 && canEdit);
		this.radioButtonEditSystem_I18N.setEnabled(selectedRow != -1 && canEdit);
		this.radioButtonEditApp_I18N.setSelected(type != null && type.secondaryFlag);
		this.radioButtonEditSystem_I18N.setSelected(type == null || !type.secondaryFlag);
	}

	/**
	 * Updates the selected file type according to controls.
	 */
	protected void updateSelectedPattern ()
	{
		int selectedRow = this.table.getSelectedRow();
		if (selectedRow == -1) return;
		// Adjust the rules pattern
		FileType2 type = (FileType2) this.rows[selectedRow][3];
		// The type object is shared with rows[selectedRow][3], so this edit is what storeUnit
		// later writes; column 1 is updated separately because it holds its own copy of the
		// string.
		type.extensions = this.textFieldPattern_I18N.getText();
		this.rows[selectedRow][1] = type.extensions;
		// 1: simple extensions, 2: simple case sensitive, 4: regular expression
		int kind = 4;
		if (this.radioButtonSimple_I18N.isSelected()) {
			kind = this.checkBoxCase_I18N.isSelected() ? 2 : 1;
		}
		type.kind = kind;
		this.table.repaint();
	}

	/**
	 * Validates the current pattern, but only if option was selected.
	 * Will paint the control in pink if option is not valid (and not null).
	 * @param pattern The explicit pattern or <CODE>null</CODE>.
	 * @return Whether the pattern is valid, or, without a pattern to check,
	 * whether the pattern field is not empty.
	 */
	protected boolean validatePattern (String pattern)
	{
		final Color defaultColor = UIManager.getDefaults().getColor("TextField.background");	//$NON-NLS-1$
		// With no explicit pattern, only a selected regex type with on-the-fly checking enabled is
		// validated; in every other case the field is reset to the default colour and the result
		// only reports whether the text is non-empty.
		if (pattern == null) {
			if (this.table.getSelectedRow() != -1 && this.radioButtonRegex_I18N.isSelected()) {
				if (this.checkBoxOnTheFly_I18N.isSelected()) pattern = this.textFieldPattern_I18N.getText();
			}
		}
		if (pattern != null) {
			boolean valid = StringUtils.isValidRegex(pattern);
			if (!valid) {
				// Opaque is set so the pink background is actually painted under look-and-feels
				// that draw text fields transparently.
				this.textFieldPattern_I18N.setOpaque(true);
				this.textFieldPattern_I18N.setBackground(Color.PINK);
				String message = CommonsContext.getTextForClass(FileTypesPanel.class, "PATTERN_INVALID"); //$NON-NLS-1$
				this.textFieldPattern_I18N.setToolTipText(message);
				return false;
			}
			this.textFieldPattern_I18N.setBackground(defaultColor);
			this.textFieldPattern_I18N.setToolTipText(null);
			return true;
		}
		this.textFieldPattern_I18N.setBackground(defaultColor);
		this.textFieldPattern_I18N.setToolTipText(null);
		return this.textFieldPattern_I18N.getText().length() > 0;
	}

	/**
	 * Updates the open and edit flags of the selected file type according to controls.
	 */
	protected void updateSelectedActions ()
	{
		int selectedRow = this.table.getSelectedRow();
		if (selectedRow == -1) return;
		// Adjust that actions of the type
		FileType2 type = (FileType2) this.rows[selectedRow][3];
		type.primaryFlag = this.radioButtonOpenApp_I18N.isSelected();
		type.secondaryFlag = this.radioButtonEditApp_I18N.isSelected();
	}

	/**
	 * Selects a file type in the list.
	 * @param name The file type name.
	 * @throws IllegalArgumentException if the file type is unknown.
	 */
	public void selectFileType (String name)
	{
		int index = indexOfType(name);
		// An unknown name is reported instead of leaving the selection unchanged.
		if (index == -1) throw new IllegalArgumentException("Unknown file type: "+name);	//$NON-NLS-1$
		this.table.getSelectionModel().setSelectionInterval(index, index);
	}

	/**
	 * Finds a file type's index in the list.
	 * @param name The file type name.
	 * @return The index of the file type or <B>-1</B> if not found.
	 */
	protected int indexOfType (String name)
	{
		for (int i = 0; i < this.rows.length; i++) {
			final FileType2 type = (FileType2) this.rows[i][3];
			// Names are compared exactly and the first match wins, so duplicate names resolve to
			// the lowest index.
			if (type.name.equals(name)) return i;
		}
		return -1;
	}

	/**
	 * Returns the number of configured file types.
	 * @return File type count.
	 */
	public int getTypeCount () {return this.rows.length;}

	/**
	 * Returns a brief information text about this module.
	 * @return A text representing a brief information.
	 */
	@Override
	public String getText ()
	{
		return CommonsContext.getTextForClass(FileTypesPanel.class, "OVERVIEW_TEXT");	//$NON-NLS-1$
	}

	/**
	 * Returns a 32x32 icon to identify this module.
	 * @return A 32x32 icon.
	 */
	@Override
	public ImageIcon getLargeIcon () {return GuiUtils.getIconAtSize(getIcon(), 32);}

	/**
	 * Returns a 16x16 icon to identify this module.
	 * @return An icon.
	 */
	@Override
	public ImageIcon getIcon () {return (ImageIcon) IconCache.getInstance().request(FileTypesPanel.folderMusicIcon.toString());}

	/**
	 * Returns title for identifying this configuration unit.
	 * @return The title.
	 */
	@Override
	public String getTitle () {return CommonsContext.getTextForClass(FileTypesPanel.class, "TITLE");}	//$NON-NLS-1$

	/**
	 * Returns the component instance.
	 * @return Component instance.
	 */
	@Override
	public Component getComponent () {return this;}

	/**
	 * Collects the components of this panel and highlights those matching the
	 * filter text. The collected components are kept until
	 * {@link #unloadItems(String)} is called.
	 * @param filterText The filter text to search for and match, or <CODE>null</CODE>.
	 * @return The number of collected components.
	 */
	@Override
	public synchronized int loadItems (String filterText)
	{
		// A fresh vector is created on each call; releaseUnits must follow, since it clears
		// highlights on exactly these collected components.
		this.entries = new Vector(0);
		GuiUtils.collectComponents(this, this.entries, null);
		HighlightUtil.filterHighlightable(this.entries, filterText);
		return this.entries.size();
	}

	/**
	 * Clears highlights and releases the components collected by
	 * {@link #loadItems(String)}.
	 * @param filterText The filter text to search for and match, or <CODE>null</CODE>.
	 */
	@Override
	public synchronized void unloadItems (String filterText)
	{
		HighlightUtil.clearAll(this.entries, filterText);
		// releaseUnits without an earlier collectUnits finds entries null here.
		this.entries.removeAllElements();
		this.entries = null;
	}

	/**
	 * Determines whether the controls have been initialized.
	 * @return <TT>true</TT> if controls are initialized;
	 * <TT>false</TT> otherwise.
	 */
	@Override
	public boolean isInitialized () {return this.initialized;}

	/**
	 * Validates the user input. The first file type with an invalid regular
	 * expression gets selected.
	 * @return Whether the user input is valid.
	 */
	@Override
	public boolean isInputValid ()
	{
		for (int i = 0; i < this.rows.length; i++) {
			final FileType2 type = (FileType2) this.rows[i][3];
			// Only regular-expression patterns are checked; simple extension lists are taken as
			// they are, and a null pattern is skipped instead of being validated.
			if (type.kind == 4 && type.extensions != null) {
				if (!validatePattern(type.extensions)) {
					// Select item and invalidate
					selectFileType(type.name);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Called before the configuration is saved.
	 * @param source The source dialog, may be <CODE>null</CODE>.
	 * @param caption The caption used for storing the configuration.
	 */
	@Override
	public void attach (OptionsDialog source, String caption){/* ignored */}

	/**
	 * Called after the configuration has been saved.
	 * @param source The source dialog, may be <CODE>null</CODE>.
	 * @param caption The caption used for storing the configuration.
	 */
	@Override
	public void detach (OptionsDialog source, String caption){/* ignored */}

	/**
	 * Activates the panel: initializes the controls once and refreshes them
	 * according to the selected file type.
	 */
	@Override
	public void activate ()
	{
		initializeOnce();
		refreshControls();
		// The flags are re-read from the buttons after refreshing so the selected type matches
		// what the controls show.
		updateSelectedActions();
	}

	/**
	 * Informs the component it is being shown.
	 */
	@Override
	public void onOpen (){/* ignored */}

	/**
	 * Informs the component it is no more being shown.
	 */
	@Override
	public void onClose (){/* ignored */}

	/**
	 * Informs the component it will be closed.
	 */
	@Override
	public void onReset (){/* ignored */}

	/**
	 * Creates a rule from explicit configuration data.
	 * @param configuration The option configuration.
	 * @param caption The caption used for accessing common locations.
	 * @param name The name of the file type, used to fetch the values.
	 * @param entryDescription The description of the rule.
	 * @param caseSensitiveExtensions Passed on to the rule.
	 * @param mimeType The MIME type of the rule.
	 * @return The rule built from the configured pattern and type, <B>null</B> on error.
	 */
	public static PatternFileFilter createRule (PropertyConfiguration configuration, String caption, String name, String entryDescription, boolean caseSensitiveExtensions, final String mimeType)
	{
		try {
			// A missing type falls back to -1, which is passed on to PatternFileFilter unchanged.
			String pattern = (String) configuration.getValue(caption+':'+name+".pattern", String.class);	//$NON-NLS-1$
			int type = configuration.getIntOrDefault(caption+':'+name+".type", -1);	//$NON-NLS-1$
			return new PatternFileFilter(pattern, type, entryDescription, caseSensitiveExtensions, mimeType);
		} catch (Exception exception) {
			// [CATCH] Failed to load format from properties, should not occur but log
			exception.printStackTrace();	//[LOG]
		}
		return null;
	}

	/**
	 * Returns the table used for displaying file types.
	 * @return The table used for file types.
	 */
	public JTable getTable () {return this.table;}

	/**
	 * Loads the file types registered by name from the configuration.
	 * @param configuration The option configuration.
	 * @param caption The caption used for accessing common locations.
	 * @return Array with file types, or an empty array if none set.
	 */
	public FileType2[] loadEntries (PropertyConfiguration configuration, String caption)
	{
		// Starting from an empty array means the result is empty, not null, when no names are
		// registered; types whose values fail to load are left out, not added as placeholders.
		FileType2[] types = new FileType2[0];
		for (Enumeration e = this.typeNames.keys(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			try {
				String extensions = (String) configuration.getValue(caption+':'+name+".pattern", String.class);	//$NON-NLS-1$
				int kind = configuration.getIntOrDefault(caption+':'+name+".type", -1);	//$NON-NLS-1$
				String mimeType = (String) configuration.getValue(caption+':'+name+".mime", String.class);	//$NON-NLS-1$
				int capabilities = configuration.getIntOrDefault(caption+':'+name+".appmask", -1);	//$NON-NLS-1$
				boolean primaryFlag = configuration.getBooleanOrDefault(caption+':'+name+".appopen", false);	//$NON-NLS-1$
				boolean secondaryFlag = configuration.getBooleanOrDefault(caption+':'+name+".appedit", false);	//$NON-NLS-1$
				// The array grows by one element per type; the cast assumes appendToArray keeps
				// the FileType2 component type.
				types = (FileType2[]) CommonUtils.appendToArray(types, new FileType2(name, extensions, kind, mimeType, capabilities, primaryFlag, secondaryFlag));
			} catch (Exception exception) {
				// [CATCH] Failed to read type from properties
				exception.printStackTrace();
			}
		}
		return types;
	}

	/**
	 * Returns the display name of a loaded file type. If not available a fallback name
	 * is returned, the parameter must not be null.
	 * @param type The file type.
	 * @param fallbackName The fallback name in case display name was not loaded.
	 * @return Either the file type display name, or the fallback name.
	 */
	public String displayName (FileType2 type, String fallbackName)
	{
		// typeNames must be set; a null result means the name was never registered.
		String localizedName = (String) this.typeNames.get(type.name);
		return localizedName != null ? localizedName : fallbackName;
	}

	/**
	 * Sets the help-id for the help-page.
	 * @param helpId The help id, or <CODE>null</CODE>.
	 */
	public void setHelpId (String helpId)
	{
		this.helpId = helpId;
		// With no help id the button stays disabled, as buildUi left it.
		this.helpButton.setEnabled(this.helpId != null);
	}

	// --------------------------------------------------------------------------
	// DESIGN CODE
	// --------------------------------------------------------------------------
	/**
	 * Initializes components for GUI.
	 */
	private void buildUi ()
	{
		final JPanel panelPattern = new JPanel();
		this.labelPattern_I18N = new JLabel();
		this.textFieldPattern_I18N = new JTextField();
		final JPanel panelTable = new JPanel();
		final JScrollPane scrollPane1 = new JScrollPane();
		this.table = new JTable();
		final JPanel panelOptions = new JPanel();
		final JPanel panelBasic = new JPanel();
		this.patternPanel = new JPanel();
		this.radioButtonSimple_I18N = new JRadioButton();
		final JLabel label1 = new JLabel();
		this.checkBoxCase_I18N = new JCheckBox();
		final JPanel panel5 = new JPanel();
		this.radioButtonRegex_I18N = new JRadioButton();
		final JToolBar toolBar1 = new JToolBar();
		this.helpButton = new JButton();
		this.checkBoxOnTheFly_I18N = new JCheckBox();
		this.openPanel = new JPanel();
		this.radioButtonOpenApp_I18N = new JRadioButton();
		this.radioButtonOpenSystem_I18N = new JRadioButton();
		this.editPanel = new JPanel();
		this.radioButtonEditApp_I18N = new JRadioButton();
		this.radioButtonEditSystem_I18N = new JRadioButton();

		//======== this ========
		setBorder(new EmptyBorder(10, 5, 5, 5));
		setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL, TableLayout.PREFERRED},
			{TableLayout.PREFERRED, TableLayout.FILL}}));
		((TableLayout) getLayout()).setHGap(10);
		((TableLayout) getLayout()).setVGap(5);

		//======== panelPattern ========
		{
			panelPattern.setLayout(new TableLayout(new double[][] {
				{TableLayout.PREFERRED, TableLayout.FILL},
				{TableLayout.PREFERRED}}));
			((TableLayout) panelPattern.getLayout()).setHGap(5);
			((TableLayout) panelPattern.getLayout()).setVGap(5);

			//---- labelPattern_I18N ----
			labelPattern_I18N.setText("Extensions");
			panelPattern.add(labelPattern_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
			panelPattern.add(textFieldPattern_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
		}
		add(panelPattern, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

		//======== panelTable ========
		{
			panelTable.setBorder(new EmptyBorder(5, 0, 0, 0));
			panelTable.setLayout(new TableLayout(new double[][] {
				{TableLayout.FILL},
				{TableLayout.FILL}}));
			((TableLayout) panelTable.getLayout()).setHGap(10);
			((TableLayout) panelTable.getLayout()).setVGap(10);

			//======== scrollPane1 ========
			{

				//---- table ----
				table.setModel(new DefaultTableModel(
					new Object[][] {
					},
					new String[] {
						"File Type",
						"Extensions",
						"MIME"
					}
				));
				// Single selection keeps getSelectedRow the one row every update method edits.
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// With auto-resize off, the preferred widths from initializeOnce stay as set and
				// the scroll pane scrolls horizontally instead.
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				scrollPane1.setViewportView(table);
			}
			panelTable.add(scrollPane1, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
		}
		add(panelTable, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

		//======== panelOptions ========
		{
			panelOptions.setLayout(new TableLayout(new double[][] {
				{TableLayout.PREFERRED},
				{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}}));
			((TableLayout) panelOptions.getLayout()).setHGap(10);
			((TableLayout) panelOptions.getLayout()).setVGap(5);

			//======== panelBasic ========
			{
				panelBasic.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.FILL},
					{TableLayout.PREFERRED}}));
				((TableLayout) panelBasic.getLayout()).setHGap(10);
				((TableLayout) panelBasic.getLayout()).setVGap(10);

				//======== patternPanel ========
				{
					patternPanel.setBorder(new TitledBorder(null, "Pattern Options", TitledBorder.LEADING, TitledBorder.TOP));
					patternPanel.setLayout(new TableLayout(new double[][] {
						{TableLayout.PREFERRED, TableLayout.FILL},
						{TableLayout.PREFERRED, TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.PREFERRED}}));

					//---- radioButtonSimple_I18N ----
					radioButtonSimple_I18N.setText("Simple extensions");
					// Simple extensions is the initial pattern kind, and on-the-fly checking
					// starts enabled; valueChanged replaces these once a row is selected.
					radioButtonSimple_I18N.setSelected(true);
					radioButtonSimple_I18N.setToolTipText("SPACE separated list of extensions, the pattern is matched directly (no wildcards)");
					patternPanel.add(radioButtonSimple_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));

					//---- label1 ----
					label1.setText("      ");
					patternPanel.add(label1, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

					//---- checkBoxCase_I18N ----
					checkBoxCase_I18N.setText("Case sensitive");
					checkBoxCase_I18N.setToolTipText("The case of the pattern elements matters");
					patternPanel.add(checkBoxCase_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));

					//======== panel5 ========
					{
						panel5.setLayout(new TableLayout(new double[][] {
							{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
							{TableLayout.PREFERRED}}));

						//---- radioButtonRegex_I18N ----
						radioButtonRegex_I18N.setText("Regular expression");
						radioButtonRegex_I18N.setToolTipText("The pattern requires to be a valid regular expression");
						panel5.add(radioButtonRegex_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));

						//======== toolBar1 ========
						{
							toolBar1.setFloatable(false);

							//---- helpButton ----
							helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
							helpButton.setEnabled(false);
							toolBar1.add(helpButton);
						}
						panel5.add(toolBar1, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
					}
					patternPanel.add(panel5, new TableLayoutConstraints(0, 3, 1, 3, TableLayout.FULL, TableLayout.FULL));

					//---- checkBoxOnTheFly_I18N ----
					checkBoxOnTheFly_I18N.setText("Check on-the-fly");
					checkBoxOnTheFly_I18N.setToolTipText("The pattern is checked on-the-fly while it is entered");
					checkBoxOnTheFly_I18N.setSelected(true);
					patternPanel.add(checkBoxOnTheFly_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayout.LEFT, TableLayout.FULL));
				}
				panelBasic.add(patternPanel, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

			}
			panelOptions.add(panelBasic, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

			//======== openPanel ========
			{
				openPanel.setBorder(new TitledBorder(null, "Open Options", TitledBorder.LEADING, TitledBorder.TOP));
				openPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
					{TableLayout.PREFERRED, TableLayout.PREFERRED}}));

				//---- radioButtonOpenApp_I18N ----
				radioButtonOpenApp_I18N.setText("Application");
				radioButtonOpenApp_I18N.setToolTipText("Shall files of this type be opened by this application?");
				openPanel.add(radioButtonOpenApp_I18N, new TableLayoutConstraints(0, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));

				//---- radioButtonOpenSystem_I18N ----
				radioButtonOpenSystem_I18N.setText("System");
				radioButtonOpenSystem_I18N.setToolTipText("Shall files of this type be opened by the operating system?");
				radioButtonOpenSystem_I18N.setSelected(true);
				openPanel.add(radioButtonOpenSystem_I18N, new TableLayoutConstraints(0, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));
			}
			panelOptions.add(openPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

			//======== editPanel ========
			{
				editPanel.setBorder(new TitledBorder(null, "Edit Options", TitledBorder.LEADING, TitledBorder.TOP));
				editPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
					{TableLayout.PREFERRED, TableLayout.PREFERRED}}));

				//---- radioButtonEditApp_I18N ----
				radioButtonEditApp_I18N.setText("Application");
				radioButtonEditApp_I18N.setToolTipText("Shall files of this type be edited by this application?");
				editPanel.add(radioButtonEditApp_I18N, new TableLayoutConstraints(0, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));

				//---- radioButtonEditSystem_I18N ----
				radioButtonEditSystem_I18N.setText("System");
				radioButtonEditSystem_I18N.setToolTipText("Shall files of this type be edited by the operating system?");
				radioButtonEditSystem_I18N.setSelected(true);
				editPanel.add(radioButtonEditSystem_I18N, new TableLayoutConstraints(0, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));
			}
			panelOptions.add(editPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

		}
		add(panelOptions, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

		//---- buttonGroup1 ----
		final ButtonGroup buttonGroup1 = new ButtonGroup();
		// The groups make each pair exclusive, which refreshControls relies on when it selects one
		// button of each pair.
		buttonGroup1.add(radioButtonSimple_I18N);
		buttonGroup1.add(radioButtonRegex_I18N);

		//---- buttonGroup2 ----
		final ButtonGroup buttonGroup2 = new ButtonGroup();
		buttonGroup2.add(radioButtonOpenApp_I18N);
		buttonGroup2.add(radioButtonOpenSystem_I18N);

		//---- buttonGroup3 ----
		final ButtonGroup buttonGroup3 = new ButtonGroup();
		buttonGroup3.add(radioButtonEditApp_I18N);
		buttonGroup3.add(radioButtonEditSystem_I18N);
		// End of components
	}

	// --------------------------------------------------------------------------
	// LISTENERS
	// --------------------------------------------------------------------------
	/**
	 * Invoked if an action is performed.
	 * @param e The action event.
	 */
	@Override
	public void actionPerformed (ActionEvent e) {
		// Handle from Swing thread if necessary
		javax.swing.SwingUtilities.invokeLater(new ActionDispatcher(this, e));
	}

	/**
	 * Called when selection changes, refreshes controls.
	 * @param e The list selection event.
	 */
	@Override
	public void valueChanged (ListSelectionEvent e)
	{
		// Intermediate selection events are skipped so the controls refresh once per settled
		// selection.
		if (e.getValueIsAdjusting()) return;
		// Apply the pattern kind of the selected type
		int selectedRow = this.table.getSelectedRow();
		if (selectedRow != -1) {
			final FileType2 type = (FileType2) this.rows[selectedRow][3];
			// The pattern-kind buttons are set before refreshControls runs, so its case check-box
			// enabling and the on-the-fly validation already see the selected type's kind rather
			// than the previous row's.
			this.radioButtonSimple_I18N.setSelected(type.kind == 1 || type.kind == 2);
			this.checkBoxCase_I18N.setSelected(type.kind == 2);
			this.radioButtonRegex_I18N.setSelected(type.kind == 4);
		}
		// Refresh
		refreshControls();
		// Running updateSelectedActions right after refreshControls writes back the flags that
		// refreshControls just selected; a type whose primaryFlag or secondaryFlag is set while
		// the matching mask bit is off keeps that flag, since the buttons are only disabled, not
		// cleared.
		updateSelectedActions();
	}

	/**
	 * Invoked, when the pattern text is changed.
	 * @param e The document change event.
	 */
	@Override
	public void changedUpdate (DocumentEvent e) {}

	/**
	 * Invoked, when the pattern text is changed.
	 * @param e The document change event.
	 */
	@Override
	public void insertUpdate (DocumentEvent e)
	{
		this.updateSelectedPattern();
		// updateSelectedPattern runs on every keystroke, so the kind is also recomputed from the
		// current radio buttons.
		if (this.radioButtonRegex_I18N.isSelected() && this.checkBoxOnTheFly_I18N.isSelected()) this.validatePattern(null);
	}

	/**
	 * Invoked, when the pattern text is changed.
	 * @param e The document change event.
	 */
	@Override
	public void removeUpdate (DocumentEvent e)
	{
		this.updateSelectedPattern();
		if (this.radioButtonRegex_I18N.isSelected() && this.checkBoxOnTheFly_I18N.isSelected()) this.validatePattern(null);
	}
}
