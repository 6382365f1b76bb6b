/*
 * Registered on the memory slider by MemoryOptionsPanel.localize, it copies each new slider value
 * into the panel's percent label.
 */
package com.lf.commons.download.ui;

import com.lf.commons.core.CommonsContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the current slider value next to the memory controller slider.
 */
class SliderChangeListener implements ChangeListener {
	final MemoryOptionsPanel panel;
	SliderChangeListener(MemoryOptionsPanel gui) {
		panel = gui;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int value = ((JSlider)e.getSource()).getValue();
		String neverText = CommonsContext.getTextForClass(MemoryOptionsPanel.class, "NEVER");
		// Value 40 shows "40 %"; at 100 the localized never text is appended, giving "100 %
		// (never)".
		panel.labelMCPercent_I18N.setText(String.valueOf(value)+" %"+((value == 100) ? " ("+neverText+')' : ""));
	}
}
