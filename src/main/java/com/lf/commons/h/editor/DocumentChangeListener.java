package com.lf.commons.h.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dirty flag is enabled and save controls are sync-ed to account for
 * document changes.
 *
 */
class DocumentChangeListener
implements DocumentListener
{
	final ResourceEditorPanel editorPanel;
	DocumentChangeListener(ResourceEditorPanel panel)
	{
		this.editorPanel = panel;
	}

	/**
	 * Attribute-only changes do not alter the text, so they do not mark the document dirty.
	 */
	@Override
	public void changedUpdate(DocumentEvent event)
	{
	}

	@Override
	public void insertUpdate(DocumentEvent event)
	{
		// Every insert or removal, including text set when content is loaded, marks the document
		// dirty.
		this.editorPanel.dirty = true;
		this.editorPanel.refreshButtonStates();
	}

	@Override
	public void removeUpdate(DocumentEvent event)
	{
		this.editorPanel.dirty = true;
		this.editorPanel.refreshButtonStates();
	}
}
