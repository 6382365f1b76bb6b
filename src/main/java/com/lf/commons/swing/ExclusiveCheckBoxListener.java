package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * This class implements a collection of boxes where only one can be active at a time.
 * 
 */
final class ExclusiveCheckBoxListener implements ActionListener {
	final JCheckBox[] boxes;

	ExclusiveCheckBoxListener(JCheckBox[] boxes) {
		this.boxes = boxes;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBox box = (JCheckBox) e.getSource();
		if (!box.isSelected()) {
			return;
		}
		for (int i = 0; i < boxes.length; i++) {
			JCheckBox other = boxes[i];
			if (other != box && other.isSelected()) {
				other.setSelected(false);
			}
		}
	}
}
