/*
 * Fills Swing combo boxes with ComboItem entries and selects the one matching a given value. The
 * entries come from fixed lists, the JVM's charsets, VFS schemes, connections, i18n catalogs,
 * print services or an SQL query. Each fill method first checks that it is running on the event
 * dispatch thread. If it is not, it packs its arguments into a task object, queues it with
 * invokeLater and returns, so the combo is still unfilled when the call returns. Apart from
 * fillConnections, which clears the combo first, the fill methods append to the items already
 * present. The select and find helpers scan items linearly and are reused by the fill methods,
 * while copyItems and bindComboBoxes mirror one combo into another.
 */
package com.lf.commons.combo;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.i18n.I18nServiceCache;
import com.lf.commons.i18n.LanguageCatalog;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.TextTranslator;
import com.lf.commons.license2.icons.RowStateIcons;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.search.SearchField;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileSystemManager;

/**
 * Static helper class; its members are meant to be called without an instance.
 */
public class ComboBoxes {

	/**
	 * Succeeds only when java.beans.Beans reports design time, so a GUI builder can instantiate
	 * it; at run time every call throws InstantiationException.
	 */
	public ComboBoxes() throws java.lang.InstantiationException {
		if (!java.beans.Beans.isDesignTime())
			throw new java.lang.InstantiationException("Do not use this constructor!");
	}

	/**
	 * Lists every charset the JVM reports, in the sorted order of Charset.availableCharsets(), and
	 * selects the one whose name equals selectedValue.
	 */
	public static void fillCharsets(final JComboBox target, final String selectedValue, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// Off the event dispatch thread nothing is added here; the arguments go to a queued
			// task and the method returns at once.
			SwingUtilities.invokeLater(new CharsetsTask(target, selectedValue, addEmpty));
			return;
		}

		final SortedMap map = Charset.availableCharsets();
		String selectedKey = null;

		/* Add an empty entry */
		if (addEmpty) {
			// The blank entry comes before all charsets, so it sits at index 0 when the combo was
			// empty before the call.
			target.addItem(new ComboItem("", ""));
		}

		for (String key : (Set<String>) map.keySet()) {

			final Charset entry = (Charset) map.get(key);

			// The item holds the Charset object itself, not its name, alongside the map key.
			target.addItem(new ComboItem(entry, key));

			// Only records a match; the selection is made after the loop through selectByValue,
			// which compares the item's value via toString() with the key.
			if (selectedValue != null && selectedValue.equals(key)) {
				selectedKey = key;
			}
		}

		if (selectedKey != null) {
			selectByValue(target, selectedKey);
		}
	}

	/**
	 * Selects the first item whose value's toString() equals the given string and stops; nothing
	 * changes if no item matches or value is null.
	 */
	public static void selectByValue(final JComboBox target, final String value) {
		final int count = target.getItemCount();

		for (int i = 0; i < count; i++) {
			ComboItem item = (ComboItem) target.getItemAt(i);

			String currValue;

			// A null value throws NullPointerException here and is treated as "", so such an item
			// matches only an empty value string.
			try {
				currValue = item.getValue().toString();
			} catch (Exception exception) {
				currValue = "";
			}

			if (currValue.equals(value)) {
				target.setSelectedItem(item);
				break;
			}
		}
	}

	/**
	 * Adds the schemes of the given file system manager, or of the network manager from
	 * VFSLibSettings when none is given, in sorted order. It then selects the first preferred
	 * scheme that is present.
	 */
	public static void fillSchemes(final JComboBox target, FileSystemManager fileSystemManager, final String[] preferredSchemes) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new SchemesTask(target, fileSystemManager, preferredSchemes));
			return;
		}

		try {
			final Vector schemes = StringUtils.arrayToVector(fileSystemManager != null ? fileSystemManager.getSchemes() : VFSLibSettings.getManagerNetwork().getSchemes());
			// Sorting is done on the local Vector before any item is added, so the combo shows the
			// schemes alphabetically whatever order the manager returns.
			Collections.sort(schemes);

			for (String currScheme : (Vector<String>) schemes) {
				// Both constructor arguments are the scheme name, so a lookup by key in the loop
				// below finds the same item.
				target.addItem(new ComboItem(currScheme, currScheme));
			}

			int i = 0;

			// Preferred schemes are tried in array order, and null entries are skipped. With
			// {null, "sftp", "ftp"} and both schemes present, "sftp" is selected and "ftp" is
			// never checked.
			while ((preferredSchemes != null) && (i < preferredSchemes.length)) {

				if (preferredSchemes[i] != null) {
					if (schemes.contains(preferredSchemes[i])) {
						final ComboItem item = findByKey(target, preferredSchemes[i]);
						if (item != null) {
							target.setSelectedItem(item);
						}
						// The loop ends at the first preferred scheme that exists in the list,
						// even if findByKey returned null for it.
						break;
					}
				}

				i++;
			}

			// Clears only the local Vector built from the array; the combo keeps its items.
			schemes.removeAllElements();
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns the first ComboItem whose value equals the given object by equals(), or null.
	 * Non-ComboItem entries and items with a null value are skipped, so a null argument never
	 * matches.
	 */
	public static ComboItem findByValue(final JComboBox target, final Object value) {
		final int count = target.getItemCount();

		for (int i = 0; i < count; i++) {
			if (target.getItemAt(i) instanceof ComboItem) {
				ComboItem item = (ComboItem) target.getItemAt(i);

				if (item.getValue() != null) {
					if (item.getValue().equals(value)) {
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Like findByValue, but compares String.valueOf(value) with the string. An item holding
	 * Integer 72 therefore matches "72".
	 */
	public static ComboItem findByValueString(final JComboBox target, final String value) {
		final int count = target.getItemCount();

		for (int i = 0; i < count; i++) {
			if (target.getItemAt(i) instanceof ComboItem) {
				ComboItem item = (ComboItem) target.getItemAt(i);

				if (item.getValue() != null) {
					if (String.valueOf(item.getValue()).equals(value)) {
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first ComboItem whose key equals the given string, or null. Items with a null
	 * key and non-ComboItem entries are skipped.
	 */
	public static ComboItem findByKey(final JComboBox target, final String key) {
		final int count = target.getItemCount();

		for (int i = 0; i < count; i++) {
			if (target.getItemAt(i) instanceof ComboItem) {
				ComboItem item = (ComboItem) target.getItemAt(i);

				if (item.getKey() != null) {
					if (item.getKey().equals(key)) {
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Replaces the combo's contents with one item per VFSConnection in the vector, labelled by
	 * name and marked by state.
	 */
	public static void fillConnections(final JComboBox target, final Vector connections) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ConnectionsTask(target, connections));
			return;
		}

		try {
			// The only fill method that clears the combo first, so repeated calls do not duplicate
			// connections.
			target.removeAllItems();

			// Localized fallback label, handed to getName for connections that supply no name of
			// their own.
			final String defaultName = CommonsContext.getTextForClass(ComboBoxes.class, "UNKNOWN");

			final int count = connections.size();
			for (int i = 0; i < count; i++) {
				final VFSConnection connection = (VFSConnection) connections.elementAt(i);

				final String title = connection.getName(defaultName);
				// A connection counts as active only when isValid, checked against the whole list,
				// returns null and isAvailable() is true.
				final boolean isActive = connection.isValid(connections) == null && connection.isAvailable();
				// Active names get a leading space. Others are wrapped in HTML with a non-breaking
				// space and strikethrough, so "Backup" becomes "<html>&nbsp;<s>Backup</s></html>"
				// and both kinds line up.
				final String displayName = isActive ? ' ' + title : "<html>&nbsp;<s>" + title + "</s></html>";

				target.addItem(new ComboItem(connection, displayName));
			}

		} catch (Exception exception) {
		}
	}

	/**
	 * Lists the language codes known to the translator service for the current context locale,
	 * each labelled "code - translated name", and selects the one equal to isoCode.
	 */
	public static void fillLanguages(final JComboBox target, final String isoCode, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new LanguagesTask(target, isoCode, addEmpty));
			return;
		}

		// The translator comes from the shared I18nServiceCache, and the locale is read once and
		// reused for listing and every translation.
		final TextTranslator translator = (TextTranslator) I18nServiceCache.getInstance().request(I18nServiceCache.THIRD_CLASS_NAME);
		final LocaleId locale = CommonsContext.getInstance().getLocale();

		final Vector codes = translator.listCodes(locale);

		ComboItem selectedItem = null;

		/* Add an empty entry */
		if (addEmpty) {
			target.addItem(new ComboItem("", ""));
		}

		for (String entry : (Vector<String>) codes) {

			final String translation = translator.translate(entry, locale);
			// For a code "fr" whose translation is "French", the item label is "fr - French".
			final ComboItem currItem = new ComboItem(entry, entry + " - " + translation);

			target.addItem(currItem);

			// Selection compares isoCode with the code, because the code is what the item
			// stores as its value.
			if (isoCode != null && isoCode.equals(entry)) {
				selectedItem = currItem;
			}
		}

		if (selectedItem != null) {
			target.setSelectedItem(selectedItem);
		}
	}

	/**
	 * Lists names grouped under the display names returned by the language catalog, optionally
	 * only the closed ones, and selects the name equal to isoCode.
	 */
	public static void fillGroupedItems(final JComboBox target, final String isoCode, final boolean addEmpty, final boolean closedOnly) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new GroupedLocalizedTask(target, isoCode, addEmpty, closedOnly));
			return;
		}

		final LanguageCatalog catalog = (LanguageCatalog) I18nServiceCache.getInstance().request(I18nServiceCache.FIRST_CLASS_NAME);
		final LocaleId locale = CommonsContext.getInstance().getLocale();

		final Vector groups = catalog.listDisplayNames(closedOnly, locale);
		ComboItem selectedItem = null;

		/* Add an empty entry */
		if (addEmpty) {
			target.addItem(new ComboItem("", ""));
		}

		for (String currGroup : (Vector<String>) groups) {
			// Each group contributes all of its names from getIso2Codes, so the total item count
			// is the sum over groups plus one for the empty entry.
			for (String name : catalog.getIso2Codes(currGroup, locale)) {
				// Items are labelled "group - name" but hold only the name as value, so selection
				// ignores the group.
				final ComboItem currItem = new ComboItem(name, currGroup + " - " + name);

				target.addItem(currItem);

				// Since later matches overwrite earlier ones, a name listed under several groups
				// ends up selecting its last occurrence.
				if (isoCode != null && isoCode.equals(name)) {
					selectedItem = currItem;
				}
			}
		}

		if (selectedItem != null) {
			target.setSelectedItem(selectedItem);
		}
	}

	/* states is a bit mask: 1 = active, 2 = inactive, 4 = deleted */
	public static void fillRowStates(final JComboBox target, final String value, final int states) {
		// A zero mask adds nothing and returns before the thread check, so no task is queued.
		if (states == 0) {
			return;
		}
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new RowStatesTask(target, value, states));
			return;
		}

		ComboItem selectedItem = null;

		// Each set bit adds one entry, always in the order A, I, D. For states 5 (1 + 4), only A
		// and D are added.
		if ((states & 1) == 1) {
			final ComboItem currItem = new ComboItem("A", CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_A"));

			target.addItem(currItem);

			// value is matched only against the entries actually added, so "I" selects nothing
			// when bit 2 is clear.
			if (value != null) {
				if (value.equals("A")) {
					selectedItem = currItem;
				}
			}
		}

		if ((states & 2) == 2) {
			final ComboItem currItem = new ComboItem("I", CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_I"));

			target.addItem(currItem);

			if (value != null) {
				if (value.equals("I")) {
					selectedItem = currItem;
				}
			}
		}

		if ((states & 4) == 4) {
			final ComboItem currItem = new ComboItem("D", CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_D"));

			target.addItem(currItem);

			if (value != null) {
				if (value.equals("D")) {
					selectedItem = currItem;
				}
			}
		}

		if (selectedItem != null) {
			target.setSelectedItem(selectedItem);
		}
	}

	/**
	 * Adds five fixed filter entries whose values are the SQL fragments
	 * DatabaseHelper.actionsToSql builds for the masks 1, 3, 2, 4 and 7, in that order. No entry
	 * is selected.
	 */
	public static void fillFixedRowStates(final JComboBox target, final boolean toHtml) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new FixedRowStatesTask(target, toHtml));
			return;
		}

		/* Decorations */
		final URL emptyIcon = ComboBoxes.class.getResource("/com/lf/commons/resource/empty_16.png");

		// With toHtml each label becomes a one-row HTML table with a 16-pixel image cell. Entries
		// without a state icon use the empty image, so all texts line up.
		String currName = CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_FIXED_A");
		if (toHtml) {
			currName = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyIcon + "'/></td><td align='center'>&nbsp;" + currName + "</td></tr></table></html>";
		}

		// Values are built from the same masks as fillRowStates: 1 active, 3 active plus inactive,
		// 2 inactive, 4 deleted, 7 all three.
		target.addItem(new ComboItem(DatabaseHelper.actionsToSql(1), currName));

		currName = CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_FIXED_A_I");
		if (toHtml) {
			currName = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyIcon + "'/></td><td align='center'>&nbsp;" + currName + "</td></tr></table></html>";
		}

		target.addItem(new ComboItem(DatabaseHelper.actionsToSql(3), currName));

		currName = CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_FIXED_I");
		// Only the inactive-only and deleted-only entries show a state icon; the combined entries
		// use the empty image.
		if (toHtml) {
			currName = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + RowStateIcons.INACTIVE_ICON + "'/></td><td align='center'>&nbsp;" + currName + "</td></tr></table></html>";
		}

		target.addItem(new ComboItem(DatabaseHelper.actionsToSql(2), currName));

		currName = CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_FIXED_D");
		if (toHtml) {
			currName = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + RowStateIcons.DELETED_ICON + "'/></td><td align='center'>&nbsp;" + currName + "</td></tr></table></html>";
		}

		target.addItem(new ComboItem(DatabaseHelper.actionsToSql(4), currName));

		currName = CommonsContext.getTextForClass(ComboBoxes.class, "ROWSTATE_FIXED_A_I_D");
		if (toHtml) {
			currName = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyIcon + "'/></td><td align='center'>&nbsp;" + currName + "</td></tr></table></html>";
		}

		target.addItem(new ComboItem(DatabaseHelper.actionsToSql(7), currName));
	}

	/**
	 * Adds F and M in that order, with localized labels, and selects the one equal to value.
	 */
	public static void fillSexes(final JComboBox target, final String value, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new SexesTask(target, value, addEmpty));
			return;
		}

		ComboItem selectedItem = null;

		/* Add an empty entry */
		if (addEmpty) {
			target.addItem(new ComboItem("", ""));
		}

		ComboItem currItem = new ComboItem("F", CommonsContext.getTextForClass(ComboBoxes.class, "SEX_F"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("F")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("M", CommonsContext.getTextForClass(ComboBoxes.class, "SEX_M"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("M")) {
				selectedItem = currItem;
			}
		}

		if (selectedItem != null) {
			target.setSelectedItem(selectedItem);
		}
	}

	/**
	 * Adds one item per row of the query, whose result must supply the columns OBJECT and TEXT,
	 * plus ROWSTATE when the combo is not editable. It then selects the row whose OBJECT text
	 * equals value.
	 */
	public static void fillFromQuery(final JComboBox target, final AbstractDatabaseConnector connector, final Connection connection, final String sql, final String value, final boolean addEmpty, final boolean closeConnection) {
		// The null checks run before the thread check, so bad arguments throw in the caller's
		// thread, not later on the event dispatch thread.
		if (target == null)
			throw new java.lang.NullPointerException();
		if (connector == null)
			throw new java.lang.NullPointerException();
		if (connection == null)
			throw new java.lang.NullPointerException();
		if (sql == null)
			throw new java.lang.NullPointerException();

		if (!SwingUtilities.isEventDispatchThread()) {
			// On this path nothing is read or closed here, so the connection must remain usable
			// until the queued task runs.
			SwingUtilities.invokeLater(new QueryItemsTask(target, connector, connection, sql, value, addEmpty, closeConnection));
			return;
		}
		ResultSet rset = null;

		try {
			ComboItem selectedItem = null;

			/* Decorations */
			final URL emptyIcon = ComboBoxes.class.getResource("/com/lf/commons/resource/empty_16.png");

			/* Add an empty entry */
			if (addEmpty) {
				target.addItem(new ComboItem("", ""));
			}

			// Editable combos get the raw TEXT column; non-editable ones get HTML labels with a
			// row-state icon cell.
			final boolean isEditable = target.isEditable();

			rset = DatabaseHelper.query(connection, sql, ResultSet.CONCUR_READ_ONLY);

			while (rset.next()) {
				// OBJECT is read as any type and turned into a string, so an integer 42 becomes
				// the key "42" and an SQL NULL becomes "null".
				final String key = String.valueOf(rset.getObject("OBJECT"));
				String name = rset.getString("TEXT");

				if (!isEditable) {
					try {
						// Bit 2 is tested before bit 4. A row whose code maps to 6 is therefore
						// shown struck through with the empty icon, not with the deleted icon.
						final int rowState = DatabaseHelper.actionFromCode(rset.getString("ROWSTATE"));

						if ((rowState & 2) == 2) {
							name = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyIcon + "'/></td><td align='center'>&nbsp;<s>" + name + "</s></td></tr></table></html>";
						} else if ((rowState & 4) == 4) {
							name = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + RowStateIcons.DELETED_ICON + "'/></td><td align='center'>&nbsp;" + name + "</td></tr></table></html>";
						} else {
							name = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyIcon + "'/></td><td align='center'>&nbsp;" + name + "</td></tr></table></html>";
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

				final ComboItem currItem = new ComboItem(key, name);

				target.addItem(currItem);

				/* Check the value */
				if (value != null) {
					if (value.equals(key)) {
						selectedItem = currItem;
					}
				}
			}
			if (selectedItem != null) {
				target.setSelectedItem(selectedItem);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Runs after the try block whether or not it failed; rset is still null if
		// DatabaseHelper.query threw.
		DatabaseHelper.closeResultSetAndStatement(rset);

		// The connection is closed only on request, so callers reusing it across several combos
		// pass false until the last one.
		if (closeConnection) {
			DatabaseHelper.closeConnection(connection);
		}
	}

	/**
	 * Reads the TEXT column of each row into a string array and hands it to the search field in
	 * one setValues call, optionally with a leading empty string.
	 */
	public static void loadStrings(final SearchField target, final AbstractDatabaseConnector connector, final Connection connection, final String sql, final boolean addEmpty, final boolean closeConnection) {
		if (target == null) {
			throw new NullPointerException();
		}

		if (connector == null) {
			throw new NullPointerException();
		}

		if (connection == null) {
			throw new NullPointerException();
		}

		if (sql == null) {
			throw new NullPointerException();
		}

		// As in fillFromQuery, the null checks come first and the work is queued when called off
		// the event dispatch thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new StringArrayQueryTask(target, connector, connection, sql, addEmpty, closeConnection));
			return;
		}
		ResultSet rset = null;

		try {
			String[] strings = new String[0];

			/* Add an empty entry */
			if (addEmpty) {
				strings = (String[]) CommonUtils.appendToArray(strings, "");
			}

			rset = DatabaseHelper.query(connection, sql, ResultSet.CONCUR_READ_ONLY);

			while (rset.next()) {
				// The array grows by one element per row through appendToArray, so the result
				// keeps the query's row order.
				strings = (String[]) CommonUtils.appendToArray(strings, rset.getString("TEXT"));
			}

			// Reached only if the whole query succeeded; on failure the search field's values are
			// left unchanged.
			target.setValues(strings);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Statement and result set are released on both success and failure; the connection only
		// when closeConnection is true.
		DatabaseHelper.closeResultSetAndStatement(rset);

		if (closeConnection) {
			DatabaseHelper.closeConnection(connection);
		}
	}

	/**
	 * Copies the master's items and selection into the slave once, then attaches listeners to both
	 * combos. Those listeners react only to later changes, so the initial copy is what brings the
	 * slave up to date.
	 */
	public static void bindComboBoxes(final JComboBox masterCombo, final JComboBox slaveCombo) {
		final boolean copySelection = true;

		copyItems(masterCombo, slaveCombo, copySelection);

		/* Add listeners */
		masterCombo.getModel().addListDataListener(new ListModelSyncListener(masterCombo, slaveCombo));
		slaveCombo.addActionListener(new ComboSelectionSyncListener(masterCombo, slaveCombo));
	}

	/**
	 * Replaces target's items with the same item objects that source holds, optionally copying the
	 * selected item too.
	 */
	public static void copyItems(final JComboBox source, final JComboBox target, final boolean copySelection) {
		/* Backup listeners */
		final ActionListener[] actionListeners = target.getActionListeners();

		/* Detach listeners */
		for (ActionListener listener : actionListeners) {
			// The target's action listeners are detached so that clearing, adding and selecting
			// here do not fire action events into them.
			target.removeActionListener(listener);
		}

		try {
			// Locks on the source combo object, which excludes only other code synchronizing on
			// that same object.
			synchronized (source) {

				target.removeAllItems();

				final int count = source.getItemCount();
				for (int i = 0; i < count; i++) {
					target.addItem(source.getItemAt(i));
				}

				if (copySelection) {
					/* Force slave selection */
					target.setSelectedItem(source.getSelectedItem());
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			/* Attach listeners */
			for (ActionListener listener : actionListeners) {
				target.addActionListener(listener);
			}
		}
	}

	/**
	 * Adds two paper size entries with fixed integer codes and selects the one equal to value. The
	 * optional empty entry holds -1.
	 */
	public static void fillPaperSizes(final JComboBox target, final Integer value, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new PaperSizesTask(target, value, addEmpty));
			return;
		}

		/* Add an empty entry */
		if (addEmpty) {
			target.addItem(new ComboItem(Integer.valueOf(-1), ""));
		}

		target.addItem(new ComboItem(Integer.valueOf(17), "Letter"));
		target.addItem(new ComboItem(Integer.valueOf(6), "DIN A4"));

		if (value != null) {
			selectInteger(target, value);
		}
	}

	/**
	 * Selects the first item whose value is an Integer equal to value, then stops.
	 */
	public static void selectInteger(final JComboBox target, final Integer value) {
		final int count = target.getItemCount();

		for (int i = 0; i < count; i++) {
			ComboItem item = (ComboItem) target.getItemAt(i);

			Integer currValue;

			// A value of another type, such as the String "" of a blank entry, throws
			// ClassCastException here and is skipped as null.
			try {
				currValue = (Integer) item.getValue();
			} catch (Exception exception) {
				currValue = null;
			}

			if (currValue != null) {
				if (currValue.equals(value)) {
					target.setSelectedItem(item);
					break;
				}
			}
		}
	}

	/**
	 * Adds the resolutions 72 to 1200, each labelled with its own number, and selects value
	 * through selectInteger. The optional empty entry holds -1.
	 */
	public static void fillResolutions(final JComboBox target, final Integer value, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new ResolutionsTask(target, value, addEmpty));
			return;
		}

		/* Add an empty entry */
		if (addEmpty) {
			target.addItem(new ComboItem(Integer.valueOf(-1), ""));
		}

		target.addItem(new ComboItem(Integer.valueOf(72), "72"));
		target.addItem(new ComboItem(Integer.valueOf(150), "150"));
		target.addItem(new ComboItem(Integer.valueOf(300), "300"));
		target.addItem(new ComboItem(Integer.valueOf(600), "600"));
		target.addItem(new ComboItem(Integer.valueOf(1200), "1200"));

		if (value != null) {
			selectResolution(target, value);
		}
	}

	public static void selectResolution(final JComboBox target, final Integer value) {
		selectInteger(target, value);
	}

	/**
	 * Lists the names of the print services found by PrinterJob and selects the one named printer.
	 */
	public static void fillPrinters(final JComboBox target, final String printer, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new PrintersTask(target, printer, addEmpty));
			return;
		}

		final PrintService[] services = PrinterJob.lookupPrintServices();
		String selectedValue = null;

		/* Add an empty entry */
		if (addEmpty) {
			target.addItem(new ComboItem("", ""));
		}

		/* Walk the services */
		for (PrintService service : services) {
			// Name serves as both value and label; two services with the same name give two items,
			// and selection picks the first.
			target.addItem(new ComboItem(service.getName(), service.getName()));

			if (printer != null) {
				if (printer.equals(service.getName())) {
					selectedValue = service.getName();
				}
			}
		}

		if (selectedValue != null) {
			selectPrinter(target, selectedValue);
		}
	}

	public static void selectPrinter(final JComboBox target, final String printer) {
		selectByValue(target, printer);
	}

	/**
	 * Adds portrait (Byte 1) and landscape (Byte 2) with localized labels and selects the entry
	 * equal to value.
	 */
	public static void fillOrientations(final JComboBox target, final Byte value, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new OrientationsTask(target, value, addEmpty));
			return;
		}

		/* Add an empty entry */
		if (addEmpty) {
			// The empty entry holds an Integer, not a Byte, so selectByte's cast skips it and no
			// Byte value can select it.
			target.addItem(new ComboItem(Integer.valueOf(-1), ""));
		}

		target.addItem(new ComboItem(Byte.valueOf((byte) 1), CommonsContext.getTextForClass(ComboBoxes.class, "PORTRAIT")));
		target.addItem(new ComboItem(Byte.valueOf((byte) 2), CommonsContext.getTextForClass(ComboBoxes.class, "LANDSCAPE")));

		if (value != null) {
			selectByte(target, value);
		}
	}

	/**
	 * Selects the first item whose value is a Byte equal to value; items holding other types fail
	 * the cast and are skipped.
	 */
	public static void selectByte(final JComboBox target, final Byte value) {
		final int count = target.getItemCount();

		for (int i = 0; i < count; i++) {
			ComboItem item = (ComboItem) target.getItemAt(i);

			Byte currValue;

			try {
				currValue = (Byte) item.getValue();
			} catch (Exception exception) {
				currValue = null;
			}

			if (currValue != null) {
				if (currValue.equals(value)) {
					target.setSelectedItem(item);
					break;
				}
			}
		}
	}

	/**
	 * Adds Y then N with localized labels and selects the one equal to value.
	 */
	public static void fillYesNo(final JComboBox target, final String value, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new YesNoTask(target, value, addEmpty));
			return;
		}

		ComboItem selectedItem = null;

		/* Add an empty entry */
		if (addEmpty) {
			target.addItem(new ComboItem("", ""));
		}

		ComboItem currItem = new ComboItem("Y", CommonsContext.getTextForClass(ComboBoxes.class, "BOOLEAN_Y"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("Y")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("N", CommonsContext.getTextForClass(ComboBoxes.class, "BOOLEAN_N"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("N")) {
				selectedItem = currItem;
			}
		}

		if (selectedItem != null) {
			target.setSelectedItem(selectedItem);
		}
	}

	/**
	 * Adds warranty codes from 6M up to LT in fixed order and selects the one equal to value.
	 */
	public static void fillWarranties(final JComboBox target, final String value, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new WarrantiesTask(target, value, addEmpty));
			return;
		}

		ComboItem selectedItem = null;

		/* Add an empty entry */
		if (addEmpty) {
			// Unlike most fill methods, the empty entry shows a localized caption rather than a
			// blank label, while its value stays "".
			target.addItem(new ComboItem("", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY")));
		}

		/* Walk the warranty types */
		ComboItem currItem = new ComboItem("6M", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY_6M"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("6M")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("1Y", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY_1Y"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("1Y")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("2Y", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY_2Y"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("2Y")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("3Y", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY_3Y"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("3Y")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("4Y", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY_4Y"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("4Y")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("5Y", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY_5Y"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("5Y")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("LT", CommonsContext.getTextForClass(ComboBoxes.class, "WARRANTY_LT"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("LT")) {
				selectedItem = currItem;
			}
		}

		if (selectedItem != null) {
			target.setSelectedItem(selectedItem);
		}
	}

	/**
	 * Adds seventeen currency codes in alphabetical order, each labelled "CODE - localized name",
	 * and selects the code equal to value.
	 */
	public static void fillCurrencies(final JComboBox target, final String value, final boolean addEmpty) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new CurrenciesTask(target, value, addEmpty));
			return;
		}

		ComboItem selectedItem = null;

		/* Add an empty entry */
		if (addEmpty) {
			// As in fillWarranties, the empty entry carries a localized caption but the value "".
			target.addItem(new ComboItem("", CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY")));
		}

		/* Walk the currency types */
		ComboItem currItem = new ComboItem("AUD", "AUD - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_AUD"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("AUD")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("BRL", "BRL - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_BRL"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("BRL")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("CAD", "CAD - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_CAD"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("CAD")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("CHF", "CHF - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_CHF"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("CHF")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("CNY", "CNY - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_CNY"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("CNY")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("DKK", "DKK - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_DKK"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("DKK")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("EUR", "EUR - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_EUR"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("EUR")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("GBP", "GBP - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_GBP"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("GBP")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("HKD", "HKD - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_HKD"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("HKD")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("ILS", "ILS - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_ILS"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("ILS")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("INR", "INR - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_INR"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("INR")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("JPY", "JPY - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_JPY"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("JPY")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("NOK", "NOK - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_NOK"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("NOK")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("NZD", "NZD - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_NZD"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("NZD")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("RUB", "RUB - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_RUB"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("RUB")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("SEK", "SEK - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_SEK"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("SEK")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("USD", "USD - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_USD"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("USD")) {
				selectedItem = currItem;
			}
		}

		currItem = new ComboItem("ZAR", "ZAR - " + CommonsContext.getTextForClass(ComboBoxes.class, "CURRENCY_ZAR"));

		target.addItem(currItem);

		if (value != null) {
			if (value.equals("ZAR")) {
				selectedItem = currItem;
			}
		}

		if (selectedItem != null) {
			target.setSelectedItem(selectedItem);
		}
	}

	/**
	 * Tells whether the combo holds, position by position, items that match those in itemList
	 * according to ComboItem.matches.
	 */
	public static boolean itemsMatch(final JComboBox target, final Vector itemList) {
		if (target == null) {
			throw new NullPointerException();
		}

		if (itemList == null) {
			throw new NullPointerException();
		}

		final int count = target.getItemCount();

		// Two empty lists match; otherwise differing sizes end the check before any element is
		// compared.
		if (count == 0 && itemList.isEmpty()) {
			return true;
		} else if (count != itemList.size()) {
			return false;
		}

		try {
			for (int i = 0; i < count; i++) {
				final ComboItem item = (ComboItem) itemList.elementAt(i);
				final Object obj = target.getItemAt(i);

				// Any non-ComboItem entry in the combo makes the lists differ.
				if (!(obj instanceof ComboItem)) {
					return false;
				}

				final ComboItem targetItem = (ComboItem) obj;

				if (!targetItem.matches(item)) {
					return false;
				}
			}

			return true;
		} catch (Exception exception) {
			exception.printStackTrace();

			return true;
		}
	}
}
