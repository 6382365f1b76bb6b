/*
 * Presents an options page with three groups: a memory-controller threshold slider, a
 * hang-detection check box with a timeout in seconds, and a font-scale percentage field. Outside
 * design time the components exist only after activate() calls localize(), which builds them once,
 * replaces the border titles and registers the key, slider and document listeners. configureUnit
 * and storeUnit copy the four component states to and from a PropertyConfiguration through
 * ComponentBinder. The static storeValues and load/store helpers address the same entries by
 * building keys such as id + ":sliderMC.value", so settings can be read without a panel instance.
 * loadItems and unloadItems share registeredComponents and must be called as a pair, in that
 * order.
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

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Options page for the memory controller, hang detection and font scaling.
 */
public class MemoryOptionsPanel extends JPanel implements ModulePanel, ProjectUnit {
	
/**
 * Class-path resource whose string form is the IconCache key used by getIcon; getLargeIcon scales
 * that cached icon to 32 pixels.
 */
public static URL wrenchIcon = MemoryOptionsPanel.class.getResource("/com/lf/commons/resource/wrench_16.png");
	
	/**
	 * Set by the first localize() call so that building and listener registration happen only
	 * once; isInitialized reports it.
	 */
	protected boolean initialized = false;
	/**
	 * Filled by loadItems and emptied and nulled by unloadItems; it is null outside such a pair.
	 */
	protected Vector registeredComponents = null;
	/**
	 * Null until localize(); isAcceptable dereferences it, so it must not be called before activate().
	 */
	protected TextComponentFilter validator = null;
	
	/**
	 * Builds the components only when Beans.isDesignTime() is true, so a GUI builder can show
	 * them; at run time every component field stays null until activate().
	 */
	public MemoryOptionsPanel() {
		if (Beans.isDesignTime())
			buildUi();
	}
	
	/**
	 * Localizes this tab
	 *
	 */
	protected void localize() {
		// A second call returns here; otherwise buildUi would add a second set of components to
		// this panel and the listeners would be registered again.
		if (initialized)
			return;
		initialized = true;
// Must come before the lines below, which all dereference the component fields that buildUi
// creates.
buildUi();
CommonsContext.logObject(this, MemoryOptionsPanel.class);
		// Replaces the English border titles set in buildUi with text looked up for this class.
		LocalizationUtils.setBorderTitle(memoryPanel, CommonsContext.getTextForClass(getClass(), "BORDER_TITLE_MC"));
		LocalizationUtils.setBorderTitle(hangPanel, CommonsContext.getTextForClass(getClass(), "BORDER_TITLE_EDT_HANG"));
		LocalizationUtils.setBorderTitle(fontSizePanel, CommonsContext.getTextForClass(getClass(), "BORDER_TITLE_FONT_SIZE"));
		GuiUtils.addTextFieldKeyHandler(textFieldEDTHang_I18N, false);
		GuiUtils.bindCheckBoxVisibility(checkBoxEDTHang_I18N, new Component[] { textFieldEDTHang_I18N });
		GuiUtils.addTextFieldKeyHandler(textFieldFontSize_I18N, false);
		
		// Created here and used by isInputValid to check both text fields.
		validator = new IntegerValidator();
		// Keeps the percent label next to the slider in step with the slider value.
		sliderMC_I18N.addChangeListener(new SliderChangeListener(this));
		// One listener instance, given this panel, is registered on both text documents.
		FieldDocumentListener docListener = new FieldDocumentListener(this);
		textFieldEDTHang_I18N.getDocument().addDocumentListener(docListener);
		textFieldFontSize_I18N.getDocument().addDocumentListener(docListener);
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Empties a vector that a loadItems call left behind when unloadItems was never called.
		super.finalize();
		if (registeredComponents != null) 
			registeredComponents.removeAllElements();
	}

	//============================================================================
	// ProjectUnit Methods
	//============================================================================
	@Override
	public void configureUnit(String ID, PropertyConfiguration config) {
		// The component names passed here match the key prefixes that storeValues and the static
		// helpers build, so both routes address the same configuration entries. Requires the
		// components built by activate().
		ComponentBinder.restoreSlider(ID, config, sliderMC_I18N, "sliderMC");
		ComponentBinder.restoreCheckBox(ID, config, checkBoxEDTHang_I18N, "checkBoxEDTHang");
		ComponentBinder.restoreTextField(ID, config, textFieldEDTHang_I18N, "textFieldEDTHang");
		ComponentBinder.restoreTextField(ID, config, textFieldFontSize_I18N, "textFieldFontSize");
	}
	
	@Override
	public void storeUnit(String ID, PropertyConfiguration config) {
		// Writes the same four entries that configureUnit reads, in the same order.
		ComponentBinder.saveSlider(ID, config, sliderMC_I18N, "sliderMC");
		ComponentBinder.saveCheckBox(ID, config, checkBoxEDTHang_I18N, "checkBoxEDTHang");
		ComponentBinder.saveTextField(ID, config, textFieldEDTHang_I18N, "textFieldEDTHang");
		ComponentBinder.saveTextField(ID, config, textFieldFontSize_I18N, "textFieldFontSize");
	}
	
	/**
	 * Store all values of this panel in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param memoryControllerPercent
	 * @param hangDetection
	 * @param hangSeconds
	 * @param fontSizePercent
	 */
	public static void storeValues(String objectId, PropertyConfiguration config, int memoryControllerPercent, boolean hangDetection, int hangSeconds, int fontSizePercent) {
		// Rejected explicitly because the concatenation below would otherwise quietly produce keys
		// starting with "null:". For objectId "memory" the first key is "memory:sliderMC.value".
		if (objectId == null)
			throw new NullPointerException();
		config.setInt(objectId+":sliderMC.value", memoryControllerPercent);
		config.setBoolean(objectId+":checkBoxEDTHang.selected", hangDetection);
		// The two text-field values are stored as strings, for example 30 becomes "30", under the
		// same keys that loadHangTimeout and loadFontSize read as integers.
		config.put(objectId+":textFieldEDTHang.text", String.valueOf(hangSeconds));
		config.put(objectId+":textFieldFontSize.text", String.valueOf(fontSizePercent));
	}

	@Override
	public void unitRegistered(AbstractProject project, String objectId) { }
	@Override
	public void unitUnregistered(AbstractProject project, String objectId) { }	

	//============================================================================
	// ModulePanel Methods
	//============================================================================
	@Override
	public String getText() { return CommonsContext.getTextForClass(MemoryOptionsPanel.class, "OVERVIEW_TEXT"); }
	
	@Override
	public ImageIcon getLargeIcon() { return GuiUtils.getIconAtSize(getIcon(), 32); }
	@Override
	public ImageIcon getIcon() { return (ImageIcon)IconCache.getInstance().request(wrenchIcon.toString());}
	@Override
	public String getTitle() { return CommonsContext.getTextForClass(MemoryOptionsPanel.class, "TITLE");}
	
	@Override
	public Component getComponent() { return this; }
	
	@Override
	public synchronized int loadItems(String text) {
		// A fresh vector on each call: all components below this panel are collected,
		// HighlightUtil then filters them by the search text, and the size after filtering is the
		// returned count.
		registeredComponents = new Vector(0);
		GuiUtils.collectComponents(this, registeredComponents, null);
		HighlightUtil.filterHighlightable(registeredComponents, text);
		return registeredComponents.size();
	}
	
	@Override
	public synchronized void unloadItems(String text) {
		// Requires a preceding loadItems, since registeredComponents is null otherwise; after
		// clearing the highlights the vector is emptied and released.
		HighlightUtil.clearAll(registeredComponents, text);
		registeredComponents.removeAllElements();
		registeredComponents = null;
	}
	
	@Override
	public boolean isInitialized() { return initialized; }
	/**
	 * Validate the text fields and mark invalid ones
	 *
	 * @return
	 */
	@Override
	public boolean isInputValid() {
		// Both backgrounds are first reset to the look-and-feel default, so a field corrected
		// since the last check loses its pink. Each field is checked even when the first one
		// fails, so both can be marked: hang text "abc" with font text "100" marks only the hang
		// field and returns false.
		boolean result = true;
		Color def_color = UIManager.getDefaults().getColor("TextField.background");
		textFieldEDTHang_I18N.setBackground(def_color);
		textFieldFontSize_I18N.setBackground(def_color);
		if (! validator.accept(textFieldEDTHang_I18N)) {
			// Made opaque so that the pink background is actually painted.
			textFieldEDTHang_I18N.setOpaque(true);
			textFieldEDTHang_I18N.setBackground(Color.pink);
			result = false;
		}
		if (! validator.accept(textFieldFontSize_I18N)) {
			textFieldFontSize_I18N.setOpaque(true);
			textFieldFontSize_I18N.setBackground(Color.pink);
			result = false;
		}
		return result;
	}
	
	@Override
	public void attach(OptionsDialog dialog, String actionCommand) { }
	/**
	 * Receiver for changes of the pending configuration
	 *
	 * @param dialog
	 * @param ID
	 */
	@Override
	public void detach(OptionsDialog dialog, String ID) { }
	/**
	 * The components are built lazily on the first activation.
	 */
	@Override
	public void activate() { localize(); }
	@Override
	public void onOpen() { }
	@Override
	public void onClose() { }
	@Override
	public void onReset() { }
	//============================================================================
	// Other ordered Methods
	// -> Getters and setters for the panel elements
	//============================================================================
	
	/**
	 * Retrieve the initial value fra the controller slider
	 *
	 * @param objectId
	 * @param config
	 * @param fallBack
	 * @return
	 */
	public static int loadSlider(String objectId, PropertyConfiguration config, int fallBack) {
		// Returns the stored value or fallBack; any exception is printed and fallBack returned, so
		// callers always receive a value.
		try {
			return config.getIntOrDefault(objectId+":sliderMC.value", fallBack);
		} catch (Exception e) {
			e.printStackTrace();
			return fallBack;
		}
	}

	/**
	 * Store the value in the controller slider in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param value
	 */
	public static void storeSlider(String objectId, PropertyConfiguration config, int value) {
		try {
			// Exceptions are printed and swallowed; the caller gets no sign that the write failed.
			config.setInt(objectId+":sliderMC.value", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve the initial value from the event dispatch thread hang detection notification check box
	 *
	 * @param objectId
	 * @param config
	 * @param fallBack
	 * @return
	 */
	public static boolean loadHangEnabled(String objectId, PropertyConfiguration config, boolean fallBack) {
		try {
			// Same pattern as loadSlider: a missing entry or any exception yields fallBack.
			return config.getBooleanOrDefault(objectId+":checkBoxEDTHang.selected", fallBack);
		} catch (Exception e) {
			e.printStackTrace();
			return fallBack;
		}
	}

	/**
	 * Store the value in the event dispatch thread hang detection notification check box in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param selected
	 */
	public static void storeHangEnabled(String objectId, PropertyConfiguration config, boolean selected) {
		try {
			// Writes the entry that configureUnit later restores into the check box.
			config.setBoolean(objectId+":checkBoxEDTHang.selected", selected);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve the hang detection timeout text field from the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param fallBack
	 * @return
	 */
	public static int loadHangTimeout(String objectId, PropertyConfiguration config, int fallBack) {
		try {
			// Reads the entry that storeValues writes as a string, for example "30", as an int.
			return config.getIntOrDefault(objectId+":textFieldEDTHang.text", fallBack);
		} catch (Exception e) {
			e.printStackTrace();
			return fallBack;
		}
	}

	/**
	 * Store the value from the hang detection timeout text field in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param value
	 */
	public static void storeHangTimeout(String objectId, PropertyConfiguration config, int value) {
		try {
			// Writes the same key with setInt that storeValues fills with put and a string; both
			// target one entry.
			config.setInt(objectId+":textFieldEDTHang.text", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve the initial font size field value from the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param fallBack
	 * @return
	 */
	public static int loadFontSize(String objectId, PropertyConfiguration config, int fallBack) {
		try {
			// Reads the font-scale percentage, for example 200 for double size, or fallBack.
			return config.getIntOrDefault(objectId+":textFieldFontSize.text", fallBack);
		} catch (Exception e) {
			e.printStackTrace();
			return fallBack;
		}
	}

	/**
	 * Store the font size in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param value
	 */
	public static void storeFontSize(String objectId, PropertyConfiguration config, int value) {
		try {
			// Exceptions are printed and swallowed, as in the other store helpers.
			config.setInt(objectId+":textFieldFontSize.text", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * The component fields below are created only in buildUi and stay null before it runs.
 */
private JPanel memoryPanel;
private JLabel labelMC_I18N;
private JSlider sliderMC_I18N;
/**
 * Package-private so that SliderChangeListener can rewrite its text.
 */
JLabel labelMCPercent_I18N;
private JPanel hangPanel;
private JCheckBox checkBoxEDTHang_I18N;
private JTextField textFieldEDTHang_I18N;
private JLabel labelEDTHang_I18N;
private JPanel fontSizePanel;
private JLabel labelFontSize_I18N;
private JTextField textFieldFontSize_I18N;
private JLabel labelFontsizePercent_I18N;

/**
 * Creates every component first, then lays out the three groups; localize calls it only once.
 */
private void buildUi() {
memoryPanel = new JPanel();
labelMC_I18N = new JLabel();
sliderMC_I18N = new JSlider();
labelMCPercent_I18N = new JLabel();
hangPanel = new JPanel();
checkBoxEDTHang_I18N = new JCheckBox();
textFieldEDTHang_I18N = new JTextField();
labelEDTHang_I18N = new JLabel();
fontSizePanel = new JPanel();
labelFontSize_I18N = new JLabel();
textFieldFontSize_I18N = new JTextField();
labelFontsizePercent_I18N = new JLabel();
setBorder(new EmptyBorder(5, 5, 5, 5));
	// One column filling the width; row 0 has height 0 and rows 1 to 3 take the preferred height
	// of the three groups.
	double[][] size = new double[][] {
		{ TableLayout.FILL },
		{ 0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED }
	};
	setLayout(new TableLayout(size));
((TableLayout)getLayout()).setHGap(10);
((TableLayout)getLayout()).setVGap(5);
	// Justification 4 is TitledBorder.LEADING and position 2 is TitledBorder.TOP; localize later
	// replaces the title text.
	memoryPanel.setBorder(new TitledBorder(null,"Memory Management",4,2));
	// Columns: a zero-width spacer, the label, the slider fixed at 286 pixels, and the percent
	// label.
	double[][] size1 = new double[][] {
		{ 0, TableLayout.PREFERRED, 286, TableLayout.PREFERRED },
		{ TableLayout.PREFERRED }
	};
	memoryPanel.setLayout(new TableLayout(size1));
	((TableLayout)memoryPanel.getLayout()).setHGap(5);
	((TableLayout)memoryPanel.getLayout()).setVGap(5);
	labelMC_I18N.setText("Show controller at");
	// Constraints are column 1, row 0 to column 1, row 0, with horizontal alignment FULL (2) and
	// vertical alignment TOP (0).
	memoryPanel.add(labelMC_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 0));
	// The no-argument JSlider has the range 0 to 100, so 75 is the default threshold and 100 is
	// the maximum, which the tooltip describes as disabling the controller.
	sliderMC_I18N.setValue(75);
	sliderMC_I18N.setPaintLabels(true);
	sliderMC_I18N.setPaintTicks(true);
	sliderMC_I18N.setToolTipText("100% deactivates controller (never shown), default is to show at 75% ");
	// Labels are painted at the major ticks 0, 10, 20 and so on up to 100; minor ticks fall every
	// 5.
	sliderMC_I18N.setMajorTickSpacing(10);
	sliderMC_I18N.setMinorTickSpacing(5);
	memoryPanel.add(sliderMC_I18N, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
	labelMCPercent_I18N.setText("%");
	memoryPanel.add(labelMCPercent_I18N, new TableLayoutConstraints(3, 0, 3, 0, 2, 0));
	// The memory group goes into row 1 because row 0 has zero height.
	add(memoryPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
	hangPanel.setBorder(new TitledBorder(null,"Hang Detection",4,2));
	// Three preferred columns: the check box, the seconds field and the unit label.
	double[][] size2 = new double[][] {
		{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
		{ TableLayout.PREFERRED }
	};
	hangPanel.setLayout(new TableLayout(size2));
	((TableLayout)hangPanel.getLayout()).setHGap(5);
	((TableLayout)hangPanel.getLayout()).setVGap(5);
	checkBoxEDTHang_I18N.setText("Detect and unlock frozen GUI after");
	checkBoxEDTHang_I18N.setToolTipText("Automatically detect and interrupt a hanging application?");
	hangPanel.add(checkBoxEDTHang_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
	textFieldEDTHang_I18N.setToolTipText("Time in seconds the event dispatch thread must have been blocked");
	// Sizes the field for about four characters.
	textFieldEDTHang_I18N.setColumns(4);
	hangPanel.add(textFieldEDTHang_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
	labelEDTHang_I18N.setText("seconds");
	hangPanel.add(labelEDTHang_I18N, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
	add(hangPanel, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));
	fontSizePanel.setBorder(new TitledBorder(null,"Font Size",4,2));
	double[][] size3 = new double[][] {
		{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
		{ TableLayout.PREFERRED }
	};
	fontSizePanel.setLayout(new TableLayout(size3));
	((TableLayout)fontSizePanel.getLayout()).setHGap(5);
	((TableLayout)fontSizePanel.getLayout()).setVGap(5);
	labelFontSize_I18N.setText("Scale fonts");
	labelFontSize_I18N.setToolTipText("Scale fonts with a certain factor e.g. 200% for double font size (default: 100%)");
	fontSizePanel.add(labelFontSize_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
	textFieldFontSize_I18N.setToolTipText("Scale fonts with a certain factor e.g. 200% for double font size (default: 100%)");
	textFieldFontSize_I18N.setColumns(4);
	// Initial value matching the default scale of 100 percent; configureUnit overwrites it with a
	// stored value.
	textFieldFontSize_I18N.setText("100");
	fontSizePanel.add(textFieldFontSize_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
	labelFontsizePercent_I18N.setText("%");
	fontSizePanel.add(labelFontsizePercent_I18N, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
	// The font group fills row 3, the last row of the outer layout.
	add(fontSizePanel, new TableLayoutConstraints(0, 3, 0, 3, 2, 2));
}
}
