/*
 * Saves the visible state of Swing components into a PropertyConfiguration and restores it later,
 * using static helpers that come in matching save and restore pairs. restoreComponent and
 * saveComponent choose a helper by runtime type. Each helper builds a key from the normalized
 * component id, prefixed by the parent id and a colon when one is given, then adds a property
 * suffix such as ".selected" or ".location". A value written by a save helper is read back by the
 * restore helper of the same type under the same key, so the two must keep identical suffixes and
 * value types. Restore helpers swallow any failure and keep whatever they had applied before it,
 * while save helpers let exceptions propagate.
 */
package com.lf.commons.model;

import com.lf.commons.swing.combo.ComboButton;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.swing.fields.PasswordField;
import com.lf.commons.swing.search.SearchField;
import com.lf.commons.filebrowser2.CollapsiblePanel;
import com.lf.commons.i18n.Localizer;
import com.lf.commons.license2.PageNavigator;
import com.lf.commons.support.StringUtils;
import com.lf.commons.support.TextJoiner;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.UUID;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.TableColumnModel;

public class  ComponentBinder {
	
	/**
	 * Throws InstantiationException whenever Beans.isDesignTime() is false, so outside a GUI
	 * builder the class can only be used through its static members.
	 */
	public ComponentBinder() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Draws random UUID strings until one is not already a key of pCone and returns it. The table
	 * is only read, never changed, and a null table fails with NullPointerException on the first
	 * containsKey.
	 */
	public static String generateUniqueKey(Hashtable pCone) {
		String uuid = UUID.randomUUID().toString();
		while(pCone.containsKey(uuid)) {
			uuid = UUID.randomUUID().toString();
		}
		return uuid;
	}
	
	/**
	 * The tests run top to bottom and the first match wins, which matters for subclasses:
	 * JCheckBox and JRadioButton extend JToggleButton, so they must be tested before it to reach
	 * their own helpers. A null comp matches no branch and fails with NullPointerException while
	 * the error message is built. PasswordField and the ComboItem-based combo helpers have no
	 * branch of their own and are called directly.
	 */
	public static void restoreComponent(String parentID, PropertyConfiguration pc, Component comp,
			String compID) {
		
		if (comp instanceof JCheckBox) {
			restoreCheckBox(parentID, pc, (JCheckBox) comp, compID);
		} else if (comp instanceof JCheckBoxMenuItem) {
			restoreCheckBoxMenuItem(parentID, pc, (JCheckBoxMenuItem) comp,
					compID);
		} else if (comp instanceof JRadioButton) {
			restoreRadioButton(parentID, pc, (JRadioButton) comp, compID);
		} else if (comp instanceof JToggleButton) {
			restoreToggleButton(parentID, pc, (JToggleButton) comp, compID);
		} else if (comp instanceof JTextField) {
			restoreTextField(parentID, pc, (JTextField) comp, compID);
		} else if (comp instanceof JComboBox) {
			restoreComboBox(parentID, pc, (JComboBox) comp, compID);
		} else if (comp instanceof JSplitPane) {
			restoreSplitPane(parentID, pc, (JSplitPane) comp, compID);
		} else if (comp instanceof JTable) {
			restoreTable(parentID, pc, (JTable) comp, compID);
		} else if (comp instanceof JDialog) {
			restoreDialog(parentID, pc, (JDialog) comp, compID);
		} else if (comp instanceof JFrame) {
			restoreFrame(parentID, pc, (JFrame) comp, compID);
		} else if (comp instanceof JTabbedPane) {
			restoreTabbedPane(parentID, pc, (JTabbedPane) comp, compID);
		} else if (comp instanceof SearchField) {
			restoreItemList(parentID, pc, (SearchField) comp, compID);
		} else if (comp instanceof CollapsiblePanel) {
			restoreExpandable(parentID, pc, (CollapsiblePanel) comp, compID);
		} else if (comp instanceof JSlider) {
			restoreSlider(parentID, pc, (JSlider) comp, compID);
		} else if (comp instanceof PageNavigator) {
			restoreItemCount(parentID, pc, (PageNavigator) comp, compID);
		} else if (comp instanceof JTextArea) {
			restoreTextArea(parentID, pc, (JTextArea) comp, compID);
		} else if (comp instanceof ComboButton) {
			restoreButton(parentID, pc, (ComboButton) comp, compID);
		} else {
			String err = "Component " + comp.getClass().getName() + " not supported";
			throw new IllegalArgumentException(err);
		}
	}

	public static void restoreCheckBox(String parentID, PropertyConfiguration pc, JCheckBox cb, String compID) {
		// The key is parentID + ':' + normalized id, so with parentID "main" and a normalized id
		// "opt" the value is read from "main:opt.selected", and a null parentID gives just
		// "opt.selected". Every helper below uses the same prefix rule.
		String id = Localizer.normalizeKey(compID, cb);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			cb.setSelected(pc.getBoolean(id + ".selected"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreCheckBoxMenuItem(String parentID, PropertyConfiguration pc,
			JCheckBoxMenuItem cbmi, String compID) {
		String id = Localizer.normalizeKey(compID, cbmi);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			cbmi.setSelected(pc.getBoolean(id + ".selected"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreRadioButton(String parentID, PropertyConfiguration pc, JRadioButton rb, String compID) {
		String id = Localizer.normalizeKey(compID, rb);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			rb.setSelected(pc.getBoolean(id + ".selected"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreToggleButton(String parentID,
			PropertyConfiguration pc, JToggleButton tb,
			String compID) {
		String id = Localizer.normalizeKey(compID, tb);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			// The previous state is kept because setSelected changes the selection without firing
			// ActionEvents. Listeners are called by hand, and only when the restored value
			// differs, so code that reacts to the button's action sees the restored state as if
			// the button had been clicked.
			boolean current = tb.isSelected();
			tb.setSelected(pc.getBoolean(id + ".selected"));
			if (current != tb.isSelected()) {
				ActionListener[] actionListeners = tb.getListeners(ActionListener.class);
				for (ActionListener actionListener : actionListeners) {
					// Each event uses id 0 and the button's current action command. A listener
					// that throws stops the remaining listeners, and the exception is swallowed by
					// the catch below.
					actionListener.actionPerformed(new ActionEvent(tb, 0, tb.getActionCommand()));
				}
			}
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreTextField(String parentID, PropertyConfiguration pc, JTextField tf, String compID) {
		String id = Localizer.normalizeKey(compID, tf);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			tf.setText((String) pc.getValue(id + ".text", String.class));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreComboBox(String parentID, PropertyConfiguration pc, JComboBox comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			// Reads the index written by saveComboBox. -1 clears the selection, and an index at or
			// beyond the item count makes setSelectedIndex throw IllegalArgumentException, which
			// is caught so the selection stays as it was.
			comp.setSelectedIndex(pc.getInt(id + ".selection"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	/**
	 * Restores by matching value rather than position. Items are scanned in order, and the first
	 * whose getValue() equals the stored string is selected. If none match, the selection is
	 * untouched; an item that is not a ComboItem throws ClassCastException, which ends the scan
	 * silently.
	 */
	public static void restoreComboBoxItem(String parentID, PropertyConfiguration pc, JComboBox comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
            ComboItem item = null;
			String key = (String) pc.getValue(id + ".selection", String.class);
            int size = comp.getItemCount();
            for (int i = 0; i < size; i++) {
            	item = (ComboItem) comp.getItemAt(i);
                if (item.getValue().equals(key)) {
                	comp.setSelectedItem(item);
                    break;
                }
            }
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreSplitPane(String parentID, PropertyConfiguration pc, JSplitPane comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			// Uses the int overload of setDividerLocation, so the stored number is a pixel
			// position, as returned by getDividerLocation in saveSplitPane.
			comp.setDividerLocation(pc.getInt(id + ".location"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreTable(String parentID, PropertyConfiguration pc, JTable comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		TableColumnModel tcm = comp.getColumnModel();
		String key;

		// Widths are keyed by column position in the column model, e.g. "tbl.col_2_width" for the
		// third column. Each column has its own try, so one missing width does not stop the others
		// from being applied.
		for (int ii = 0; ii < tcm.getColumnCount(); ii++) {
			key = id + ".col_" + ii + "_width";
			try {
				tcm.getColumn(ii).setPreferredWidth(pc.getInt(key));
			} catch (Exception ex) {
				/* ignore missing or invalid value */
			}
		}
	}

	public static void restoreDialog(String parentID, PropertyConfiguration pc, JDialog comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}

		try {
			// If .width or .height fails, neither size nor location changes. If only .x or .y
			// fails, the size has already been applied but the location has not.
			comp.setSize(new Dimension(pc.getInt(id + ".width"), pc.getInt(id + ".height")));
			comp.setLocation(new Point(pc.getInt(id + ".x"), pc.getInt(id + ".y")));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreFrame(String parentID, PropertyConfiguration pc, JFrame comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}

		try {
			comp.setSize(new Dimension(pc.getInt(id + ".width"), pc.getInt(id + ".height")));
			comp.setLocation(new Point(pc.getInt(id + ".x"), pc.getInt(id + ".y")));
			// Extended state is applied last, after size and location, so a failure on any of the
			// five keys skips it too.
			comp.setExtendedState(pc.getInt(id + ".extstate"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreTabbedPane(String parentID, PropertyConfiguration pc, JTabbedPane comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			int selectedIndex = pc.getInt(id + ".selectedIndex");
			// -1 is what getSelectedIndex reports for a pane with no tabs, so it is skipped rather
			// than passed on. An index past the current tab count throws
			// IndexOutOfBoundsException, which is caught.
			if (selectedIndex != -1) {
				comp.setSelectedIndex(selectedIndex);
			}
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreItemList(String parentID, PropertyConfiguration pc, SearchField comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			// The containsKey check leaves the current items in place when nothing was saved,
			// instead of depending on what getValue does with a missing key.
			if (pc.containsKey(id + ".items")) {
				comp.setItems((String[]) pc.getValue(id + ".items", String[].class));
			}
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreExpandable(String parentID, PropertyConfiguration pc, CollapsiblePanel comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			// A missing key lands in the catch before either call, so the panel keeps its current
			// expanded or collapsed state.
			boolean isExpanded = pc.getBoolean(id + ".expanded");
			if (isExpanded)
				comp.expand();
			else
				comp.collapse();
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreSlider(String parentID, PropertyConfiguration pc, JSlider comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			comp.setValue(pc.getInt(id + ".value"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreItemCount(String parentID, PropertyConfiguration pc, PageNavigator comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			comp.selectCount(pc.getInt(id + ".items"));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreTextArea(String parentID, PropertyConfiguration pc, JTextArea comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			String[] lines = (String[]) pc.getValue(id + ".text", String[].class);
			// Joins the stored lines with the system line.separator property, or \r\n when that
			// property is unset. A null array throws NullPointerException in the loop, which is
			// caught and leaves the text unchanged.
			TextJoiner b = new TextJoiner(System.getProperty("line.separator", "\r\n"));
			for (String line : lines) {
				b.append(line);
			}
			comp.setText(b.toString());
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}

	public static void restoreButton(String parentID, PropertyConfiguration pc, ComboButton comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		try {
			comp.setActionCommand((String) pc.getValue(id + ".actioncommand", String.class));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
	}
	
	public static void restorePasswordField(String parentID, PropertyConfiguration pc, PasswordField comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		// The password is read as a char array from the ".text" suffix, the same suffix text
		// fields use.
		try {
			comp.setPassword((char[]) pc.getValue(id + ".text", char[].class));
		} catch (Exception ex) {
			/* ignore missing or invalid value */
		}
		// Runs outside the try, so it happens even when the password value was missing. The
		// clear-text field uses the id compID + ".cleartext" with the same parent, and an
		// unsupported field type would throw IllegalArgumentException from restoreComponent.
		restoreComponent(parentID, pc, comp.getClearTextField(), compID
				+ ".cleartext");
	}

	public static void saveComponent(String parentID, PropertyConfiguration pc,	Component comp, String compID) {
		// Uses the same dispatch order and the same supported types as restoreComponent. Keeping
		// the two lists aligned is what lets every saved value be read back by the matching
		// helper.
		if (comp instanceof JCheckBox) {
			saveCheckBox(parentID, pc, (JCheckBox) comp, compID);
		} else if (comp instanceof JCheckBoxMenuItem) {
			saveCheckBoxMenuItem(parentID, pc, (JCheckBoxMenuItem) comp, compID);
		} else if (comp instanceof JRadioButton) {
			saveRadioButton(parentID, pc, (JRadioButton) comp, compID);
		} else if (comp instanceof JToggleButton) {
			saveToggleButton(parentID, pc, (JToggleButton) comp, compID);
		} else if (comp instanceof JTextField) {
			saveTextField(parentID, pc, (JTextField) comp, compID);
		} else if (comp instanceof JComboBox) {
			saveComboBox(parentID, pc, (JComboBox) comp, compID);
		} else if (comp instanceof JSplitPane) {
			saveSplitPane(parentID, pc, (JSplitPane) comp, compID);
		} else if (comp instanceof JTable) {
			saveTable(parentID, pc, (JTable) comp, compID);
		} else if (comp instanceof JDialog) {
			saveDialog(parentID, pc, (JDialog) comp, compID);
		} else if (comp instanceof JFrame) {
			saveFrame(parentID, pc, (JFrame) comp, compID);
		} else if (comp instanceof JTabbedPane) {
			saveTabbedPane(parentID, pc, (JTabbedPane) comp, compID);
		} else if (comp instanceof SearchField) {
			saveItemList(parentID, pc, (SearchField) comp, compID);
		} else if (comp instanceof CollapsiblePanel) {
			saveExpandable(parentID, pc, (CollapsiblePanel) comp, compID);
		} else if (comp instanceof JSlider) {
			saveSlider(parentID, pc, (JSlider) comp, compID);
		} else if (comp instanceof PageNavigator) {
			saveItemCount(parentID, pc, (PageNavigator) comp, compID);
		} else if (comp instanceof JTextArea) {
			saveTextArea(parentID, pc, (JTextArea) comp, compID);
		} else if (comp instanceof ComboButton) {
			saveButton(parentID, pc, (ComboButton) comp, compID);
		} else {
			String err = "Component " + comp.getClass().getName()
					+ " not supported";
			throw new IllegalArgumentException(err);
		}
	}

	public static void saveCheckBox(String parentID, PropertyConfiguration pc, JCheckBox comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setBoolean(id + ".selected", comp.isSelected());
	}

	public static void saveCheckBoxMenuItem(String parentID, PropertyConfiguration pc, JCheckBoxMenuItem comp,
			String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setBoolean(id + ".selected", comp.isSelected());
	}

	public static void saveRadioButton(String parentID, PropertyConfiguration pc, JRadioButton comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setBoolean(id + ".selected", comp.isSelected());
	}

	public static void saveToggleButton(String parentID, PropertyConfiguration pc, JToggleButton comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setBoolean(id + ".selected", comp.isSelected());
	}

	public static void saveTextField(String parentID, PropertyConfiguration pc, JTextField comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setObject(id + ".text", comp.getText());
	}

	public static void saveComboBox(String parentID, PropertyConfiguration pc, JComboBox comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		// Saves the position, which is -1 when nothing is selected. restoreComboBox passes that
		// value back unchanged.
		pc.setInt(id + ".selection", comp.getSelectedIndex());
	}

	public static void saveComboBoxItem(String parentID, PropertyConfiguration pc, JComboBox comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		// Requires a selected ComboItem: a null selection or a null value throws
		// NullPointerException here, and a non-ComboItem throws ClassCastException, and neither is
		// caught. The value is stored in its toString() form, which restoreComboBoxItem compares
		// against each item's getValue().
		ComboItem item = (ComboItem) comp.getSelectedItem();
		pc.setObject(id + ".selection", item.getValue().toString());
	}
	
	public static void saveSplitPane(String parentID, PropertyConfiguration pc, JSplitPane comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setInt(id + ".location", comp.getDividerLocation());
	}

	public static void saveTable(String parentID, PropertyConfiguration pc,	JTable comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		TableColumnModel tcm = comp.getColumnModel();
		String key;

		// Writes one key per column currently in the model. Keys left from an earlier save with
		// more columns are not removed.
		for (int ii = 0; ii < tcm.getColumnCount(); ii++) {
			key = id + ".col_" + ii + "_width";
			pc.setInt(key, tcm.getColumn(ii).getPreferredWidth());
		}
	}

	public static void saveDialog(String parentID, PropertyConfiguration pc, JDialog comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}

		Dimension d = comp.getSize();
		pc.setInt(id + ".width", d.width);
		pc.setInt(id + ".height", d.height);
		Point p = comp.getLocation();
		pc.setInt(id + ".x", p.x);
		pc.setInt(id + ".y", p.y);
	}

	public static void saveFrame(String parentID, PropertyConfiguration pc, JFrame comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}

		Dimension d = comp.getSize();
		pc.setInt(id + ".width", d.width);
		pc.setInt(id + ".height", d.height);
		Point p = comp.getLocation();
		pc.setInt(id + ".x", p.x);
		pc.setInt(id + ".y", p.y);
		// Stored as the raw int from getExtendedState; restoreFrame applies it after the bounds.
		pc.setInt(id + ".extstate", comp.getExtendedState());
	}

	public static void saveTabbedPane(String parentID, PropertyConfiguration pc, JTabbedPane comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setInt(id + ".selectedIndex", comp.getSelectedIndex());
	}

	public static void saveItemList(String parentID, PropertyConfiguration pc, SearchField comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		// Stores the array from getItems as one object, which restoreItemList reads back as a
		// String[].
		pc.setObject(id + ".items", comp.getItems());
	}

	public static void saveExpandable(String parentID, PropertyConfiguration pc, CollapsiblePanel comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setBoolean(id + ".expanded", comp.isExpanded());
	}

	public static void saveSlider(String parentID, PropertyConfiguration pc, JSlider comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setInt(id + ".value", comp.getValue());
	}

	public static void saveItemCount(String parentID, PropertyConfiguration pc, PageNavigator comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		// Boxed and written with setObject, while restoreItemCount reads it back with getInt and
		// passes it to selectCount.
		pc.setObject(id + ".items", Integer.valueOf(comp.getSelectedPageSize()));
	}

	public static void saveTextArea(String parentID, PropertyConfiguration pc, JTextArea comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		// The text is split into an array of lines by StringUtils.splitLines, and restoreTextArea
		// rejoins them with the platform line separator.
		String[] lines = StringUtils.splitLines(comp.getText(), "UTF-8");
		pc.setObject(id + ".text", lines);
	}

	public static void saveButton(String parentID, PropertyConfiguration pc, ComboButton comp,	String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		pc.setObject(id + ".actioncommand", comp.getActionCommand());
	}

	public static void savePasswordField(String parentID, PropertyConfiguration pc, PasswordField comp, String compID) {
		String id = Localizer.normalizeKey(compID, comp);
		if (parentID != null) {
			id = parentID + ':' + id;
		}
		// The char array from getPassword goes under ".text". The clear-text field is then saved
		// through saveComponent under compID + ".cleartext", mirroring restorePasswordField.
		pc.setObject(id + ".text", comp.getPassword());
		saveComponent(parentID, pc, comp.getClearTextField(), compID
				+ ".cleartext");
	}

	/**
	 * Removes the unbroken run prefix+startIndex, prefix+(startIndex+1), and so on, stopping at
	 * the first missing key. With prefix "file" and startIndex 2, file2 and file3 are removed, and
	 * if file4 is absent then file5 is kept. The explicit null check stops a null prefix from
	 * being turned into the literal text "null" by string concatenation.
	 */
	public static void removeIndexedKeys(PropertyConfiguration pc, String prefix, int startIndex) {
		if (prefix == null)
			throw new NullPointerException();
		int index = startIndex;
		String key = prefix + index;
		while (pc.containsKey(key)) {
			pc.remove(key);
			key = prefix + (++index);
		}
	}

	public static void removeTemplatedKeys(PropertyConfiguration pc, int startIndex, String template) {
		if (template == null)
			throw new NullPointerException();
		int index = startIndex;
		// Every occurrence of %index% is replaced, so template "col_%index%_width" with startIndex
		// 0 removes col_0_width, col_1_width and so on until one is missing. The replacement is
		// plain digits, so replaceAll sees no group references, and a template without %index%
		// yields one fixed key that is removed at most once.
		String key = template.replaceAll("(%index%)", String.valueOf(index));
		while (pc.containsKey(key)) {
			pc.remove(key);
			key = template.replaceAll("(%index%)", String.valueOf(++index));
		}
	}
}
