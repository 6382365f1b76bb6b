/*
 * Swing dialog that shows one license across six tabs: raw key text, info fields, a features
 * table, licensee fields, licensor fields and a locale-specific agreement. The dialog itself is
 * the listener for its buttons, links, key text and locale combo box. Each constructor calls
 * initComponents to build the fixed layout with English default texts. Outside design time,
 * initialize then sets localized titles, wires the listeners, installs the feature table model and
 * sets the link URLs from the current project. setLicense stores a license and its raw bytes, then
 * refreshes the view; updateButtons reads the shared state in license, registerBlocked and the key
 * text to decide which buttons are enabled. The static buildContents creates data sources titled
 * with the same default tab texts that showTab compares against, so its output feeds showTab
 * directly; configureUnit and storeUnit persist dialog, table and combo state under a unit name.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.content.BytesUnit;
import com.lf.commons.content.PropertiesResource;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.license.License;
import com.lf.commons.license.LicenseAgreement;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.swing.table.StringCellRenderer;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Date;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog for loading, registering and displaying product licenses.
 * 
 * <p>
 * The dialog shows the following parts of a license in separate tabs:
 * 
 * <ul>
 * <li>The raw license key;</li>
 * <li>The license information, such as license type, product or order
 * data;</li>
 * <li>The licensed features;</li>
 * <li>Licensee registration information, like address or e-mail;</li>
 * <li>Licensor contact information, such as name, e-mail, fax or homepage;</li>
 * <li>Localized end user agreements.</li>
 * </ul>
 * </p>
 * 
 * 
 * @see #setLicense(License)
 */
public class RegisterDialog extends JDialog implements ProjectUnit, ActionListener, ItemListener, DocumentListener {

	/**
	 * Stores whether registration actions are blocked in this dialog.
	 */
	boolean registerBlocked = true;

	/**
	 * Cares for storing the associated license object (if any).
	 */
	License license = null;

	/**
	 * Cares for storing the associated raw license data (if any).
	 */
	protected byte[] licenseData = null;

	/**
	 * Denotes whether the key text box already holds valid license data.
	 */
	boolean keyLoaded = false;

	/**
	 * Stored selection index of the locale combo box, or -1 if none.
	 */
	int localeSelection = -1;
	/**
	 * Name and configuration from the most recent configureUnit call; both stay null until
	 * configureUnit runs.
	 */
	private String unitName = null;
	private PropertyConfiguration unitStore = null;

	/** Help id associated with this dialog. */
	String helpId = null;

	/** Caches the results of the most recent toTable call */
	Object[][] featureRows = new Object[0][2];

	/**
	 * Both entries are String, the type the StringCellRenderer is registered for in initialize.
	 */
	Class[] columnClasses = { String.class, String.class };

	/**
	 * Resize listener obtained from GuiUtils. It is non-null only while the dialog is visible, so
	 * setVisible adds it once on show and removes it on hide.
	 */
	protected HierarchyBoundsListener boundsListener = null;

	/**
	 * Enabled by updateButtons only when a license is set and its validate call returns exactly
	 * "OK"; any other result disables it.
	 */
	JButton buttonOK_I18N;

	JButton buttonCancel_I18N;

	/**
	 * Starts disabled in initComponents, and only setHelpId changes its enabled state. initialize
	 * assigns helpId directly, which leaves the button as it was.
	 */
	JButton helpButton;

	/**
	 * Sits in the bottom-left cell. initialize removes the GC button from its memory monitor, and
	 * the dialog resize listener is attached to it in setVisible.
	 */
	StatusBar statusBar;

	/**
	 * Tab indexes are fixed by the order of addTab calls in initComponents: 0 key, 1 info, 2
	 * features, 3 licensee, 4 licensor, 5 agreement. initialize sets the titles by these indexes,
	 * so reordering the tabs there requires the same change in initialize.
	 */
	JTabbedPane tabs;

	JPanel keyPanel;

	/**
	 * Every insert into or removal from this area's document calls updateButtons, so Register
	 * follows the text as it is typed, pasted or cleared.
	 */
	JTextArea textAreaKey_I18N;

	/**
	 * Row of File, Register and link buttons under the key text. When showTab is called with
	 * emptyArea for the key tab, it removes this row from keyPanel.
	 */
	private JPanel keyButtonPanel;

	JButton buttonFile_I18N;

	/**
	 * Enabled only when the key area contains any text and registerBlocked is false; see
	 * updateButtons.
	 */
	JButton buttonRegister_I18N;

	/**
	 * Evaluate link. initialize either disables it for a new project or points it at the product's
	 * evaluate URL, and hides it if project data cannot be read.
	 */
	HyperLink hyperlinkButtonEval_I18N;

	/**
	 * Buy link. Its URL is the product's shop URL; it is hidden together with the evaluate link
	 * when reading the project fails.
	 */
	HyperLink hyperlinkButtonBuy_I18N;

	/**
	 * Scroll pane that forms the info tab. showTab can detach infoPanel from it and remove it from
	 * the tabs.
	 */
	JScrollPane infoScroll;

	private JPanel infoPanel;

	private JLabel labelInfoLicenseType_I18N;

	private JTextField licenseTypeField;

	private JLabel labelInfoUsers_I18N;

	private JTextField usersField;

	private JLabel labelInfoProduct_I18N;

	private JTextField productNameField;

	private JLabel labelInfoLicenseID_I18N;

	private JTextField licenseIdField;

	private JLabel labelInfoProductID_I18N;

	private JTextField productIdField;

	private JLabel labelInfoDate_I18N;

	private JTextField dateField;

	private JLabel labelInfoType_I18N;

	private JTextField productTypeField;

	private JLabel labelInfoValidFrom_I18N;

	private JTextField validFromField;

	private JLabel labelInfoProvider_I18N;

	private JTextField providerField;

	private JLabel labelInfoValidUntil_I18N;

	private JTextField validUntilField;

	private JLabel labelInfoOrderID_I18N;

	private JTextField orderIdField;

	private JLabel labelInfoUpdatesUntil_I18N;

	private JTextField updatesUntilField;

	private JLabel labelInfoOrderDate_I18N;

	private JTextField orderDateField;

	private JLabel labelInfoUpdatesValid_I18N;

	private JTextField updatesValidField;

	private JLabel labelInfoNPGrade_I18N;

	private JTextField npGradeField;

	/**
	 * Component of the features tab. fillFeatures looks up its tab index to enable or disable the
	 * tab.
	 */
	JScrollPane featuresScroll;

	/**
	 * initComponents gives it an EditableTableModel with no rows. initialize replaces that model
	 * with a LicenseTableModel that has localized column names.
	 */
	JTable featuresTable;

	JScrollPane licenseeScroll;

	private JPanel licenseePanel;

	private JLabel labelLicenseeTitle_I18N;

	private JLabel labelLicenseeFirst_I18N;

	private JLabel labelLicenseeName_I18N;

	private JLabel labelLicenseeOrganization_I18N;

	private JTextField licenseeTitleField;

	private JTextField licenseeFirstNameField;

	private JTextField licenseeNameField;

	private JLabel labelLicenseeAddress_I18N;

	private JTextField licenseeAddressField;

	private JTextField licenseeOrganizationField;

	private JTextField licenseeAddress2Field;

	private JLabel labelLicenseePhone_I18N;

	private JTextField licenseePhoneField;

	private JLabel labelLicenseePostal_I18N;

	private JTextField licenseePostalField;

	private JLabel labelLicenseeFax_I18N;

	private JTextField licenseeFaxField;

	private JLabel labelLicenseeTown_I18N;

	private JTextField licenseeTownField;

	private JLabel labelLicenseeEMail_I18N;

	private JTextField licenseeEmailField;

	private JLabel labelLicenseeState_I18N;

	private JTextField licenseeStateField;

	private JLabel labelLicenseeID_I18N;

	private JTextField licenseeUserIdField;

	private JLabel labelLicenseeCountry_I18N;

	private JTextField licenseeCountryField;

	JScrollPane licensorScroll;

	private JPanel licensorPanel;

	private JLabel labelLicensorTitle_I18N;

	private JTextField licensorTitleField;

	private JLabel labelLicensorFirst_I18N;

	private JTextField licensorFirstNameField;

	private JLabel labelLicensorName_I18N;

	private JTextField licensorNameField;

	private JLabel labelLicensorAddress_I18N;

	private JTextField licensorAddressField;

	private JLabel labelLicensorOrganization_I18N;

	private JTextField licensorOrganizationField;

	private JTextField licensorAddress2Field;

	private JLabel labelLicensorPhone_I18N;

	private JTextField licensorPhoneField;

	private JLabel labelLicensorPostal_I18N;

	private JTextField licensorPostalField;

	private JLabel labelLicensorFax_I18N;

	private JTextField licensorFaxField;

	private JLabel labelLicensorTown_I18N;

	private JTextField licensorTownField;

	private JLabel labelLicensorEMail_I18N;

	private JTextField licensorEmailField;

	private JLabel labelLicensorState_I18N;

	private JTextField licensorStateField;

	private JLabel labelLicensorHomepage_I18N;

	private JTextField licensorHomepageField;

	private JLabel labelLicensorCountry_I18N;

	private JTextField licensorCountryField;

	/**
	 * Agreement tab: the text on top and the checksum row below. showTab can remove the checksum
	 * row when asked for an empty area.
	 */
	JPanel agreementPanel;

	/**
	 * Read-only text area that holds the agreement for the selected locale, set by
	 * itemStateChanged or by showTab.
	 */
	JTextArea agreementText;

	/**
	 * Row containing the locale combo box, the checksum label and the checksum value.
	 */
	private JPanel checksumPanel;

	/**
	 * Each item state change runs itemStateChanged. That method casts the selected item to
	 * ComboItem and its value to LocaleId.
	 */
	JComboBox localeCombo;

	private JLabel labelChecksum_I18N;

	/**
	 * Shows the checksum of the displayed agreement. It is cleared in initialize and again at the
	 * start of every locale change.
	 */
	private JTextField fieldChecksumValue_I18N;

	/**
	 * Creates new form RegisterDialog
	 */
	public RegisterDialog() {
		// A null Dialog owner gives an unowned dialog, and this constructor leaves modality at its
		// default.
		super((Dialog) null);
		initComponents();

		// In a GUI builder (Beans.isDesignTime) only the layout is built, and initialize is
		// skipped. initialize calls into CommonsContext and the current project.
		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	/**
	 * Creates new form RegisterDialog
	 */
	public RegisterDialog(final Frame parent) {
		super(parent);
		// The dialog is made modal only when an owner is given; a null frame yields a modeless
		// dialog.
		if (parent != null) {
			super.setModal(true);
		}
		initComponents();

		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	/**
	 * Creates new form RegisterDialog
	 */
	public RegisterDialog(final Dialog parent) {
		super(parent);
		// Same rule as the Frame constructor: modal only with a non-null owner.
		if (parent != null) {
			super.setModal(true);
		}
		initComponents();

		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	/**
	 * Must run after initComponents, because it uses components created there and addresses tabs
	 * by index 0 to 5. It replaces the English title and tab titles with texts looked up under
	 * RegisterDialog.
	 */
	private void initialize() {
		CommonsContext.logObject(this, RegisterDialog.class);
		super.setTitle(CommonsContext.getTextForClass(RegisterDialog.class,
				"TITLE"));
		// Removes the checksum text set in initComponents, so no checksum shows before an
		// agreement is selected.
		fieldChecksumValue_I18N.setText(null);
		tabs.setTitleAt(0, CommonsContext.getTextForClass(RegisterDialog.class,
				"TAB_TITLE_KEY"));
		tabs.setTitleAt(1, CommonsContext.getTextForClass(RegisterDialog.class,
				"TAB_TITLE_INFO"));
		tabs.setTitleAt(2, CommonsContext.getTextForClass(RegisterDialog.class,
				"TAB_TITLE_FEATURES"));
		tabs.setTitleAt(3, CommonsContext.getTextForClass(RegisterDialog.class,
				"TAB_TITLE_LICENSEE"));
		tabs.setTitleAt(4, CommonsContext.getTextForClass(RegisterDialog.class,
				"TAB_TITLE_LICENSOR"));
		tabs.setTitleAt(5, CommonsContext.getTextForClass(RegisterDialog.class,
				"TAB_TITLE_AGREE"));

		// Both link URLs come from the current project's product info. An exception anywhere in
		// this block, including the project lookup itself, skips to the catch, which hides both
		// links.
		final CommonsContext commons = CommonsContext.getInstance();
		try {
			final AbstractProject project = commons.getEventRegistry()
					.getProject();
			final ProductInfo productInfo = project.getProductInfo();
			// For a new project the evaluate link is disabled instead of being pointed at an
			// evaluate URL. A failure to build its URL is ignored.
			if (project.isNewProject()) {
				// Not showing eval button.
				hyperlinkButtonEval_I18N.setLinkEnabled(false);
				try {
					hyperlinkButtonEval_I18N.setUrl(new VFSURI("dummy://test"));
				} catch (Exception exc) {
					// Can't help here.
				}

				// Clicks on the disabled evaluate link reach the dialog's actionPerformed, which
				// queues them with the other actions.
				hyperlinkButtonEval_I18N.addActionListener(this);
			} else {
				// String.valueOf turns a null product URL into the text "null" instead of throwing
				// a NullPointerException at this point.
				hyperlinkButtonEval_I18N.setUrl(new VFSURI(String.valueOf(productInfo
						.getEvaluateUrl())));
			}
			hyperlinkButtonBuy_I18N.setUrl(new VFSURI(String.valueOf(productInfo
					.getShopUrl())));
		} catch (Exception exc) {
			// No project data available: hide the link buttons.
			hyperlinkButtonEval_I18N.setVisible(false);
			hyperlinkButtonBuy_I18N.setVisible(false);
		}

		// The dialog is the single listener for the combo box, both buttons, the help button, File
		// and Register.
		localeCombo.addItemListener(this);
		buttonOK_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		helpButton.addActionListener(this);
		buttonFile_I18N.addActionListener(this);
		buttonRegister_I18N.addActionListener(this);
		textAreaKey_I18N.getDocument().addDocumentListener(this);
		// Mouse events on the key area go to a TextAreaClearListener built from this dialog and
		// the shared context.
		textAreaKey_I18N.addMouseListener(new TextAreaClearListener(this,
				commons));

		// These headers are looked up with getClass(), so a subclass reads them under its own
		// class. The lookups above use RegisterDialog.class explicitly.
		final String[] columnNames = {
				CommonsContext.getTextForClass(getClass(), "COL_FEATURE"),
				CommonsContext.getTextForClass(getClass(), "COL_VALUE") };
		final LicenseTableModel model = new LicenseTableModel(this, columnNames);
		try {
			// This should be called on the EDT, but may not be called there.
			final Runnable setModel = new TableModelSetTask(this, model);
			// If already on the event dispatch thread, the model is set directly. Otherwise
			// invokeAndWait blocks until it is installed, so the column sizing below works on the
			// new model's columns and not on the old one.
			if (SwingUtilities.isEventDispatchThread()) {
				setModel.run();
			} else {
				SwingUtilities.invokeAndWait(setModel);
			}
		} catch (Exception exc) {
			// Can't be helped then.
		}

		// Preferred widths 250 and 380 add up to 630 pixels, which fits in the 715 pixel dialog
		// after the 10 pixel left and right borders of the outer panel.
		featuresTable.getColumnModel().getColumn(0).setPreferredWidth(250);
		featuresTable.getColumnModel().getColumn(1).setPreferredWidth(380);
		// Cells of the String column type, the type columnClasses declares for both columns, are
		// drawn by StringCellRenderer.
		featuresTable.setDefaultRenderer(String.class,
				new StringCellRenderer());

		final MemoryMonitorPanel monitor = statusBar.getProgressPanel();
		monitor.setShowPercent(100);
		// Hide the GC button.
		monitor.getGcButton().getParent().remove(monitor.getGcButton());

		// Sets the first button state. The key area still holds the default prompt, so it is
		// non-empty, but registerBlocked starts true, so Register stays disabled. No license is
		// set yet, so OK is disabled too.
		updateButtons();

		// The help id comes from the context's sink message. Because it is assigned without
		// setHelpId, the help button stays disabled here.
		helpId = CommonsContext
				.getSinkMessage("COMMONS_HELP_ID_REGISTER_DIALOG");
	}

	/**
	 * Assigns the given license to the register dialog and refreshes all
	 * components with the values from the license.
	 *
	 * @param license
	 *            the license which information will be displayed within the
	 *            dialog
	 *
	 * @throws NullPointerException
	 *             if the given license is {@code null}
	 *
	 * @see #getLicense()
	 */
	public void setLicense(final License license) {
		// The explicit check fails before any field changes, so a null argument leaves the
		// previous license and its raw data in place.
		if (license == null) {
			throw new NullPointerException();
		}
		this.license = license;

		// The raw bytes are kept next to the license object.
		this.licenseData = license.getRawLicense();

		/**
		 * Refresh the displayed fields.
		 */
		refreshView();

		/**
		 * The buttons may have changed, as they depend on the new license.
		 */
		updateButtons();
	}

	/**
	 * Returns the license that is currently associated with the register
	 * dialog.
	 *
	 * @return The current license object, maybe {@code null} in case no license
	 *         has been set
	 *
	 * @see #setLicense(License)
	 */
	public License getLicense() {
		return this.license;
	}

	/**
	 * Refreshes the dialog view with the contents of the current license, on
	 * the event dispatch thread.
	 */
	final void refreshView() {
		// On the event dispatch thread the update runs at once. From any other thread it is queued
		// with invokeLater, so this method returns before the view has changed.
		final Runnable updateTask = new RegistrationStatusUpdateTask(this);
		if (SwingUtilities.isEventDispatchThread()) {
			updateTask.run();
		} else {
			SwingUtilities.invokeLater(updateTask);
		}
	}

	/**
	 * Performs the actual field filling with the information given by the
	 * properties set.
	 * 
	 * @param props
	 *            the info properties with the known keys
	 */
	void fillInfoFields(final Properties props) {
		// Every lookup has "" as its default, so a key missing from the properties clears its
		// field instead of keeping a value from an earlier license.
		productNameField.setText(props.getProperty("product_name", ""));
		productIdField.setText(props.getProperty("product_id", ""));
		productTypeField.setText(props.getProperty("product_type", ""));
		providerField.setText(props.getProperty("provider", ""));
		orderIdField.setText(props.getProperty("order_id", ""));
		orderDateField.setText(props.getProperty("order_date", ""));
		String tmp = props.getProperty("product_npgrade", "");
		// A percent sign is added only to a non-empty value. For example "50" becomes "50%", while
		// a missing grade gives an empty field and no lone "%".
		npGradeField.setText(tmp.length() > 0 ? tmp + '%' : "");
		licenseTypeField.setText(props.getProperty("info_type", ""));
		usersField.setText(props.getProperty("info_users", ""));
		licenseIdField.setText(props.getProperty("info_id", ""));
		dateField.setText(props.getProperty("info_date", ""));
		validFromField.setText(props.getProperty("info_valid_from", ""));
		validUntilField.setText(props.getProperty("info_valid_until", ""));
		updatesUntilField.setText(props.getProperty("info_updates_until", ""));
		updatesValidField.setText(props.getProperty("info_updates_valid", ""));
	}

	/**
	 * Fills the features table with the given features.
	 * 
	 * @param features
	 *            the features configuration
	 */
	void fillFeatures(final PropertyConfiguration features) {
		// Requires a license to be set, because the rows come from calling toTable on it. The
		// result replaces featureRows.
		this.featureRows = this.license.toTable(features);
		// The index check covers the case where showTab has already removed the features tab.
		// Otherwise the tab is enabled only for at least one row; zero rows or a null result
		// disable it.
		if (tabs.indexOfComponent(featuresScroll) != -1) {
			tabs.setEnabledAt(tabs.indexOfComponent(featuresScroll),
					(featureRows != null && featureRows.length >= 1));
		}
		((AbstractTableModel) featuresTable.getModel()).fireTableDataChanged();
		featuresTable.invalidate();
		featuresTable.repaint();
	}

	/**
	 * Performs the actual field filling with the information given by the
	 * properties set.
	 *
	 * @param props
	 *            the licensee properties with the known keys
	 */
	final void fillLicenseeFields(final Properties props) {
		// Reads only licensee_ keys with "" defaults, so the same properties object that holds
		// info_ or licensor_ keys can be passed here unchanged.
		licenseeTitleField.setText(props.getProperty("licensee_title", ""));
		licenseeFirstNameField.setText(props.getProperty(
				"licensee_first_name", ""));
		licenseeNameField.setText(props.getProperty("licensee_name", ""));
		licenseeOrganizationField.setText(props.getProperty(
				"licensee_organization", ""));
		licenseeAddressField.setText(props.getProperty("licensee_address", ""));
		licenseeAddress2Field.setText(props.getProperty("licensee_address2",
				""));
		licenseePostalField.setText(props.getProperty("licensee_postal_code",
				""));
		licenseeTownField.setText(props.getProperty("licensee_town", ""));
		licenseeStateField.setText(props.getProperty("licensee_state", ""));
		licenseeCountryField.setText(props.getProperty("licensee_country", ""));
		licenseePhoneField.setText(props.getProperty("licensee_phone", ""));
		licenseeFaxField.setText(props.getProperty("licensee_fax", ""));
		licenseeEmailField.setText(props.getProperty("licensee_email", ""));
		licenseeUserIdField.setText(props.getProperty("licensee_userid", ""));
	}

	/**
	 * Performs the actual field filling with the information given by the
	 * properties set.
	 * 
	 * @param props
	 *            the licensor properties with the known keys
	 */
	final void fillLicensorFields(final Properties props) {
		// Same pattern as the licensee fields, but with licensor_ keys. Absent keys clear their
		// fields.
		licensorTitleField.setText(props.getProperty("licensor_title", ""));
		licensorFirstNameField.setText(props.getProperty("licensor_first_name",
				""));
		licensorNameField.setText(props.getProperty("licensor_name", ""));
		licensorOrganizationField.setText(props.getProperty(
				"licensor_organization", ""));
		licensorAddressField.setText(props.getProperty("licensor_address", ""));
		licensorAddress2Field.setText(props.getProperty("licensor_address2", ""));
		licensorPostalField.setText(props.getProperty("licensor_postal_code",
				""));
		licensorTownField.setText(props.getProperty("licensor_town", ""));
		licensorStateField.setText(props.getProperty("licensor_state", ""));
		licensorCountryField.setText(props.getProperty("licensor_country", ""));
		licensorPhoneField.setText(props.getProperty("licensor_phone", ""));
		licensorFaxField.setText(props.getProperty("licensor_fax", ""));
		licensorEmailField.setText(props.getProperty("licensor_email", ""));
		licensorHomepageField.setText(props.getProperty("licensor_homepage", ""));
	}

	/**
	 * Updates the button states in the refreshed view. This evaluation will
	 * depend on the data found within the text area and license object.
	 */
	final void updateButtons() {
		// This checks only that the key area is non-empty, not that the text is valid. The initial
		// prompt text also counts as found.
		final boolean licenseFound = this.textAreaKey_I18N.getText().length() > 0;

		final boolean registerEnabled = licenseFound && !this.registerBlocked;
		this.buttonRegister_I18N.setEnabled(registerEnabled);

		// OK needs an exact "OK" from validate. A null license disables OK without calling
		// validate.
		final boolean okEnabled = this.license != null
				&& this.license.validate().equals("OK");
		this.buttonOK_I18N.setEnabled(okEnabled);

		// The register tip is shown on OK only while OK is disabled but Register is usable. For
		// example, key text is pasted, registerBlocked is false and there is no valid license yet.
		// In every other state the tooltip is removed.
		if (!this.buttonOK_I18N.isEnabled() && this.buttonRegister_I18N.isEnabled()) {
			final String tip = CommonsContext.getTextForClass(
					RegisterDialog.class, "REGISTER_TIP");
			this.buttonOK_I18N.setToolTipText(tip);
		} else {
			this.buttonOK_I18N.setToolTipText(null);
		}
	}

	/**
	 * Enables closing of this dialog with the given key code.
	 *
	 * @param keyCode
	 *            arbitrary virtual key code
	 */
	public void bindCloseKey(final int keyCode) {
		// Modifier 0 means the key alone, without Shift, Ctrl or Alt, triggers the close.
		final KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, 0);

		// While the dialog is the focused window, the key stroke sends an action event to this
		// dialog's actionPerformed.
		super.getRootPane().registerKeyboardAction(this, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The window's close button no longer hides the dialog directly; the added
		// DialogWindowCloseAdapter handles the close instead.
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new DialogWindowCloseAdapter(this));
	}

	@Override
	public void configureUnit(final String name, final PropertyConfiguration config) {
		// Restores the dialog, the features table and the locale combo box under the keys "this",
		// "tableFeatures" and "comboBoxLocale", the same keys storeUnit saves under.
		ComponentBinder.restoreDialog(name, config, this, "this");
		ComponentBinder.restoreTable(name, config, featuresTable, "tableFeatures");
		ComponentBinder.restoreComboBox(name, config, localeCombo, "comboBoxLocale");
		// The selection key is built from the unit name. For example, name "reg" gives
		// "reg:comboBoxLocale.selection".
		final String component = name + ":" + "comboBoxLocale";
		try {
			// If reading that integer fails for any reason, the stored selection falls back to -1.
			localeSelection = config.getInt(component + "." + "selection");
		} catch (Exception exc) {
			// No selection key, use default.
			localeSelection = -1;
		}
		this.unitName = name;
		this.unitStore = config;
	}

	@Override
	public void storeUnit(final String name, final PropertyConfiguration config) {
		// Writes dialog, table and combo state under the same component keys that configureUnit
		// restores from.
		ComponentBinder.saveDialog(name, config, this, "this");
		ComponentBinder.saveTable(name, config, featuresTable, "tableFeatures");
		ComponentBinder.saveComboBox(name, config, localeCombo, "comboBoxLocale");
	}

	@Override
	public void unitRegistered(final AbstractProject project, final String id) {
		/* nothing to be done. */
	}

	@Override
	public void unitUnregistered(final AbstractProject project, final String id) {
		/* nothing to be done. */
	}

	/**
	 * Sets the help id that is associated with this dialog. The help button is
	 * enabled only if a help id is set.
	 *
	 * @param helpId
	 *            the new specific help id that this dialog is associated with
	 */
	public void setHelpId(final String helpId) {
		// The help button is enabled exactly when the new id is non-null, so passing null disables
		// it again.
		this.helpId = helpId;
		this.helpButton.setEnabled(this.helpId != null);
	}

	/**
	 * Creates and returns a new array of data sources from the given raw
	 * license (if not {@code null}), license properties (if not {@code
	 * null}), features and agreements.
	 * 
	 * @param licenseData
	 *            the raw content of the license
	 * @param info
	 *            the license properties which are parsed from the raw content,
	 *            if available
	 * @param features
	 *            the parsed features from the license as a property
	 *            configuration, if available
	 * @param agreements
	 *            all agreements that have been retrieved from the content
	 * @return the new data source array, which may be empty, but never {@code
	 *         null}
	 * @see #showTab(String, DataSource, boolean)
	 */
	public static DataSource[] buildContents(final byte[] licenseData,
			final Properties info, final PropertyConfiguration features,
			final LicenseAgreement[] agreements) {
		// The array starts empty and grows with each appendToArray call, so the result follows the
		// tab order: key, info, features, licensee, licensor, agreement. Parts that are null or
		// fail are left out.
		DataSource[] sources = new DataSource[0];
		// Used only to turn agreement text into bytes.
		final String enc = "UTF-8";

		if (licenseData != null) {
			// Titles use the default, not the localized, text. showTab compares titles against the
			// same default texts, so a source built here selects its matching tab there.
			final String tabTitle = CommonsContext.getDefaultTextForClass(
					RegisterDialog.class, "TAB_TITLE_KEY");
			final BytesUnit bs = new BytesUnit(tabTitle, null, new Date(),
					"text/plain", licenseData, -1);
			sources = (DataSource[]) CommonUtils.appendToArray(sources, bs);
		}
		// Info properties are wrapped as a PropertiesResource, the type showTab expects for the
		// info tab.
		if (info != null) {
			try {
				final String tabTitle = CommonsContext
						.getDefaultTextForClass(RegisterDialog.class,
								"TAB_TITLE_INFO");
				final PropertiesResource infoData = new PropertiesResource(tabTitle,
						null, new Date(), null, info, null, -1);
				sources = (DataSource[]) CommonUtils.appendToArray(sources,
						infoData);
			} catch (Exception exc) {
				// A failure here is printed and skipped, so the remaining parts are still added.
				exc.printStackTrace();
				final Object o = null;
			}
		}
		if (features != null) {
			try {
				final String tabTitle = CommonsContext
						.getDefaultTextForClass(RegisterDialog.class,
								"TAB_TITLE_FEATURES");
				// Features are wrapped as an ArchiveUnit, the type the features branch of showTab
				// accepts.
				final ArchiveUnit featuresData = new ArchiveUnit(tabTitle, null,
						new Date(), null, features, -1);
				sources = (DataSource[]) CommonUtils.appendToArray(sources,
						featuresData);
			} catch (Exception exc) {
				exc.printStackTrace();
				final Object o = null;
			}
		}
		// The licensee source wraps the same info properties. fillLicenseeFields then picks only
		// the licensee_ keys from them.
		if (info != null) {
			try {
				final String tabTitle = CommonsContext
						.getDefaultTextForClass(RegisterDialog.class,
								"TAB_TITLE_LICENSEE");
				final PropertiesResource licenseeData = new PropertiesResource(tabTitle,
						null, new Date(), null, info, null, -1);
				sources = (DataSource[]) CommonUtils.appendToArray(sources,
						licenseeData);
			} catch (Exception exc) {
				exc.printStackTrace();
				final Object o = null;
			}
		}
		// The licensor source also wraps info. A failure in this branch is discarded without
		// printing.
		if (info != null) {
			try {
				final String tabTitle = CommonsContext
						.getDefaultTextForClass(RegisterDialog.class,
								"TAB_TITLE_LICENSOR");
				final PropertiesResource licensorData = new PropertiesResource(tabTitle,
						null, new Date(), null, info, null, -1);
				sources = (DataSource[]) CommonUtils.appendToArray(sources,
						licensorData);
			} catch (Exception exc) {
				final Object o = null;
			}
		}
		if (agreements != null) {
			for (final LicenseAgreement agreement : agreements) {
				// Only an agreement whose locale equals eng_US is added. For example, with locales
				// deu_DE, eng_US, eng_US, only the second one is converted.
				if (agreement.getLocale().equals(LocaleId.fromString("eng_US"))) {
					try {
						final String tabTitle = CommonsContext
								.getDefaultTextForClass(RegisterDialog.class,
										"TAB_TITLE_AGREE");
						final DataSource agreementData = new BytesUnit(tabTitle,
								null, new Date(), "text/plain",
								agreement.getText().getBytes(enc), -1);
						sources = (DataSource[]) CommonUtils.appendToArray(sources,
								agreementData);
					} catch (Exception exc) {
						// Ignore failed branches.
					}
					/**
					 * Only the first matching agreement is added.
					 */
					return sources;
				}
			}
		}

		// Reached when agreements is null or none of them has the eng_US locale.
		return sources;
	}

	/**
	 * Returns the component of the tab with the given title, after filling it
	 * with the given data source.
	 * 
	 * @param tabTitle
	 *            the default title of the tab
	 * @param dataSource
	 *            the data source to be displayed, maybe {@code null}
	 * @param emptyArea
	 *            if {@code true}, the component is removed from the tabs of
	 *            this dialog before it is returned
	 * @return the component displaying the data
	 * @throws IllegalArgumentException
	 *             if the tab title is unknown or the data source does not fit
	 *             the tab
	 * @see #buildContents(byte[], Properties, PropertyConfiguration,
	 *      LicenseAgreement[])
	 */
	public Component showTab(final String tabTitle,
			final DataSource dataSource, final boolean emptyArea) {
		// The title must be non-null, because equals is called on it. Dispatch compares it against
		// the default tab texts in turn, and the first match decides the branch.
		if (tabTitle.equals(CommonsContext.getDefaultTextForClass(
				RegisterDialog.class, "TAB_TITLE_KEY"))) {
			// With emptyArea, the key panel is removed from the tab pane and loses its button row,
			// so the returned panel holds only the scrolled key text.
			if (emptyArea) {
				tabs.remove(keyPanel);
				keyPanel.remove(keyButtonPanel);
			}

			/**
			 * Check whether the presented data is of the expected type
			 */
			if (dataSource != null) {
				// A null source leaves the current content unchanged and just returns the panel.
				// Only a BytesUnit is accepted as key data.
				if (dataSource instanceof BytesUnit) {
					try {
						// The bytes are decoded with the platform default charset. A read failure
						// leaves the previous key text in place.
						this.textAreaKey_I18N.setText(new String(FileUtils
								.readAllBytesFromSource(dataSource)));
					} catch (Exception exc) {
						// Discard errors.
					}

					/**
					 * Scroll the displayed text after the update.
					 */
					SwingUtilities.invokeLater(new KeyAreaScrollTask(this));
				} else {
					throw new IllegalArgumentException(
							"Given key content is invalid");
				}
			}
			return keyPanel;
		} else if (tabTitle.equals(CommonsContext.getDefaultTextForClass(
				RegisterDialog.class, "TAB_TITLE_INFO"))) {
			// Clearing the viewport detaches infoPanel from its scroll pane, so the returned
			// infoPanel can be placed in another container.
			if (emptyArea) {
				infoScroll.setViewportView(null);
				tabs.remove(infoScroll);
			}

			/**
			 * Check whether the presented data is of the expected type
			 */
			if (dataSource != null) {
				if (dataSource instanceof PropertiesResource) {
					final Properties properties = ((PropertiesResource) dataSource)
							.getProperties();
					// A resource without properties leaves the info fields unchanged instead of
					// clearing them.
					if (properties != null) {
						fillInfoFields(properties);
					}
				} else {
					throw new IllegalArgumentException(
							"Given info content is invalid");
				}
			}
			return infoPanel;
		} else if (tabTitle.equals(CommonsContext.getDefaultTextForClass(
				RegisterDialog.class, "TAB_TITLE_FEATURES"))) {
			// The features branch returns the table itself, not its scroll pane, after detaching
			// it from the viewport when emptyArea is set.
			if (emptyArea) {
				featuresScroll.setViewportView(null);
				tabs.remove(featuresScroll);
			}

			/**
			 * Check whether the presented data is of the expected type
			 */
			if (dataSource != null) {
				if (dataSource instanceof ArchiveUnit) {
					final PropertyConfiguration features = ((ArchiveUnit) dataSource)
							.getArchive();
					if (features != null) {
						// Rows come from the current license's toTable, so a license must be set
						// before this branch receives a features source.
						fillFeatures(features);
					}
				} else {
					throw new IllegalArgumentException(
							"Given info content is invalid");
				}
			}
			return featuresTable;
		} else if (tabTitle.equals(CommonsContext.getDefaultTextForClass(
				RegisterDialog.class, "TAB_TITLE_LICENSEE"))) {
			// Same detach-and-remove steps as the info branch, applied to the licensee scroll
			// pane.
			if (emptyArea) {
				licenseeScroll.setViewportView(null);
				tabs.remove(licenseeScroll);
			}

			/**
			 * Check whether the presented data is of the expected type
			 */
			if (dataSource != null) {
				if (dataSource instanceof PropertiesResource) {
					final Properties properties = ((PropertiesResource) dataSource)
							.getProperties();
					if (properties != null) {
						fillLicenseeFields(properties);
					}
				} else {
					throw new IllegalArgumentException(
							"Given licensee content is invalid");
				}
			}
			return licenseePanel;
		} else if (tabTitle.equals(CommonsContext.getDefaultTextForClass(
				RegisterDialog.class, "TAB_TITLE_LICENSOR"))) {
			// Same detach-and-remove steps, applied to the licensor scroll pane and panel.
			if (emptyArea) {
				licensorScroll.setViewportView(null);
				tabs.remove(licensorScroll);
			}

			/**
			 * Check whether the presented data is of the expected type
			 */
			if (dataSource != null) {
				if (dataSource instanceof PropertiesResource) {
					final Properties properties = ((PropertiesResource) dataSource)
							.getProperties();
					if (properties != null) {
						fillLicensorFields(properties);
					}
				} else {
					throw new IllegalArgumentException(
							"Given licensor content is invalid");
				}
			}
			return licensorPanel;
		} else if (tabTitle.equals(CommonsContext.getDefaultTextForClass(
				RegisterDialog.class, "TAB_TITLE_AGREE"))) {
			// With emptyArea the checksum row is also removed, so the returned panel holds only
			// the agreement text.
			if (emptyArea) {
				tabs.remove(agreementPanel);
				agreementPanel.remove(checksumPanel);
			}

			/**
			 * Check whether the presented data is of the expected type
			 */
			if (dataSource != null) {
				if (dataSource instanceof DataSource) {
					try {
						// The text is read from all bytes of the source using the platform
						// charset. A read failure keeps the previous agreement text.
						this.agreementText.setText(new String(FileUtils
								.readAllBytesFromSource(dataSource)));
					} catch (Exception exc) {
						// Ignore failed update.
					}
					/**
					 * Scroll the displayed text after the update.
					 */
					SwingUtilities.invokeLater(new ComponentScrollAfterTask(this));
				} else {
					throw new IllegalArgumentException(
							"Given agreement content is invalid");
				}
			}

			return agreementPanel;
		} else {
			// Any title that is not one of the six default tab texts is rejected.
			throw new IllegalArgumentException("Given tab title " + tabTitle
					+ " is invalid");
		}
	}

	/**
	 * Shows the dialog, waiting on the event dispatch thread when called from
	 * another thread.
	 */
	public void showDialog() {
		// Off the event dispatch thread, invokeAndWait blocks the caller until the show task has
		// run on that thread.
		final ShowDialogTask4 runTask = new ShowDialogTask4(this);
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(runTask);
			} catch (final Exception exc) {
				// Interruption or a failure inside the task is only printed, and the method
				// returns normally.
				exc.printStackTrace();
			}
		} else {
			setVisible(true);
		}
	}

	/** Registers the resize listener while the dialog is visible */
	@Override
	public void setVisible(final boolean visible) {
		// The null checks keep at most one resize listener registered. A repeated setVisible(true)
		// adds nothing, and hiding removes the listener and resets the field so the next show adds
		// a fresh one.
		if (visible && boundsListener == null) {
			boundsListener = GuiUtils.addDialogResizeListener(statusBar, this);
		} else if (!visible && boundsListener != null) {
			GuiUtils.removeDialogResizeListener(this, boundsListener);
			boundsListener = null;
		}
		// The listener change happens before the superclass call. For a modal dialog, that call
		// may not return until the dialog is hidden.
		super.setVisible(visible);
	}

	/**
	 * Builds the whole component tree with English default texts. It only lays out components and
	 * wires no listeners; initialize does the wiring afterwards.
	 */
	private void initComponents() {
		final JPanel outerPanel = new JPanel();
		final JPanel bottomPanel = new JPanel();
		final JPanel buttonWrapPanel = new JPanel();
		final JPanel buttonPanel = new JPanel();
		this.buttonOK_I18N = new JButton();
		this.buttonCancel_I18N = new JButton();
		final JToolBar helpToolBar = new JToolBar();
		this.helpButton = new JButton();
		this.statusBar = new StatusBar();
		final JPanel tabsPanel = new JPanel();
		this.tabs = new JTabbedPane();
		this.keyPanel = new JPanel();
		final JScrollPane keyScroll = new JScrollPane();
		this.textAreaKey_I18N = new JTextArea();
		this.keyButtonPanel = new JPanel();
		this.buttonFile_I18N = new JButton();
		this.buttonRegister_I18N = new JButton();
		this.hyperlinkButtonEval_I18N = new HyperLink();
		this.hyperlinkButtonBuy_I18N = new HyperLink();
		this.infoScroll = new JScrollPane();
		this.infoPanel = new JPanel();
		this.labelInfoLicenseType_I18N = new JLabel();
		this.licenseTypeField = new JTextField();
		this.labelInfoUsers_I18N = new JLabel();
		this.usersField = new JTextField();
		this.labelInfoProduct_I18N = new JLabel();
		this.productNameField = new JTextField();
		this.labelInfoLicenseID_I18N = new JLabel();
		this.licenseIdField = new JTextField();
		this.labelInfoProductID_I18N = new JLabel();
		this.productIdField = new JTextField();
		this.labelInfoDate_I18N = new JLabel();
		this.dateField = new JTextField();
		this.labelInfoType_I18N = new JLabel();
		this.productTypeField = new JTextField();
		this.labelInfoValidFrom_I18N = new JLabel();
		this.validFromField = new JTextField();
		this.labelInfoProvider_I18N = new JLabel();
		this.providerField = new JTextField();
		this.labelInfoValidUntil_I18N = new JLabel();
		this.validUntilField = new JTextField();
		this.labelInfoOrderID_I18N = new JLabel();
		this.orderIdField = new JTextField();
		this.labelInfoUpdatesUntil_I18N = new JLabel();
		this.updatesUntilField = new JTextField();
		this.labelInfoOrderDate_I18N = new JLabel();
		this.orderDateField = new JTextField();
		this.labelInfoUpdatesValid_I18N = new JLabel();
		this.updatesValidField = new JTextField();
		this.labelInfoNPGrade_I18N = new JLabel();
		this.npGradeField = new JTextField();
		this.featuresScroll = new JScrollPane();
		this.featuresTable = new JTable();
		this.licenseeScroll = new JScrollPane();
		this.licenseePanel = new JPanel();
		this.labelLicenseeTitle_I18N = new JLabel();
		this.labelLicenseeFirst_I18N = new JLabel();
		this.labelLicenseeName_I18N = new JLabel();
		this.labelLicenseeOrganization_I18N = new JLabel();
		this.licenseeTitleField = new JTextField();
		this.licenseeFirstNameField = new JTextField();
		this.licenseeNameField = new JTextField();
		this.labelLicenseeAddress_I18N = new JLabel();
		this.licenseeAddressField = new JTextField();
		this.licenseeOrganizationField = new JTextField();
		this.licenseeAddress2Field = new JTextField();
		this.labelLicenseePhone_I18N = new JLabel();
		this.licenseePhoneField = new JTextField();
		this.labelLicenseePostal_I18N = new JLabel();
		this.licenseePostalField = new JTextField();
		this.labelLicenseeFax_I18N = new JLabel();
		this.licenseeFaxField = new JTextField();
		this.labelLicenseeTown_I18N = new JLabel();
		this.licenseeTownField = new JTextField();
		this.labelLicenseeEMail_I18N = new JLabel();
		this.licenseeEmailField = new JTextField();
		this.labelLicenseeState_I18N = new JLabel();
		this.licenseeStateField = new JTextField();
		this.labelLicenseeID_I18N = new JLabel();
		this.licenseeUserIdField = new JTextField();
		this.labelLicenseeCountry_I18N = new JLabel();
		this.licenseeCountryField = new JTextField();
		this.licensorScroll = new JScrollPane();
		this.licensorPanel = new JPanel();
		this.labelLicensorTitle_I18N = new JLabel();
		this.licensorTitleField = new JTextField();
		this.labelLicensorFirst_I18N = new JLabel();
		this.licensorFirstNameField = new JTextField();
		this.labelLicensorName_I18N = new JLabel();
		this.licensorNameField = new JTextField();
		this.labelLicensorAddress_I18N = new JLabel();
		this.licensorAddressField = new JTextField();
		this.labelLicensorOrganization_I18N = new JLabel();
		this.licensorOrganizationField = new JTextField();
		this.licensorAddress2Field = new JTextField();
		this.labelLicensorPhone_I18N = new JLabel();
		this.licensorPhoneField = new JTextField();
		this.labelLicensorPostal_I18N = new JLabel();
		this.licensorPostalField = new JTextField();
		this.labelLicensorFax_I18N = new JLabel();
		this.licensorFaxField = new JTextField();
		this.labelLicensorTown_I18N = new JLabel();
		this.licensorTownField = new JTextField();
		this.labelLicensorEMail_I18N = new JLabel();
		this.licensorEmailField = new JTextField();
		this.labelLicensorState_I18N = new JLabel();
		this.licensorStateField = new JTextField();
		this.labelLicensorHomepage_I18N = new JLabel();
		this.licensorHomepageField = new JTextField();
		this.labelLicensorCountry_I18N = new JLabel();
		this.licensorCountryField = new JTextField();
		this.agreementPanel = new JPanel();
		final JScrollPane agreementScroll = new JScrollPane();
		this.agreementText = new JTextArea();
		this.checksumPanel = new JPanel();
		this.localeCombo = new JComboBox();
		this.labelChecksum_I18N = new JLabel();
		this.fieldChecksumValue_I18N = new JTextField();

		setTitle("Register Dialog");
		// With DO_NOTHING_ON_CLOSE, the window's close button has no effect unless a window
		// listener acts on it, as the one added by bindCloseKey does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		this.getContentPane().setLayout(new BorderLayout());

		outerPanel.setBorder(new EmptyBorder(5, 10, 5, 10));
		outerPanel.setLayout(new BorderLayout());

		// Bottom row: the status bar fills the left column, a 20 pixel gap follows, and the button
		// group takes its preferred width on the right.
		bottomPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL, 20d, TableLayout.PREFERRED },
				{ TableLayout.FILL } }));

		buttonWrapPanel.setLayout(new FlowLayout());

		// Three preferred-width cells for OK, Cancel and the help toolbar, with 5 pixel gaps
		// between them.
		buttonPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED }, { TableLayout.PREFERRED } }));
		((TableLayout) buttonPanel.getLayout()).setHGap(5);

		this.buttonOK_I18N.setText("OK");

		buttonPanel.add(this.buttonOK_I18N, new TableLayoutConstraints(0, 0, 0,
				0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.CENTER));

		this.buttonCancel_I18N.setText("Cancel");

		buttonPanel.add(this.buttonCancel_I18N, new TableLayoutConstraints(1, 0,
				1, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.CENTER));

		helpToolBar.setFloatable(false);

		this.helpButton.setIcon(new ImageIcon(getClass()
				.getResource("/com/lf/commons/resource/help2_16.png")));
		// Help stays disabled until setHelpId receives a non-null id.
		this.helpButton.setEnabled(false);
		helpToolBar.add(this.helpButton);

		buttonPanel.add(helpToolBar, new TableLayoutConstraints(2, 0, 2, 0,
				TableLayoutConstraints.FULL,
				TableLayoutConstraints.CENTER));

		buttonWrapPanel.add(buttonPanel);

		bottomPanel.add(buttonWrapPanel, new TableLayoutConstraints(2, 0, 2, 0,
				TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.statusBar.setTimeVisible(false);
		this.statusBar.setBordered(false);
		bottomPanel.add(this.statusBar, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayoutConstraints.FULL,
				TableLayoutConstraints.CENTER));

		outerPanel.add(bottomPanel, BorderLayout.SOUTH);

		tabsPanel.setLayout(new BorderLayout(0, 5));

		this.keyPanel.setLayout(new BorderLayout());

		// This prompt text makes the key area non-empty, which updateButtons counts as a loaded
		// key.
		this.textAreaKey_I18N
		.setText("<You need a valid license key. Please load it from file or paste from clipboard, then click \"Register\">");
		// Style 0 is Font.PLAIN. A monospaced 12 point font keeps key characters in fixed columns.
		this.textAreaKey_I18N.setFont(new Font("Monospaced", 0, 12));
		keyScroll.setViewportView(this.textAreaKey_I18N);

		this.keyPanel.add(keyScroll, BorderLayout.CENTER);

		this.keyButtonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Columns: File, Register, a filling gap, Evaluate, an empty preferred column, Buy, then a
		// 10 pixel right margin. The filling column pushes the links to the right edge.
		this.keyButtonPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.FILL, TableLayout.PREFERRED,
						TableLayout.PREFERRED, TableLayout.PREFERRED, 10d },
						{ TableLayout.PREFERRED } }));
		((TableLayout) this.keyButtonPanel.getLayout()).setHGap(5);

		this.buttonFile_I18N.setText("File...");

		this.keyButtonPanel.add(this.buttonFile_I18N, new TableLayoutConstraints(
				0, 0, 0, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.buttonRegister_I18N.setText("Register");
		// Register starts disabled; from initialize on, updateButtons decides its state.
		this.buttonRegister_I18N.setEnabled(false);

		this.keyButtonPanel.add(this.buttonRegister_I18N, new TableLayoutConstraints(
				1, 0, 1, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.hyperlinkButtonEval_I18N.setText("Evaluate...");
		this.hyperlinkButtonEval_I18N
		.setHorizontalAlignment(SwingConstants.RIGHT);
		this.hyperlinkButtonEval_I18N.setVerticalAlignment(SwingConstants.BOTTOM);

		this.keyButtonPanel.add(this.hyperlinkButtonEval_I18N, new TableLayoutConstraints(
				3, 0, 3, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.BOTTOM));

		this.hyperlinkButtonBuy_I18N.setText("Buy License...");
		this.hyperlinkButtonBuy_I18N
		.setHorizontalAlignment(SwingConstants.RIGHT);
		this.hyperlinkButtonBuy_I18N.setVerticalAlignment(SwingConstants.BOTTOM);

		this.keyButtonPanel.add(this.hyperlinkButtonBuy_I18N, new TableLayoutConstraints(
				5, 0, 5, 0, TableLayoutConstraints.RIGHT,
				TableLayoutConstraints.BOTTOM));

		this.keyPanel.add(this.keyButtonPanel, BorderLayout.SOUTH);

		// Becomes tab index 0, the only tab enabled when the dialog is built.
		this.tabs.addTab("License Key", this.keyPanel);

		this.infoPanel.setBorder(new EmptyBorder(15, 10, 10, 10));
		// Columns: label, 5 px, field, 10 px, label, 5 px, field, 20 px. The right-hand fields
		// span columns 6 to 7, so they also cover the last 20 px column. There are nine rows, and
		// rows 0 to 7 are used.
		this.infoPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, 5d, TableLayout.FILL, 10d,
						TableLayout.PREFERRED, 5d, TableLayout.FILL, 20d },
						{ TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED } }));
		((TableLayout) this.infoPanel.getLayout()).setVGap(2);

		this.labelInfoLicenseType_I18N.setText("License Type:");

		this.infoPanel.add(this.labelInfoLicenseType_I18N, new TableLayoutConstraints(
				0, 0, 0, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseTypeField.setEditable(false);

		this.infoPanel.add(this.licenseTypeField, new TableLayoutConstraints(2, 0,
				2, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoUsers_I18N.setText("User(s):");

		this.infoPanel.add(this.labelInfoUsers_I18N, new TableLayoutConstraints(0,
				1, 0, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.usersField.setEditable(false);

		this.infoPanel.add(this.usersField, new TableLayoutConstraints(2, 1, 2, 1,
				TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoProduct_I18N.setText("Product:");

		this.infoPanel.add(this.labelInfoProduct_I18N, new TableLayoutConstraints(
				4, 1, 4, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.productNameField.setEditable(false);

		this.infoPanel.add(this.productNameField, new TableLayoutConstraints(6, 1,
				7, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoLicenseID_I18N.setText("License ID:");

		this.infoPanel.add(this.labelInfoLicenseID_I18N, new TableLayoutConstraints(
				0, 2, 0, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseIdField.setEditable(false);

		this.infoPanel.add(this.licenseIdField, new TableLayoutConstraints(2, 2, 2,
				2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoProductID_I18N.setText("Product ID:");

		this.infoPanel.add(this.labelInfoProductID_I18N, new TableLayoutConstraints(
				4, 2, 4, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.productIdField.setEditable(false);

		this.infoPanel.add(this.productIdField, new TableLayoutConstraints(6, 2, 7,
				2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoDate_I18N.setText("Date:");

		this.infoPanel.add(this.labelInfoDate_I18N, new TableLayoutConstraints(0, 3,
				0, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.dateField.setEditable(false);

		this.infoPanel.add(this.dateField, new TableLayoutConstraints(2, 3, 2, 3,
				TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoType_I18N.setText("Product Type:");

		this.infoPanel.add(this.labelInfoType_I18N, new TableLayoutConstraints(4,
				3, 4, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.productTypeField.setEditable(false);

		this.infoPanel.add(this.productTypeField, new TableLayoutConstraints(6, 3,
				7, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoValidFrom_I18N.setText("Valid From:");

		this.infoPanel.add(this.labelInfoValidFrom_I18N, new TableLayoutConstraints(
				0, 4, 0, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.validFromField.setEditable(false);

		this.infoPanel.add(this.validFromField, new TableLayoutConstraints(2, 4, 2,
				4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoProvider_I18N.setText("Provider:");

		this.infoPanel.add(this.labelInfoProvider_I18N, new TableLayoutConstraints(
				4, 4, 4, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.providerField.setEditable(false);

		this.infoPanel.add(this.providerField, new TableLayoutConstraints(6, 4, 7,
				4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoValidUntil_I18N.setText("Valid Until:");

		this.infoPanel.add(this.labelInfoValidUntil_I18N, new TableLayoutConstraints(
				0, 5, 0, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.validUntilField.setEditable(false);

		this.infoPanel.add(this.validUntilField, new TableLayoutConstraints(2, 5,
				2, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoOrderID_I18N.setText("Order ID:");

		this.infoPanel.add(this.labelInfoOrderID_I18N, new TableLayoutConstraints(4,
				5, 4, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.orderIdField.setEditable(false);

		this.infoPanel.add(this.orderIdField, new TableLayoutConstraints(6, 5, 7, 5,
				TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoUpdatesUntil_I18N.setText("Updates Until:");

		this.infoPanel.add(this.labelInfoUpdatesUntil_I18N, new TableLayoutConstraints(
				0, 6, 0, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.updatesUntilField.setEditable(false);

		this.infoPanel.add(this.updatesUntilField, new TableLayoutConstraints(2, 6,
				2, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoOrderDate_I18N.setText("Order Date:");

		this.infoPanel.add(this.labelInfoOrderDate_I18N, new TableLayoutConstraints(
				4, 6, 4, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.orderDateField.setEditable(false);

		this.infoPanel.add(this.orderDateField, new TableLayoutConstraints(6, 6, 7,
				6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoUpdatesValid_I18N.setText("Updates Valid:");

		this.infoPanel.add(this.labelInfoUpdatesValid_I18N, new TableLayoutConstraints(
				0, 7, 0, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.updatesValidField.setEditable(false);

		this.infoPanel.add(this.updatesValidField, new TableLayoutConstraints(2, 7,
				2, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelInfoNPGrade_I18N.setText("NP Grade:");

		this.infoPanel.add(this.labelInfoNPGrade_I18N, new TableLayoutConstraints(4,
				7, 4, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.npGradeField.setEditable(false);

		this.infoPanel.add(this.npGradeField, new TableLayoutConstraints(6, 7, 7, 7,
				TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.infoScroll.setViewportView(this.infoPanel);

		this.tabs.addTab("Info", this.infoScroll);

		// Tabs 1 to 5 are created disabled, so only the key tab can be chosen at first.
		// fillFeatures later enables the features tab when it has rows.
		this.tabs.setEnabledAt(1, false);

		this.featuresTable.setRowSelectionAllowed(false);
		// Initial model with no rows, replaced by the LicenseTableModel in initialize.
		this.featuresTable.setModel(new EditableTableModel(this,
				new Object[][] {}, new String[] {
				"Feature",
				"Value"
		}));
		this.featuresScroll.setViewportView(this.featuresTable);

		this.tabs.addTab("Features", this.featuresScroll);

		this.tabs.setEnabledAt(2, false);

		this.licenseePanel.setBorder(new EmptyBorder(15, 10, 10, 10));
		// Same grid as the info panel but without the trailing 20 px column. Fields sit in columns
		// 2 and 6 of rows 0 to 7.
		this.licenseePanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, 5d, TableLayout.FILL, 10d,
						TableLayout.PREFERRED, 5d, TableLayout.FILL },
						{ TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED } }));
		((TableLayout) this.licenseePanel.getLayout()).setVGap(2);

		this.labelLicenseeTitle_I18N.setText("Title:");

		this.licenseePanel.add(this.labelLicenseeTitle_I18N, new TableLayoutConstraints(
				0, 0, 0, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeFirst_I18N.setText("First Name:");

		this.licenseePanel.add(this.labelLicenseeFirst_I18N, new TableLayoutConstraints(
				0, 1, 0, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeName_I18N.setText("Name:");

		this.licenseePanel.add(this.labelLicenseeName_I18N, new TableLayoutConstraints(
				0, 2, 0, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeOrganization_I18N.setText("Organization:");

		this.licenseePanel.add(this.labelLicenseeOrganization_I18N, new TableLayoutConstraints(
				0, 3, 0, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeTitleField.setEditable(false);

		this.licenseePanel.add(this.licenseeTitleField, new TableLayoutConstraints(2,
				0, 2, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeFirstNameField.setEditable(false);

		this.licenseePanel.add(this.licenseeFirstNameField, new TableLayoutConstraints(
				2, 1, 2, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeNameField.setEditable(false);

		this.licenseePanel.add(this.licenseeNameField, new TableLayoutConstraints(2,
				2, 2, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeAddress_I18N.setText("Address:");

		this.licenseePanel.add(this.labelLicenseeAddress_I18N, new TableLayoutConstraints(
				4, 2, 4, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeAddressField.setEditable(false);

		this.licenseePanel.add(this.licenseeAddressField, new TableLayoutConstraints(
				6, 2, 6, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeOrganizationField.setEditable(false);

		this.licenseePanel.add(this.licenseeOrganizationField, new TableLayoutConstraints(
				2, 3, 2, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeAddress2Field.setEditable(false);

		this.licenseePanel.add(this.licenseeAddress2Field, new TableLayoutConstraints(
				6, 3, 6, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseePhone_I18N.setText("Phone:");

		this.licenseePanel.add(this.labelLicenseePhone_I18N, new TableLayoutConstraints(
				0, 4, 0, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseePhoneField.setEditable(false);

		this.licenseePanel.add(this.licenseePhoneField, new TableLayoutConstraints(2,
				4, 2, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseePostal_I18N.setText("Postal Code:");

		this.licenseePanel.add(this.labelLicenseePostal_I18N, new TableLayoutConstraints(
				4, 4, 4, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseePostalField.setEditable(false);

		this.licenseePanel.add(this.licenseePostalField, new TableLayoutConstraints(
				6, 4, 6, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeFax_I18N.setText("Fax:");

		this.licenseePanel.add(this.labelLicenseeFax_I18N, new TableLayoutConstraints(
				0, 5, 0, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeFaxField.setEditable(false);

		this.licenseePanel.add(this.licenseeFaxField, new TableLayoutConstraints(2,
				5, 2, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeTown_I18N.setText("Town:");

		this.licenseePanel.add(this.labelLicenseeTown_I18N, new TableLayoutConstraints(
				4, 5, 4, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeTownField.setEditable(false);

		this.licenseePanel.add(this.licenseeTownField, new TableLayoutConstraints(6,
				5, 6, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeEMail_I18N.setText("E-Mail:");

		this.licenseePanel.add(this.labelLicenseeEMail_I18N, new TableLayoutConstraints(
				0, 6, 0, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeEmailField.setEditable(false);

		this.licenseePanel.add(this.licenseeEmailField, new TableLayoutConstraints(2,
				6, 2, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeState_I18N.setText("State:");

		this.licenseePanel.add(this.labelLicenseeState_I18N, new TableLayoutConstraints(
				4, 6, 4, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeStateField.setEditable(false);

		this.licenseePanel.add(this.licenseeStateField, new TableLayoutConstraints(6,
				6, 6, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeID_I18N.setText("User ID:");

		this.licenseePanel.add(this.labelLicenseeID_I18N, new TableLayoutConstraints(
				0, 7, 0, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeUserIdField.setEditable(false);

		this.licenseePanel.add(this.licenseeUserIdField, new TableLayoutConstraints(
				2, 7, 2, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicenseeCountry_I18N.setText("Country:");

		this.licenseePanel.add(this.labelLicenseeCountry_I18N, new TableLayoutConstraints(
				4, 7, 4, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeCountryField.setEditable(false);

		this.licenseePanel.add(this.licenseeCountryField, new TableLayoutConstraints(
				6, 7, 6, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licenseeScroll.setViewportView(this.licenseePanel);

		this.tabs.addTab("Licensee", this.licenseeScroll);

		this.tabs.setEnabledAt(3, false);

		this.licensorPanel.setBorder(new EmptyBorder(15, 10, 10, 10));
		// Licensor grid, identical to the licensee grid, with the homepage in the row where the
		// licensee panel has the user id.
		this.licensorPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, 5d, TableLayout.FILL, 10d,
						TableLayout.PREFERRED, 5d, TableLayout.FILL },
						{ TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED, TableLayout.PREFERRED,
							TableLayout.PREFERRED } }));
		((TableLayout) this.licensorPanel.getLayout()).setVGap(2);

		this.labelLicensorTitle_I18N.setText("Title:");

		this.licensorPanel.add(this.labelLicensorTitle_I18N, new TableLayoutConstraints(
				0, 0, 0, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorTitleField.setEditable(false);

		this.licensorPanel.add(this.licensorTitleField, new TableLayoutConstraints(2,
				0, 2, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorFirst_I18N.setText("First Name:");

		this.licensorPanel.add(this.labelLicensorFirst_I18N, new TableLayoutConstraints(
				0, 1, 0, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorFirstNameField.setEditable(false);

		this.licensorPanel.add(this.licensorFirstNameField, new TableLayoutConstraints(
				2, 1, 2, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorName_I18N.setText("Name:");

		this.licensorPanel.add(this.labelLicensorName_I18N, new TableLayoutConstraints(
				0, 2, 0, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorNameField.setEditable(false);

		this.licensorPanel.add(this.licensorNameField, new TableLayoutConstraints(2,
				2, 2, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorAddress_I18N.setText("Address:");

		this.licensorPanel.add(this.labelLicensorAddress_I18N, new TableLayoutConstraints(
				4, 2, 4, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorAddressField.setEditable(false);

		this.licensorPanel.add(this.licensorAddressField, new TableLayoutConstraints(
				6, 2, 6, 2, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorOrganization_I18N.setText("Organization:");

		this.licensorPanel.add(this.labelLicensorOrganization_I18N, new TableLayoutConstraints(
				0, 3, 0, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorOrganizationField.setEditable(false);

		this.licensorPanel.add(this.licensorOrganizationField, new TableLayoutConstraints(
				2, 3, 2, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorAddress2Field.setEditable(false);

		this.licensorPanel.add(this.licensorAddress2Field, new TableLayoutConstraints(
				6, 3, 6, 3, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorPhone_I18N.setText("Phone:");

		this.licensorPanel.add(this.labelLicensorPhone_I18N, new TableLayoutConstraints(
				0, 4, 0, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorPhoneField.setEditable(false);

		this.licensorPanel.add(this.licensorPhoneField, new TableLayoutConstraints(2,
				4, 2, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorPostal_I18N.setText("Postal Code:");

		this.licensorPanel.add(this.labelLicensorPostal_I18N, new TableLayoutConstraints(
				4, 4, 4, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorPostalField.setEditable(false);

		this.licensorPanel.add(this.licensorPostalField, new TableLayoutConstraints(
				6, 4, 6, 4, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorFax_I18N.setText("Fax:");

		this.licensorPanel.add(this.labelLicensorFax_I18N, new TableLayoutConstraints(
				0, 5, 0, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorFaxField.setEditable(false);

		this.licensorPanel.add(this.licensorFaxField, new TableLayoutConstraints(2,
				5, 2, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorTown_I18N.setText("Town:");

		this.licensorPanel.add(this.labelLicensorTown_I18N, new TableLayoutConstraints(
				4, 5, 4, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorTownField.setEditable(false);

		this.licensorPanel.add(this.licensorTownField, new TableLayoutConstraints(6,
				5, 6, 5, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorEMail_I18N.setText("E-Mail:");

		this.licensorPanel.add(this.labelLicensorEMail_I18N, new TableLayoutConstraints(
				0, 6, 0, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorEmailField.setEditable(false);

		this.licensorPanel.add(this.licensorEmailField, new TableLayoutConstraints(2,
				6, 2, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorState_I18N.setText("State:");

		this.licensorPanel.add(this.labelLicensorState_I18N, new TableLayoutConstraints(
				4, 6, 4, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorStateField.setEditable(false);

		this.licensorPanel.add(this.licensorStateField, new TableLayoutConstraints(6,
				6, 6, 6, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorHomepage_I18N.setText("Homepage:");

		this.licensorPanel.add(this.labelLicensorHomepage_I18N, new TableLayoutConstraints(
				0, 7, 0, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorHomepageField.setEditable(false);

		this.licensorPanel.add(this.licensorHomepageField, new TableLayoutConstraints(
				2, 7, 2, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelLicensorCountry_I18N.setText("Country:");

		this.licensorPanel.add(this.labelLicensorCountry_I18N, new TableLayoutConstraints(
				4, 7, 4, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorCountryField.setEditable(false);

		this.licensorPanel.add(this.licensorCountryField, new TableLayoutConstraints(
				6, 7, 6, 7, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.licensorScroll.setViewportView(this.licensorPanel);

		this.tabs.addTab("Licensor", this.licensorScroll);

		this.tabs.setEnabledAt(4, false);

		// The agreement text fills the space above, and the checksum row keeps its preferred
		// height below it.
		this.agreementPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL }, { TableLayout.FILL, TableLayout.PREFERRED } }));
		((TableLayout) this.agreementPanel.getLayout()).setVGap(2);

		this.agreementText.setEditable(false);
		this.agreementText.setFont(new Font("Monospaced", 0, 12));
		agreementScroll.setViewportView(this.agreementText);

		this.agreementPanel.add(agreementScroll, new TableLayoutConstraints(0, 0, 0,
				0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.checksumPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.checksumPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.PREFERRED } }));
		((TableLayout) this.checksumPanel.getLayout()).setHGap(10);
		((TableLayout) this.checksumPanel.getLayout()).setVGap(2);

		// The combo box starts with a single text entry.
		this.localeCombo.setModel(new DefaultComboBoxModel(new String[] {
				"English (GB)"
		}));

		this.checksumPanel.add(this.localeCombo, new TableLayoutConstraints(0, 0, 0,
				0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.labelChecksum_I18N.setText("SHA-1 Checksum:");
		this.labelChecksum_I18N
		.setToolTipText("The checksum can be used to identify the displayed license text version");

		this.checksumPanel.add(this.labelChecksum_I18N, new TableLayoutConstraints(
				1, 0, 1, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		// This text shows only at design time, because initialize clears the field before the
		// dialog is used.
		this.fieldChecksumValue_I18N
		.setText("04f138b3884f5360da4b5b252e5a6e80488a0aad");
		this.fieldChecksumValue_I18N.setEditable(false);

		this.checksumPanel.add(this.fieldChecksumValue_I18N, new TableLayoutConstraints(
				2, 0, 2, 0, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.agreementPanel.add(this.checksumPanel, new TableLayoutConstraints(0, 1,
				0, 1, TableLayoutConstraints.FULL,
				TableLayoutConstraints.FULL));

		this.tabs.addTab("Agreement", this.agreementPanel);

		this.tabs.setEnabledAt(5, false);

		tabsPanel.add(this.tabs, BorderLayout.CENTER);

		outerPanel.add(tabsPanel, BorderLayout.CENTER);

		this.getContentPane().add(outerPanel, BorderLayout.CENTER);

		// 715 by 520 pixels. setLocationRelativeTo centers the dialog on its owner, or on the
		// screen when there is no owner.
		setSize(715, 520);
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Every action from buttons, links and the close key is queued with invokeLater and
		// handled in RegisterDialogActionTask with the original event, after the current event has
		// finished.
		SwingUtilities.invokeLater(new RegisterDialogActionTask(this, event));
	}

	/**
	 * Attribute changes do not change the text length, so the button state cannot change here.
	 */
	@Override
	public void changedUpdate(final DocumentEvent event) {
		/* Ignore attribute changes. */
	}

	@Override
	public void insertUpdate(final DocumentEvent event) {
		// Text was added, which may turn an empty key area into a non-empty one.
		updateButtons();
	}

	@Override
	public void removeUpdate(final DocumentEvent event) {
		// Text was removed, which may empty the area and disable Register.
		updateButtons();
	}

	/**
	 * The event's state change is not checked, so deselection and selection events both run this
	 * lookup, and both read the combo box's current selection.
	 */
	@Override
	public void itemStateChanged(final ItemEvent e) {
		/**
		 * Clear the agreement display, then show the agreement of the selected
		 * locale.
		 */
		this.agreementText.setText("");
		// Clearing first means that a locale without a matching agreement shows neither text nor a
		// stale checksum.
		fieldChecksumValue_I18N.setText(null);

		final ComboItem selection = (ComboItem) this.localeCombo
				.getSelectedItem();
		if (selection != null) {
			final LocaleId locale = (LocaleId) selection.getValue();
			// Requires a license to be set, since the agreements are read from it.
			final LicenseAgreement[] agreements = this.license.getLicenseItems();
			if (locale != null && agreements != null) {
				// The first non-null agreement whose locale equals the selection wins, and break
				// stops the search. For example, with locales eng_US, deu_DE, deu_DE and deu_DE
				// selected, the agreement at index 1 is shown.
				for (int i = 0; i < agreements.length; i++) {
					if (agreements[i] != null
							&& agreements[i].getLocale().equals(locale)) {
						this.agreementText.setText(agreements[i].getText());
						// The checksum shown is the agreement's own SHA-1 value over its text,
						// computed with the UTF-8 encoding.
						this.fieldChecksumValue_I18N.setText(agreements[i]
								.getChecksum("SHA-1", "UTF-8"));
						// Scrolling is queued until after the new text has been set.
						SwingUtilities.invokeLater(new ComponentScrollTask(this));
						break;
					}
				}
			}
		}
	}

}
