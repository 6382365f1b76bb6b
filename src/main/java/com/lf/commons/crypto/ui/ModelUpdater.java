/*
 * Runnable that sets the given model on the panel's fileTable when run, so the swap can be
 * deferred.
 */
package com.lf.commons.crypto.ui;

import javax.swing.table.TableModel;

class ModelUpdater implements Runnable {

	final TableModel model;
	final CryptoFilesPanel panel;

	ModelUpdater(CryptoFilesPanel panel, TableModel model) {
		this.panel = panel;
		this.model = model;
	}

	@Override
	public void run() {
		panel.fileTable.setModel(model);
	}

}
