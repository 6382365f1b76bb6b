package com.lf.commons.download.ui;

import javax.swing.table.TableModel;

/**
 * Swaps the table model; intended to be queued as a Runnable.
 */
class SetModelTask2 implements Runnable {
	
	final TableModel model;
	final DialogPanel owner;
	
	SetModelTask2(DialogPanel owner, TableModel model) {
		this.owner = owner;
		this.model = model;
	}
	
	public void run() {
		owner.table.setModel(model);
	}

}
