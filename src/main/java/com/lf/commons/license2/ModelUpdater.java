package com.lf.commons.license2;

import javax.swing.table.TableModel;

/**
 * The <code>ModelUpdater</code> class will update the table's backing {@link TableModel TableModel}
 * with the given <code>TableModel</code>.
 * <p>
 * @see com.lf.commons.license2.LicenseAgreementsPanel
 */
class ModelUpdater implements Runnable {
  
  final LicenseAgreementsPanel owner;
  final TableModel model;
  
  ModelUpdater(LicenseAgreementsPanel owner, TableModel model) {
    super();
    
    this.owner = owner;
    this.model = model;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    // Swaps the whole table model; it is meant to run as a Runnable on the event dispatch thread.
    owner.table.setModel(model);
  }
}
