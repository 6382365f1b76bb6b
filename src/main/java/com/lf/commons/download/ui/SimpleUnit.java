/*
 * A ModulePanel that carries only a text and a title. It has no component, icons or highlightable
 * items, reports itself never initialized and always valid, and ignores every lifecycle call.
 */
package com.lf.commons.download.ui;

import com.lf.commons.dialogs.OptionsDialog;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.ImageIcon;

public class SimpleUnit implements ModulePanel {

	protected String text = null;
	
	protected String title = null;
	
	public SimpleUnit() throws InstantiationException {
		// Refuses creation outside design time, so at runtime the text and title must come through
		// the two-argument constructor.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	public SimpleUnit(String text, String title) {
		this.text = text;
		this.title = title;
	}
		
	public String getText() {
		return text;
	}

	public ImageIcon getLargeIcon() {
		return null;
	}

	public ImageIcon getIcon() {
		return null;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * No Swing component exists for this unit, so callers receive null.
	 */
	public Component getComponent() {
		return null;
	}

	public int loadItems(String key) {
		return 0;
	}

	public void unloadItems(String key) {
		// do nothing
	}

	public boolean isInitialized() {
		return false;
	}

	public boolean isInputValid() {
		return true;
	}

	public void attach(OptionsDialog options, String key) {
		// do nothing
	}

	public void detach(OptionsDialog options, String key) {
		// do nothing
	}

	public void activate() {
		// do nothing
	}

	public void onOpen() {
		// do nothing
	}

	public void onClose() {
		// do nothing
	}

	public void onReset() {
		// do nothing
	}

}
