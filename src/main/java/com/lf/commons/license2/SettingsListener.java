package com.lf.commons.license2;

import javax.swing.SwingUtilities;

/**
 * The <code>SettingsListener</code> class implements the
 * {@link com.lf.commons.config.SettingsListener com.lf.commons.config.SettingsListener}
 * interface to be notified about changes of settings in the
 * {@link com.lf.commons.config.PropertyConfiguration PropertyConfiguration} instance used by the
 * associated {@link LicenseAgreementsPanel LicenseAgreementsPanel}.
 * <p>
 * @see com.lf.commons.license2.LicenseAgreementsPanel
 * @see com.lf.commons.config.PropertyConfiguration
 * @see com.lf.commons.config.SettingsListener
 */
class SettingsListener implements com.lf.commons.config.SettingsListener {
  
  final LicenseAgreementsPanel owner;
  
  SettingsListener(LicenseAgreementsPanel owner) {
    super();
    
    this.owner = owner;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void settingsChanged(com.lf.commons.config.PropertyConfiguration configuration) {
    // Settings can change off the event dispatch thread, so the refresh, which touches Swing
    // components, is queued with invokeLater rather than run directly.
    RefreshTask task = new RefreshTask(this);
    
    SwingUtilities.invokeLater(task);
  }
  
}
