package com.lf.commons.download.ui;

import com.lf.commons.dialogs.OptionsDialog;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.HighlightUtil;
import com.lf.commons.swing.IconCache;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * [Initial directory selection component for an options tree.]<br>
 * Note: This component can also be used in other purposely designed dialog-like
 * containers.<br>
 */

public class InitialDirPanel extends JPanel implements ModulePanel, ProjectUnit, ActionListener, ItemListener, DocumentListener
{
    // =========================================================================
    // [CONSTANTS]
    // =========================================================================

    /** Folder icon of this panel. */
    public static URL folderIconUrl = InitialDirPanel.class.getResource("/com/lf/commons/resource/folder_16.png");

    /** Constant for initial directory being the filesystem root. */
    public static int ROOT_MODE = 1;
    /** Constant for initial directory being the user's home directory. */
    public static int HOME_MODE = 2;
    /** Constant for initial directory being the last directory viewed. */
    public static int RESTORE_MODE = 3;
    /** Constant for initial directory being user defined. */
    public static int FIXED_MODE = 4;

    // =========================================================================
    // [INSTANCE FIELDS]
    // =========================================================================

    /** Becomes true when panel is completely initialized. */
    protected boolean initialized = false;

    /**
     * List of all components of this panel.
     * Only assigned while items are loaded, otherwise null.
     */
    protected Vector componentList = null;

    /** Owning window. Assigned on attach, otherwise null. */
    protected OptionsDialog owner = null;

    /** Initial directory panel. */
    private JPanel panelInitialDir_I18N;
    /** "Root directory" radio button. */
    private JRadioButton radioButtonRoot_I18N;
    /** "Home directory" radio button. */
    private JRadioButton radioButtonHome_I18N;
    /** "Restore last directory" radio button. */
    private JRadioButton radioButtonRestore_I18N;
    /** "Fixed directory" radio button. */
    private JRadioButton radioButtonFixed_I18N;
    /** [Field for data input in UI.] */
    JTextField textFieldFixed_I18N;
    /** [Chooser button for fixed directory in UI.] */
    JButton buttonFixedChooser_I18N;

    // =========================================================================
    // [METHODS]
    // =========================================================================

    /** Constructor. */
    public InitialDirPanel()
    {
        // Outside design time no widgets exist until activate() runs initializeOnce(), so every
        // method that touches a field needs activate() first.
        super();

        // the GUI builder needs the layout at design time
        if (Beans.isDesignTime()) buildLayout();
    }

    /**
     * Creates the content of UI components on demand.
     */
    protected void initializeOnce()
    {
        // ensure that panel is only initialized once
        if (initialized) return;
        // The flag is set before the layout is built, so a second call always returns at once even
        // if building throws.
        initialized = true;

        // ---------- Create components ----------
        buildLayout();

        // ---------- Finalize widgets ----------
        CommonsContext.logObject(this, InitialDirPanel.class);
        //
        LocalizationUtils.setBorderTitle(panelInitialDir_I18N, CommonsContext.getTextForClass(getClass(), "BORDER_TITLE"));
        //
        radioButtonRoot_I18N.addItemListener(this);
        radioButtonHome_I18N.addItemListener(this);
        radioButtonRestore_I18N.addItemListener(this);
        radioButtonFixed_I18N.addItemListener(this);
        // A null event works because the handler reads only the button states; calling it here
        // syncs the enabled state of the fixed-path controls and their validation hint with the
        // initial Root selection.
        this.itemStateChanged(null);
        //
        textFieldFixed_I18N.getDocument().addDocumentListener(this);
        // The cast only narrows the declared type, since JTextField is a JTextComponent.
        GuiUtils.addFocusHandler((JTextComponent) textFieldFixed_I18N);
        buttonFixedChooser_I18N.addActionListener(this);
    }

    /** {@inheritDoc} */
    protected void finalize() throws Throwable
    {
        super.finalize();

        // free component list
        if (componentList != null)
        {
            // Clears the list only if loadItems left one behind, because unloadItems sets the
            // field to null.
            componentList.removeAllElements();
        }
    }

    /** {@inheritDoc} */
    public void configureUnit(String unitName, PropertyConfiguration settings)
    {
        // The keys match those written by storeUnit and by the static save helpers, so panel
        // settings and static access share one storage layout.
        ComponentBinder.restoreRadioButton(unitName, settings, radioButtonRoot_I18N, "radioButtonRoot");
        ComponentBinder.restoreRadioButton(unitName, settings, radioButtonHome_I18N, "radioButtonHome");
        ComponentBinder.restoreRadioButton(unitName, settings, radioButtonRestore_I18N, "radioButtonRestore");
        ComponentBinder.restoreRadioButton(unitName, settings, radioButtonFixed_I18N, "radioButtonFixed");
        // The text is restored after the radio buttons; each restore of the text fires document
        // events that validate against the selection already restored.
        ComponentBinder.restoreTextField(unitName, settings, textFieldFixed_I18N, "textFieldFixed");
    }

    /** {@inheritDoc} */
    public void storeUnit(String unitName, PropertyConfiguration settings)
    {
        ComponentBinder.saveRadioButton(unitName, settings, radioButtonRoot_I18N, "radioButtonRoot");
        ComponentBinder.saveRadioButton(unitName, settings, radioButtonHome_I18N, "radioButtonHome");
        ComponentBinder.saveRadioButton(unitName, settings, radioButtonRestore_I18N, "radioButtonRestore");
        ComponentBinder.saveRadioButton(unitName, settings, radioButtonFixed_I18N, "radioButtonFixed");
        ComponentBinder.saveTextField(unitName, settings, textFieldFixed_I18N, "textFieldFixed");
    }

    /**
     * Saves settings for given key prefix in the given configuration.
     * @param keyPrefix [name of category where to store settings]
     * @param settings  [storage for settings as a property configuration]
     * @param mode      [initial directory mode]
     * @param fixedPath [fixed initial directory path]
     */
    public static void saveSettings(String keyPrefix, PropertyConfiguration settings, int mode, String fixedPath)
    {
        // Only the prefix is checked here; a null settings fails at the first setBoolean call
        // instead.
        if (keyPrefix == null) throw new NullPointerException();
        // Exactly one of the four flags becomes true when mode is one of the mode constants; any
        // other value writes all four as false, which loadMode reads back as its default.
        settings.setBoolean(keyPrefix + ":radioButtonRoot.selected", mode == ROOT_MODE);
        settings.setBoolean(keyPrefix + ":radioButtonHome.selected", mode == HOME_MODE);
        settings.setBoolean(keyPrefix + ":radioButtonRestore.selected", mode == RESTORE_MODE);
        settings.setBoolean(keyPrefix + ":radioButtonFixed.selected", mode == FIXED_MODE);
        settings.put(keyPrefix + ":textFieldFixed.text", fixedPath);
    }

    /** {@inheritDoc} */
    public void unitRegistered(AbstractProject project, String unitName)
    {
        // do nothing
    }

    /** {@inheritDoc} */
    public void unitUnregistered(AbstractProject project, String unitName)
    {
    }

    /**
     * Validates content of UI field for fixed initial directory and marks
     * the field with a hint if content is invalid.
     * @return [validation result]
     */
    protected boolean validateFixedDirectory()
    {
        // The default background is read on every call so that the look and feel in use at that
        // moment is restored.
        Color colorDefaultBkg = UIManager.getDefaults().getColor("TextField.background");

        if (radioButtonFixed_I18N.isSelected())
        {
            String directory = textFieldFixed_I18N.getText();
            File file = new File(directory);
            // An empty text gives File(""), and the check passes only if exists() and
            // isDirectory() are true for it.
            if (file.exists() && file.isDirectory())
            {
                textFieldFixed_I18N.setBackground(colorDefaultBkg);
                textFieldFixed_I18N.setToolTipText(null);
                return true;
            }
            else
            {
                // Setting the field opaque makes the pink background visible in look and feels
                // that paint text fields transparent.
                textFieldFixed_I18N.setOpaque(true);
                textFieldFixed_I18N.setBackground(Color.PINK);
                String mesg = CommonsContext.getTextForClass(getClass(), "FIXED_DIRECTORY_INVALID");
                textFieldFixed_I18N.setToolTipText(mesg);
                // Only the constructor is called; the object is not kept.
                new DeferredRefresher(textFieldFixed_I18N);
                return false;
            }
        }
        else
        {
            // An unselected fixed mode always counts as valid and clears any earlier hint.
            textFieldFixed_I18N.setBackground(colorDefaultBkg);
            textFieldFixed_I18N.setToolTipText(null);
            return true;
        }
    }

    // =========================================================================
    //
    // =========================================================================

    /** {@inheritDoc} */
    public String getText()
    {
        return CommonsContext.getTextForClass(InitialDirPanel.class, "TEXT");
    }

    /** {@inheritDoc} */
    public ImageIcon getLargeIcon()
    {
        return GuiUtils.getIconAtSize(getIcon(), 32);
    }

    /** {@inheritDoc} */
    public ImageIcon getIcon()
    {
        // The icon is looked up by the URL string; a missing resource leaves folderIconUrl null
        // and this call throws.
        return (ImageIcon) IconCache.getInstance().request(folderIconUrl.toString());
    }

    /** {@inheritDoc} */
    public String getTitle()
    {
        return CommonsContext.getTextForClass(InitialDirPanel.class, "TITLE");
    }

    /** {@inheritDoc} */
    public Component getComponent()
    {
        return this;
    }

    /** {@inheritDoc} */
    public synchronized int loadItems(String home)
    {
        // store all components in panel as a flat list
        componentList = new Vector<Object>(0);
        // The list is rebuilt on each load, so it reflects the components present at that moment.
        GuiUtils.collectComponents(this, componentList, null);
        HighlightUtil.filterHighlightable(componentList, home);
        return componentList.size();
    }

    /** {@inheritDoc} */
    public synchronized void unloadItems(String home)
    {
        // Calling this without a preceding loadItems fails, because componentList is then null.
        HighlightUtil.clearAll(componentList, home);
        componentList.removeAllElements();
        componentList = null;
    }

    /** {@inheritDoc} */
    public boolean isInitialized()
    {
        return initialized;
    }

    /** {@inheritDoc} */
    public boolean isInputValid()
    {
        // Only the fixed-directory choice can be invalid; the other three modes always pass.
        return validateFixedDirectory();
    }

    // =========================================================================
    //
    // =========================================================================

    /** {@inheritDoc} */
    public void attach(OptionsDialog owner, String home)
    {
        // remember owning window
        this.owner = owner;
    }

    /** {@inheritDoc} */
    public void detach(OptionsDialog owner, String home)
    {
    }

    /** {@inheritDoc} */
    public void activate()
    {
        // Repeated activation is cheap because initializeOnce returns at once after the first
        // call.
        initializeOnce();
    }

    /** {@inheritDoc} */
    public void onOpen()
    {
    }

    /** {@inheritDoc} */
    public void onClose()
    {
    }

    /** {@inheritDoc} */
    public void onReset()
    {
    }

    /**
     * Loads initial directory mode for the given key prefix from the given
     * configuration.
     * @param keyPrefix  [property path in registry]
     * @param settings   [storage for registry contents as a property configuration]
     * @param defaultVal [default initial directory mode]
     * @return [initial directory mode]
     */
    public static int loadMode(String keyPrefix, PropertyConfiguration settings, int defaultVal)
    {
        try
        {
            // The flags are checked in a fixed order, so if more than one is true the earliest
            // wins, e.g. Root and Fixed both true gives ROOT_MODE.
            if (settings.getBooleanOrDefault(keyPrefix + ":radioButtonRoot.selected", false)) return ROOT_MODE;
            if (settings.getBooleanOrDefault(keyPrefix + ":radioButtonHome.selected", false)) return HOME_MODE;
            if (settings.getBooleanOrDefault(keyPrefix + ":radioButtonRestore.selected", false)) return RESTORE_MODE;
            if (settings.getBooleanOrDefault(keyPrefix + ":radioButtonFixed.selected", false)) return FIXED_MODE;
            // No flag true, as with missing keys that read as false, gives the caller's default.
            return defaultVal;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return defaultVal;
        }
    }

    /**
     * Saves initial directory mode for the given key prefix in the given
     * configuration.
     * @param keyPrefix [property path in registry]
     * @param settings  [storage for registry contents as a property configuration]
     * @param mode      [initial directory mode]
     */
    public static void saveMode(String keyPrefix, PropertyConfiguration settings, int mode)
    {
        try
        {
            settings.setBoolean(keyPrefix + ":radioButtonRoot.selected", mode == ROOT_MODE);
            settings.setBoolean(keyPrefix + ":radioButtonHome.selected", mode == HOME_MODE);
            settings.setBoolean(keyPrefix + ":radioButtonRestore.selected", mode == RESTORE_MODE);
            settings.setBoolean(keyPrefix + ":radioButtonFixed.selected", mode == FIXED_MODE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads fixed initial directory path for the given key prefix from the
     * given configuration.
     * @param keyPrefix  [property path in registry]
     * @param settings   [storage for registry contents as a property configuration]
     * @param defaultVal [path returned if loading fails]
     * @return [fixed initial directory path]
     */
    public static String loadFixedPath(String keyPrefix, PropertyConfiguration settings, String defaultVal)
    {
        try
        {
            // No missing-key check is made here, so defaultVal is returned only when the lookup
            // throws.
            return (String) settings.getValue(keyPrefix + ":textFieldFixed.text", String.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return defaultVal;
        }
    }

    /**
     * Saves fixed initial directory path for the given key prefix in the
     * given configuration.
     * @param keyPrefix [property path in registry]
     * @param settings  [storage for registry contents as a property configuration]
     * @param path      [fixed initial directory path]
     */
    public static void saveFixedPath(String keyPrefix, PropertyConfiguration settings, String path)
    {
        try
        {
            settings.put(keyPrefix + ":textFieldFixed.text", path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Constructs the layout skeleton of UI in this panel.
     * Controls are not yet localized.
     */
    private void buildLayout()
    {
        // ---------- Initialize components ----------
        panelInitialDir_I18N = new JPanel();
        radioButtonRoot_I18N = new JRadioButton();
        radioButtonHome_I18N = new JRadioButton();
        radioButtonRestore_I18N = new JRadioButton();
        JPanel panelFixedDir = new JPanel();
        radioButtonFixed_I18N = new JRadioButton();
        textFieldFixed_I18N = new JTextField();
        buttonFixedChooser_I18N = new JButton();

        // ----- Create panel
        setBorder(new EmptyBorder(10, 5, 5, 5));
        // Two columns, fill and preferred, one preferred row; the group panel spans both columns.
        setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) getLayout()).setHGap(10);
        ((TableLayout) getLayout()).setVGap(5);

        // ----- Initial directory panel
        panelInitialDir_I18N.setBorder(new TitledBorder("Initial Directory"));
        panelInitialDir_I18N.setLayout(new TableLayout(new double[][]{
            {TableLayout.PREFERRED, TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
        //
        radioButtonRoot_I18N.setText("Root directory");
        // Root is preselected so the group starts with a selection until configureUnit restores a
        // stored one.
        radioButtonRoot_I18N.setSelected(true);
        radioButtonRoot_I18N.setToolTipText("Automatically start showing the file system root directory");
        panelInitialDir_I18N.add(radioButtonRoot_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
        //
        radioButtonHome_I18N.setText("User's home directory");
        radioButtonHome_I18N.setToolTipText("Automatically start showing the user's home directory");
        panelInitialDir_I18N.add(radioButtonHome_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
        //
        radioButtonRestore_I18N.setText("Restore previous directory");
        radioButtonRestore_I18N.setToolTipText("Automatically start showing the previous directory");
        panelInitialDir_I18N.add(radioButtonRestore_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
        //
        panelFixedDir.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout) panelFixedDir.getLayout()).setHGap(5);
        //
        radioButtonFixed_I18N.setText("Fixed directory");
        radioButtonFixed_I18N.setToolTipText("Automatically start showing the previous directory");
        panelFixedDir.add(radioButtonFixed_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
        //
        textFieldFixed_I18N.setToolTipText("Please enter target directory here");
        panelFixedDir.add(textFieldFixed_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
        //
        buttonFixedChooser_I18N.setToolTipText("Click here to choose a target directory");
        buttonFixedChooser_I18N.setText("...");
        panelFixedDir.add(buttonFixedChooser_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
        //
        panelInitialDir_I18N.add(panelFixedDir, new TableLayoutConstraints(0, 3, 1, 3, TableLayout.FULL, TableLayout.FULL));
        //
        add(panelInitialDir_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        // ----- Create radio button group
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // The group keeps the four buttons mutually exclusive, which matches saveSettings writing
        // exactly one flag as true.
        buttonGroup1.add(radioButtonRoot_I18N);
        buttonGroup1.add(radioButtonHome_I18N);
        buttonGroup1.add(radioButtonRestore_I18N);
        buttonGroup1.add(radioButtonFixed_I18N);
    } // buildLayout

    // =========================================================================
    // [ACTION]
    // =========================================================================

    /** {@inheritDoc} This method is used for the fixed directory chooser button. */
    public void actionPerformed(ActionEvent event)
    {
        // The browse runs later on the event thread, after the current button event has been
        // handled.
        SwingUtilities.invokeLater(new FixedDirBrowseTask(this, event));
    } // actionPerformed

    /** {@inheritDoc} */
    public void changedUpdate(DocumentEvent event)
    {
    }

    /** {@inheritDoc} */
    public void insertUpdate(DocumentEvent event)
    {
        // Each edit revalidates the path, so the hint follows the text as it is typed.
        validateFixedDirectory();
    }

    /** {@inheritDoc} */
    public void removeUpdate(DocumentEvent event)
    {
        validateFixedDirectory();
    }

    /** {@inheritDoc} This method is used by radio buttons. */
    public void itemStateChanged(ItemEvent event)
    {
        // Text field and chooser can be used only while Fixed is selected.
        textFieldFixed_I18N.setEnabled(radioButtonFixed_I18N.isSelected());
        buttonFixedChooser_I18N.setEnabled(radioButtonFixed_I18N.isSelected());
        // A selection change away from Fixed clears the invalid hint, and a change to Fixed
        // validates the existing text.
        validateFixedDirectory();
    }

} // InitialDirPanel
