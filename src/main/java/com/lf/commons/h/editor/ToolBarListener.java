/*
 * Handles toolbar clicks of a ResourceEditorPanel by matching the event source. The three save
 * buttons start a save with type 1, 3 or 4, the same codes addItem uses for Save, Save As and Save
 * As Network File.
 */
package com.lf.commons.h.editor;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolBarListener
implements ActionListener
{
	final ResourceEditorPanel editorPanel;

	ToolBarListener(ResourceEditorPanel panel)
	{
		this.editorPanel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if (source == this.editorPanel.buttonSave_I18N)
		{
			this.editorPanel.startSave(1);
		}
		else if (source == this.editorPanel.buttonSaveAs_I18N)
		{
			this.editorPanel.startSave(3);
		}
		else if (source == this.editorPanel.buttonSaveAsURL_I18N)
		{
			this.editorPanel.startSave(4);
		}
		else if (source == this.editorPanel.buttonProperties_I18N)
		{
			// The toggle's selected state picks the properties card or the editor card, and the
			// button states are then refreshed.
			CardLayout cl = (CardLayout) this.editorPanel.cardPanel.getLayout();
			if (this.editorPanel.buttonProperties_I18N.isSelected())
				cl.show(this.editorPanel.cardPanel,"properties");
			else
				cl.show(this.editorPanel.cardPanel,"content");

			// Sync buttons
			this.editorPanel.refreshButtonStates();
		}
	}
}
