/*
 * Table model that SystemPropertiesPanel installs when it builds its form; it keeps
 * DefaultTableModel's storage but decides editability per column from a flag array.
 */
package com.lf.commons.info.panels;

import javax.swing.table.DefaultTableModel;

class EditableColumnsTableModel extends DefaultTableModel
{
    boolean [] editableColumns = new boolean [] { false, false };

    final SystemPropertiesPanel owner;
	
	EditableColumnsTableModel (SystemPropertiesPanel owner, Object [][] data, Object[] columnNames)
	{
		super (data, columnNames);
		this.owner = owner;
	}

	@Override
	public
	boolean isCellEditable (int row, int column) {
		
		// Both flags start false, so no cell is editable, and the array covers only columns 0 and
		// 1.
		return editableColumns [column];
	}
}
