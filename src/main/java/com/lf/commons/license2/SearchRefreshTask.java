package com.lf.commons.license2;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.options.ui.OptionsWindow;

class SearchRefreshTask implements Runnable {
  
  final SearchFocusListener owner;
  
  /**
   * Creates a new instance of SearchRefreshTask
   */
  SearchRefreshTask(SearchFocusListener owner) {
     this.owner = owner;
  }
  
 
  /**
   * Updates a pinned options window, then reapplies the search and its highlighting.
   */
  public void run() {
     try {
       // the search options are read when searching, the pinned window only needs its button
       OptionsWindow dialog = (OptionsWindow)owner.owner.searchProvider.getOwner();
       if ( WindowBar.isPinned(dialog) ) {
         dialog.getModel().refreshButton(dialog);
       }
     }
     catch ( Exception exc ) {
       // ignore here
     }
      
     owner.owner.eventHandler.setSearchPending(false);
     
     owner.owner.eventHandler.applySearch();
     
     // Highlighting needs a provider; without one only the search itself is applied.
     if ( owner.owner.searchProvider != null ) {
        
        owner.owner.rendererRegistry.setSearchText(owner.owner.getSearchText());
        
        owner.owner.table.repaint();
     }
   }
  
}
