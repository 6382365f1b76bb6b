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
import com.lf.commons.combo.ComboBoxes;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/********************************************************************************
 * A modular panel used to configure default printing options like paper size, <br>
 * pixel density, etc. <br>
 * This panel allows to persist and restore the configured settings.
 *
 ***/
public class PrintSettingsPanel extends JPanel implements ModulePanel, ProjectUnit {
    /** Location of icon resource used to display in modular panel lists. */
    public static URL printerIconUrl =
        PrintSettingsPanel.class.getResource("/com/lf/commons/resource/printer_16.png");

    protected boolean initialized = false;
    protected Vector matchingComponents = null;
    protected TextComponentFilter validator = null;

    // GUI components
    private JPanel panelDefaults;
    private JLabel labelPaper_I18N;
    private JComboBox comboBoxPaper;
    private JLabel labelDPI_I18N;
    private JComboBox comboBoxDpi;
    private JLabel labelDPISuffix_I18N;
    private JLabel labelScale_I18N;
    private JTextField textFieldScale_I18N;
    private JLabel labelScaleSuffix_I18N;
    private JLabel labelPrinter_I18N;
    private JComboBox comboBoxPrinter;
    private JPanel panelDisplay;
    private JCheckBox checkBoxPreview_I18N;
    private JCheckBox checkBoxOpenPDF_I18N;

    //-------------------------------------------------------------------------
    /*********************************************************
     * Default constructor used to create and build printer settings panel.
     *
     */
    public PrintSettingsPanel() {
        // design time?
        if (Beans.isDesignTime()) {
            // At design time the layout is built at once so the builder can show it. At runtime
            // building waits for initialize.
            buildLayout();
        }
    }

    //-------------------------------------------------------------------------
    /*********************************************************
     * Protected method to lazy-initialize the internal GUI components. <br>
     * This method is called from #activate(). <br>
     *
     */
    protected void initialize() {
        // shall we proceed lazy init or already done?
        if (initialized) return;
        // The flag is set before building, so a second call returns at once even if the build
        // below throws partway through.
        initialized = true;

        // The components exist only after this call. configureUnit, storeUnit and isInputValid
        // read the fields directly, so they need initializeUnit to have run first, except at
        // design time, when the constructor builds the layout.
        buildLayout();

        // perform registration of this panel within the commons context
        CommonsContext.logObject(this, PrintSettingsPanel.class);

        // fill texts of all controls located within border titles
        LocalizationUtils.setBorderTitle(panelDefaults,
            CommonsContext.getTextForClass(this.getClass(), "BORDER_TITLE_MAIN"));
        // Border titles set in buildLayout are placeholders in English. These calls replace them
        // with text looked up for this class.
        LocalizationUtils.setBorderTitle(panelDisplay,
               CommonsContext.getTextForClass(this.getClass(), "BORDER_TITLE_DISPLAY"));
        // create key listeners used to disallow non-integer editing
        JTextField textFieldPixels = (JTextField) comboBoxDpi.getEditor().getEditorComponent();
        // The editable DPI combo box is edited through its editor's text field, so the key handler
        // goes on that field and not on the combo box.
        GuiUtils.addTextFieldKeyHandler(textFieldPixels, false); // allow digits only
        GuiUtils.addTextFieldKeyHandler(textFieldScale_I18N, false); // allow digits only

        // initialize the validator
        validator = new IntegerValidator();

        // create validation listeners for the text fields
        DocumentChangeListener listener = new DocumentChangeListener(this);
        // One listener instance serves both fields, so any edit in either one triggers the same
        // check.
        textFieldScale_I18N.getDocument().addDocumentListener(listener);
        // The editor component is fetched once and reused here, so the listener sits on the same
        // field that isInputValid checks later.
        textFieldPixels.getDocument().addDocumentListener(listener);

        // query paper sizes and fill combo box
        ComboBoxes.fillPaperSizes(comboBoxPaper, Integer.valueOf(6), false);
        // query resolutions and fill combo box
        ComboBoxes.fillResolutions(comboBoxDpi, Integer.valueOf(150), true);
        // query system printers and fill combo box
        ComboBoxes.fillPrinters(comboBoxPrinter, null, true);

        // force only space for up to three integer digits
        ((JTextField) comboBoxDpi.getEditor().getEditorComponent()).setColumns(3);
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Finalizer used to release the collected matching components.
     *
     * @see
     * java.lang.Object#finalize()
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void finalize() throws Throwable {
        // The collected list may still hold components when clearMatching was never called after
        // collectMatching.
        super.finalize();

        // The list is null before the first collectMatching and after each clearMatching.
        if (matchingComponents != null) matchingComponents.removeAllElements();
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Read and restore all previously used settings from the stored properties.
     *
     * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String,
     * com.lf.commons.config.PropertyConfiguration)
     */
    @Override
    public void configureUnit(String idPrefix, PropertyConfiguration config) {
        // try to restore selection for all control elements
        ComponentBinder.restoreComboBoxItem(idPrefix, config, comboBoxPaper, "comboBoxPaper");
        // since this is a editable combo box, we need to restore the JTextField
        // instead for this class an not the current selection.
        ComponentBinder.restoreTextField(idPrefix, config, (JTextField) comboBoxDpi.getEditor().getEditorComponent(), "comboBoxDPI");
        // The keys used here are the same names that writeSettings and the static getters combine
        // with the prefix. Renaming one side breaks the round trip.
        ComponentBinder.restoreTextField(idPrefix, config, textFieldScale_I18N, "textFieldScale");
        ComponentBinder.restoreComboBoxItem(idPrefix, config, comboBoxPrinter, "comboBoxPrinter");
        ComponentBinder.restoreCheckBox(idPrefix, config, checkBoxPreview_I18N, "checkBoxPreview");
        ComponentBinder.restoreCheckBox(idPrefix, config, checkBoxOpenPDF_I18N, "checkBoxOpenPDF");
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Store all settings into the properties for later restore.
     *
     * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String,
     * com.lf.commons.config.PropertyConfiguration)
     */
    @Override
    public void storeUnit(String idPrefix, PropertyConfiguration config) {
        // The order and key names match configureUnit exactly. A key saved here must be restored
        // under the same name there.
        ComponentBinder.saveComboBoxItem(idPrefix, config, comboBoxPaper, "comboBoxPaper");
        // since this is a editable combo box, we need to store the JTextField
        // instead for this class an not the current selection.
        ComponentBinder.saveTextField(idPrefix, config, (JTextField) comboBoxDpi.getEditor().getEditorComponent(), "comboBoxDPI");
        ComponentBinder.saveTextField(idPrefix, config, textFieldScale_I18N, "textFieldScale");
        ComponentBinder.saveComboBoxItem(idPrefix, config, comboBoxPrinter, "comboBoxPrinter");
        ComponentBinder.saveCheckBox(idPrefix, config, checkBoxPreview_I18N, "checkBoxPreview");
        ComponentBinder.saveCheckBox(idPrefix, config, checkBoxOpenPDF_I18N, "checkBoxOpenPDF");
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to write all settings into the given configuration overwriting
     * and values being existant.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object where to store the settings to.
     *
     * @param paperSize
     * The selected paper size.
     *
     * @param dpi
     * Pixel density per inch used for rendering.
     *
     * @param scalePercent
     * Page scale factor. E.g. 95% -> smaller pages.
     *
     * @param printer
     * Name of the preferred printer to use.
     *
     * @param previewEnabled
     * Should the preview be shown before printing?
     *
     * @param openPdfEnabled
     * Should a PDF export document be opened right after the export file
     * was generated?
     */
    @SuppressWarnings("unchecked")
    public static void writeSettings(String prefix, PropertyConfiguration config,
            int paperSize, int dpi, int scalePercent, String printer,
            boolean previewEnabled, boolean openPdfEnabled) {
        // create new or overwrite existing properties
        if (prefix == null) throw new NullPointerException();
        // Keys have the form "<prefix>:<control>.<property>". For example, prefix "print" gives
        // "print:comboBoxDPI.text". These must match the keys that ComponentBinder uses so that
        // configureUnit can read them back.
        config.put(prefix+":comboBoxPaper.selection", String.valueOf(paperSize));
        config.put(prefix+":comboBoxDPI.text", String.valueOf(dpi));
        config.put(prefix+":textFieldScale.text", String.valueOf(scalePercent));
        // A null printer is passed straight to config.put. What happens then depends on
        // PropertyConfiguration.
        config.put(prefix+":comboBoxPrinter.selection", printer);
        config.setBoolean(prefix+":checkBoxPreview.selected", previewEnabled);
        config.setBoolean(prefix+":checkBoxOpenPDF.selected", openPdfEnabled);
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Method called when a unit was registered.
     *
     * @param project
     * The current opened project.
     *
     * @param unitPropertyId
     * Internally unique property id used to identify the unit's settings.
     *
     * @see
     * com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject,
     * java.lang.String)
     */
    @Override
    public void unitRegistered(AbstractProject project, String unitPropertyId) {
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Method called when a unit was unregistered.
     *
     * @param project
     * The current opened project.
     *
     * @param unitPropertyId
     * Internally unique property id used to identify the unit's settings.
     *
     * @see
     * com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject,
     * java.lang.String)
     */
    @Override
    public void unitUnregistered(AbstractProject project, String unitPropertyId) {
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#getText()
     */
    @Override
    public String getText() {
        return CommonsContext.getTextForClass(PrintSettingsPanel.class, "OVERVIEW_TEXT");
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see com.lf.commons.download.ui.ModulePanel#getLargeIcon()
     */
    @Override
    public ImageIcon getLargeIcon() {
        // Scales the 16-pixel printer icon up to 32 pixels and does not load a separate large
        // image.
        return GuiUtils.getIconAtSize(getIcon(), 32);
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see com.lf.commons.download.ui.ModulePanel#getIcon()
     */
    @Override
    public ImageIcon getIcon() {
        // Looks the icon up by the resource URL string, so repeated calls go through the cache
        // instead of reloading the file.
        return (ImageIcon) IconCache.getInstance()
            .request(printerIconUrl.toString());
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see com.lf.commons.download.ui.ModulePanel#getTitle()
     */
    @Override
    public String getTitle() {
        return CommonsContext.getTextForClass(PrintSettingsPanel.class, "TITLE");
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see com.lf.commons.download.ui.ModulePanel#getComponent()
     */
    @Override
    public Component getComponent() {
        return this;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see com.lf.commons.download.ui.ModulePanel#loadItems(java.lang.String)
     */
    @Override
    public synchronized int loadItems(String pattern) {
        // grab all interesting components and show or hide them depending
        // on the search results
        matchingComponents = new Vector(0);
        // Replaces any earlier result. Each call starts with a fresh list of every component in
        // the panel, then keeps only those that match the pattern.
        GuiUtils.collectComponents(this, matchingComponents, null);
        HighlightUtil.filterHighlightable(matchingComponents, pattern);

        // The count returned is the number of highlightable components left after filtering, and
        // it can be zero.
        return matchingComponents.size();
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see com.lf.commons.download.ui.ModulePanel#unloadItems(java.lang.String)
     */
    @Override
    public synchronized void unloadItems(String pattern) {
        // This must follow a collectMatching call. Otherwise matchingComponents is null and this
        // method throws.
        HighlightUtil.clearAll(matchingComponents, pattern);

        // release memory
        matchingComponents.removeAllElements();
        // After clearing, the list is null again, so the next clear also needs a new collect
        // first.
        matchingComponents = null;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#isInitialized()
     */
    @Override
    public boolean isInitialized() {
        return initialized;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see com.lf.commons.download.ui.ModulePanel#isInputValid()
     */
    @Override
    public boolean isInputValid() {
        // reset back color of the text components (default background)
        Color defaultColor = UIManager.getDefaults().getColor("TextField.background");
        // The DPI value is checked as text in the editor field, not as the selected item. Typed
        // values count even when they are not in the list.
        JTextField textFieldPixels = (JTextField) comboBoxDpi.getEditor().getEditorComponent();
        // Both fields go back to the default background first, so a field that was marked before
        // and is now fixed loses its pink.
        textFieldPixels.setBackground(defaultColor);
        textFieldScale_I18N.setBackground(defaultColor);

        // check that each text component contains a valid input
        boolean valid = true;

        // Both fields are checked without stopping at the first failure, so every invalid field
        // gets marked in the same pass.
        if (!validator.accept(textFieldPixels)) {
            valid = false;
            // Setting the field opaque makes the pink background show even under a look and feel
            // that leaves text fields transparent.
            textFieldPixels.setOpaque(true);
            textFieldPixels.setBackground(Color.PINK);
        }

        if (!validator.accept(textFieldScale_I18N)) {
            valid = false;
            textFieldScale_I18N.setOpaque(true);
            textFieldScale_I18N.setBackground(Color.PINK);
        }

        return valid;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#attach(com.lf.commons.dialogs.OptionsDialog,
     * java.lang.String)
     */
    @Override
    public void attach(OptionsDialog optionsDialog, String stringId) {
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#detach(com.lf.commons.dialogs.OptionsDialog,
     * java.lang.String)
     */
    @Override
    public void detach(OptionsDialog optionsDialog, String stringId) {
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#activate()
     */
    @Override
    public void activate() {
        // Can be called many times. Only the first call builds anything.
        initialize();
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#onOpen()
     */
    @Override
    public void onOpen() {
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#onClose()
     */
    @Override
    public void onClose() {
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Implementation of the ModulePanel's interface.
     *
     * @see
     * com.lf.commons.download.ui.ModulePanel#onReset()
     */
    @Override
    public void onReset() {
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to read the paper size from the current configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object to read the settings from.
     *
     * @param defaultSize
     * Default paper size to use if no other settings could be
     * determined.
     *
     * @return
     * The selected paper size.
     */
    public static int getPaperSize(String prefix, PropertyConfiguration config, int defaultSize) {
        // Falls back to defaultSize when the key is missing, and also on any failure, for example
        // a stored value that is not an integer. The failure is only printed.
        try {
            // read value from configuration
            return config.getIntOrDefault(prefix+":comboBoxPaper.selection", defaultSize);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only if the lookup above threw.
        return defaultSize;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to overwrite the stored paper size within the configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object is modified with the altered settings.
     *
     * @param paperSize
     * The selected paper size.
     */
    public static void setPaperSize(String prefix, PropertyConfiguration config, int paperSize) {
        // A failure is printed and swallowed, so the caller cannot tell whether the value was
        // stored.
        try {
            // set new value within internal configuration
            config.put(prefix+":comboBoxPaper.selection", String.valueOf(paperSize));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to read the pixel density setting from the current configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object to read the settings from.
     *
     * @param defaultDPI
     * Default pixel density used if no other setting could be
     * determined.
     *
     * @return
     * The selected dpi value (i.e. dots per inch).
     */
    public static int getDpi(String prefix, PropertyConfiguration config, int defaultDPI) {
        // Reads the text stored from the editable DPI field. A value typed by hand that is not a
        // valid integer leads to defaultDPI.
        try {
            // read dpi setting as integer from the configuration
            return config.getIntOrDefault(prefix+":comboBoxDPI.text", defaultDPI);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultDPI;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to overwrite the stored pixel density within the current configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object is modified with the altered settings.
     *
     * @param dpi
     * Pixel density per inch used for rendering.
     */
    public static void setDpi(String prefix, PropertyConfiguration config, int dpi) {
        // Writes the same key that storeUnit fills from the DPI editor text, so the panel shows
        // this value on its next configureUnit.
        try {
            // write new pixel density setting to the configruation
            config.put(prefix+":comboBoxDPI.text", String.valueOf(dpi));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to read the page scale factor setting from a given configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object to read the settings from.
     *
     * @param defaultPercent
     * Default page scale factor used if no other setting could be
     * determined.
     *
     * @return
     * Scale factor in percent. E.g. 95% -> smaller pages.
     */
    public static int getScalePercent(String prefix, PropertyConfiguration config, int defaultPercent) {
        // The result is a plain percentage. For example, 95 means pages at 95 percent of full
        // size, and 100 is the panel's starting value.
        try {
            // read scaling percentage from the configuration
            return config.getIntOrDefault(prefix+":textFieldScale.text", defaultPercent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultPercent;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to overwrite the stored page scale percentage within the given configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object is modified with the altered settings.
     *
     * @param scalePercent
     * Scale factor in percent. E.g. 95% -> smaller pages.
     */
    public static void setScalePercent(String prefix, PropertyConfiguration config, int scalePercent) {
        try {
            // write new scaling percentage setting to the configruation
            config.put(prefix+":textFieldScale.text", String.valueOf(scalePercent));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to read the stored default printer name from a given configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object to read the settings from.
     *
     * @param defaultPrinter
     * Default system printer in case no other setting could be
     * determined.
     *
     * @return
     * Name of the preferred printer to use.
     */
    public static String getPrinter(String prefix, PropertyConfiguration config, String defaultPrinter) {
        // The stored value is requested as a String. If it is missing or cannot be read,
        // defaultPrinter is returned, and that may be null.
        try {
            // read name of the printer to use from the configuration
            return (String)config.getValueOrDefault(prefix+":comboBoxPrinter.selection",
                String.class, defaultPrinter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultPrinter;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to overwrite the default printer settings within a given configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object is modified with the altered settings.
     *
     * @param printer
     * Name of the preferred printer to use.
     */
    public static void setPrinter(String prefix, PropertyConfiguration config, String printer) {
        try {
            // write new printer name to the configuration
            config.put(prefix+":comboBoxPrinter.selection", printer);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to read the preview setting from a given configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object to read the settings from.
     *
     * @param defaultEnabled
     * Default enabled state in case no other setting could be
     * determined.
     *
     * @return
     * Should the preview be shown before printing?
     */
    public static boolean isPreviewEnabled(String prefix, PropertyConfiguration config, boolean defaultEnabled) {
        // A missing or unreadable flag gives defaultEnabled. Note that the panel's own checkbox
        // starts checked.
        try {
            // read value from the given configuration
            return config.getBooleanOrDefault(prefix+":checkBoxPreview.selected", defaultEnabled);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultEnabled;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to overwrite the preview settings within a given configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object is modified with the altered settings.
     *
     * @param enabled
     * Should the preview be shown before printing?
     */
    public static void setPreviewEnabled(String prefix, PropertyConfiguration config, boolean enabled) {
        try {
            // write new settings into the configuration
            config.setBoolean(prefix+":checkBoxPreview.selected", enabled);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to read the setting for opening a PDF generated documents.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object to read the settings from.
     *
     * @param defaultEnabled
     * Default enabled state in case no other setting could be
     * determined.
     *
     * @return
     * Should the PDF viewer be automatically opened?
     */
    public static boolean isOpenPdfEnabled(String prefix, PropertyConfiguration config, boolean defaultEnabled) {
        // Uses the same key as checkBoxOpenPDF in storeUnit and configureUnit.
        try {
            // read value from the given configuration
            return config.getBooleanOrDefault(prefix+":checkBoxOpenPDF.selected", defaultEnabled);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultEnabled;
    }
    //-------------------------------------------------------------------------

    /*********************************************************
     * Helper method to overwrite the PDF viewer settings within the given configuration.
     *
     * @param prefix
     * The unit's prefix to prevent collisions with other
     * option panels. Please pass the same ID to the
     * #configureUnit(String, PropertyConfiguration) method or <br>
     * the settings can not be restored.
     *
     * @param config
     * Configuration object is modified with the altered settings.
     *
     * @param enabled
     * Should the PDF viewer be automatically opened?
     */
    public static void setOpenPdfEnabled(String prefix, PropertyConfiguration config, boolean enabled) {
        try {
            // write new settings into the configuration
            config.setBoolean(prefix+":checkBoxOpenPDF.selected", enabled);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------

    private void buildLayout() {
        // Every field is given a new object, so calling this again would replace the components
        // that the listeners and bindings set up in initialize point to.
        panelDefaults = new JPanel();
        labelPaper_I18N = new JLabel();
        comboBoxPaper = new JComboBox();
        labelDPI_I18N = new JLabel();
        JPanel panelDPI = new JPanel();
        comboBoxDpi = new JComboBox();
        labelDPISuffix_I18N = new JLabel();
        labelScale_I18N = new JLabel();
        JPanel panelScale = new JPanel();
        textFieldScale_I18N = new JTextField();
        labelScaleSuffix_I18N = new JLabel();
        labelPrinter_I18N = new JLabel();
        comboBoxPrinter = new JComboBox();
        panelDisplay = new JPanel();
        checkBoxPreview_I18N = new JCheckBox();
        checkBoxOpenPDF_I18N = new JCheckBox();

        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        // One full-width column. The first row has a height of 0.0 and is left empty, and the two
        // titled panels go in rows 1 and 2.
        this.setLayout(new TableLayout(new double[][] { {TableLayout.FILL},
            {0.0, TableLayout.PREFERRED, TableLayout.PREFERRED} }));
        ((TableLayout) this.getLayout()).setHGap(10);
        ((TableLayout) this.getLayout()).setVGap(5);

        panelDefaults.setBorder(new TitledBorder(null, "Default Settings",
            TitledBorder.LEADING, TitledBorder.TOP));
        // Three columns: label, control, and a filler column. The last row is a fixed 10-pixel gap
        // below the four settings rows.
        panelDefaults.setLayout(new TableLayout(new double[][] { {TableLayout.PREFERRED,
            TableLayout.PREFERRED, TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 10.0} }));
        ((TableLayout) panelDefaults.getLayout()).setHGap(5);
        ((TableLayout) panelDefaults.getLayout()).setVGap(5);

        labelPaper_I18N.setText("Paper size");
        labelPaper_I18N.setToolTipText("Please choose the paper size used for printing pages");
        labelPaper_I18N.setBorder(new EmptyBorder(0, 5, 0, 0));
        panelDefaults.add(labelPaper_I18N, new TableLayoutConstraints(0, 0, 0, 0,
            TableLayout.LEFT, TableLayout.FULL));
        panelDefaults.add(comboBoxPaper, new TableLayoutConstraints(1, 0, 1, 0,
            TableLayout.LEFT, TableLayout.FULL));

        labelDPI_I18N.setText("Pixel density");
        // This tooltip is the same text as the paper size tooltip.
        labelDPI_I18N.setToolTipText("Please choose the paper size used for printing pages");
        labelDPI_I18N.setBorder(new EmptyBorder(0, 5, 0, 0));
        panelDefaults.add(labelDPI_I18N, new TableLayoutConstraints(0, 1, 0, 1,
            TableLayout.LEFT, TableLayout.FULL));

        panelDPI.setLayout(new TableLayout(new double[][] { {TableLayout.PREFERRED, TableLayout.PREFERRED},
            {TableLayout.PREFERRED} }));
        ((TableLayout) panelDPI.getLayout()).setHGap(5);
        ((TableLayout) panelDPI.getLayout()).setVGap(5);

        // Editable so the user can type a DPI that is not in the list. This is why persisting and
        // validation go through the editor text field.
        comboBoxDpi.setEditable(true);
        panelDPI.add(comboBoxDpi, new TableLayoutConstraints(0, 0, 0, 0,
            TableLayout.LEFT, TableLayout.FULL));

        labelDPISuffix_I18N.setText("dpi");
        labelDPISuffix_I18N.setToolTipText("dpi = dots per inch");
        panelDPI.add(labelDPISuffix_I18N, new TableLayoutConstraints(1, 0, 1, 0,
            TableLayout.FULL, TableLayout.FULL));

        // The panel spans columns 1 and 2 so the DPI box and the "dpi" suffix can use the filler
        // column.
        panelDefaults.add(panelDPI, new TableLayoutConstraints(1, 1, 2, 1,
            TableLayout.FULL, TableLayout.FULL));

        labelScale_I18N.setText("Scale factor");
        labelScale_I18N.setToolTipText("Scale printing pages with a certain factor e.g. 95% for smaller size (default: 100%)");
        labelScale_I18N.setBorder(new EmptyBorder(0, 5, 0, 0));
        panelDefaults.add(labelScale_I18N, new TableLayoutConstraints(0, 2, 0, 2,
            TableLayout.LEFT, TableLayout.FULL));

        panelScale.setLayout(new TableLayout(new double[][] { {TableLayout.PREFERRED, TableLayout.PREFERRED},
            {TableLayout.PREFERRED} }));
        ((TableLayout) panelScale.getLayout()).setHGap(5);
        ((TableLayout) panelScale.getLayout()).setVGap(5);

        textFieldScale_I18N.setToolTipText("Scale printing pages with a certain factor e.g. 95% for smaller size (default: 100%)");
        textFieldScale_I18N.setColumns(4);
        // The panel starts at 100 percent until configureUnit restores a stored value.
        textFieldScale_I18N.setText("100");
        panelScale.add(textFieldScale_I18N, new TableLayoutConstraints(0, 0, 0, 0,
            TableLayout.FULL, TableLayout.FULL));

        labelScaleSuffix_I18N.setText("%");
        panelScale.add(labelScaleSuffix_I18N, new TableLayoutConstraints(1, 0, 1, 0,
            TableLayout.FULL, TableLayout.FULL));

        panelDefaults.add(panelScale, new TableLayoutConstraints(1, 2, 2, 2,
            TableLayout.FULL, TableLayout.FULL));

        labelPrinter_I18N.setText("Default printer");
        labelPrinter_I18N.setBorder(new EmptyBorder(0, 5, 0, 0));
        labelPrinter_I18N.setToolTipText("Please choose a default printer to process the printing jobs without the system printing dialog being displayed");
        panelDefaults.add(labelPrinter_I18N, new TableLayoutConstraints(0, 3, 0, 3,
            TableLayout.LEFT, TableLayout.FULL));
        panelDefaults.add(comboBoxPrinter, new TableLayoutConstraints(1, 3, 1, 3,
            TableLayout.LEFT, TableLayout.FULL));

        this.add(panelDefaults, new TableLayoutConstraints(0, 1, 0, 1,
            TableLayout.FULL, TableLayout.FULL));

        panelDisplay.setBorder(new TitledBorder(null, "Display Settings",
            TitledBorder.LEADING, TitledBorder.TOP));
        panelDisplay.setLayout(new TableLayout(new double[][] { {TableLayout.PREFERRED, TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED} }));
        ((TableLayout) panelDisplay.getLayout()).setHGap(5);
        ((TableLayout) panelDisplay.getLayout()).setVGap(5);

        checkBoxPreview_I18N.setText("Show printing preview");
        checkBoxPreview_I18N.setToolTipText("Automatically display the preview showing the printing pages?");
        // Both display options start checked before any stored values are restored.
        checkBoxPreview_I18N.setSelected(true);
        panelDisplay.add(checkBoxPreview_I18N, new TableLayoutConstraints(0, 0, 1, 0,
            TableLayout.LEFT, TableLayout.FULL));

        checkBoxOpenPDF_I18N.setText("Open PDF documents after export");
        checkBoxOpenPDF_I18N.setToolTipText("<html>\nLet the operating system open PDF documents right after the export?<br>\nA PDF viewer like Adobe Acrobat must be installed and configured before.<br>\n</html>\n");
        checkBoxOpenPDF_I18N.setSelected(true);
        panelDisplay.add(checkBoxOpenPDF_I18N, new TableLayoutConstraints(0, 1, 1, 1,
            TableLayout.LEFT, TableLayout.FULL));

        this.add(panelDisplay, new TableLayoutConstraints(0, 2, 0, 2,
            TableLayout.FULL, TableLayout.FULL));
    }
}
