/*
 * Options page with a single choice: start with no connections, or restore the previous ones. The
 * components are built only when activate first calls initialize, or in the constructor at design
 * time, so configureUnit, storeUnit and isInputValid depend on activation happening first.
 * configureUnit and storeUnit copy the two radio buttons from and to a PropertyConfiguration under
 * a caller's prefix. The static readMode, writeMode and writeSettings helpers reach the same
 * prefix:radioButtonNone.selected and prefix:radioButtonRestore.selected keys without a panel.
 * loadItems and unloadItems bracket a highlighting pass over the panel's components.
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

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class InitialConnectionsPanel
	extends JPanel
	implements ModulePanel, ProjectUnit {

	/**
	 * This is the URL to the icon for the panel.
	 */
	public static URL iconUrl = InitialConnectionsPanel.class
		.getResource("/com/lf/commons/resource/data_16.png");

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
	 * Constructor for this class
	 */
	public InitialConnectionsPanel() {
		// Outside design time the component fields stay null here; they are filled on the first
		// activate.
		if (Beans.isDesignTime()) {
			buildComponents(); // for visual editor support..
		}
	}

	protected void initialize() {
		if (initialized) {
			return;
		}
		// Set before building, so repeated activate calls never rebuild and replace components
		// that a configuration has already been applied to.
		initialized = true;
		
		buildComponents();
		
		CommonsContext.logObject(this, InitialConnectionsPanel.class);
		
		// Swaps the hard-coded English border title for the localized BORDER_TITLE text of the
		// runtime class.
		LocalizationUtils.setBorderTitle(
			panelInitialDir_I18N,
			CommonsContext.getTextForClass(getClass(), "BORDER_TITLE")); //$NON-NLS-1$	
				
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
	 * Restores both radio buttons; the names match the key stems built by the static helpers.
	 */
	public void configureUnit(String prefix, PropertyConfiguration config) {
		ComponentBinder.restoreRadioButton(prefix, config, radioButtonNone_I18N,
			"radioButtonNone"); //$NON-NLS-1$

		ComponentBinder.restoreRadioButton(prefix, config,
			radioButtonRestore_I18N, "radioButtonRestore"); //$NON-NLS-1$
	}

	public void storeUnit(String prefix, PropertyConfiguration config) {
		ComponentBinder.saveRadioButton(prefix, config, radioButtonNone_I18N,
			"radioButtonNone"); //$NON-NLS-1$

		ComponentBinder.saveRadioButton(prefix, config, radioButtonRestore_I18N,
			"radioButtonRestore"); //$NON-NLS-1$
	}

	/**
	 * Writes all settings of this panel to the given
	 * key-value oriented configuration.
	 * @throws NullPointerException if the prefix is null
	 */
	public static void writeSettings(String prefix,
		PropertyConfiguration config, int mode) {
		// Checked before any write, so a null prefix leaves no partial keys. Mode 1 (MODE_NONE),
		// for example, writes None=true and Restore=false.
		if (prefix == null) {
			throw new NullPointerException();
		}
		config.setBoolean(prefix + ":radioButtonNone.selected",
			(mode == MODE_NONE));
		config.setBoolean(prefix + ":radioButtonRestore.selected",
			(mode == MODE_RESTORE));
	}

	public void unitRegistered(AbstractProject project, String name) {
		// do nothing			
	}

	public void unitUnregistered(AbstractProject project, String name) {
		// do nothing
	}
	
	public String getText() {
		return CommonsContext.getTextForClass(InitialConnectionsPanel.class, "TEXT"); //$NON-NLS-1$
	}

	public ImageIcon getLargeIcon() {
		return GuiUtils.getIconAtSize(getIcon(), 32);
	}

	public ImageIcon getIcon() {
		return (ImageIcon)IconCache.getInstance().request(iconUrl.toString());
	}

	public String getTitle() {
		return CommonsContext.getTextForClass(InitialConnectionsPanel.class, "TITLE"); //$NON-NLS-1$
	}

	public Component getComponent() {
		return this;
	}
	
	/**
	 * Builds a fresh list on each call: it collects every component under this panel, keeps only
	 * those HighlightUtil accepts for key, and returns their count.
	 */
	public synchronized int loadItems(String key) {
		items = new Vector(0);
		GuiUtils.collectComponents(this, items, null);
		HighlightUtil.filterHighlightable(items, key);
		return items.size();
	}
	
	/**
	 * Needs a preceding loadItems for the list to exist; the highlights for key are cleared before
	 * the list is released.
	 */
	public synchronized void unloadItems(String key) {
		HighlightUtil.clearAll(items, key);
		items.removeAllElements();
		items = null;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * The shared ButtonGroup allows at most one selection, and buildComponents preselects No
	 * connections, so this fails only if neither button is selected.
	 */
	public boolean isInputValid() {
		return (radioButtonNone_I18N.isSelected() ||
			radioButtonRestore_I18N.isSelected());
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
		// None wins when both flags are true. With neither flag set, or on any configuration
		// exception, defaultMode is returned; a stored mode of 3, for example, wrote both flags
		// false and reads back as defaultMode.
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
		// Both flags are written, so the other mode never keeps a stale true.
		try {
			config.setBoolean(prefix + ":radioButtonNone.selected",
				(mode == MODE_NONE));
			config.setBoolean(prefix + ":radioButtonRestore.selected",
				(mode == MODE_RESTORE));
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

	/**
	 * Builds the single titled panel with English texts; it runs once per panel.
	 */
	private void buildComponents() {

		panelInitialDir_I18N = new JPanel();
		radioButtonNone_I18N = new JRadioButton();
		radioButtonRestore_I18N = new JRadioButton();

		//======== this ========
		setBorder(new EmptyBorder(10, 5, 5, 5));
		// In TableLayout, -1.0 fills the remaining width and -2.0 takes the preferred size; the
		// outer layout has only one row.
		setLayout(new TableLayout(new double[][] {
			{ -1.0, -2.0 },
			{ -2.0 } }));
		((TableLayout)getLayout()).setHGap(10);
		((TableLayout)getLayout()).setVGap(5);

		//======== panelInitialDir_I18N ========
		{
			panelInitialDir_I18N.setBorder(new TitledBorder("Initial Database Connections"));
			panelInitialDir_I18N.setLayout(new TableLayout(new double[][] {
				{ -2.0, -1.0 },
				{ -2.0, -2.0 } }));

			//---- radioButtonNone_I18N ----
			radioButtonNone_I18N.setText("No connections");
			// Preselected so that isInputValid passes before any configuration is applied.
			radioButtonNone_I18N.setSelected(true);
			radioButtonNone_I18N.setToolTipText("Automatically start showing no connections at all (empty window)");
			panelInitialDir_I18N.add(radioButtonNone_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

			//---- radioButtonRestore_I18N ----
			radioButtonRestore_I18N.setText("Restore previous connections");
			radioButtonRestore_I18N.setToolTipText("Automatically start showing the previous connections");
			panelInitialDir_I18N.add(radioButtonRestore_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
		}
		add(panelInitialDir_I18N, new TableLayoutConstraints(0, 0, 1, 0, 2, 2));

		//---- button group ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		// Grouping makes the two choices mutually exclusive.
		buttonGroup1.add(radioButtonNone_I18N);
		buttonGroup1.add(radioButtonRestore_I18N);
	}

	// -------------------------------------------------------------------------

}
