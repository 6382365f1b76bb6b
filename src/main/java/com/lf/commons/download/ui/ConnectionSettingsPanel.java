/*
 * Options page, shown through an OptionsDialog, for choosing how connections start (none, or
 * restore the previous ones) and whether, and after how many seconds, a network monitor dialog
 * appears on its own. The Swing components are built lazily by initialize, which activate calls;
 * only at design time does the constructor build them. configureUnit and storeUnit copy the
 * component states from and to a PropertyConfiguration under a caller's prefix. The static read
 * and write helpers reach keys such as prefix:radioButtonNone.selected or
 * prefix:textFieldAutoWarnSeconds.text without a panel instance. loadItems and unloadItems bracket
 * a highlighting pass over the panel's components.
 */
package com.lf.commons.download.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.OptionsDialog;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.HighlightUtil;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.TextComponentFilter;
import com.lf.commons.text.validator.IntegerValidator;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * As a ModulePanel it gives the OptionsDialog its title, text, icons and input validity. As a
 * ProjectUnit it persists its state through configureUnit and storeUnit and ignores registration
 * events.
 */
public class ConnectionSettingsPanel 
	extends JPanel 
	implements ModulePanel, ProjectUnit {

	/**
	 * This is the URL to the icon for the panel.
	 */
	public static URL iconUrl = ConnectionSettingsPanel.class
		.getResource("/com/lf/commons/resource/client_network_16.png");

	/**
	 * Indicates to start with no connections at all.
	 */
	public static int MODE_NONE = 1;

	/**
	 * Indicates to restore the previous connections on startup.
	 */
	public static int MODE_RESTORE = 2;
	
	/**
	 * Indicates if this panel has been initialized completely.
	 */
	protected boolean initialized = false;
	
	/**
	 * Components collected for highlighting.
	 */
	protected Vector items = null;
	
	/**
	 * This reference points to the OptionsDialog class to which
	 * this panel is attached.
	 */
	protected OptionsDialog context = null;

	/**
	 * Checks the content of the seconds text field.
	 */
	protected TextComponentFilter validator = null;

	/**
	 * Constructor for this class
	 */
	public ConnectionSettingsPanel() {
		// Outside design time nothing is built here, so every component field stays null until
		// activate runs initialize. configureUnit, storeUnit and isInputValid dereference those
		// fields and so depend on that order.
		if (Beans.isDesignTime()) {
			buildComponents(); // for visual editor support..
		}
	}
	
	protected void initialize() {
		if (initialized) {
			return;
		}
		// The flag is set before building, so any later activate call returns at once and the
		// components are never rebuilt and replaced after listeners and configuration have been
		// applied to them.
		initialized = true;
		
		buildComponents();
		
		// Hide the network monitor settings...
		panelMonitor_I18N.setVisible(false);

		CommonsContext.logObject(this, ConnectionSettingsPanel.class);		
		
		// Swaps the hard-coded English border title for the localized BORDER_TITLE text, looked up
		// through getClass() so a subclass supplies its own text, unlike getText and getTitle,
		// which are fixed to this class.
		LocalizationUtils.setBorderTitle(
			panelInitialDir_I18N,
			CommonsContext.getTextForClass(getClass(), "BORDER_TITLE")); //$NON-NLS-1$
		
		GuiUtils.addTextFieldKeyHandler(textFieldAutoWarnSeconds_I18N, false);
		GuiUtils.bindRadioButtonVisibility(
			radioButtonAutoWarn_I18N, 
			new Component[] { textFieldAutoWarnSeconds_I18N });

		// The validator is created only here, so isInputValid relies on initialize having run
		// first.
		validator = new IntegerValidator();
		
		// The listener is handed this panel and is notified of every edit to the seconds field's
		// document.
		AutoWarnSecondsListener listener = new AutoWarnSecondsListener(this);
		textFieldAutoWarnSeconds_I18N.getDocument().addDocumentListener(listener);
	}

	/**
	 * On garbage collection, empties a highlight list still held from loadItems; after unloadItems
	 * the list is null and nothing happens.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (items != null) {
			items.removeAllElements();
		}
	}
	
	/**
	 * Restores the two mode buttons, the two warn buttons and the seconds text. The monitor panel
	 * is hidden, but these settings still round-trip through the configuration.
	 */
	public void configureUnit(String prefix, PropertyConfiguration config) {
		ComponentBinder.restoreRadioButton(prefix, config, radioButtonNone_I18N,
			"radioButtonNone"); //$NON-NLS-1$

		ComponentBinder.restoreRadioButton(prefix, config,
			radioButtonRestore_I18N, "radioButtonRestore"); //$NON-NLS-1$

		ComponentBinder.restoreRadioButton(prefix, config,
			radioButtonAutoWarnNone_I18N, "radioButtonAutoWarnNone"); //$NON-NLS-1$
		
		ComponentBinder.restoreRadioButton(prefix, config,
			radioButtonAutoWarn_I18N, "radioButtonAutoWarn"); //$NON-NLS-1$

		ComponentBinder.restoreTextField(prefix, config,
			textFieldAutoWarnSeconds_I18N, "textFieldAutoWarnSeconds"); //$NON-NLS-1$
	}

	/**
	 * Mirrors configureUnit with the same names, so every value written here is read back there;
	 * the names match the key stems built by the static helpers.
	 */
	public void storeUnit(String prefix, PropertyConfiguration config) {
		ComponentBinder.saveRadioButton(prefix, config, radioButtonNone_I18N,
			"radioButtonNone"); //$NON-NLS-1$

		ComponentBinder.saveRadioButton(prefix, config, radioButtonRestore_I18N,
			"radioButtonRestore"); //$NON-NLS-1$

		ComponentBinder.saveRadioButton(prefix, config,
			radioButtonAutoWarnNone_I18N, "radioButtonAutoWarnNone"); //$NON-NLS-1$

		ComponentBinder.saveRadioButton(prefix, config,
			radioButtonAutoWarn_I18N, "radioButtonAutoWarn"); //$NON-NLS-1$

		ComponentBinder.saveTextField(prefix, config,
			textFieldAutoWarnSeconds_I18N, "textFieldAutoWarnSeconds"); //$NON-NLS-1$
	}

	/**
	 * Writes all settings of this panel to the given
	 * key-value oriented configuration.
	 * @throws NullPointerException if the prefix is null
	 */
	public static void writeSettings(String prefix, PropertyConfiguration config,
		int mode, boolean autoWarn, int seconds) {
		// Checked before any write, so a null prefix never leaves a partial set of keys behind.
		if (prefix == null) {
			throw new NullPointerException();
		}
		// With mode 2 (MODE_RESTORE), autoWarn true and seconds 5, this writes None=false,
		// Restore=true, AutoWarnNone=false, AutoWarn=true and text "5". A mode of 3 writes both
		// mode flags false, and readMode later maps that to its default.
		config.setBoolean(prefix + ":radioButtonNone.selected",
			(mode == MODE_NONE));
		config.setBoolean(prefix + ":radioButtonRestore.selected",
			(mode == MODE_RESTORE));
		config.setBoolean(prefix + ":radioButtonAutoWarnNone.selected",
			!autoWarn);
		config.setBoolean(prefix + ":radioButtonAutoWarn.selected",
			autoWarn);
		// Seconds are stored as a string here, under the same key that readAutoWarnSeconds parses
		// with getIntOrDefault.
		config.setString(prefix + ":textFieldAutoWarnSeconds.text",
			String.valueOf(seconds));
	}

	public void unitRegistered(AbstractProject project, String name) {
		// do nothing			
	}

	public void unitUnregistered(AbstractProject project, String name) {
		// do nothing
	}
	
	public String getText() {
		return CommonsContext.getTextForClass(ConnectionSettingsPanel.class, "TEXT"); //$NON-NLS-1$
	}

	public ImageIcon getLargeIcon() {
		// Scales the cached icon to 32 pixels for places that need a large icon.
		return GuiUtils.getIconAtSize(getIcon(), 32);
	}

	public ImageIcon getIcon() {
		return (ImageIcon)IconCache.getInstance().request(iconUrl.toString());
	}

	public String getTitle() {
		return CommonsContext.getTextForClass(ConnectionSettingsPanel.class, "TITLE"); //$NON-NLS-1$
	}

	public Component getComponent() {
		return this;
	}
	
	/**
	 * Builds a fresh list on each call: it collects every component under this panel, keeps those
	 * HighlightUtil accepts for key, and returns their count.
	 */
	public synchronized int loadItems(String key) {
		items = new Vector(0);
		GuiUtils.collectComponents(this, items, null);
		HighlightUtil.filterHighlightable(items, key);
		return items.size();
	}
	
	/**
	 * Needs a preceding loadItems, because items is null before it; the highlights for key are
	 * cleared before the list is released.
	 */
	public synchronized void unloadItems(String key) {
		HighlightUtil.clearAll(items, key);
		items.removeAllElements();
		items = null;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isInputValid() {
		// Reset the highlighted background...
		Color c = UIManager.getDefaults().getColor("TextField.background");
		// Resets the field to the look-and-feel default background first, so a field painted pink
		// by an earlier failed check clears once its value becomes valid.
		textFieldAutoWarnSeconds_I18N.setBackground(c);
		boolean ok = validator.accept(textFieldAutoWarnSeconds_I18N);
		if (!ok) {
			// Opacity is forced so that the pink background is actually painted.
			textFieldAutoWarnSeconds_I18N.setOpaque(true);
			textFieldAutoWarnSeconds_I18N.setBackground(Color.PINK);
		}
		// The seconds are validated even when Never warn is selected. Each group also needs one
		// selected button, which holds from the start because buildComponents preselects one per
		// group.
		return ok &&
			(radioButtonNone_I18N.isSelected() ||
			radioButtonRestore_I18N.isSelected()) &&
			(radioButtonAutoWarnNone_I18N.isSelected() ||
			radioButtonAutoWarn_I18N.isSelected());
	}

	public void attach(OptionsDialog options, String name) {
		this.context = options;		
	}

	public void detach(OptionsDialog options, String name) {
		// do nothing.
	}

	public void activate() {
		initialize();
	}

	public void onOpen() {
		// do nothing.
	}

	public void onClose() {
		// do nothing.
	}

	public void onReset() {
		// do nothing.
	}

	/**
	 * Reads the initial connections mode from the given
	 * key-value oriented configuration.
	 * If no mode is selected, the default mode is returned.
	 */
	public static int readMode(String prefix, PropertyConfiguration config,
		int defaultMode) {
		// None is tested before Restore, so when both flags are true the result is MODE_NONE. When
		// neither is true, or the configuration throws, defaultMode is returned.
		try {
			if (config.getBooleanOrDefault(
				prefix + ":radioButtonNone.selected", false)) {
				return MODE_NONE;
			}
			if (config.getBooleanOrDefault(
				prefix + ":radioButtonRestore.selected", false)) {
				return MODE_RESTORE;
			}			
			return defaultMode;
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultMode;
		}
	}

	/**
	 * Writes the initial connections mode to the given
	 * key-value oriented configuration.
	 */
	public static void writeMode(String prefix, 
		PropertyConfiguration config, int mode) {
		// Both flags are written, so the configuration never keeps a stale true for the other
		// mode; errors are printed and otherwise ignored.
		try {
			config.setBoolean(prefix + ":radioButtonNone.selected",
				(mode == MODE_NONE));
			config.setBoolean(prefix + ":radioButtonRestore.selected",
				(mode == MODE_RESTORE));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static boolean readAutoWarn(String prefix, PropertyConfiguration config,
		boolean defaultValue) {
		try {
			// Only the positive flag is read; the Never warn flag written by writeAutoWarn is not
			// consulted.
			return config.getBooleanOrDefault(
				prefix + ":radioButtonAutoWarn.selected", 
				defaultValue);
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultValue;
		}
	}
	
	/**
	 * Writes both flags of the pair, so the stored "never warn" flag always matches the positive one.
	 */
	public static void writeAutoWarn(String prefix, PropertyConfiguration config,
		boolean check) {
		try {
			config.setBoolean(
				prefix + ":radioButtonAutoWarnNone.selected", !check);
			config.setBoolean(
				prefix + ":radioButtonAutoWarn.selected", check);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static int readAutoWarnSeconds(String prefix, PropertyConfiguration config,
		int defaultSeconds) {
		try {
			// A missing key yields defaultSeconds, and any exception from the configuration is
			// printed and also yields defaultSeconds.
			return config.getIntOrDefault(
				prefix + ":textFieldAutoWarnSeconds.text", 
				defaultSeconds);
		} catch (Exception ex) {
			ex.printStackTrace();
			return defaultSeconds;
		}
	}
	
	public static void writeAutoWarnSeconds(String prefix,PropertyConfiguration config,
		int seconds) {
		try {
			// Stored with setInt, on the same text key that writeSettings fills with a string.
			config.setInt(
				prefix + ":textFieldAutoWarnSeconds.text", seconds);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// -------------------------------------------------------------------------
	// Components with localized texts
	// -------------------------------------------------------------------------

	private JPanel panelInitialDir_I18N;
	private JRadioButton radioButtonNone_I18N;
	private JRadioButton radioButtonRestore_I18N;
	private JPanel panelMonitor_I18N;
	private JRadioButton radioButtonAutoWarnNone_I18N;
	private JRadioButton radioButtonAutoWarn_I18N;
	private JTextField textFieldAutoWarnSeconds_I18N;
	private JLabel labelAutoWarnSeconds_I18N;

	/**
	 * Creates and lays out all components with English defaults, which initialize later partly
	 * localizes. It runs once per panel, either from the constructor at design time or from
	 * initialize.
	 */
	private void buildComponents() {

		panelInitialDir_I18N = new JPanel();
		radioButtonNone_I18N = new JRadioButton();
		radioButtonRestore_I18N = new JRadioButton();
		panelMonitor_I18N = new JPanel();
		radioButtonAutoWarnNone_I18N = new JRadioButton();
		radioButtonAutoWarn_I18N = new JRadioButton();
		textFieldAutoWarnSeconds_I18N = new JTextField();
		labelAutoWarnSeconds_I18N = new JLabel();

		//======== this ========
		setBorder(new EmptyBorder(10, 5, 5, 5));
		// In TableLayout, -1.0 fills the remaining space and -2.0 takes the preferred size, so
		// column 0 stretches while both rows keep their preferred heights.
		setLayout(new TableLayout(new double[][] {
			{ -1.0, -2.0 },
			{ -2.0, -2.0 } }));
		((TableLayout)getLayout()).setHGap(10);
		((TableLayout)getLayout()).setVGap(5);

		//======== panelInitialDir_I18N ========
		{
			panelInitialDir_I18N.setBorder(new TitledBorder("Initial Connections"));
			panelInitialDir_I18N.setLayout(new TableLayout(new double[][] {
				{ -2.0, -1.0 },
				{ -2.0, -2.0 } }));

			//---- radioButtonNone_I18N ----
			radioButtonNone_I18N.setText("No connections");
			// Preselecting one button per group keeps the radio checks in isInputValid true until
			// a configuration changes them.
			radioButtonNone_I18N.setSelected(true);
			radioButtonNone_I18N.setToolTipText("Automatically start showing no connections at all (empty window)");
			panelInitialDir_I18N.add(radioButtonNone_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 2));

			//---- radioButtonRestore_I18N ----
			radioButtonRestore_I18N.setText("Restore previous connections");
			radioButtonRestore_I18N.setToolTipText("Automatically start showing the previous connections");
			panelInitialDir_I18N.add(radioButtonRestore_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));
		}
		// Spans columns 0 to 1 of row 0; the monitor panel below sits in column 0 only.
		add(panelInitialDir_I18N, new TableLayoutConstraints(0, 0, 1, 0, 2, 2));

		//======== panelMonitor_I18N ========
		{
			panelMonitor_I18N.setBorder(new TitledBorder("Network Monitor"));
			panelMonitor_I18N.setLayout(new TableLayout(new double[][] {
				{ -2.0, -2.0, -2.0 },
				{ -2.0, -2.0 } }));
			((TableLayout)panelMonitor_I18N.getLayout()).setHGap(5);

			//---- radioButtonAutoWarnNone_I18N ----
			radioButtonAutoWarnNone_I18N.setText("Never warn");
			radioButtonAutoWarnNone_I18N.setToolTipText("Do not show the network monitor dialog automatically");
			panelMonitor_I18N.add(radioButtonAutoWarnNone_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 2));

			//---- radioButtonAutoWarn_I18N ----
			radioButtonAutoWarn_I18N.setText("Show dialog automatically after");
			radioButtonAutoWarn_I18N.setToolTipText("Automatically display network monitor dialog if a network file could not be resolved in a certain time period");
			radioButtonAutoWarn_I18N.setSelected(true);
			panelMonitor_I18N.add(radioButtonAutoWarn_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));

			//---- textFieldAutoWarnSeconds_I18N ----
			textFieldAutoWarnSeconds_I18N.setToolTipText("Time in seconds to wait until the network monitor dialog is being displayed");
			textFieldAutoWarnSeconds_I18N.setColumns(4);
			// The field shows 5 seconds until configureUnit restores a stored value.
			textFieldAutoWarnSeconds_I18N.setText("5");
			panelMonitor_I18N.add(textFieldAutoWarnSeconds_I18N, new TableLayoutConstraints(1, 1, 1, 1, 2, 2));

			//---- labelAutoWarnSeconds_I18N ----
			labelAutoWarnSeconds_I18N.setText("seconds");
			panelMonitor_I18N.add(labelAutoWarnSeconds_I18N, new TableLayoutConstraints(2, 1, 2, 1, 2, 2));
		}
		add(panelMonitor_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

		//---- button group ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		// Each pair shares a ButtonGroup, so selecting one button deselects the other.
		buttonGroup1.add(radioButtonNone_I18N);
		buttonGroup1.add(radioButtonRestore_I18N);

		//---- button group ----
		ButtonGroup buttonGroup2 = new ButtonGroup();
		buttonGroup2.add(radioButtonAutoWarnNone_I18N);
		buttonGroup2.add(radioButtonAutoWarn_I18N);
	}

	// -------------------------------------------------------------------------

}
