/*
 * Provides a preferences page for docking windows: a checkbox for hiding windows with ESCAPE,
 * three mutually exclusive close actions for a separate window, and two checkboxes for
 * automatically iconifying and deiconifying separate windows. The form is not built in the
 * constructor but on the first activate, through initializeLocalized. After that, configureUnit
 * and storeUnit copy component states to and from a PropertyConfiguration through ComponentBinder.
 * The static helpers need no panel instance and build keys as prefix + ":" + component name +
 * ".selected", using the same component names that configureUnit and storeUnit pass to
 * ComponentBinder.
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
import java.awt.Font;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

/**
 * Serves as a ModulePanel shown in an OptionsDialog and as a ProjectUnit whose state is saved and
 * restored; every component field stays null until activate has run, so configureUnit, storeUnit
 * and setEscapeEnabled must come after it.
 */
public class DockingPrefsPanel extends JPanel implements ModulePanel,
		ProjectUnit {

	/**
	 * Resolved once when the class loads; getIcon passes its string form to IconCache.
	 */
	public static URL iconUrl = DockingPrefsPanel.class
			.getResource("/com/lf/commons/resource/window_sidebar_16.png");

	// closing of separate docking window
	public static int DOCK_SHOW = 1;
	/**
	 * Together with DOCK_SHOW above and CLOSE_WINDOW below, these are the codes for a
	 * dockingAction argument; storeSettings and writeDockAction turn one code into three booleans,
	 * one per radio button, and readDockAction turns them back into a code.
	 */
	public static int DOCK_HIDE = 2;
	public static int CLOSE_WINDOW = 3;

	/**
	 * Set by initializeLocalized before it builds the form, so later activate calls return at
	 * once; isInitialized reports it.
	 */
	protected boolean initialized = false;
	/**
	 * Highlightable components gathered by loadItems; null before loadItems and again after
	 * unloadItems.
	 */
	protected Vector components = null;
	/**
	 * Stored by attach; detach does not clear it.
	 */
	protected OptionsDialog container = null;

	/**
	 * Creates new form DockingPrefsPanel
	 */
	public DockingPrefsPanel() {

		// Outside a GUI builder the form is built on the first activate instead, so the fields
		// stay null until then.
		if (Beans.isDesignTime()) {
			buildComponents();
		}

	}

	/**
	 * Creates and lays out the components of the form.
	 */
	private void buildComponents() {
		// Every component is created before any is configured or added, because the panels below
		// refer to components created further down the list.
		panelPrefs_I18N = new javax.swing.JPanel();
		checkBoxEscape_I18N = new javax.swing.JCheckBox();
		panelCloseAction_I18N = new javax.swing.JPanel();
		radioButtonDockShow_I18N = new javax.swing.JRadioButton();
		radioButtonDockHide_I18N = new javax.swing.JRadioButton();
		radioButtonClose_I18N = new javax.swing.JRadioButton();
		panelMainAction_I18N = new javax.swing.JPanel();
		labelMainIconify_I18N = new javax.swing.JLabel();
		checkBoxMainIconify_I18N = new javax.swing.JCheckBox();
		labelMainDeiconify_I18N = new javax.swing.JLabel();
		checkBoxMainDeiconify_I18N = new javax.swing.JCheckBox();

		setBorder(new javax.swing.border.EmptyBorder(10, 5, 5, 5));
		// Outer grid: a filling column and a preferred-width column over three preferred-height
		// rows; each titled panel below spans both columns of its own row.
		setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL, TableLayout.PREFERRED }, // Columns
				{ TableLayout.PREFERRED, // Rows
						TableLayout.PREFERRED, TableLayout.PREFERRED } }));
		((TableLayout) getLayout()).setHGap(10);
		((TableLayout) getLayout()).setVGap(10);

		// This English title is replaced by the localized BORDER_TITLE_PREFS text in
		// initializeLocalized.
		panelPrefs_I18N.setBorder(new javax.swing.border.TitledBorder(
				"Docking Preferences"));
		panelPrefs_I18N.setLayout(new info.clearthought.layout.TableLayout(
				new double[][] { { info.clearthought.layout.TableLayout.FILL },
						{ info.clearthought.layout.TableLayout.PREFERRED } }));
		((info.clearthought.layout.TableLayout) panelPrefs_I18N.getLayout())
				.setHGap(5);
		((info.clearthought.layout.TableLayout) panelPrefs_I18N.getLayout())
				.setVGap(5);

		// ESCAPE hiding starts enabled; configureUnit may later set the stored state.
		checkBoxEscape_I18N.setSelected(true);
		checkBoxEscape_I18N
				.setText("Enable ESCAPE to hide windows");
		checkBoxEscape_I18N
				.setToolTipText("Active docking windows may be hidden by pressing the ESCAPE button");

		panelPrefs_I18N.add(checkBoxEscape_I18N,
				new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0,
						info.clearthought.layout.TableLayoutConstraints.FULL,
						info.clearthought.layout.TableLayoutConstraints.FULL));

		// Constraints are first column, first row, last column, last row, then horizontal and
		// vertical alignment, so (0, 0, 1, 0) spans both columns of row 0.
		add(panelPrefs_I18N, new TableLayoutConstraints(0, 0, 1, 0,
				TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		panelCloseAction_I18N.setBorder(new javax.swing.border.TitledBorder(
				"Separate Window Close Action"));
		panelCloseAction_I18N
				.setLayout(new info.clearthought.layout.TableLayout(
						new double[][] {
								{ info.clearthought.layout.TableLayout.PREFERRED, info.clearthought.layout.TableLayout.FILL }, // Columns
								{ info.clearthought.layout.TableLayout.PREFERRED, // Rows
										info.clearthought.layout.TableLayout.PREFERRED,
										info.clearthought.layout.TableLayout.PREFERRED } }));
		radioButtonDockShow_I18N.setText("Move window to dock and show");
		// Dock-and-show is the initial choice; the ButtonGroup built at the end keeps only one of
		// the three selected.
		radioButtonDockShow_I18N.setSelected(true);
		radioButtonDockShow_I18N
				.setToolTipText("The docking window is moved to the dock and becomes visible");
		panelCloseAction_I18N
				.add(radioButtonDockShow_I18N,
						new info.clearthought.layout.TableLayoutConstraints(0, 0,
								0, 0,
								info.clearthought.layout.TableLayoutConstraints.FULL,
								info.clearthought.layout.TableLayoutConstraints.FULL));

		radioButtonDockHide_I18N.setText("Move window to dock and hide");
		radioButtonDockHide_I18N
				.setToolTipText("The docking window is moved to the dock and is hidden");
		panelCloseAction_I18N
				.add(radioButtonDockHide_I18N,
						new info.clearthought.layout.TableLayoutConstraints(0, 1,
								0, 1,
								info.clearthought.layout.TableLayoutConstraints.FULL,
								info.clearthought.layout.TableLayoutConstraints.FULL));

		radioButtonClose_I18N.setText("Close window completely");
		radioButtonClose_I18N
				.setToolTipText("The docking window is closed so that it is not shown any longer");
		panelCloseAction_I18N
				.add(radioButtonClose_I18N,
						new info.clearthought.layout.TableLayoutConstraints(0, 2,
								0, 2,
								info.clearthought.layout.TableLayoutConstraints.FULL,
								info.clearthought.layout.TableLayoutConstraints.FULL));

		add(panelCloseAction_I18N, new TableLayoutConstraints(0, 1, 1, 1,
				TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		panelMainAction_I18N.setBorder(new javax.swing.border.TitledBorder(
				"Main Window Actions"));
		panelMainAction_I18N
				.setLayout(new info.clearthought.layout.TableLayout(
						new double[][] {
								{ info.clearthought.layout.TableLayout.PREFERRED, info.clearthought.layout.TableLayout.FILL }, // Columns
								{ info.clearthought.layout.TableLayout.PREFERRED, // Rows
										info.clearthought.layout.TableLayout.PREFERRED } }));
		((info.clearthought.layout.TableLayout) panelMainAction_I18N
				.getLayout()).setHGap(10);

		labelMainIconify_I18N.setText("Iconify");
		// Style value 1 is Font.BOLD, so each row label is bold 13-point Tahoma.
		labelMainIconify_I18N.setFont(new Font("Tahoma", 1, 13));
		panelMainAction_I18N
				.add(labelMainIconify_I18N,
						new info.clearthought.layout.TableLayoutConstraints(0, 0,
								0, 0,
								info.clearthought.layout.TableLayoutConstraints.FULL,
								info.clearthought.layout.TableLayoutConstraints.FULL));

		checkBoxMainIconify_I18N.setText("Automatically iconify separate windows");
		checkBoxMainIconify_I18N.setSelected(true);
		// LEFT keeps this checkbox at its preferred width at the left of the filling column,
		// unlike the FULL alignment used for the other cells.
		panelMainAction_I18N
				.add(checkBoxMainIconify_I18N,
						new info.clearthought.layout.TableLayoutConstraints(1, 0,
								1, 0,
								info.clearthought.layout.TableLayoutConstraints.LEFT,
								info.clearthought.layout.TableLayoutConstraints.FULL));

		labelMainDeiconify_I18N.setText("Deiconify");
		labelMainDeiconify_I18N.setFont(new Font("Tahoma", 1, 13));
		panelMainAction_I18N
				.add(labelMainDeiconify_I18N,
						new info.clearthought.layout.TableLayoutConstraints(0, 1,
								0, 1,
								info.clearthought.layout.TableLayoutConstraints.FULL,
								info.clearthought.layout.TableLayoutConstraints.FULL));

		checkBoxMainDeiconify_I18N.setText("Automatically deiconify (restore) separate windows");
		checkBoxMainDeiconify_I18N.setSelected(true);
		panelMainAction_I18N
				.add(checkBoxMainDeiconify_I18N,
						new info.clearthought.layout.TableLayoutConstraints(1, 1,
								1, 1,
								info.clearthought.layout.TableLayoutConstraints.FULL,
								info.clearthought.layout.TableLayoutConstraints.FULL));

		add(panelMainAction_I18N, new TableLayoutConstraints(0, 2, 1, 2,
				TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		// Without this group the three close actions could be selected at the same time; with it,
		// selecting one deselects the others.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(radioButtonDockShow_I18N);
		buttonGroup.add(radioButtonDockHide_I18N);
		buttonGroup.add(radioButtonClose_I18N);
	}

	/**
	 * Builds the form once and applies the localized border titles.
	 */
	protected void initializeLocalized() {
		// Runs its body once per panel; a second buildComponents call would create and add another
		// full set of panels.
		if (initialized) {
			return;
		}
		initialized = true;

		buildComponents();
		CommonsContext.logObject(this, DockingPrefsPanel.class);

		// Replaces the English titles from buildComponents with texts looked up under getClass()
		// for BORDER_TITLE_PREFS, BORDER_TITLE_CLOSE and BORDER_TITLE_MAIN.
		LocalizationUtils.setBorderTitle(
				panelPrefs_I18N,
				CommonsContext.getTextForClass(getClass(),
						"BORDER_TITLE_PREFS"));
		LocalizationUtils.setBorderTitle(
				panelCloseAction_I18N,
				CommonsContext.getTextForClass(getClass(),
						"BORDER_TITLE_CLOSE"));
		LocalizationUtils.setBorderTitle(
				panelMainAction_I18N,
				CommonsContext.getTextForClass(getClass(),
						"BORDER_TITLE_MAIN"));
	}

	// Form components
	private javax.swing.JPanel panelPrefs_I18N;
	private javax.swing.JCheckBox checkBoxEscape_I18N;
	private javax.swing.JPanel panelCloseAction_I18N;
	private javax.swing.JRadioButton radioButtonDockShow_I18N;
	private javax.swing.JRadioButton radioButtonDockHide_I18N;
	private javax.swing.JRadioButton radioButtonClose_I18N;
	private javax.swing.JPanel panelMainAction_I18N;
	private javax.swing.JLabel labelMainIconify_I18N;
	private javax.swing.JCheckBox checkBoxMainIconify_I18N;
	private javax.swing.JLabel labelMainDeiconify_I18N;
	private javax.swing.JCheckBox checkBoxMainDeiconify_I18N;

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Empties the component list when loadItems ran without a matching unloadItems.
		if (components != null) {
			components.removeAllElements();
		}
	}

	@Override
	public void configureUnit(String className,
			com.lf.commons.config.PropertyConfiguration cfg) {

		// Each call passes the class name, the configuration, the component and the same component
		// name that storeUnit uses, so the two methods must list the same controls with the same
		// names.
		ComponentBinder.restoreCheckBox(className, cfg, checkBoxEscape_I18N,
				"checkBoxEscape");
		ComponentBinder.restoreRadioButton(className, cfg,
				radioButtonDockShow_I18N, "radioButtonDockShow");
		ComponentBinder.restoreRadioButton(className, cfg,
				radioButtonDockHide_I18N, "radioButtonDockHide");
		ComponentBinder.restoreRadioButton(className, cfg, radioButtonClose_I18N,
				"radioButtonClose");
		ComponentBinder.restoreCheckBox(className, cfg, checkBoxMainIconify_I18N,
				"checkBoxMainIconify");
		ComponentBinder.restoreCheckBox(className, cfg,
				checkBoxMainDeiconify_I18N, "checkBoxMainDeiconify");
	}

	@Override
	public void storeUnit(String className,
			com.lf.commons.config.PropertyConfiguration cfg) {

		// Mirrors configureUnit name for name; each of the three radio buttons is saved with its
		// own state.
		ComponentBinder.saveCheckBox(className, cfg, checkBoxEscape_I18N,
				"checkBoxEscape");
		ComponentBinder.saveRadioButton(className, cfg, radioButtonDockShow_I18N,
				"radioButtonDockShow");
		ComponentBinder.saveRadioButton(className, cfg, radioButtonDockHide_I18N,
				"radioButtonDockHide");
		ComponentBinder.saveRadioButton(className, cfg, radioButtonClose_I18N,
				"radioButtonClose");
		ComponentBinder.saveCheckBox(className, cfg, checkBoxMainIconify_I18N,
				"checkBoxMainIconify");
		ComponentBinder.saveCheckBox(className, cfg, checkBoxMainDeiconify_I18N,
				"checkBoxMainDeiconify");

	}

	public static void storeSettings(String prefix,
			PropertyConfiguration cfg, boolean escape, int dockingAction,
			boolean mainIconify, boolean mainDeiconify,
			boolean internalTreeSpilt) {
		// A null prefix is rejected before any write; string concatenation would otherwise accept
		// it and write keys starting with the text "null".
		if (prefix == null) {
			throw new NullPointerException();
		}
		cfg.setBoolean(prefix + ":checkBoxEscape.selected", escape);
		// One boolean per radio button: for dockingAction DOCK_HIDE (2) the three keys become
		// false, true, false; a code other than the three constants writes all three false, and
		// readDockAction then returns its default.
		cfg.setBoolean(prefix + ":radioButtonDockShow.selected",
				(dockingAction == DockingPrefsPanel.DOCK_SHOW));
		cfg.setBoolean(prefix + ":radioButtonDockHide.selected",
				(dockingAction == DockingPrefsPanel.DOCK_HIDE));
		cfg.setBoolean(prefix + ":radioButtonClose.selected",
				(dockingAction == DockingPrefsPanel.CLOSE_WINDOW));
		cfg.setBoolean(prefix + ":checkBoxMainIconify.selected", mainIconify);
		cfg.setBoolean(prefix + ":checkBoxMainDeiconify.selected",
				mainDeiconify);

	}

	@Override
	public void unitRegistered(AbstractProject project, String className) {
	}

	@Override
	public void unitUnregistered(AbstractProject project, String className) {
	}

	/**
	 * Synchronized like loadItems and unloadItems; the checkbox is null until activate has built
	 * the form.
	 */
	public synchronized void setEscapeEnabled(boolean enabled) {
		this.checkBoxEscape_I18N.setSelected(enabled);
	}

	// ModulePanel impl
	@Override
	public String getText() {
		// Looks the text up under DockingPrefsPanel.class rather than getClass(), so a subclass
		// shares this TEXT entry.
		return CommonsContext.getTextForClass(DockingPrefsPanel.class, "TEXT");
	}

	@Override
	public ImageIcon getLargeIcon() {
		// Returns the icon from getIcon scaled to size 32.
		return GuiUtils.getIconAtSize(getIcon(), 32);
	}

	@Override
	public ImageIcon getIcon() {
		// The cast assumes IconCache returns an ImageIcon for this URL string.
		return (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
	}

	@Override
	public String getTitle() {
		return CommonsContext.getTextForClass(DockingPrefsPanel.class,
				"TITLE");
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public synchronized int loadItems(String moduleId) {
		// A fresh list on each call: collectComponents fills it from this panel,
		// filterHighlightable narrows it for moduleId, and the size after filtering is returned.
		components = new Vector(0);

		GuiUtils.collectComponents(this, components, null);
		HighlightUtil.filterHighlightable(components, moduleId);
		return components.size();
	}

	@Override
	public synchronized void unloadItems(String moduleId) {
		// Must follow loadItems, since components is null otherwise; highlights are cleared before
		// the list is emptied and dropped.
		HighlightUtil.clearAll(components, moduleId);
		components.removeAllElements();
		components = null;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public boolean isInputValid() {
		// No control here takes typed input, so this page always reports valid.
		return true;
	}

	@Override
	public void attach(OptionsDialog container, String moduleId) {
		this.container = container;
	}

	@Override
	public void detach(OptionsDialog container, String moduleId) {
	}

	@Override
	public void activate() {
		// The first activation builds and localizes the form; later ones return at once.
		initializeLocalized();
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onReset() {
	}

	public static boolean readEscape(String prefix,
			PropertyConfiguration cfg, boolean defaultValue) {
		try {
			// Any exception from the lookup is printed and defaultValue is returned; every read
			// helper below does the same, and the write helpers print and ignore a failure.
			return cfg.getBoolean(prefix + ":checkBoxEscape.selected");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultValue;
	}

	public static void writeEscape(String prefix,
			PropertyConfiguration cfg, boolean escape) {
		try {
			cfg.setBoolean(prefix + ":checkBoxEscape.selected", escape);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static boolean readMainIconify(String prefix,
			PropertyConfiguration cfg, boolean defaultValue) {
		try {
			return cfg.getBoolean(prefix + ":checkBoxMainIconify.selected");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultValue;
	}

	public static void writeMainIconify(String prefix,
			PropertyConfiguration cfg, boolean mainIconify) {
		try {
			cfg.setBoolean(prefix + ":checkBoxMainIconify.selected",
					mainIconify);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static boolean readMainDeiconify(String prefix,
			PropertyConfiguration cfg, boolean defaultValue) {
		try {
			return cfg.getBoolean(prefix + ":checkBoxMainDeiconify.selected");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultValue;
	}

	public static void writeMainDeiconify(String prefix,
			PropertyConfiguration cfg, boolean mainDeiconify) {
		try {
			cfg.setBoolean(prefix + ":checkBoxMainDeiconify.selected",
					mainDeiconify);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static int readDockAction(String prefix,
			PropertyConfiguration cfg, int defaultValue) {
		try {
			// Checks show, hide and close in that order and returns the code for the first key
			// that is true, with a missing key read as false; if hide and close are both true the
			// result is DOCK_HIDE, and if none is true the result is defaultValue.
			if (cfg.getBooleanOrDefault(prefix + ":radioButtonDockShow.selected",
					false)) {
				return DockingPrefsPanel.DOCK_SHOW;
			} else if (cfg.getBooleanOrDefault(
					prefix + ":radioButtonDockHide.selected", false)) {
				return DockingPrefsPanel.DOCK_HIDE;
			} else if (cfg.getBooleanOrDefault(prefix + ":radioButtonClose.selected",
					false)) {
				return DockingPrefsPanel.CLOSE_WINDOW;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultValue;
	}

	public static void writeDockAction(String prefix,
			PropertyConfiguration cfg, int dockingAction) {
		try {
			// Same three writes as storeSettings, but without its null check on prefix.
			cfg.setBoolean(prefix + ":radioButtonDockShow.selected",
					(dockingAction == DockingPrefsPanel.DOCK_SHOW));
			cfg.setBoolean(prefix + ":radioButtonDockHide.selected",
					(dockingAction == DockingPrefsPanel.DOCK_HIDE));
			cfg.setBoolean(prefix + ":radioButtonClose.selected",
					(dockingAction == DockingPrefsPanel.CLOSE_WINDOW));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Has no body, so document events passed here change nothing.
	 */
	public void documentChanged(DocumentEvent e) {

	}
}
