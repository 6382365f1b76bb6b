/*
 * Reruns the panel's search whenever text is inserted into or removed from the watched document:
 * the eventHandler's pending flag is cleared and applySearch runs. When a searchProvider is set,
 * the renderer registry takes the current search text and the table repaints so cells redraw with
 * it. Attribute-only changes are ignored.
 */
package com.lf.commons.license2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchDocumentListener implements DocumentListener {
  
  final LicenseAgreementsPanel owner;
  
  
  /** Creates a new instance of SearchDocumentListener */
  SearchDocumentListener(LicenseAgreementsPanel owner) {
    this.owner = owner;
  }
  
  public void	changedUpdate(DocumentEvent event) {
      // ignore
  }
  
  public void	insertUpdate(DocumentEvent event) {
      
      owner.eventHandler.setSearchPending(false);    
      owner.eventHandler.applySearch();  
      if ( owner.searchProvider != null ) {
        
        owner.rendererRegistry.setSearchText(owner.getSearchText());
        
        owner.table.repaint();
      } 
  }
  
  public void	removeUpdate(DocumentEvent event) {
      
      owner.eventHandler.setSearchPending(false);    
      owner.eventHandler.applySearch();
      if ( owner.searchProvider != null ) {
        
        owner.rendererRegistry.setSearchText(owner.getSearchText());
        
        owner.table.repaint();
      } 
  }
  
}
