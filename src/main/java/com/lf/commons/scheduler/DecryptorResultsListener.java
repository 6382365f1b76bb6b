/*
 * Tab listener that PGPDecryptorTask attaches to each results panel it adds. Only tab removal does
 * anything: it drops the context listener registered under the results-tab ID. Every other tab
 * callback is left empty.
 */
package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabListener;
import com.lf.commons.tabs.TabbedPanel;

/**
 * Listens on removal of the results tab panel to unregister it
 * from the Commons context. 
 */
class DecryptorResultsListener implements TabListener
{
  final PGPDecryptorTask decryptor;
  
  DecryptorResultsListener(PGPDecryptorTask _tcrypt)
  {
    decryptor = _tcrypt;
  }

  @Override
  public void onTabAdded(TabbedPanel comp, String pos, TabComponent obj)
  {
  }
  
  @Override
  public void onTabSelected(TabComponent obj)
  {
  }

  @Override
  public void onTabRemoved(TabbedPanel comp, String pos, TabComponent obj)
  {
    // This matches the tab ID the decryptor passes to CommonsContext.fireEvent with the panel, so
    // closing the panel ends that registration.
    CommonsContext.removeListener("Commons_PGPDecryptorResultsTab");
  }

  @Override
  public void onTabClosed(TabComponent obj)
  {
  }
  
  @Override
  public void onTabMoved(TabComponent obj)
  {
  }
  
  @Override
  public void onTabDocked(TabComponent obj)
  {
  }
  
  @Override
  public void onTabUndocked(TabComponent obj)
  {
  }
}
