package com.lf.commons.filebrowser2;

import com.lf.commons.config.PropertyConfiguration;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Editor of the schema mapping of a database connection (stored as PARAM_DB_SCHEMAS): each row
 * maps a schema name used by the program to the schema name in the database. An empty last row
 * takes new entries.
 */
public class SchemaMappingPanel extends JPanel {

	protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Schema", "Database schema" }, 0);
	protected JTable table = new JTable(model);
	private boolean loading;

	public SchemaMappingPanel() {
		super(new BorderLayout());
		table.setFillsViewportHeight(true);
		// While loading is set, this listener does nothing, so setMappings does not add an empty
		// row after each addRow. It adds one at the end instead.
		model.addTableModelListener(e -> {
			if (!loading)
				ensureEmptyRow();
		});
		ensureEmptyRow();
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Shows the given mapping (sorted by schema name). */
	public void setMappings(PropertyConfiguration mappings) {
		// The edit is cancelled rather than stopped, so text typed for the old mapping is not
		// written into the rows about to be replaced.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		loading = true;
		try {
			model.setRowCount(0);
			TreeMap<String, String> sorted = new TreeMap<String, String>();
			for (Enumeration e = mappings.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				sorted.put(key, (String) mappings.getValueOrDefault(key, String.class, ""));
			}
			for (String key : sorted.keySet())
				model.addRow(new Object[] { key, sorted.get(key) });
		} finally {
			loading = false;
		}
		ensureEmptyRow();
	}

	/** Returns the mapping as entered; rows without a schema name are left out. */
	public PropertyConfiguration getMappings() {
		// Stopping the edit commits any text still in the cell editor, so a value being typed is
		// included.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		PropertyConfiguration mappings = new PropertyConfiguration();
		for (int i = 0; i < model.getRowCount(); i++) {
			String key = text(model.getValueAt(i, 0));
			if (key.isEmpty())
				continue;
			String value = text(model.getValueAt(i, 1));
			// An empty database schema maps the name to itself: "sales" with "" is stored as
			// "sales" -> "sales".
			mappings.put(key, value.isEmpty() ? key : value);
		}
		return mappings;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
	}

	private void ensureEmptyRow() {
		int rows = model.getRowCount();
		// A row is added only when the table is empty or its last row has a schema name. This
		// addRow fires the listener again, which then finds an empty last row and stops.
		if (rows == 0 || !text(model.getValueAt(rows - 1, 0)).isEmpty())
			model.addRow(new Object[] { "", "" });
	}

	private static String text(Object value) {
		return value != null ? value.toString().trim() : "";
	}
}
