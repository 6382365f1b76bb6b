/*
 * Presents an options page with the version text written into OpenPGP file headers and a choice
 * between default and local icons and types for network files, with a cache check box nested under
 * the local choice. As in the memory page, components are created only at design time or on the
 * first activate(), which runs localize() once. configureUnit and storeUnit move the four
 * component states through ComponentBinder, while storeValues and the static load/store helpers
 * write the same entries by key, keeping the two radio-button entries complementary. loadItems and
 * unloadItems share registeredComponents and must be called as a pair.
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Options page for the OpenPGP file header and the display of network files.
 */
public class NetworkFilePanel extends JPanel implements ModulePanel, ProjectUnit {
	
/**
 * Class-path resource whose string form is the IconCache key used by getIcon.
 */
public static URL folderIcon = NetworkFilePanel.class.getResource("/com/lf/commons/resource/folder_16.png");
	
	/**
	 * Guards localize so buildUi runs only once; isInitialized reports it.
	 */
	protected boolean initialized = false;
	/**
	 * Filled by loadItems and nulled by unloadItems.
	 */
	protected Vector registeredComponents = null;
	
	/**
	 * Outside design time the components stay null until activate() calls localize(), so configureUnit
	 * and storeUnit must not run before activate().
	 */
	public NetworkFilePanel() {
		if (Beans.isDesignTime())
			buildUi();
	}
	
	/**
	 * Localizes this tab
	 *
	 */
	protected void localize() {
		// Returns on repeat calls so no second set of components is added to the panel.
		if (initialized)
			return;
		initialized = true;
// Must precede the lines below, which dereference the components it creates.
buildUi();
CommonsContext.logObject(this, NetworkFilePanel.class);
		// Replaces the English border titles set in buildUi with text looked up for this class.
		LocalizationUtils.setBorderTitle(panelPGPHeader_I18N, CommonsContext.getTextForClass(getClass(), "BORDER_PGP_HEADER"));
		LocalizationUtils.setBorderTitle(panelDirectory_I18N, CommonsContext.getTextForClass(getClass(), "BORDER_NETWORK"));
		// Binds the cache check box to the local-data radio button through GuiUtils.
		GuiUtils.bindRadioButtonVisibility(radioButtonLocalData_I18N, new Component[] { checkBoxCaching_I18N });
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Empties a vector left by a loadItems call without a matching unloadItems.
		if (registeredComponents != null) 
			registeredComponents.removeAllElements();
	}

	//============================================================================
	// ProjectUnit Methods
	//============================================================================
	@Override
	public void configureUnit(String ID, PropertyConfiguration config) {
		// Each radio button is restored from its own entry; storeValues writes those two entries
		// as complements, so one button is selected.
		ComponentBinder.restoreTextField(ID, config, textFieldPGPHeaderVersion_I18N, "textFieldPGPHeaderVersion");
		ComponentBinder.restoreRadioButton(ID, config, radioButtonDefaultData_I18N, "radioButtonDefaultData");
		ComponentBinder.restoreRadioButton(ID, config, radioButtonLocalData_I18N, "radioButtonLocalData");
		ComponentBinder.restoreCheckBox(ID, config, checkBoxCaching_I18N, "checkBoxCaching");
	}
	
	@Override
	public void storeUnit(String ID, PropertyConfiguration config) {
		// Writes the same four entries that configureUnit reads.
		ComponentBinder.saveTextField(ID, config, textFieldPGPHeaderVersion_I18N, "textFieldPGPHeaderVersion");
		ComponentBinder.saveRadioButton(ID, config, radioButtonDefaultData_I18N, "radioButtonDefaultData");
		ComponentBinder.saveRadioButton(ID, config, radioButtonLocalData_I18N, "radioButtonLocalData");
		ComponentBinder.saveCheckBox(ID, config, checkBoxCaching_I18N, "checkBoxCaching");
	}
	
	/**
	 * Save the entries of this panel
	 *
	 * @param objectId
	 * @param config
	 * @param pgpFileHeaderVersion
	 * @param localData
	 * @param cache
	 */
	public static void storeValues(String objectId, PropertyConfiguration config, String pgpFileHeaderVersion, boolean localData, boolean cache) {
		// Rejected explicitly so no key starting with "null:" is written.
		if (objectId == null)
			throw new NullPointerException();
		config.put(objectId+":textFieldPGPHeaderVersion.text", pgpFileHeaderVersion);
		// The default entry is always the negation of localData: localData true stores false for
		// radioButtonDefaultData and true for radioButtonLocalData.
		config.setBoolean(objectId+":radioButtonDefaultData.selected", !localData);
		config.setBoolean(objectId+":radioButtonLocalData.selected", localData);
		config.setBoolean(objectId+":checkBoxCaching.selected", cache);
	}

	@Override
	public void unitRegistered(AbstractProject project, String objectId) { }
	@Override
	public void unitUnregistered(AbstractProject project, String objectId) { }	

	//============================================================================
	// ModulePanel Methods
	//============================================================================
	@Override
	public String getText() { return CommonsContext.getTextForClass(NetworkFilePanel.class, "OVERVIEW_TEXT"); }
	
	@Override
	public ImageIcon getLargeIcon() { return GuiUtils.getIconAtSize(getIcon(), 32); }
	@Override
	public ImageIcon getIcon() { return (ImageIcon)IconCache.getInstance().request(folderIcon.toString());}
	@Override
	public String getTitle() { return CommonsContext.getTextForClass(NetworkFilePanel.class, "TITLE");}
	
	@Override
	public Component getComponent() { return this; }
	
	@Override
	public synchronized int loadItems(String text) {
		// A fresh vector each call; components below this panel are collected, filtered by the
		// search text, and the remaining count is returned.
		registeredComponents = new Vector(0);
		GuiUtils.collectComponents(this, registeredComponents, null);
		HighlightUtil.filterHighlightable(registeredComponents, text);
		return registeredComponents.size();
	}
	
	@Override
	public synchronized void unloadItems(String text) {
		// Requires a preceding loadItems, since registeredComponents is null otherwise.
		HighlightUtil.clearAll(registeredComponents, text);
		registeredComponents.removeAllElements();
		registeredComponents = null;
	}
	
	@Override
	public boolean isInitialized() { return initialized; }
	/**
	 * No field on this page is validated, so the dialog can always accept it.
	 */
	@Override
	public boolean isInputValid() { return true; }
	@Override
	public void attach(OptionsDialog dialog, String actionCommand) { }
	@Override
	public void detach(OptionsDialog dialog, String id) {	}
	/**
	 * Components are built lazily on the first activation.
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
	// Getter/Setter
	//============================================================================
	
	/**
	 * Retrieve the PGP file header version from the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param fallBack
	 * @return
	 */
	public static String loadPgpVersion(String objectId, PropertyConfiguration config, String fallBack) {
		try {
			// Reads the entry as a String through getValueOrDefault; a missing entry or any
			// exception yields fallBack.
			return (String)config.getValueOrDefault(objectId+":textFieldPGPHeaderVersion.text", String.class, fallBack);
		} catch (Exception e) {
			e.printStackTrace();
			return fallBack;
		}
	}
	
	/**
	 * Store the PGP file header version in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param pgpFileHeaderVersion
	 */
	public static void storePgpVersion(String objectId, PropertyConfiguration config, String pgpFileHeaderVersion) {
		try {
			// Exceptions are printed and swallowed; the caller gets no sign of failure.
			config.put(objectId+":textFieldPGPHeaderVersion.text", pgpFileHeaderVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve the flag whether to use local data from the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param fallBack
	 * @return
	 */
	public static boolean loadLocalData(String objectId, PropertyConfiguration config, boolean fallBack) {
		try {
			// Only the local-data entry is read; the default-data entry is its complement when
			// written by storeValues.
			return config.getBooleanOrDefault(objectId+":radioButtonLocalData.selected", fallBack);
		} catch (Exception e) {
			e.printStackTrace();
			return fallBack;
		}
	}

	/**
	 * Store the flag whether to use local data in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param useLocalData
	 */
	public static void storeLocalData(String objectId, PropertyConfiguration config, boolean useLocalData) {
		try {
			// Writes only the local-data entry and leaves the radioButtonDefaultData entry as it
			// was, unlike storeValues, which writes both.
			config.setBoolean(objectId+":radioButtonLocalData.selected", useLocalData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve the flag whether to use caching from the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param fallBack
	 * @return
	 */
	public static boolean loadCaching(String objectId, PropertyConfiguration config, boolean fallBack) {
		try {
			// Returns the stored caching flag, or fallBack on a missing entry or any exception.
			return config.getBooleanOrDefault(objectId+":checkBoxCaching.selected", fallBack);
		} catch (Exception e) {
			e.printStackTrace();
			return fallBack;
		}
	}

	/**
	 * Store the flag whether to use caching in the configuration
	 *
	 * @param objectId
	 * @param config
	 * @param useCaching
	 */
	public static void storeCaching(String objectId, PropertyConfiguration config, boolean useCaching) {
		try {
			// Exceptions are printed and swallowed.
			config.setBoolean(objectId+":checkBoxCaching.selected", useCaching);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Component fields created only in buildUi; they are null before it runs.
 */
private JPanel panelPGPHeader_I18N;
private JLabel labelPGPHeaderVersion_I18N;
private JTextField textFieldPGPHeaderVersion_I18N;
private JPanel panelDirectory_I18N;
private JRadioButton radioButtonDefaultData_I18N;
private JRadioButton radioButtonLocalData_I18N;
private JCheckBox checkBoxCaching_I18N;

/**
 * Construct GUI elements
 *
 */
private void buildUi() {
// Two wrapper panels are kept in locals only; they nest the cache check box inside the local-data
// group.
panelPGPHeader_I18N = new JPanel();
labelPGPHeaderVersion_I18N = new JLabel();
textFieldPGPHeaderVersion_I18N = new JTextField();
panelDirectory_I18N = new JPanel();
radioButtonDefaultData_I18N = new JRadioButton();
JPanel radioButtonLocalData_I18N_panel = new JPanel();
radioButtonLocalData_I18N = new JRadioButton();
JPanel checkBoxCaching_I18N_panel = new JPanel();
checkBoxCaching_I18N = new JCheckBox();
setBorder(new EmptyBorder(5, 5, 5, 5));
	// Two preferred rows hold the groups; the last FILL row takes the extra height so the groups
	// stay at the top.
	double[][] size = new double[][] {
		{ TableLayout.FILL },
		{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL }
	};
	setLayout(new TableLayout(size));
((TableLayout)getLayout()).setHGap(10);
((TableLayout)getLayout()).setVGap(5);
  panelPGPHeader_I18N.setBorder(new TitledBorder(null,"OpenPGP File Header",4,2));
	// The label keeps its preferred width and the version field fills the remaining width.
	double[][] size1 = new double[][] {
		{ TableLayout.PREFERRED, TableLayout.FILL },
		{ TableLayout.PREFERRED }
	};
	panelPGPHeader_I18N.setLayout(new TableLayout(size1));
((TableLayout)panelPGPHeader_I18N.getLayout()).setHGap(5);
((TableLayout)panelPGPHeader_I18N.getLayout()).setVGap(5);
  labelPGPHeaderVersion_I18N.setText("Version");
  panelPGPHeader_I18N.add(labelPGPHeaderVersion_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
  textFieldPGPHeaderVersion_I18N.setToolTipText("The text for the version header of written PGP files, leave empty to suppress version info");
  panelPGPHeader_I18N.add(textFieldPGPHeaderVersion_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
  add(panelPGPHeader_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
  // This border uses the default justification and position, unlike the header border above.
  panelDirectory_I18N.setBorder(new TitledBorder("Network File Display"));
	double[][] size2 = new double[][] {
		{ TableLayout.PREFERRED, TableLayout.FILL },
		{ TableLayout.PREFERRED, TableLayout.PREFERRED }
	};
	panelDirectory_I18N.setLayout(new TableLayout(size2));
  radioButtonDefaultData_I18N.setText("Use default icons and types");
  // Default icons are selected until configureUnit restores a stored choice.
  radioButtonDefaultData_I18N.setSelected(true);
  radioButtonDefaultData_I18N.setToolTipText("Display default icons for network files and directories (fast)");
  panelDirectory_I18N.add(radioButtonDefaultData_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
	// Row 0 holds the local-data radio button and row 1 the indented cache panel.
	double[][] size3 = new double[][] {
		{ TableLayout.PREFERRED, TableLayout.FILL },
		{ TableLayout.PREFERRED, TableLayout.PREFERRED }
	};
	radioButtonLocalData_I18N_panel.setLayout(new TableLayout(size3));
((TableLayout)radioButtonLocalData_I18N_panel.getLayout()).setHGap(20);
  radioButtonLocalData_I18N.setText("Use local icons and types (costly)");
  radioButtonLocalData_I18N.setToolTipText("The application creates temporary files to determine the local icons and types");
  radioButtonLocalData_I18N_panel.add(radioButtonLocalData_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
	// The 20-pixel left inset indents the cache check box under the local-data radio button.
	checkBoxCaching_I18N_panel.setBorder(new EmptyBorder(0, 20, 0, 0));
	double[][] size4 = new double[][] {
		{ TableLayout.PREFERRED },
		{ TableLayout.PREFERRED }
	};
	checkBoxCaching_I18N_panel.setLayout(new TableLayout(size4));
((TableLayout)checkBoxCaching_I18N_panel.getLayout()).setHGap(20);
  checkBoxCaching_I18N.setText("Use fast cache");
  checkBoxCaching_I18N.setToolTipText("The icons and types of network files are cached for faster operation, the memory consumption may grow significantly if enabled");
  // Caching starts enabled until configureUnit restores a stored value.
  checkBoxCaching_I18N.setSelected(true);
  checkBoxCaching_I18N_panel.add(checkBoxCaching_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
  radioButtonLocalData_I18N_panel.add(checkBoxCaching_I18N_panel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
  // Constraints (0, 1, 1, 1) span both columns of row 1 of the network group.
  panelDirectory_I18N.add(radioButtonLocalData_I18N_panel, new TableLayoutConstraints(0, 1, 1, 1, 2, 2));
  add(panelDirectory_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
	// Grouping the two radio buttons makes selecting one deselect the other.
	ButtonGroup button_group1 = new ButtonGroup();
	button_group1.add(radioButtonDefaultData_I18N);
	button_group1.add(radioButtonLocalData_I18N);
}
}
