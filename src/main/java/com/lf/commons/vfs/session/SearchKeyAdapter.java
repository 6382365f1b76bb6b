/*
 * Enter in the search field acts like pressing the Search button, but only while that button is
 * enabled.
 */
package com.lf.commons.vfs.session;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchKeyAdapter extends KeyAdapter {

	SearchKeyAdapter(VFSSessionTab panel) {

		this.panel = panel;
	}

	public void keyPressed(KeyEvent evt) {

		if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (panel.buttonSearch_I18N.isEnabled())) {

			// Focus moves to the button and doClick fires its action listeners, so Enter and a
			// mouse click take the same path.
			panel.buttonSearch_I18N.requestFocus();
			panel.buttonSearch_I18N.doClick();
		}
	}

	final VFSSessionTab panel;

}
