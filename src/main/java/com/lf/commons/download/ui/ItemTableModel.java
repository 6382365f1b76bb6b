/*
 * Serves the owning panel's rows array directly as a Swing table model, so cell edits write into
 * that array and replaced rows appear after a change event.
 */
package com.lf.commons.download.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Data model for Drag & Drop item table.
 */
class ItemTableModel extends AbstractTableModel
{
	final DragDropSettingsPanel owner;

	ItemTableModel(DragDropSettingsPanel owner)
	{
		this.owner = owner;
	}

	public int getColumnCount()
	{
		// There are three names but four row slots, so the id held in slot 3 never appears as a
		// column.
		return owner.columnNames.length;
	}

	public String getColumnName(int column)
	{
		return owner.columnNames[column];
	}

	public Class getColumnClass(int n)
	{
		return owner.columnClasses[n];
	}

	public int getRowCount()
	{
		return owner.rows.length;
	}

	public Object getValueAt(int row, int column)
	{
		return owner.rows[row][column];
	}

	public void setValueAt(Object value, int row, int column)
	{
		owner.rows[row][column] = value;
	}

	public boolean isCellEditable(int row, int column)
	{
		return column == 2;
	}
}
