/*
 * Builds and manages the download-options page of an options dialog. Three mutually exclusive
 * radio buttons choose where downloads go: the application directory, a fixed directory, or a
 * prompt each time. Two text fields hold limits on file count and data size. The Swing components
 * are created lazily on the first activate(), which also wires the listeners; only after that can
 * configureUnit and storeUnit copy their state to and from a PropertyConfiguration, and
 * isInputValid check the fixed path and both limits, marking bad fields pink. The static read and
 * write helpers work on keys of the form id:name.selected and id:name.text without needing a panel
 * instance.
 */
package com.lf.commons.download.ui;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.OptionsDialog;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.HighlightUtil;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.TextComponentFilter;
import com.lf.commons.text.validator.IntegerValidator;
import com.lf.commons.text.validator.NumberValidator;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This class visually represents a module panel within an options dialog.
 */
public class DownloadOptionsPanel extends JPanel
  implements
    ModulePanel,
    ProjectUnit,
    ActionListener,
    ItemListener,
    DocumentListener {
  /**
   * The location for the module icon.
   */
  public static URL downloadIcon = DownloadOptionsPanel.class
      .getResource("/com/lf/commons/resource/download_16.png");

  /**
   * Constant representing the option for downloading resources into the default
   * directory of the application.
   */
  public static int modeAppDir = 0x0001;

  /**
   * Constant representing the option for downloading resources into a fixed
   * directory determined by the user.
   */
  public static int modeFixed = 0x0002;

  /**
   * Constant representing the option for downloading resources into a directory
   * determined by the user. The directory is asked for each download process.
   */
  public static int modeAsk = 0x0003;

  /**
   * Set once by initialize() and never cleared; isInitialized() reports whether the components
   * exist yet.
   */
  protected boolean initialized = false;

  /**
   * Components gathered by loadItems() and released by unloadItems(); null outside that pair of
   * calls.
   */
  protected Vector items = null;

  /**
   * Both validators stay null until initialize() runs, so isInputValid() needs activate() to have
   * been called first.
   */
  protected TextComponentFilter maxFilesValidator = null;

  protected TextComponentFilter maxLengthValidator = null;

  /**
   * Set by attach(); ChooseFixedDirectoryTask uses it as the owner of the directory chooser
   * dialog.
   */
  protected OptionsDialog parentUnit = null;

  /**
   * Application download directory, shown as the tooltip of the first radio button.
   */
  protected File directory = null;

  /**
   * Constructs a new download options panel.
   */
  public DownloadOptionsPanel() {
    super();

    // Outside a GUI builder the components are built lazily in initialize(), so the component
    // fields stay null until activate() has run.
    if (Beans.isDesignTime()) {
      this.initComponents();
    }
  }

  /**
   * Performs any necessary initialization after construction. The actual panel
   * content is only loaded on demand when it is shown for the first time. Calls
   * to this method have no effect if the panel was initialized before.
   */
  protected void initialize() {
    // activate() can be called each time the panel is shown; re-running would rebuild the components
    // and register every listener a second time.
    if (this.initialized) {
      return;

    }
    this.initialized = true;

    // Init components and apply i18n
    this.initComponents();
    CommonsContext.logObject(this, getClass());

    // Replaces the English border titles set by initComponents() with texts looked up for this
    // class.
    LocalizationUtils.setBorderTitle(this.panelDirectory_I18N, CommonsContext
        .getTextForClass(getClass(), "BORDER_TITLE_DIRECTORY"));
    LocalizationUtils.setBorderTitle(this.panelLimits, CommonsContext
        .getTextForClass(getClass(), "BORDER_TITLE_LIMITS"));

    // The tooltip shows the directory given through setDirectory(), which must be called before
    // the first activate() to take effect.
    if (directory != null)
      this.radioButtonAppDir_I18N.setToolTipText(directory.toString());

    // Kept for isInputValid(), which applies them to the two limit fields.
    this.maxFilesValidator = new IntegerValidator();
    this.maxLengthValidator = new NumberValidator();

    GuiUtils.addTextFieldKeyHandler(this.textFieldMaxFiles_I18N, false);

    // One listener instance watches both limit fields. The fixed-path field gets this panel
    // instead, so each edit re-runs validateFixedDirectory().
    LimitsDocumentListener limitsListener = new LimitsDocumentListener(this);
    this.textFieldMaxFiles_I18N.getDocument().addDocumentListener(limitsListener);
    this.textFieldMaxLength_I18N.getDocument().addDocumentListener(limitsListener);
    this.textFieldFixed_I18N.getDocument().addDocumentListener(this);

    GuiUtils.addFocusHandler((JTextComponent) this.textFieldFixed_I18N);

    // Register user input listeners
    this.radioButtonAppDir_I18N.addItemListener(this);
    this.radioButtonFixed_I18N.addItemListener(this);
    this.radioButtonAsk_I18N.addItemListener(this);

    // Passing null applies the initial state without an event. With the application directory
    // preselected, the fixed-path field and chooser button start disabled.
    this.itemStateChanged(null);

    // Only the chooser button reports actions here; actionPerformed() defers the dialog to
    // ChooseFixedDirectoryTask.
    this.buttonFixedChooser_I18N.addActionListener(this);
  }

  /**
   * Clears the component list left by loadItems() if unloadItems() was never called.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();

    if (this.items != null) {
      this.items.removeAllElements();

    }
  }

  /**
   * Restores the three radio buttons and three text fields under keys derived from id and the
   * given names. The component fields are null until activate() has built them, so this must come
   * after it.
   */
  @Override
  public void configureUnit(String id, PropertyConfiguration configuration) {
    ComponentBinder.restoreRadioButton(id, configuration,
        this.radioButtonAppDir_I18N, "radioButtonAppDir");
    ComponentBinder.restoreRadioButton(id, configuration,
        this.radioButtonFixed_I18N, "radioButtonFixed");
    ComponentBinder.restoreRadioButton(id, configuration,
        this.radioButtonAsk_I18N, "radioButtonAsk");

    ComponentBinder.restoreTextField(id, configuration,
        this.textFieldFixed_I18N, "textFieldFixed");
    ComponentBinder.restoreTextField(id, configuration,
        this.textFieldMaxFiles_I18N, "textFieldMaxFiles");
    ComponentBinder.restoreTextField(id, configuration,
        this.textFieldMaxLength_I18N, "textFieldMaxLength");
  }

  /**
   * Mirror of configureUnit(): it writes the same six components under the same names, so a stored
   * unit restores to the same state.
   */
  @Override
  public void storeUnit(String id, PropertyConfiguration configuration) {
    ComponentBinder.saveRadioButton(id, configuration,
        this.radioButtonAppDir_I18N, "radioButtonAppDir");
    ComponentBinder.saveRadioButton(id, configuration,
        this.radioButtonFixed_I18N, "radioButtonFixed");
    ComponentBinder.saveRadioButton(id, configuration,
        this.radioButtonAsk_I18N, "radioButtonAsk");

    ComponentBinder.saveTextField(id, configuration, this.textFieldFixed_I18N,
        "textFieldFixed");
    ComponentBinder.saveTextField(id, configuration,
        this.textFieldMaxFiles_I18N, "textFieldMaxFiles");
    ComponentBinder.saveTextField(id, configuration,
        this.textFieldMaxLength_I18N, "textFieldMaxLength");
  }

  /**
   * Seeds a configuration without any panel. Each radio key is true only when mode equals its
   * constant, so modeFixed gives false, true, false, and a mode matching none leaves all three
   * false. The limits get 100 files and 1G, the same texts initComponents() puts in the fields. A
   * null id is rejected rather than producing keys that start with "null:".
   */
  public static void writeDefaults(String id,
      PropertyConfiguration configuration, int mode, String fixedPath) {
    if (id == null) {
      throw new NullPointerException();
    } else {
      configuration.setBoolean(id + ":radioButtonAppDir.selected",
          mode == modeAppDir);
      configuration
          .setBoolean(id + ":radioButtonFixed.selected", mode == modeFixed);
      configuration
          .setBoolean(id + ":radioButtonAsk.selected", mode == modeAsk);

      configuration.put(id + ":textFieldFixed.text", fixedPath);
      configuration.put(id + ":textFieldMaxFiles.text", "100");
      configuration.put(id + ":textFieldMaxLength.text", "1G");
    }
  }

  @Override
  public void unitRegistered(AbstractProject project, String id) {
  }

  @Override
  public void unitUnregistered(AbstractProject project, String id) {
  }

  @Override
  public String getText() {
    return CommonsContext.getTextForClass(getClass(), "OVERVIEW_TEXT");
  }

  @Override
  public ImageIcon getLargeIcon() {
    // Derives the large icon from getIcon() at size 32 instead of loading a separate resource.
    return GuiUtils.getIconAtSize(getIcon(), 32);
  }

  @Override
  public ImageIcon getIcon() {
    // Fetched through the shared IconCache, keyed by the resource URL string.
    return (ImageIcon) IconCache.getInstance().request(
        downloadIcon.toString());
  }

  @Override
  public String getTitle() {
    return CommonsContext.getTextForClass(getClass(), "TITLE");
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Rebuilds the list on every call; unloadItems() must follow with the same identifier before
   * items is read again.
   */
  @Override
  public synchronized int loadItems(String identifier) {
    this.items = new Vector(0);

    // Collects the panel's components into a fresh list and passes it to HighlightUtil with
    // identifier. The returned count is the list size after that call.
    GuiUtils.collectComponents(this, this.items, null);
    HighlightUtil.filterHighlightable(this.items, identifier);

    return this.items.size();
  }

  @Override
  public synchronized void unloadItems(String identifier) {
    HighlightUtil.clearAll(this.items, identifier);
    // items is set to null afterwards, so unloadItems() without a preceding loadItems()
    // throws a NullPointerException.
    this.items.removeAllElements();
    this.items = null;
  }

  @Override
  public boolean isInitialized() {
    return this.initialized;
  }

  @Override
  public boolean isInputValid() {
    // Reset invalid state by using the default background
    Color defaultBackground = UIManager.getDefaults().getColor(
        "TextField.background");
    // Clearing earlier pink marks first lets a field that has since been corrected show normally
    // again.
    this.textFieldMaxFiles_I18N.setBackground(defaultBackground);
    this.textFieldMaxLength_I18N.setBackground(defaultBackground);

    // Validate fixed download path
    boolean validated = this.validateFixedDirectory();

    // Validate maximum number of files
    if (validated) {
      // The checks short-circuit. If the fixed path fails, neither limit field is checked or
      // marked. For example, a missing fixed directory together with max files "abc" returns
      // false, and only the path field turns pink.
      validated = this.maxFilesValidator
          .accept(this.textFieldMaxFiles_I18N);
      if (!validated) {
        // The field must be opaque for Swing to paint its background colour.
        this.textFieldMaxFiles_I18N.setOpaque(true);
        this.textFieldMaxFiles_I18N.setBackground(Color.PINK);
      }
    }

    // Validate maximum length
    if (validated) {
      validated = this.maxLengthValidator
          .accept(this.textFieldMaxLength_I18N);
      if (!validated) {
        this.textFieldMaxLength_I18N.setOpaque(true);
        this.textFieldMaxLength_I18N.setBackground(Color.PINK);
      }
    }

    return validated;
  }

  /**
   * Checks the path only while the fixed radio button is selected; otherwise it clears the mark
   * and returns true. Besides isInputValid(), it runs on every edit of the path field and on every
   * radio change.
   */
  protected boolean validateFixedDirectory() {
    Color defaultBackground = UIManager.getDefaults().getColor(
    // Use the default background
        "TextField.background");

    if (this.radioButtonFixed_I18N.isSelected()) {
      String directory = this.textFieldFixed_I18N.getText();
      File file = new File(directory);

      // A missing path and a path naming a regular file both fail, and both get the
      // FIXED_DIRECTORY_INVALID tooltip.
      if (!file.exists() || !file.isDirectory()) {
        this.textFieldFixed_I18N.setOpaque(true);
        this.textFieldFixed_I18N.setBackground(Color.PINK);

        String message = CommonsContext.getTextForClass(getClass(),
            "FIXED_DIRECTORY_INVALID");
        this.textFieldFixed_I18N.setToolTipText(message);
        // Constructed only for its side effect; the instance is not kept.
        new DeferredRefresher(this.textFieldFixed_I18N);

        return false;

      } else {
        this.textFieldFixed_I18N.setBackground(defaultBackground);
        this.textFieldFixed_I18N.setToolTipText(null);
      }
    } else {
      this.textFieldFixed_I18N.setBackground(defaultBackground);
      this.textFieldFixed_I18N.setToolTipText(null);
    }

    return true;
  }

  @Override
  public void attach(OptionsDialog parentUnit, String id) {
    // Only the dialog is kept; the id argument is not used.
    this.parentUnit = parentUnit;
  }

  @Override
  public void detach(OptionsDialog parent, String cause) {
  }

  @Override
  public void activate() {
    // Called each time the page is shown; initialize() builds the page only on the first call.
    this.initialize();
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

  public void setDirectory(File directory) {
    // Read once, inside initialize().
    this.directory = directory;
  }

  /**
   * Checks the keys in a fixed order, so the first true one wins. With fixed and ask both true the
   * result is modeFixed, and with none true it is modeAppDir. force is returned only when reading
   * throws.
   */
  public static int readMode(String id, PropertyConfiguration configuration,
      int force) {
    try {
      boolean forceAppDir = configuration.getBooleanOrDefault(id
          + ":radioButtonAppDir.selected", false);
      if (forceAppDir) {
        return DownloadOptionsPanel.modeAppDir;
      }

      boolean forceFixed = configuration.getBooleanOrDefault(id
          + ":radioButtonFixed.selected", false);
      if (forceFixed) {
        return DownloadOptionsPanel.modeFixed;
      }

      boolean forceAsk = configuration.getBooleanOrDefault(id
          + ":radioButtonAsk.selected", false);
      if (forceAsk) {
        return DownloadOptionsPanel.modeAsk;
      }

      return DownloadOptionsPanel.modeAppDir;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return force;
  }

  public static void writeMode(String id, PropertyConfiguration configuration,
      int mode) {
    try {
      // For one of the three constants, exactly one key is written true. An exception is printed
      // and can leave the earlier keys already written.
      configuration.setBoolean(id
          + ":radioButtonAppDir.selected", mode == DownloadOptionsPanel.modeAppDir);
      configuration.setBoolean(id
          + ":radioButtonFixed.selected", mode == DownloadOptionsPanel.modeFixed);
      configuration.setBoolean(id
          + ":radioButtonAsk.selected", mode == DownloadOptionsPanel.modeAsk);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * force is returned only when the lookup, the cast or the File constructor throws; new File
   * throws NullPointerException for a null path.
   */
  public static File readDirectory(String id,
      PropertyConfiguration configuration, File force) {
    try {
      String path = (String) configuration.getValue(id
          + ":textFieldFixed.text", String.class);
      File file = new File(path);
      return file;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return force;
  }

  public static void writeDirectory(String id,
      PropertyConfiguration configuration, File directory) {
    try {
      // Stores directory.toString(), the form readDirectory() turns back into a File. A null
      // directory throws inside the try and is only printed.
      configuration.put(id + ":textFieldFixed.text", directory.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the count from the key that also holds the field's text, falling back to force whenever
   * getInt throws.
   */
  public static int readMaxFiles(String id, PropertyConfiguration config, int force) {
    try {
      int maxFiles = config.getInt(id + ":textFieldMaxFiles.text");
      return maxFiles;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return force;
  }

  public static void writeMaxFiles(String id,
      PropertyConfiguration configuration, int files) {
    try {
      // Writes the key that writeDefaults() seeds and readMaxFiles() reads.
      configuration.setInt(id + ":textFieldMaxFiles.text", files);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the raw stored text, such as "1G"; interpreting the unit suffix is up to the caller.
   */
  public static String readMaxLength(String id, PropertyConfiguration config,
      String force) {
    try {
      String value = (String) config.getValue(id + ":textFieldMaxLength.text",
          String.class);
      return value;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return force;
  }

  public static void writeMaxLength(String id,
      PropertyConfiguration configuration, String force) {
    try {
      // The parameter named force is the value written here, not a fallback.
      configuration.put(id + ":textFieldMaxLength.text", force);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Builds the components and their layout
  private void initComponents() {
    this.panelDirectory_I18N = new JPanel();
    this.radioButtonAppDir_I18N = new JRadioButton();
    JPanel jPanel1 = new JPanel();
    this.radioButtonFixed_I18N = new JRadioButton();
    this.textFieldFixed_I18N = new JTextField();
    this.buttonFixedChooser_I18N = new JButton();
    this.radioButtonAsk_I18N = new JRadioButton();
    this.panelLimits = new JPanel();
    this.labelMaxFiles_I18N = new JLabel();
    this.textFieldMaxFiles_I18N = new JTextField();
    this.labelMaxLength_I18N = new JLabel();
    this.textFieldMaxLength_I18N = new JTextField();

    this.setBorder(new EmptyBorder(5, 5, 5, 5));
    // Row 0 has height 0, so the content starts at row 1. The directory panel goes in row 1 and
    // the limits panel in row 2 of a single filling column.
    double base = 0;
    double[][] base1 = new double[][]{{TableLayout.FILL}, {base, TableLayout.PREFERRED,
        TableLayout.PREFERRED}};
    this.setLayout(new TableLayout(base1));
    ((TableLayout) this.getLayout()).setHGap(10);
    ((TableLayout) this.getLayout()).setVGap(5);

    this.panelDirectory_I18N.setBorder(new TitledBorder("Download Directory"));
    // Two columns and three rows. The fixed-directory row, jPanel1, spans both columns so its text
    // field can take the spare width.
    base1 = new double[][]{{TableLayout.PREFERRED, TableLayout.FILL},
        {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}};
    this.panelDirectory_I18N.setLayout(new TableLayout(base1));
    this.radioButtonAppDir_I18N.setText("Application download directory");
    // Preselected so the page has a valid mode before configureUnit() restores the stored one.
    this.radioButtonAppDir_I18N.setSelected(true);
    this.radioButtonAppDir_I18N
        .setToolTipText("Store downloaded resources into the download directory of the application");
    this.panelDirectory_I18N.add(this.radioButtonAppDir_I18N, new TableLayoutConstraints(0, 0, 0,
        0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // The radio button and chooser button keep their preferred widths, and the text field between
    // them fills the rest.
    base1 = new double[][]{{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
        {TableLayout.PREFERRED}};
    jPanel1.setLayout(new TableLayout(base1));
    ((TableLayout) jPanel1.getLayout()).setHGap(5);
    this.radioButtonFixed_I18N.setText("Fixed directory");
    this.radioButtonFixed_I18N.setToolTipText("Choose a directory to store downloaded resources");
    jPanel1.add(this.radioButtonFixed_I18N, new TableLayoutConstraints(0, 0, 0, 0,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.textFieldFixed_I18N.setToolTipText("Please enter target directory here");
    jPanel1.add(this.textFieldFixed_I18N, new TableLayoutConstraints(1, 0, 1, 0,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.buttonFixedChooser_I18N.setToolTipText("Click here to choose a target directory");
    this.buttonFixedChooser_I18N.setText("...");
    jPanel1.add(this.buttonFixedChooser_I18N, new TableLayoutConstraints(2, 0, 2, 0,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.panelDirectory_I18N.add(jPanel1, new TableLayoutConstraints(0, 1, 1, 1,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.radioButtonAsk_I18N.setText("Ask me before a resource is downloaded");
    this.radioButtonAsk_I18N.setToolTipText("Show directory chooser dialog for each download");
    this.panelDirectory_I18N.add(this.radioButtonAsk_I18N, new TableLayoutConstraints(0, 2, 0, 2,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.add(this.panelDirectory_I18N, new TableLayoutConstraints(0, 1, 0, 1,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.panelLimits.setBorder(new TitledBorder(null, "Download Limits",
        TitledBorder.LEADING, TitledBorder.TOP));
    base1 = new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED},
        {TableLayout.PREFERRED, TableLayout.PREFERRED}};
    this.panelLimits.setLayout(new TableLayout(base1));
    ((TableLayout) this.panelLimits.getLayout()).setHGap(5);
    ((TableLayout) this.panelLimits.getLayout()).setVGap(5);
    this.labelMaxFiles_I18N.setText("Maximum number of files to download ");
    this.panelLimits.add(this.labelMaxFiles_I18N, new TableLayoutConstraints(0, 0, 0, 0,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.textFieldMaxFiles_I18N
        .setToolTipText("A warning dialog is displayed if the number of files is exceeded");
    // The limit cells use PREFERRED sizes, so the four-column width keeps these fields narrow.
    this.textFieldMaxFiles_I18N.setColumns(4);
    this.textFieldMaxFiles_I18N.setText("100");
    this.panelLimits.add(this.textFieldMaxFiles_I18N, new TableLayoutConstraints(1, 0, 1, 0,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.labelMaxLength_I18N.setText("Maximum amount of data to download");
    this.labelMaxLength_I18N
        .setToolTipText("This option only applies to the directory-based operation mode");
    this.panelLimits.add(this.labelMaxLength_I18N, new TableLayoutConstraints(0, 1, 0, 1,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.textFieldMaxLength_I18N
        .setToolTipText("<html>\n"
            + "A warning dialog is displayed if the amount of data is exceeded."
            + "<br>\n"
            + "Please specify a byte range which must not be exceeded."
            + "<br>\n"
            + "You can use abbreviations like 10M to specify 10 Megabytes."
            + "<br>\n"
            + "The possible values are (K)ilobytes, (M)egabytes, (G)igabytes, (T)erabytes. \n"
            + "</html>\n");
    this.textFieldMaxLength_I18N.setColumns(4);
    this.textFieldMaxLength_I18N.setText("1G");
    this.textFieldMaxLength_I18N.setHorizontalAlignment(SwingConstants.RIGHT);
    this.panelLimits.add(this.textFieldMaxLength_I18N, new TableLayoutConstraints(1, 1, 1, 1,
        TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    this.add(this.panelLimits, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL,
        TableLayoutConstraints.FULL));

    // The group keeps at most one of the three buttons selected, so storeUnit() writes at most one
    // true selection key.
    ButtonGroup group = new ButtonGroup();
    group.add(this.radioButtonAppDir_I18N);
    group.add(this.radioButtonFixed_I18N);
    group.add(this.radioButtonAsk_I18N);

  }

  /** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  @Override
  public void actionPerformed(ActionEvent event) {
    // The dialog opens after the current event finishes dispatching; the task checks the event
    // source itself.
    SwingUtilities.invokeLater(new ChooseFixedDirectoryTask(this, event));
  }

  /** @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
  @Override
  public void changedUpdate(DocumentEvent event) {
  }

  /** @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
  @Override
  public void insertUpdate(DocumentEvent event) {
    // Each typed character re-checks the path, so the pink mark follows the text while it is
    // edited.
    this.validateFixedDirectory();
  }

  /** @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
  @Override
  public void removeUpdate(DocumentEvent event) {
    // Deletions re-check as well, so clearing back to a valid directory removes the mark.
    this.validateFixedDirectory();
  }

  /** @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent) */
  @Override
  public void itemStateChanged(ItemEvent event) {
    // Runs for both the deselect and the select event of a switch. The result depends only on the
    // current selection, so the double call is harmless.
    this.textFieldFixed_I18N.setEnabled(this.radioButtonFixed_I18N.isSelected());
    this.buttonFixedChooser_I18N.setEnabled(this.radioButtonFixed_I18N.isSelected());

    // Leaving fixed mode clears any pink mark, because validateFixedDirectory() resets the field
    // when fixed is not selected.
    this.validateFixedDirectory();
  }

  private JPanel panelDirectory_I18N;

  private JRadioButton radioButtonAppDir_I18N;

  private JRadioButton radioButtonFixed_I18N;

  /**
   * Package-private, like the chooser button, so ChooseFixedDirectoryTask can compare the event
   * source and set the chosen path.
   */
  JTextField textFieldFixed_I18N;

  JButton buttonFixedChooser_I18N;

  private JRadioButton radioButtonAsk_I18N;

  private JPanel panelLimits;

  private JLabel labelMaxFiles_I18N;

  private JTextField textFieldMaxFiles_I18N;

  private JLabel labelMaxLength_I18N;

  private JTextField textFieldMaxLength_I18N;

}
