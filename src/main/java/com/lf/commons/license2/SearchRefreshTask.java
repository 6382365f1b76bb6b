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
   * Refreshes the search provider, updates a pinned options window, then reapplies the search and
   * its highlighting.
   */
  public void run() {
     try {
       owner.owner.searchProvider.refresh();
       OptionsWindow dialog = (OptionsWindow)owner.owner.searchProvider.getWindow();
       if ( WindowBar.isPinned(dialog) ) {
         dialog.setIconUrl(owner.owner.searchProvider.getIconUrl());
         dialog.getHost().updateWindow(dialog);
       }
     }
     catch ( Exception exc ) {
       // ignore here
     }
      
     owner.owner.eventHandler.setSearchPending(false);
     
     owner.owner.eventHandler.applySearch();
     
     // Highlighting needs a provider; without one only the search itself is applied.
     if ( owner.owner.searchProvider != null ) {
        
        owner.owner.rendererRegistry.setSearchText(owner.owner.searchProvider.getSearchText());
        
        owner.owner.table.repaint();
     }
   }
  
}
