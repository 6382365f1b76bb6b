/*
 * Renders a table cell as a status icon with a tooltip instead of text. The column key from the
 * panel picks which icon applies, and the icon shows only when the cell value is "Y". Text is
 * always cleared, so the cell is blank when no icon applies.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.IconLoader;
import com.lf.commons.license2.LicenseAgreementsPanel;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class makes it possible to show up if a given key parameter
 * is set, or not set.
 */
public 
class KeyStatusCellRenderer
	extends DefaultTableCellRenderer
{

	protected LicenseAgreementsPanel keyColumnModel = null;

	public
	KeyStatusCellRenderer
	(
	) throws InstantiationException {
        // Outside design time this constructor always throws, so runtime code must use the
        // constructor that supplies the column key source.
        if ( Beans.isDesignTime() == false ){
            throw new InstantiationException("Do not use this constructor!");
        }
	}

	/**
	 *
	 * @param keycolmodel Model giving the key of each column
	 */
	public 
	KeyStatusCellRenderer
	( LicenseAgreementsPanel keycolmodel ){
		keyColumnModel = keycolmodel;
	}

	public
	Component getTableCellRendererComponent
	( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ){
        // Calling the superclass first applies the table's selection and focus colors; its text is
        // cleared below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // value must be a String representing the value of the key properties
		String status = (String)value;
		// Null is treated as empty, so it matches no "Y" check and shows no icon.
		if ( status == null ){ status = ""; }

		ImageIcon icon = null;
		String tooltip = null;
		// An unknown key, or any status other than "Y", leaves icon and tooltip null; for example
		// "N" under PUBKEY_ENCRYPT renders an empty cell.
		String colkey = keyColumnModel.getColumnKey(column);
		if ( colkey.equals("PUBKEY_ENCRYPT") ){
			if ( status.equals("Y") ){
				icon = IconLoader.loadIcon(IconLoader.ENCRYPT_ICON);
				tooltip = CommonsContext.getTextForClass(KeyStatusCellRenderer.class, "TOOLTIP_ENCRYPT");
			}
		}else if ( colkey.equals("PUBKEY_VERIFY") ){
			if ( status.equals("Y") ){
				icon = IconLoader.loadIcon(IconLoader.VERIFY_ICON);
				tooltip = CommonsContext.getTextForClass(KeyStatusCellRenderer.class, "TOOLTIP_VERIFY");
			}
		}else if ( colkey.equals("SECKEY_SIGN") ){
			if ( status.equals("Y") ){
				icon = IconLoader.loadIcon(IconLoader.SIGN_ICON);
				tooltip = CommonsContext.getTextForClass(KeyStatusCellRenderer.class, "TOOLTIP_SIGN");
			}
		}else if ( colkey.equals("SECKEY_DECRYPT") ){
			if ( status.equals("Y") ){
				icon = IconLoader.loadIcon(IconLoader.DECRYPT_ICON);
				tooltip = CommonsContext.getTextForClass(KeyStatusCellRenderer.class, "TOOLTIP_DECRYPT");
			}
		}else if ( colkey.equals("PASSPHRASE")){
			if ( status.equals("Y") ){
				icon = IconLoader.loadIcon(IconLoader.PASSPHRASE_ICON);
				tooltip = CommonsContext.getTextForClass(KeyStatusCellRenderer.class, "TOOLTIP_PASSPHRASE");
			}
		}

		// Configure the result
		super.setText(null);
		// Icon and tooltip are set on every call, even to null, because the one renderer component
		// is reused for each cell and would otherwise keep the previous cell's values.
		super.setIcon(icon);
		super.setToolTipText(tooltip);

		return this;
	}
}
