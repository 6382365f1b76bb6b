/*
 * Decides when the key table's Edit button is shown: only when exactly one row is selected and
 * that row has a secret signing key.
 */
package com.lf.commons.dialogs;

import java.awt.Component;

import com.lf.commons.license2.ComponentFilter;
import com.lf.commons.license2.LicenseAgreementsPanel;

class SingleSignKeyFilter implements ComponentFilter {
    final PgpKeyDialog dialog;
    SingleSignKeyFilter(PgpKeyDialog dialog) {
       super();
       this.dialog=dialog;
    }

    @Override
    public boolean isApplicable(Component component){
      Object[][] keySelected=((LicenseAgreementsPanel)component).getSelectedData();
      // A null selection falls through to false.
      if(keySelected!=null)
        for(Object[] row : keySelected){
          // Column 6 holds the SECKEY_SIGN flag, "Y" or "N". With two rows selected, the length
          // check fails, so the result is false.
          if(((String)row[6]).equals("Y") && keySelected.length==1)return true;
        }
      return false;
    }
}
