/*
 * Handles clicks on recent-history menu items. The reset item clears the history and schedules an
 * update; any other item starts a RecentItemOpener.
 */
package com.lf.commons.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class MenuActionListener implements ActionListener{
	final EditorWindow owner;
			
	MenuActionListener(EditorWindow owner){
		this.owner = owner;
	}
			
	@Override
	public void actionPerformed(ActionEvent e){
		// Event sources must be menu items; any other source fails this cast.
		JMenuItem menuItem = (JMenuItem)e.getSource();
		if (menuItem == owner.resetItem) {
			owner.recentHistory.clear();
			owner.scheduleUpdate();
			return;
		}
		
		RecentItemOpener task = new RecentItemOpener(this, 1, menuItem);
		task.start();
	}
}
