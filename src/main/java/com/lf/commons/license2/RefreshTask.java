package com.lf.commons.license2;

/**
 * The <code>RefreshTask</code> class is the task object used by <code>SettingsListener</code>
 * to refresh the associated {@link LicenseAgreementsPanel LicenseAgreementsPanel}.
 * <p>
 * @see com.lf.commons.license2.LicenseAgreementsPanel
 * @see com.lf.commons.license2.SettingsListener
 */
class RefreshTask implements Runnable {
  
  final SettingsListener owner;
  
  RefreshTask(SettingsListener owner) {
    super();
    
    this.owner = owner;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    // re-validate the search input with the changed settings
    owner.owner.eventHandler.validateSearchInput(false);
    
    // update the enabled state of the search and filter buttons
    owner.owner.eventHandler.updateButtonStates();
    
    // Renderer settings come from the provider's configuration, so without a provider the
    // renderers keep their current appearance and no repaint is needed.
    if (owner.owner.searchProvider != null) {
      owner.owner.rendererRegistry.applySettings(owner.owner.searchProvider.createPanel());
      
      owner.owner.table.repaint();
    }
  }
  
}
