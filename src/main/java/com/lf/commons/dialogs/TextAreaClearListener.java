/*
 * Clears a RegisterDialog key text area when it is pressed while it still holds its localized
 * default text; every other mouse event is ignored.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class TextAreaClearListener implements MouseListener {
	final CommonsContext config;
	final RegisterDialog owner;

	TextAreaClearListener(RegisterDialog owner, CommonsContext config) {
		this.owner = owner;
		this.config = config;
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		// The text is looked up under RegisterDialog's class name + ":textAreaKey.text",
		// defaulting to "", so with no localized entry only an already empty area matches.
		if (owner.textAreaKey_I18N.getText().equals(
				config.getLocalizedTexts().getValueOrDefault(RegisterDialog.class.getName() + ':' + "textAreaKey.text",
						String.class, ""))) {
			owner.textAreaKey_I18N.setText("");
		}
	}

	public void mouseReleased(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}
}
