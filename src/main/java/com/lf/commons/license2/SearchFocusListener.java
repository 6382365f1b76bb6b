/*
 * On focus gain, queues a SearchRefreshTask on the Swing event queue, so the search is reapplied
 * after the focus change completes.
 */
package com.lf.commons.license2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class SearchFocusListener extends FocusAdapter {
  
  final LicenseAgreementsPanel owner;
  
  
  /** Creates a new instance of SearchFocusListener */
  SearchFocusListener(LicenseAgreementsPanel owner) {
    this.owner = owner;
  }
  
  public void focusGained(FocusEvent event){
    
    SwingUtilities.invokeLater(new SearchRefreshTask(SearchFocusListener.this));    
  }
  
}
