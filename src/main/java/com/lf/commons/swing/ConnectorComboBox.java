package com.lf.commons.swing;

/**
 * The refresh a {@link DeferredRefresher} schedules: lays out and repaints its component.
 */
class ConnectorComboBox implements Runnable {

	final DeferredRefresher refresher;

	ConnectorComboBox(DeferredRefresher refresher) {
		this.refresher = refresher;
	}

	@Override
	public void run() {
		// Layout comes first, so the repaint shows the new sizes and positions.
		refresher.component.revalidate();
		refresher.component.repaint();
	}
}
