/*
 * Restores the saved state of a LicenseAgreementsPanel's controls from a PropertyConfiguration
 * under a bundle name, as a Runnable. The index and auto-adjust toggle buttons are restored while
 * the panel's eventHandler is detached from them. Their selected effects are then applied directly
 * through applyIndexColumn(false) and applyAutoAdjust(false), and the handler is reattached. The
 * saved table state follows, then the search text, navigation and row-state combo.
 */
package com.lf.commons.license2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.model.ComponentBinder;

class ConfigurationApplyTask implements Runnable {
  
  final String                  bundleName;
  final PropertyConfiguration   settings;
  final LicenseAgreementsPanel  owner;
  
  /**
   * Creates a new instance of ConfigurationApplyTask
   */
  ConfigurationApplyTask(LicenseAgreementsPanel owner, String bundleName, PropertyConfiguration settings) {
    this.owner = owner;
    this.bundleName = bundleName;
    this.settings = settings;
  }
  
  public void run() {

    // Detaching first keeps any action events raised while the buttons are restored from reaching
    // the handler; the selected effects are applied once below instead.
    owner.toggleButtonIndex_I18N.removeActionListener(owner.eventHandler);
    owner.toggleButtonAuto_I18N.removeActionListener(owner.eventHandler);
   
    ComponentBinder.restoreToggleButton(bundleName, settings, owner.toggleButtonIndex_I18N, "toggleButtonIndex");
    ComponentBinder.restoreToggleButton(bundleName, settings, owner.toggleButtonAuto_I18N, "toggleButtonAuto");

    if ( owner.toggleButtonIndex_I18N.isSelected() ) {
      owner.eventHandler.applyIndexColumn(false);
    }

    if ( owner.toggleButtonAuto_I18N.isSelected() ) {
      owner.eventHandler.applyAutoAdjust(false);
    }
    
    owner.toggleButtonIndex_I18N.addActionListener(owner.eventHandler);
    owner.toggleButtonAuto_I18N.addActionListener(owner.eventHandler);

    owner.table.getColumnModel();

    // While auto adjust is selected, the saved table state is skipped, so restored column settings
    // only apply when it is off.
    if ( !owner.toggleButtonAuto_I18N.isSelected() ) {
      ComponentBinder.restoreTable(bundleName, settings, owner.table, "table");      
    }

    ComponentBinder.restoreTextField(bundleName, settings, owner.searchField.getTextComponent(), "searchField");    
    ComponentBinder.restoreComponent(bundleName, settings, owner.navigation, "navigation");
    ComponentBinder.restoreComboBox(bundleName, settings, owner.rowStatesCombo, "comboBoxRowStates");
  }
  
}
