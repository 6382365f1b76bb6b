package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.swing.table.DateCellRenderer;
import com.lf.commons.swing.table.StringCellRenderer;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * This dialog displays the release notes for a product.
 */
public class ReleaseNotesDialog extends JDialog implements ProjectUnit,
		ActionListener, ItemListener, ListSelectionListener {

	// **************************************************************************
	// Static fields
	// **************************************************************************

	/** The icon URL of a 'new' feature. */
	public static final URL iconNew = ReleaseNotesDialog.class
			.getResource("/com/lf/commons/resource/add_16.png");

	/** The icon URL of an enhancement. */
	public static final URL iconEnhancement = ReleaseNotesDialog.class
			.getResource("/com/lf/commons/resource/lightbulb_on_16.png");

	/** The icon URL of a bug fix. */
	public static final URL iconBugfix = ReleaseNotesDialog.class
			.getResource("/com/lf/commons/resource/bug_green_16.png");

	/** The icon URL of a security type entry. */
	public static final URL iconSecurity = ReleaseNotesDialog.class
			.getResource("/com/lf/commons/resource/shield_green_16.png");

	/** The icon URL of a miscellaneous type entry. */
	public static final URL iconMisc = ReleaseNotesDialog.class
			.getResource("/com/lf/commons/resource/about_16.png");

	// **************************************************************************
	// Fields
	// **************************************************************************

	/** The release notes model. */
	private ReleaseNotes releaseNotes = null;

	/** The selected product ID. */
	private String selectedProductId = null;

	/** The selected product name. */
	private String selectedProductName = null;

	/** The selected product date. */
	private Date selectedProductDate = null;

	/**
	 * Flag that indicates whether a product without an ID was assigned the
	 * selected product ID.
	 */
	private boolean selectedIdIsFallback = false;

	/** The products table data. */
	Object[][] productRows = new Object[0][3];

	/** The change log entries. */
	Object[][] entryRows = new Object[0][9];

	/**
	 * The help ID to be used when the help button is pressed. If this ID is
	 * <code>null</code>, the button is disabled.
	 */
	String helpId = null;

	// **************************************************************************
	// Swing fields
	// **************************************************************************

	private JSplitPane splitPaneVertical;

	private JSplitPane splitPaneHorizontal;

	private JLabel labelProducts_I18N;

	/** The table listing the products. */
	JTable tableProducts;

	private JLabel labelNotes_I18N;

	/**
	 * The table listing the change log entries of the selected product.
	 */
	JTable tableEntries;

	private JLabel titleLabel;

	private JPanel linkPanel;

	/** The text area showing the details about a change log entry. */
	JTextArea notesArea;

	private JLabel labelFilter_I18N;

	private JComboBox comboBoxTypes;

	private JComboBox comboBoxCategories;

	private JComboBox comboBoxEditions;

	/** The button to close the dialog. */
	JButton buttonClose_I18N;

	/** The button to show help. */
	JButton buttonHelp;

	// **************************************************************************
	// Constructors
	// **************************************************************************

	/**
	 * This constructor sets the owner to <code>null</code> and the modality
	 * flag to <code>false</code>.
	 */
	public ReleaseNotesDialog() {
		// The cast picks the Dialog overload of the super constructor, because a bare null would
		// match both the Frame and the Dialog constructors.
		super((Dialog) null);
		buildLayout();

		// In a GUI builder only the layout is built; the localized texts, renderers and listeners
		// need the runtime context.
		if (Beans.isDesignTime())
			return;

		// Tables and listeners are wired only after buildLayout() has created every component they
		// refer to.
		setupTables();
	} // ReleaseNotesDialog

	/**
	 * This constructor should be used when the dialog should be modal.
	 * 
	 * @param owner
	 *            The owner for the dialog.
	 */
	public ReleaseNotesDialog(Frame owner) {
		super(owner);

		// The dialog is modal only when it has an owner; with a null owner it stays modeless.
		if (owner != null) {
			// Modality is set before buildLayout() so that the dialog is already modal when it is
			// first shown.
			super.setModal(true);
		}

		buildLayout();

		if (Beans.isDesignTime())
			return;

		// Tables and listeners are wired only after buildLayout() has created every component they
		// refer to.
		setupTables();
	} // Constructor

	/**
	 * This constructor should be used when the dialog should be modal.
	 * 
	 * @param owner
	 *            The owner for the dialog.
	 */
	public ReleaseNotesDialog(Dialog owner) {
		super(owner);

		if (owner != null) {
			super.setModal(true);
		}

		buildLayout();

		if (Beans.isDesignTime())
			return;

		// Tables and listeners are wired only after buildLayout() has created every component they
		// refer to.
		setupTables();
	} // Constructor

	// **************************************************************************
	// Initialization
	// **************************************************************************

	/**
	 * This method sets up all event listeners and prepares everything for
	 * showDialog().
	 */
	private void setupTables() {
		CommonsContext.logObject(this, ReleaseNotesDialog.class);
		super.setTitle(CommonsContext
				.getTextForClass(ReleaseNotesDialog.class, "TITLE"));

		// These texts are only placeholders until the dialog is set up for use.
		titleLabel.setText(" ");

		// Add listeners
		buttonClose_I18N.addActionListener(this);
		buttonHelp.addActionListener(this);

		// Table headers
		String[] pColumnNames = { CommonsContext.getTextForClass(
				ReleaseNotesDialog.class, "COL_PRODUCT_NAME"),
				CommonsContext.getTextForClass(ReleaseNotesDialog.class,
						"COL_PRODUCT_DATE") };
		String[] oColumnNames = {
				CommonsContext.getTextForClass(ReleaseNotesDialog.class,
						"COL_ENTRY_TYPE"),
				CommonsContext.getTextForClass(ReleaseNotesDialog.class,
						"COL_ENTRY_TITLE"),
				CommonsContext.getTextForClass(ReleaseNotesDialog.class,
						"COL_ENTRY_DATE") };

		// Setup the products table
		DateColumnTableModel tabModel = new DateColumnTableModel(this,
				pColumnNames);

		tableProducts.setModel(tabModel);
		tableProducts.getTableHeader().setReorderingAllowed(false);
		// These widths take effect only because auto-resize is off; name plus date take 240 of the
		// 250 pixels left of the divider.
		tableProducts.getColumnModel().getColumn(0).setPreferredWidth(160);
		tableProducts.getColumnModel().getColumn(1).setPreferredWidth(80);

		// Set cell renderers that use the locale-specific text field format
		Locale locale = new Locale(CommonsContext.getTextForClass(
				StatusBar.class, "DATE_TIME_LOCALE"));
		// Medium format is used for the cell text, and full format is the renderer's second
		// format.
		DateFormat ft1 = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		DateFormat ft2 = DateFormat.getDateInstance(DateFormat.FULL, locale);

		DateCellRenderer dr = new DateCellRenderer(ft1, ft2);
		tableProducts.setDefaultRenderer(Date.class, dr);

		StringCellRenderer sr = new StringCellRenderer();
		tableProducts.setDefaultRenderer(String.class, sr);

		tableProducts.getSelectionModel().addListSelectionListener(this);

		// Setup the entries table
		ChangeLogTableModel offModel = new ChangeLogTableModel(this,
				oColumnNames);

		tableEntries.setModel(offModel);
		tableEntries.getTableHeader().setReorderingAllowed(false);
		tableEntries.getColumnModel().getColumn(0).setPreferredWidth(35);
		tableEntries.getColumnModel().getColumn(1).setPreferredWidth(310);
		tableEntries.getColumnModel().getColumn(2).setPreferredWidth(80);

		// The entries table shares the date renderer with the products table, so dates look the
		// same in both.
		tableEntries.setDefaultRenderer(Date.class, dr);

		IconCache cache = IconCache.getInstance();

		TypeIconRenderer ir = new TypeIconRenderer(this, cache);
		tableEntries.setDefaultRenderer(ImageIcon.class, ir);

		tableEntries.setDefaultRenderer(String.class, sr);

		tableEntries.getSelectionModel().addListSelectionListener(this);

		// Add listeners
		comboBoxTypes.addItemListener(this);
		comboBoxCategories.addItemListener(this);
		comboBoxEditions.addItemListener(this);

		// The help ID is stored directly, without setHelpId(), so the help button keeps the
		// enabled state set in buildLayout().
		helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_NOTES_DIALOG");
	} // setupTables

	/**
	 * Registers a key to close the dialog. The key triggers this dialog's
	 * action handling.
	 * 
	 * @param key
	 *            The key to register (i.e.
	 *            {@link java.awt.event.KeyEvent#VK_ESCAPE}).
	 */
	public void registerCloseKey(int key) {
		KeyStroke closeKey = KeyStroke.getKeyStroke(key, 0);
		// The key works anywhere in the focused window and routes to actionPerformed() like the
		// Close button.
		super.getRootPane().registerKeyboardAction(this, closeKey,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Window closing is handled by a listener
		super
				.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Since the default close is disabled, this listener is what makes the window's close box
		// work.
		super
				.addWindowListener(new EscapeOnCloseListener(
						this));
	} // registerCloseKey

	// **************************************************************************
	// Public methods
	// **************************************************************************

	/**
	 * Loads the specified release notes for display.
	 * 
	 * @param rc
	 *            The object that provides the object model.
	 * @param selectedProductId
	 *            The selected product ID, or <code>null</code>.
	 * @param selectedProductName
	 *            The selected product name, or <code>null</code>.
	 * @param selectedProductDate
	 *            The selected product date, or <code>null</code>.
	 * @throws NullPointerException
	 *             if <code>rc</code> is <code>null</code>.
	 */
	public void load(ReleaseNotes rc, String selectedProductId,
			String selectedProductName, Date selectedProductDate) {
		// The model is required. The selected ID, name and date may each be null.
		if (rc == null) {
			throw new NullPointerException();
		}
		this.releaseNotes = rc;
		this.selectedProductId = selectedProductId;
		this.selectedProductName = selectedProductName;
		this.selectedProductDate = selectedProductDate;
		// On failure every reference set above is cleared again before the exception, so a failed
		// load leaves no partial state behind.
		if (rc.hasDocument()) {
			fillProducts();
		} else {
			// Remove references
			this.releaseNotes = null;
			this.selectedProductId = null;
			this.selectedProductName = null;
			this.selectedProductDate = null;

			throw new IllegalArgumentException(
					"The release notes could not be loaded");
		}
	} // load

	/**
	 * Fills the products table with data from the release notes model.
	 */
	private void fillProducts() {
		if (releaseNotes == null) {
			return;
		}
		if (!releaseNotes.hasDocument()) {
			return;
		}
		Vector products = releaseNotes.getProducts();
		if (products == null) {
			products = new Vector(0);
		}

		// Each product row has three slots: name, date and ID.
		productRows = new Object[products.size()][3];

		int newSelIndex = -1;
		int cnt = products.size();
		for (int i = 0; i < cnt; i++) {
			Properties product = (Properties) products.elementAt(i);
			String id = product.getProperty("id", "");
			String productName = product.getProperty("name", "");
			String productDateStr = product.getProperty("date", "");
			Date productDate = null;

			// A product with no name takes the caller's name, so the caller can label an unnamed
			// product.
			if (productName.length() == 0 && this.selectedProductName != null) {
				productName = this.selectedProductName;
			}
			// If several products lack an ID, each one gets the caller's ID, and the last of them
			// becomes the row to select.
			if (id.length() == 0 && this.selectedProductId != null) {
				id = this.selectedProductId;
				this.selectedIdIsFallback = true;
				newSelIndex = i;
			}

			// An empty date is replaced by the caller's date when one is given. Otherwise the
			// string is parsed as yyyy-MM-dd; an empty or bad value makes the parse throw, and the
			// date stays null.
			if (productDateStr.length() == 0
					&& this.selectedProductDate != null) {
				productDate = this.selectedProductDate;
			} else {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					productDate = sdf.parse(productDateStr);
				} catch (Exception e) {
					// Ignore
				}
			}

			this.productRows[i][0] = productName;
			this.productRows[i][1] = productDate;
			this.productRows[i][2] = id;
		}

		// Display count
		String title = CommonsContext.getTextForClass(ReleaseNotesDialog.class,
				"labelProducts.text");
		// The count is appended only when there are products, for example "Products  (3)"; an
		// empty list shows the bare title.
		if (cnt > 0) {
			this.labelProducts_I18N.setText(title + "  (" + cnt + ')');
		} else {
			this.labelProducts_I18N.setText(title);
		}

		// The model's product vector is emptied once its data has been copied into productRows.
		products.removeAllElements();

		AbstractTableModel model = (AbstractTableModel) tableProducts
				.getModel();
		model.fireTableDataChanged();
		tableProducts.invalidate();
		tableProducts.repaint();

		// Select the initially selected row
		if (newSelIndex != -1) {
			final int f = newSelIndex;
			SelectRowTask srt = new SelectRowTask(this, 1, f);
			srt.start();
		}

		// The filter boxes are filled here, so they are only populated after a successful load.
		fillFilters();
	} // fillProducts

	/**
	 * Fills the filter combo boxes with data from the release notes model.
	 */
	private void fillFilters() {
		this.comboBoxTypes.removeAllItems();
		this.comboBoxCategories.removeAllItems();
		this.comboBoxEditions.removeAllItems();

		// Combo box for change types
		IconCache cache = IconCache.getInstance();
		Object[] row = { CommonsContext.getTextForClass(ReleaseNotesDialog.class,
				"FILTER_TYPES"), null };
		// The first row of each filter box is a placeholder meaning "no filter". matchesFilters()
		// skips index 0 for this reason.
		this.comboBoxTypes.addItem(row);
		Object[] row1 = { CommonsContext.getTextForClass(ReleaseNotesDialog.class,
				"TYPE_NEW"), cache.request(iconNew.toString()) };
		this.comboBoxTypes.addItem(row1);
		Object[] row2 = {
				CommonsContext
						.getTextForClass(ReleaseNotesDialog.class, "TYPE_ENHANCEMENT"),
				cache.request(iconEnhancement.toString()) };
		this.comboBoxTypes.addItem(row2);
		Object[] row3 = { CommonsContext
				.getTextForClass(ReleaseNotesDialog.class, "TYPE_BUGFIX"),
				cache.request(iconBugfix.toString()) };
		this.comboBoxTypes.addItem(row3);
		Object[] row4 = { CommonsContext
				.getTextForClass(ReleaseNotesDialog.class, "TYPE_SECURITY"),
				cache.request(iconSecurity.toString()) };
		this.comboBoxTypes.addItem(row4);
		Object[] row5 = { CommonsContext
				.getTextForClass(ReleaseNotesDialog.class, "TYPE_MISC"),
				cache.request(iconMisc.toString()) };
		this.comboBoxTypes.addItem(row5);
		this.comboBoxTypes.setRenderer(new LabelIconListRenderer(this));

		// Combo box for categories, build list of defined categories
		String[] row6 = { null, CommonsContext.getTextForClass(
				ReleaseNotesDialog.class, "FILTER_CATEGORIES") };
		this.comboBoxCategories.addItem(row6);
		Vector listCat = this.releaseNotes.getCategories();
		int cntCat = listCat.size();
		for (int i = 0; i < cntCat; i++) {
			String[] cat = (String[]) listCat.elementAt(i);
			this.comboBoxCategories.addItem(cat);
		}
		FilterCellRenderer fr = new FilterCellRenderer(this);
		this.comboBoxCategories.setRenderer(fr);

		// Combo box for editions, build list of defined editions
		String[] row7 = { null, CommonsContext.getTextForClass(
				ReleaseNotesDialog.class, "FILTER_EDITIONS") };
		this.comboBoxEditions.addItem(row7);
		Vector listEd = this.releaseNotes.getEditions();
		int cntEd = listEd.size();
		for (int i = 0; i < cntEd; i++) {
			String[] edition = (String[]) listEd.elementAt(i);
			this.comboBoxEditions.addItem(edition);
		}
		this.comboBoxEditions.setRenderer(fr);
	} // fillFilters

	/**
	 * Fills the change log entries table with data from the release notes
	 * model.
	 */
	private void fillEntries() {
		IconCache cache = IconCache.getInstance();

		// Get the selected entries
		Vector entries = null;
		int[] rows = tableProducts.getSelectedRows();
		if (rows != null && rows.length == 1) {
			try {
				// Column 2 holds the product ID. The table model shows only two headers, so this
				// column is assumed to stay hidden from the user.
				String id = (String) this.productRows[rows[0]][2];
				// Products without an ID were given the caller's ID for display in fillProducts(),
				// but the model stores their entries under the empty ID. The fallback is mapped
				// back to "" here, or the lookup would find nothing.
				if (this.selectedIdIsFallback && id.equals(this.selectedProductId)) {
					id = "";
				}
				entries = this.releaseNotes.getEntries(id, true);
			} catch (Exception e) {
				// Ignore
			}
		}
		if (entries == null) {
			entries = new Vector(0);
		}

		// Remove entries that don't match the filter criteria
		for (int i = 0; i < entries.size(); i++) {
			Properties entryDetails = (Properties) entries.elementAt(i);
			String changeStr = entryDetails.getProperty("change", "");
			String catStr = entryDetails.getProperty("categories", "");
			String edStr = entryDetails.getProperty("editions", "");

			boolean passed = matchesFilters(changeStr, catStr, edStr);
			if (!passed) {
				// The entry is removed in place. The index is stepped back so the element that
				// slides into slot i is also checked. Example: removing index 2 of 5 moves the old
				// index 3 to index 2.
				entries.remove(i);
				i--;
			}
		}

		String change;
		String text;
		String title;
		String catStr;
		String edStr;
		String activeStr;
		Date entryDate = null;
		ImageIcon entryIcon;
		Properties entryDetails;

		// Each entry row has nine slots: icon, title, date, active flag, change type, categories,
		// editions, text and the Vector of link pairs. Only the first three are table columns;
		// showEntryDetails() reads the rest by index.
		this.entryRows = new Object[entries.size()][9];
		int cntEntries = entries.size();
		for (int i = 0; i < cntEntries; i++) {
			entryDetails = (Properties) entries.elementAt(i);
			String entryDateStr = entryDetails.getProperty("date", "");
			// A missing or malformed date leaves the cell null instead of stopping the fill.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				entryDate = sdf.parse(entryDateStr);
			} catch (Exception e) {
				entryDate = null;
			}

			activeStr = entryDetails.getProperty("active", "");

			// Determine entry icon
			change = entryDetails.getProperty("change", "");
			// Any change value other than the four known ones gets the miscellaneous icon.
			if (change.equals("new")) {
				entryIcon = (ImageIcon) cache.request(iconNew.toString());
			} else if (change.equals("enhancement")) {
				entryIcon = (ImageIcon) cache.request(iconEnhancement.toString());
			} else if (change.equals("bugfix")) {
				entryIcon = (ImageIcon) cache.request(iconBugfix.toString());
			} else if (change.equals("security")) {
				entryIcon = (ImageIcon) cache.request(iconSecurity.toString());
			} else {
				entryIcon = (ImageIcon) cache.request(iconMisc.toString());
			}

			catStr = entryDetails.getProperty("categories", "");
			edStr = entryDetails.getProperty("editions", "");
			title = entryDetails.getProperty("title", "");
			text = entryDetails.getProperty("text", "");

			// Get links
			int idx = 1;
			String linkName;
			String linkURL;
			Vector links = new Vector(0);
			// Links are read as numbered pairs starting at 1. The loop stops at the first index
			// where either the name or the URL is missing, so with pairs 1, 2 and 4 only 1 and 2
			// are shown.
			while (true) {
				linkName = entryDetails.getProperty("link_name_" + idx);
				linkURL = entryDetails.getProperty("link_url_" + idx);
				if (linkName != null && linkURL != null) {
					String[] row = { linkName, linkURL };
					links.addElement(row);
				} else {
					break;
				}
				idx++;
			}

			this.entryRows[i][0] = entryIcon;
			this.entryRows[i][1] = title;
			this.entryRows[i][2] = entryDate;
			this.entryRows[i][3] = activeStr;
			this.entryRows[i][4] = change;
			this.entryRows[i][5] = catStr;
			this.entryRows[i][6] = edStr;
			this.entryRows[i][7] = text;
			this.entryRows[i][8] = links;
		}

		// Display count
		String notesTitle = CommonsContext.getTextForClass(ReleaseNotesDialog.class,
				"labelNotes.text");
		if (cntEntries > 0) {
			this.labelNotes_I18N.setText(notesTitle + "  (" + cntEntries + ')');
		} else {
			this.labelNotes_I18N.setText(notesTitle);
		}

		entries.removeAllElements();

		AbstractTableModel model = (AbstractTableModel) tableEntries.getModel();
		model.fireTableDataChanged();
		tableEntries.invalidate();
		tableEntries.repaint();
	} // fillEntries

	/**
	 * Checks whether the specified entry attributes match the filter criteria.
	 * 
	 * @param change
	 *            The change type.
	 * @param cats
	 *            The list of categories.
	 * @param editions
	 *            The list of editions.
	 * @return <code>true</code> if the entry can be displayed, <code>false</code>
	 *         otherwise.
	 */
	private boolean matchesFilters(String change, String cats, String editions) {
		// Check if the selected change type matches the filter
		if (this.comboBoxTypes.getSelectedIndex() > 0) {
			IconCache cache = IconCache.getInstance();
			// Index 0 is the "all types" placeholder, whose icon slot is null. It is excluded by
			// the check above, so the selected row always carries an icon here.
			Object[] row = (Object[]) this.comboBoxTypes.getSelectedItem();
			Icon filterIcon = (Icon) row[1];
			// The type filter compares icon instances, not localized titles. This works only as
			// long as the cache returns the same instance for the same key each time.
			if (change.equals("new") && filterIcon != cache.request(iconNew.toString())) {
				return false; // filter by icon because title can be
							    // localized
			}
			if (change.equals("enhancement")
					&& filterIcon != cache.request(iconEnhancement.toString())) {
				return false; // filter by icon because title can be
							    // localized
			}
			if (change.equals("bugfix") && filterIcon != cache.request(iconBugfix.toString())) {
				return false;
			}
			if (change.equals("security")
					&& filterIcon != cache.request(iconSecurity.toString())) {
				return false; // filter by icon because title can be
							    // localized
			}
			if (change.equals("misc")
					&& filterIcon != cache.request(iconMisc.toString())) {
				return false; // filter by icon because title can be
							    // localized
			}
		}

		// Check if selected category matches filter
		if (this.comboBoxCategories.getSelectedIndex() > 0) {
			String[] catItem = (String[]) this.comboBoxCategories.getSelectedItem();
			// Slot 0 of a filter item is the key matched against the entry, so the placeholder row
			// with a null key is never compared.
			String selectedCategory = catItem[0];
			// Both commas and spaces split the list. For example, "core, ui" yields "core" and
			// "ui", so an entry matches if any one of its categories equals the selected one.
			StringTokenizer tokens = new StringTokenizer(cats, ", ");
			boolean match = false;
			while (tokens.hasMoreTokens()) {
				String category = tokens.nextToken();
				if (category.equals(selectedCategory)) {
					match = true;
					break;
				}
			}
			if (!match) {
				return false;
			}
		}

		// Check if selected editions matches filter
		if (this.comboBoxEditions.getSelectedIndex() > 0) {
			String[] edItem = (String[]) this.comboBoxEditions.getSelectedItem();
			String selectedEdition = edItem[0];
			// Editions are split the same way as categories; one matching token is enough.
			StringTokenizer tokens = new StringTokenizer(editions, ", ");
			boolean match = false;
			while (tokens.hasMoreTokens()) {
				String edition = tokens.nextToken();
				if (edition.equals(selectedEdition)) {
					match = true;
					break;
				}
			}
			if (!match) {
				return false;
			}
		}

		return true;
	} // matchesFilters

	/**
	 * Shows details about the selected change log entry.
	 */
	private void showEntryDetails() {
		int[] rows = tableEntries.getSelectedRows();
		if (rows != null && rows.length == 1) {
			try {
				// The leading newline leaves a blank line above the entry text.
				String text = '\n' + (String) this.entryRows[rows[0]][7];

				Hashtable cats = this.releaseNotes.getCategoryNames();
				String label1 = CommonsContext.getTextForClass(
						ReleaseNotesDialog.class, "CATEGORIES");

				String categoryStr = (String) this.entryRows[rows[0]][5];
				categoryStr = label1 + ": " + releaseNotes.translateList(categoryStr, cats);
				// The name tables are cleared once they have been used for translation.
				cats.clear();

				Hashtable eds = this.releaseNotes.getEditionNames();
				String label2 = CommonsContext.getTextForClass(
						ReleaseNotesDialog.class, "EDITIONS");
				String editionsStr = (String) this.entryRows[rows[0]][6];
				editionsStr = label2 + ": " + releaseNotes.translateList(editionsStr, eds);
				this.notesArea.setText(text + '\n' + categoryStr + '\n'
						+ editionsStr);
				eds.clear();

				// Scroll to top
				Runnable scrollToTop = new ScrollToTopTask(this);
				// Scrolling is deferred so it runs after setText() has updated the text area's
				// layout; otherwise the view could stay at the old position.
				SwingUtilities.invokeLater(scrollToTop);

				Icon icon = (Icon) this.entryRows[rows[0]][0];
				String title = (String) this.entryRows[rows[0]][1];
				// Links from the previously shown entry are removed before the new ones are added.
				this.linkPanel.removeAll();
				Vector links = (Vector) this.entryRows[rows[0]][8];
				int cnt = links.size();
				for (int i = 0; i < cnt; i++) {
					String[] row = (String[]) links.elementAt(i);

					String linkName = row[0];
					String linkURL = row[1];
					HyperLink link = new HyperLink(linkName, null, linkURL);
					this.linkPanel.add(link);
				}

				this.titleLabel.setText(title);
				this.titleLabel.setIcon(icon);

				// The early return keeps the reset below for the cases with no single selection or
				// a failed lookup.
				return;
			} catch (Exception e) {
				// Ignore
			}
		}
		// A single space keeps the title label's height, so the layout does not jump when it
		// empties.
		this.notesArea.setText("");
		this.titleLabel.setText(" ");
		this.titleLabel.setIcon(null);
	} // showEntryDetails

	// **************************************************************************
	// ProjectUnit implementation
	// **************************************************************************

	/**
	 * Sets properties such as size, location and headers for tables.
	 * 
	 * @see com.lf.commons.model.ProjectUnit#configureUnit(String,
	 *      com.lf.commons.config.PropertyConfiguration)
	 */
	@Override
	public void configureUnit(String prefix, PropertyConfiguration props) {
		// Dialog
		ComponentBinder.restoreDialog(prefix, props, this, "this");

		// Panels
		ComponentBinder.restoreSplitPane(prefix, props, this.splitPaneVertical,
				"splitPaneVertical");
		// Each component is restored under the same key that storeUnit() writes, so the names must
		// match in both methods.
		ComponentBinder.restoreSplitPane(prefix, props,
				this.splitPaneHorizontal, "splitPaneHorizontal");

		// Tables
		ComponentBinder.restoreTable(prefix, props, this.tableProducts, "tableProducts");
		ComponentBinder.restoreTable(prefix, props, this.tableEntries, "tableEntries");

		// Combo boxes
		ComponentBinder.restoreComboBox(prefix, props, this.comboBoxTypes, "comboBoxTypes");
		ComponentBinder.restoreComboBox(prefix, props, this.comboBoxCategories,
				"comboBoxCategories");
		ComponentBinder.restoreComboBox(prefix, props, this.comboBoxEditions,
				"comboBoxEditions");
	} // configureUnit

	/**
	 * Stores properties such as size, location and column widths in the specified configuration
	 * repository. The properties will be read again by calling
	 * {@link #configureUnit(String, PropertyConfiguration)}.
	 * 
	 * @param prefix The property key prefix.
	 * @param props The target repository for the properties.
	 * 
	 * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String,
	 *      PropertyConfiguration)
	 */
	@Override
	public void storeUnit(String prefix, PropertyConfiguration props) {
		// Dialog
		ComponentBinder.saveDialog(prefix, props, this, "this");

		// Panels
		ComponentBinder.saveSplitPane(prefix, props, this.splitPaneVertical,
				"splitPaneVertical");
		// These keys must match the ones read in configureUnit().
		ComponentBinder.saveSplitPane(prefix, props, this.splitPaneHorizontal,
				"splitPaneHorizontal");

		// Tables
		ComponentBinder.saveTable(prefix, props, this.tableProducts, "tableProducts");
		ComponentBinder.saveTable(prefix, props, this.tableEntries, "tableEntries");

		// Combo boxes
		ComponentBinder.saveComboBox(prefix, props, this.comboBoxTypes, "comboBoxTypes");
		ComponentBinder.saveComboBox(prefix, props, this.comboBoxCategories,
				"comboBoxCategories");
		ComponentBinder.saveComboBox(prefix, props, this.comboBoxEditions,
				"comboBoxEditions");
	} // storeUnit

	/**
	 * Does nothing.
	 * 
	 * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject,
	 *      java.lang.String)
	 */
	@Override
	public void unitRegistered(AbstractProject proj, String id) {
		// Nothing
	} // unitRegistered

	/**
	 * Does nothing.
	 * 
	 * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject,
	 *      java.lang.String)
	 */
	@Override
	public void unitUnregistered(AbstractProject proj, String id) {
		// Nothing
	} // unitUnregistered

	// **************************************************************************
	// Properties
	// **************************************************************************

	/**
	 * Sets the topic to display when the user clicks the help button in the
	 * dialog of this form.
	 * 
	 * @param helpTopicId
	 *            The help topic ID, or <code>null</code> if the button is to
	 *            be disabled.
	 */
	public void setHelpId(String helpTopicId) {
		this.helpId = helpTopicId;
		// The help button is enabled exactly when a help ID is set.
		this.buttonHelp.setEnabled(this.helpId != null);
	} // setHelpId

	// **************************************************************************
	// Implementation
	// **************************************************************************

	/**
	 * Shows the dialog in the event dispatch thread.
	 */
	public void showDialog() {
		ShowTask2 show = new ShowTask2(this);
		// Off the event dispatch thread, the dialog is shown through invokeAndWait(). If the
		// dialog is modal, the caller blocks until it closes.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(show);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// On the event dispatch thread it is shown directly. Calling invokeAndWait() from that
			// thread would throw.
			this.setVisible(true);
		}
	} // showDialog

	/**
	 * Shows or hides the dialog.
	 * 
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
	} // setVisible

	// **************************************************************************
	// Layout
	// **************************************************************************

	/**
	 * Builds the layout for the dialog.
	 */
	private void buildLayout() {
		JPanel panelMain = new JPanel();
		splitPaneVertical = new JSplitPane();
		splitPaneHorizontal = new JSplitPane();
		JPanel panelProducts = new JPanel();
		labelProducts_I18N = new JLabel();
		JScrollPane scrollPaneProducts = new JScrollPane();
		tableProducts = new JTable();
		JPanel panelEntries = new JPanel();
		labelNotes_I18N = new JLabel();
		JScrollPane scrollPaneEntries = new JScrollPane();
		tableEntries = new JTable();
		JPanel panelDetails = new JPanel();
		JPanel panelTitle = new JPanel();
		titleLabel = new JLabel();
		linkPanel = new JPanel();
		JScrollPane scrollPaneNotes = new JScrollPane();
		notesArea = new JTextArea();
		JPanel panelFilter = new JPanel();
		labelFilter_I18N = new JLabel();
		comboBoxTypes = new JComboBox();
		comboBoxCategories = new JComboBox();
		comboBoxEditions = new JComboBox();
		JPanel panelButtons = new JPanel();
		JPanel panelButtonFlow = new JPanel();
		JPanel panelButtonCommands = new JPanel();
		buttonClose_I18N = new JButton();
		JToolBar toolBar1 = new JToolBar();
		buttonHelp = new JButton();

		// ======== this ========
		setTitle("Release Notes Dialog");
		// Closing is disabled until registerCloseKey() installs a close listener.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// ======== panelMain ========
		{
			panelMain.setBorder(new EmptyBorder(5, 10, 5, 10));
			panelMain.setLayout(new BorderLayout());

			// ======== splitPaneVertical ========
			{
				splitPaneVertical.setOrientation(JSplitPane.VERTICAL_SPLIT);
				splitPaneVertical.setContinuousLayout(true);
				// The top half, with both tables, starts 220 pixels tall; configureUnit() may
				// later restore a saved position.
				splitPaneVertical.setDividerLocation(220);

				// ======== splitPaneHorizontal ========
				{
					splitPaneHorizontal.setContinuousLayout(true);
					splitPaneHorizontal.setDividerLocation(250);

					// ======== panelProducts ========
					{
						panelProducts.setLayout(new BorderLayout());

						// ---- labelProducts_I18N ----
						labelProducts_I18N.setText("Products");
						panelProducts.add(labelProducts_I18N, BorderLayout.NORTH);

						// ======== scrollPaneProducts ========
						{

							// ---- tableProducts ----
							tableProducts.setModel(new DefaultTableModel(new Object[][] {},
									new String[] { "Product", "Released" }));
							tableProducts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							// Auto-resize is off, so the preferred column widths set in
							// setupTables() stay as given and the table scrolls sideways.
							tableProducts.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
							scrollPaneProducts.setViewportView(tableProducts);
						}
						panelProducts.add(scrollPaneProducts, BorderLayout.CENTER);
					}
					splitPaneHorizontal.setLeftComponent(panelProducts);

					// ======== panelEntries ========
					{
						panelEntries.setLayout(new BorderLayout());

						// ---- labelNotes_I18N ----
						labelNotes_I18N.setText("Notes");
						panelEntries.add(labelNotes_I18N, BorderLayout.NORTH);

						// ======== scrollPaneEntries ========
						{

							// ---- tableEntries ----
							tableEntries.setModel(new DefaultTableModel(new Object[][] {},
									new String[] { "Type", "Title", "Date" }));
							tableEntries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							// Auto-resize is off here too, so the entry column widths of 35, 310
							// and 80 stay fixed.
							tableEntries.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
							scrollPaneEntries.setViewportView(tableEntries);
						}
						panelEntries.add(scrollPaneEntries, BorderLayout.CENTER);
					}
					splitPaneHorizontal.setRightComponent(panelEntries);
				}
				splitPaneVertical.setTopComponent(splitPaneHorizontal);

				// ======== panelDetails ========
				{
					panelDetails.setLayout(new BorderLayout());

					// ======== panelTitle ========
					{
						panelTitle.setBorder(new EmptyBorder(10, 5, 0, 0));
						// The title takes all the spare width; the links take only their preferred
						// width in a 25-pixel row.
						panelTitle.setLayout(new TableLayout(new double[][] {
								{ TableLayoutConstants.FILL, TableLayoutConstants.PREFERRED },
								{ 25 } }));

						// ---- titleLabel ----
						titleLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
						titleLabel.setText("Title");
						titleLabel.setBorder(new EmptyBorder(0, 0, 3, 0));
						panelTitle.add(titleLabel, new TableLayoutConstraints(0, 0, 0, 0,
								TableLayout.FULL, TableLayout.TOP));

						// ======== linkPanel ========
						{
							linkPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
						}
						panelTitle.add(linkPanel, new TableLayoutConstraints(1, 0, 1, 0,
								TableLayout.FULL, TableLayout.TOP));
					}
					panelDetails.add(panelTitle, BorderLayout.NORTH);

					// ======== scrollPaneNotes ========
					{

						// ---- notesArea ----
						notesArea.setEditable(false);
						// These texts are only placeholders until the dialog is set up for use.
						notesArea.setText("  ");
						notesArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
						scrollPaneNotes.setViewportView(notesArea);
					}
					panelDetails.add(scrollPaneNotes, BorderLayout.CENTER);

					// ======== panelFilter ========
					{
						panelFilter.setBorder(new EmptyBorder(10, 5, 5, 5));
						panelFilter.setLayout(new TableLayout(new double[][] {
								{
										TableLayout.PREFERRED,
										TableLayout.PREFERRED,
										TableLayout.PREFERRED,
										TableLayout.PREFERRED },
								{ TableLayout.PREFERRED } }));
						((TableLayout) panelFilter.getLayout()).setHGap(10);
						((TableLayout) panelFilter.getLayout()).setVGap(5);

						// ---- labelFilter_I18N ----
						labelFilter_I18N.setText("Filter");
						panelFilter.add(labelFilter_I18N, new TableLayoutConstraints(0, 0, 0, 0,
								TableLayout.FULL, TableLayout.FULL));
						panelFilter.add(comboBoxTypes, new TableLayoutConstraints(1, 0, 1, 0,
								TableLayout.FULL, TableLayout.FULL));
						panelFilter.add(comboBoxCategories, new TableLayoutConstraints(2, 0, 2, 0,
								TableLayout.FULL, TableLayout.FULL));
						panelFilter.add(comboBoxEditions, new TableLayoutConstraints(3, 0, 3, 0,
								TableLayout.FULL, TableLayout.FULL));
					}
					panelDetails.add(panelFilter, BorderLayout.SOUTH);
				}
				splitPaneVertical.setBottomComponent(panelDetails);
			}
			panelMain.add(splitPaneVertical, BorderLayout.CENTER);

			// ======== panelButtons ========
			{
				panelButtons.setLayout(new BorderLayout());

				// ======== panelButtonFlow ========
				{
					panelButtonFlow.setLayout(new FlowLayout());

					// ======== panelButtonCommands ========
					{
						panelButtonCommands.setLayout(new TableLayout(new double[][] {
								{ TableLayout.PREFERRED, TableLayout.PREFERRED },
								{ TableLayout.PREFERRED } }));
						((TableLayout) panelButtonCommands.getLayout()).setHGap(5);

						// ---- buttonClose_I18N ----
						buttonClose_I18N.setText("Close");
						panelButtonCommands.add(buttonClose_I18N, new TableLayoutConstraints(0, 0,
								0, 0, TableLayout.FULL, TableLayout.CENTER));

						// ======== toolBar1 ========
						{
							toolBar1.setFloatable(false);

							// ---- buttonHelp ----
							buttonHelp
									.setIcon(new ImageIcon(
											getClass()
													.getResource(
															"/com/lf/commons/resource/help2_16.png")));
							// Help stays disabled until a help ID is set.
							buttonHelp.setEnabled(false);
							toolBar1.add(buttonHelp);
						}
						panelButtonCommands.add(toolBar1, new TableLayoutConstraints(1, 0, 1, 0,
								TableLayout.FULL, TableLayout.CENTER));
					}
					panelButtonFlow.add(panelButtonCommands);
				}
				panelButtons.add(panelButtonFlow, BorderLayout.EAST);
			}
			panelMain.add(panelButtons, BorderLayout.SOUTH);
		}
		contentPane.add(panelMain, BorderLayout.CENTER);
		// This is the default size; saved bounds from configureUnit() override it.
		setSize(520, 425);
		// Centering needs the final size, so it follows setSize().
		setLocationRelativeTo(getOwner());
	} // buildLayout

	/**
	 * Handles all action events.
	 * 
	 * @param e
	 *            Provides the information about the event.
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ButtonActionTask2 action = new ButtonActionTask2(this, e);
		// The button handling is deferred to a later turn of the event queue, not run inside the
		// listener call.
		SwingUtilities.invokeLater(action);
	} // actionPerformed

	/**
	 * Handles selection changes in the products and entries tables.
	 * 
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only the final selection event is handled, so the entries table is not refilled on every
		// intermediate event during a drag.
		if (e.getValueIsAdjusting()) {
			return;
		}
		Object source = e.getSource();
		// Both tables share this listener; the source selection model decides which view to
		// refresh.
		if (source == this.tableProducts.getSelectionModel()) {
			fillEntries();
		} else if (source == this.tableEntries.getSelectionModel()) {
			showEntryDetails();
		}
	} // valueChanged

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		// A selection change fires one event for the deselected item and one for the selected
		// item, so the entries are refilled twice per change.
		if (source == this.comboBoxTypes) {
			fillEntries();
		} else if (source == this.comboBoxCategories) {
			fillEntries();
		} else if (source == this.comboBoxEditions) {
			fillEntries();
		}
	} // itemStateChanged
}
