/*
 * Provides a preferences page that chooses between Java style and operating system style file
 * chooser dialogs and sets an auto-close timeout in milliseconds for a task dialog. As in
 * DockingPrefsPanel, the form is built on the first activate, configureUnit and storeUnit move
 * component state to and from a PropertyConfiguration through ComponentBinder, and static helpers
 * read and write the same settings by key prefix. Unlike that page it checks input:
 * initializeLocalized installs an IntegerValidator, and isInputValid runs it on the timeout field
 * and turns the field pink when the text is rejected.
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

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The component fields and the validator stay null until activate runs initializeLocalized, so
 * configureUnit, storeUnit and isInputValid need it to have run first.
 */
public class FileChooserPrefsPanel extends JPanel implements ModulePanel,
		ProjectUnit {
	public static URL iconUrl = FileChooserPrefsPanel.class
			.getResource("/com/lf/commons/resource/window_16.png");

	/**
	 * Codes for a style argument; storeSettings and writeStyle turn one into two booleans, one per
	 * radio button, and readStyle turns them back.
	 */
	public static int STYLE_JAVA = 1;
	public static int STYLE_OS = 2;

	protected boolean initialized = false;
	protected Vector components = null;
	/**
	 * Created in initializeLocalized; isInputValid uses it to accept or reject the timeout text.
	 */
	protected TextComponentFilter validator = null;

	/**
	 * Creates new form FileChooserPrefsPanel
	 */
	public FileChooserPrefsPanel() {
		// Outside a GUI builder the form is built on the first activate instead.
		if (Beans.isDesignTime()) {
			buildComponents();
		}
	}

	/**
	 * Creates and lays out the components of the form.
	 */
	private void buildComponents() {
		panelChooser_I18N = new javax.swing.JPanel();
		radioButtonJavaStyle_I18N = new javax.swing.JRadioButton();
		radioButtonOSStyle_I18N = new javax.swing.JRadioButton();
		panelTask_I18N = new javax.swing.JPanel();
		labelTaskTimeout_I18N = new javax.swing.JLabel();
		textFieldTaskTimeout_I18N = new javax.swing.JTextField();
		labelTaskTimeoutMillis_I18N = new javax.swing.JLabel();

		setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		// Row 0 has size 0.0 and holds nothing, so the titled panels in rows 1 and 2 sit at the
		// top of the single filling column.
		setLayout(new info.clearthought.layout.TableLayout(new double[][] {
				{ TableLayout.FILL }, // Columns
				{ 0.0, // Rows
						TableLayout.PREFERRED, TableLayout.PREFERRED } }));
		((info.clearthought.layout.TableLayout) getLayout()).setHGap(10);
		((info.clearthought.layout.TableLayout) getLayout()).setVGap(5);

		panelChooser_I18N.setBorder(new javax.swing.border.TitledBorder(
				null, "File Chooser",
				javax.swing.border.TitledBorder.LEADING,
				javax.swing.border.TitledBorder.TOP));
		panelChooser_I18N
				.setLayout(new info.clearthought.layout.TableLayout(
						new double[][] {
								{ TableLayout.PREFERRED }, // Columns
								{ TableLayout.PREFERRED, // Rows
										TableLayout.PREFERRED } }));
		((info.clearthought.layout.TableLayout) panelChooser_I18N
				.getLayout()).setHGap(5);
		((info.clearthought.layout.TableLayout) panelChooser_I18N
				.getLayout()).setVGap(5);

		radioButtonJavaStyle_I18N.setText("Java style (default)");
		// Java style is the initial choice; the ButtonGroup at the end keeps the two choices
		// exclusive.
		radioButtonJavaStyle_I18N.setSelected(true);
		radioButtonJavaStyle_I18N
				.setToolTipText("Use the cross platform file chooser dialogs not matter the platform");
		panelChooser_I18N.add(radioButtonJavaStyle_I18N,
				new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0,
						info.clearthought.layout.TableLayoutConstraints.FULL,
						info.clearthought.layout.TableLayoutConstraints.FULL));

		radioButtonOSStyle_I18N.setText("Operating system style (native)");
		radioButtonOSStyle_I18N
				.setToolTipText("File chooser dialogs use the operating system style (preferred by Mac OS X users)");
		panelChooser_I18N.add(radioButtonOSStyle_I18N,
				new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1,
						info.clearthought.layout.TableLayoutConstraints.FULL,
						info.clearthought.layout.TableLayoutConstraints.FULL));

		add(panelChooser_I18N,
				new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1,
						info.clearthought.layout.TableLayoutConstraints.FULL,
						info.clearthought.layout.TableLayoutConstraints.FULL));

		panelTask_I18N.setBorder(new javax.swing.border.TitledBorder("Task Dialog"));
		panelTask_I18N
				.setLayout(new info.clearthought.layout.TableLayout(
						new double[][] {
								{ TableLayout.PREFERRED, TableLayout.PREFERRED,
										TableLayout.PREFERRED, TableLayout.FILL }, // Columns
								{ TableLayout.PREFERRED } })); // Rows
		((info.clearthought.layout.TableLayout) panelTask_I18N
				.getLayout()).setHGap(5);
		((info.clearthought.layout.TableLayout) panelTask_I18N
				.getLayout()).setVGap(5);

		labelTaskTimeout_I18N.setText("Auto-close timeout");
		panelTask_I18N.add(labelTaskTimeout_I18N,
				new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0,
						info.clearthought.layout.TableLayoutConstraints.FULL,
						info.clearthought.layout.TableLayoutConstraints.FULL));

		textFieldTaskTimeout_I18N.setColumns(4);
		textFieldTaskTimeout_I18N
				.setToolTipText("Time in milliseconds to show the dialog after the task has finished (auto-close mode)");
		// Initial value of 2000 milliseconds in a four-column field; configureUnit may replace it
		// with stored text.
		textFieldTaskTimeout_I18N.setText("2000");
		panelTask_I18N.add(textFieldTaskTimeout_I18N,
				new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0,
						info.clearthought.layout.TableLayoutConstraints.FULL,
						info.clearthought.layout.TableLayoutConstraints.FULL));

		labelTaskTimeoutMillis_I18N.setText("milliseconds");
		panelTask_I18N.add(labelTaskTimeoutMillis_I18N,
				new info.clearthought.layout.TableLayoutConstraints(2, 0, 2, 0,
						info.clearthought.layout.TableLayoutConstraints.FULL,
						info.clearthought.layout.TableLayoutConstraints.FULL));

		add(panelTask_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2,
				0, 2, info.clearthought.layout.TableLayoutConstraints.FULL,
				info.clearthought.layout.TableLayoutConstraints.FULL));

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(radioButtonJavaStyle_I18N);
		buttonGroup.add(radioButtonOSStyle_I18N);
	}

	/**
	 * Builds the form once, applies the localized texts and sets up the
	 * timeout validation.
	 */
	protected void initializeLocalized() {
		if (initialized) {
			return;
		}
		// Set before building, so a later activate returns at once instead of adding a second
		// form.
		initialized = true;

		buildComponents();
		CommonsContext.logObject(this, getClass());

		// Replaces the English titles from buildComponents with texts looked up under getClass().
		LocalizationUtils.setBorderTitle(
				panelChooser_I18N,
				CommonsContext.getTextForClass(getClass(),
						"BORDER_TITLE_CHOOSER"));
		LocalizationUtils.setBorderTitle(
				panelTask_I18N,
				CommonsContext.getTextForClass(getClass(),
						"BORDER_TITLE_TASK"));
		// The validator and listeners can only be attached here, after the field exists;
		// TaskTimeoutListener receives this panel and is notified of each edit to the field's
		// document.
		validator = new IntegerValidator();
		GuiUtils.addTextFieldKeyHandler(textFieldTaskTimeout_I18N, false);
		TaskTimeoutListener taskTimeoutListener = new TaskTimeoutListener(this);
		this.textFieldTaskTimeout_I18N.getDocument().addDocumentListener(
				taskTimeoutListener);
	}

	// Form components
	private javax.swing.JPanel panelChooser_I18N;
	private javax.swing.JRadioButton radioButtonJavaStyle_I18N;
	private javax.swing.JRadioButton radioButtonOSStyle_I18N;
	private javax.swing.JPanel panelTask_I18N;
	private javax.swing.JLabel labelTaskTimeout_I18N;
	private javax.swing.JTextField textFieldTaskTimeout_I18N;
	private javax.swing.JLabel labelTaskTimeoutMillis_I18N;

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

		ComponentBinder.restoreRadioButton(className, cfg,
				this.radioButtonJavaStyle_I18N, "radioButtonJavaStyle");
		ComponentBinder.restoreRadioButton(className, cfg,
				this.radioButtonOSStyle_I18N, "radioButtonOSStyle");
		// The timeout is restored and saved as the field's text, not as a number; readTaskTimeout
		// parses it back.
		ComponentBinder.restoreTextField(className, cfg,
				this.textFieldTaskTimeout_I18N, "textFieldTaskTimeout");
	}

	@Override
	public void storeUnit(String className,
			com.lf.commons.config.PropertyConfiguration cfg) {

		ComponentBinder.saveRadioButton(className, cfg,
				this.radioButtonJavaStyle_I18N, "radioButtonJavaStyle");
		ComponentBinder.saveRadioButton(className, cfg,
				this.radioButtonOSStyle_I18N, "radioButtonOSStyle");
		ComponentBinder.saveTextField(className, cfg,
				this.textFieldTaskTimeout_I18N, "textFieldTaskTimeout");

	}

	public static void storeSettings(String prefix,
			PropertyConfiguration cfg, int style, int timeoutMillis) {
		if (prefix == null) {
			// A null prefix is rejected before any write; concatenation would otherwise produce
			// keys starting with "null".
			throw new NullPointerException();
		}
		cfg.setBoolean(prefix + ":radioButtonJavaStyle.selected",
				(style == FileChooserPrefsPanel.STYLE_JAVA));
		cfg.setBoolean(prefix + ":radioButtonOSStyle.selected",
				(style == FileChooserPrefsPanel.STYLE_OS));
		// The timeout is written as decimal text under the .text key, so 2000 becomes "2000";
		// style 1 sets the Java key true and the OS key false, and a style other than 1 or 2
		// writes both false.
		cfg.put(prefix + ":textFieldTaskTimeout.text",
				String.valueOf(timeoutMillis));

	}

	@Override
	public void unitRegistered(AbstractProject project, String className) {
	}

	@Override
	public void unitUnregistered(AbstractProject project, String className) {
	}

	@Override
	public String getText() {
		// Looks texts up under getClass(), unlike DockingPrefsPanel, so a subclass looks up its
		// own OVERVIEW_TEXT and TITLE entries.
		return CommonsContext.getTextForClass(getClass(), "OVERVIEW_TEXT");
	}

	@Override
	public ImageIcon getLargeIcon() {
		return GuiUtils.getIconAtSize(getIcon(), 32);
	}

	@Override
	public ImageIcon getIcon() {
		// The cast assumes IconCache returns an ImageIcon for this URL string.
		return (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
	}

	@Override
	public String getTitle() {
		return CommonsContext.getTextForClass(getClass(), "TITLE");
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public synchronized int loadItems(String moduleId) {
		// A fresh list on each call: collectComponents fills it, filterHighlightable narrows it
		// for moduleId, and the size after filtering is returned.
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
		// The background is reset to the look-and-feel default first, so a field turned pink by an
		// earlier failed check returns to normal once its text is accepted.
		Color defaultColor = UIManager.getDefaults().getColor(
				"TextField.background");
		textFieldTaskTimeout_I18N.setBackground(defaultColor);
		boolean result = validator.accept(textFieldTaskTimeout_I18N);
		if (!result) {
			// Opaque is set so that the pink background is painted; it stays pink until a later
			// call accepts the text.
			textFieldTaskTimeout_I18N.setOpaque(true);
			textFieldTaskTimeout_I18N.setBackground(Color.PINK);
		}
		return result;
	}

	@Override
	public void attach(OptionsDialog container, String moduleId) {
	}

	@Override
	public void detach(OptionsDialog container, String moduleId) {
	}

	@Override
	public void activate() {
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

	public static int readStyle(String prefix, PropertyConfiguration cfg,
			int defaultValue) {
		try {
			// Java style is checked first and missing keys count as false; if neither key is true
			// the result is defaultValue.
			if (cfg.getBooleanOrDefault(prefix + ":radioButtonJavaStyle.selected",
					false)) {
				return FileChooserPrefsPanel.STYLE_JAVA;
			} else if (cfg.getBooleanOrDefault(
					prefix + ":radioButtonOSStyle.selected", false)) {
				return FileChooserPrefsPanel.STYLE_OS;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultValue;
	}

	public static void writeStyle(String prefix, PropertyConfiguration cfg,
			int style) {
		try {
			cfg.setBoolean(prefix + ":radioButtonJavaStyle.selected",
					(style == FileChooserPrefsPanel.STYLE_JAVA));
			cfg.setBoolean(prefix + ":radioButtonOSStyle.selected",
					(style == FileChooserPrefsPanel.STYLE_OS));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static int readTaskTimeout(String prefix, PropertyConfiguration cfg,
			int defaultValue) {
		try {
			// An empty or non-numeric text makes parseInt throw, which is printed and answered
			// with defaultValue: "2000" gives 2000, while "abc" gives the default.
			String s = cfg.getValue(prefix + ":textFieldTaskTimeout.text",
					String.class);
			return Integer.parseInt(s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultValue;
	}

	public static void writeTaskTimeout(String prefix,
			PropertyConfiguration cfg, int timeout) {
		try {
			// Same key and format as storeSettings, but without its null check on prefix.
			cfg.put(prefix + ":textFieldTaskTimeout.text",
					String.valueOf(timeout));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
