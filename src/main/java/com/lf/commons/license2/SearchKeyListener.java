/*
 * Turns Enter in the watched component into a click on the panel's search button, moving focus to
 * the button first; nothing happens while that button is disabled.
 */
package com.lf.commons.license2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchKeyListener extends KeyAdapter {
  
  final LicenseAgreementsPanel owner;
  
  /** Creates a new instance of SearchKeyListener */
  SearchKeyListener(LicenseAgreementsPanel owner) {
    this.owner = owner;
  }
  
  
  public void	keyPressed(KeyEvent event) {
    
     if ( event.getKeyCode() == KeyEvent.VK_ENTER ) {
       if ( owner.buttonSearch_I18N.isEnabled() ) {
         owner.buttonSearch_I18N.requestFocus();
         owner.buttonSearch_I18N.doClick();
       }   
     } 
  }
  
}
