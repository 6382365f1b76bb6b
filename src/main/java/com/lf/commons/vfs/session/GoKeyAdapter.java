/*
 * Enter in the path field acts like pressing the Go button, but only while that button is enabled.
 */
package com.lf.commons.vfs.session;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GoKeyAdapter extends KeyAdapter {

	GoKeyAdapter(VFSSessionTab panel) {

		this.panel = panel;
	}

	public void keyPressed(KeyEvent evt) {

		if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (panel.buttonGo_I18N.isEnabled())) {

			// Focus moves to the button and doClick then fires the button's action listeners, so
			// Enter and a mouse click take the same action path.
			panel.buttonGo_I18N.requestFocus();
			panel.buttonGo_I18N.doClick();
		}
	}

	final VFSSessionTab panel;

}
