/*
 * Defers work on a held component to the event dispatch thread: the component constructor stores
 * the component and then calls refresh, which posts the task.
 */
package com.lf.commons.swing;

import java.beans.Beans;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DeferredRefresher {

	JComponent component;

	/**
	 * Only usable at design time.
	 *
	 * @throws InstantiationException If not in design mode.
	 */
	public DeferredRefresher() throws InstantiationException {
		if(!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	public DeferredRefresher(JComponent component) {
		this.component = component;
		this.refresh();
	}

	/*---------------------------------------------------------------------------------------------
	 * STATE
	 *--------------------------------------------------------------------------------------------*/

	public void refresh(){
		// invokeLater returns at once, so refresh can be called from any thread; each call queues
		// a separate task built with this refresher.
		SwingUtilities.invokeLater(new ConnectorComboBox(this));
	}

}//end DeferredRefresher
