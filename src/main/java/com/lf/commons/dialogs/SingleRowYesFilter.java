/*
 * Accepts a LicenseAgreementsPanel only when exactly one row is selected and its seventh column is
 * "Y". The first row with "Y" settles the result, so two selected rows give false even if both
 * match. A null or empty selection gives false.
 */
package com.lf.commons.dialogs;

import com.lf.commons.license2.ComponentFilter;
import com.lf.commons.license2.LicenseAgreementsPanel;

import java.awt.Component;

class SingleRowYesFilter implements ComponentFilter {

	final KeyStoreDialog dialog;

	SingleRowYesFilter(KeyStoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean isApplicable(Component component) {
		Object[][] rows = ((LicenseAgreementsPanel) component).getSelectedData();
		if (rows != null) {
			for (Object[] row : rows) {
				if (((String) row[6]).equals("Y")) {
					return rows.length == 1;
				}
			}
		}
		return false;
	}
}
