package com.lf.commons.crypto.ui;

import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel {

	/**
	 * One flag per column. The table must keep exactly 8 columns, or a higher index throws. Only
	 * columns 4 to 7 are editable.
	 */
	boolean editableColumns[] = { false, false, false, false, true, true, true, true };
	final CryptoFilesPanel panel;

	EditableTableModel(CryptoFilesPanel panel, Object data[][], Object headers[]) {

		super(data, headers);
		this.panel = panel;

	}


	/**
	 * Indique si la cellule est modifiable selon sa colonne.
	 *
	 * @param  row  the row being queried
	 * @param  column the column being queried
	 * @return true si la colonne est modifiable
	 */
	@Override
	public boolean isCellEditable(int row, int column)  {
		return editableColumns[column];
	}

}
