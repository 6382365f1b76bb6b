/*
 * Refreshes the window's icons, titles, tooltips and selection status at most once per 500 ms
 * after createdDate, which each refresh moves forward. A call 300 ms after the last refresh
 * returns without doing anything.
 */
package com.lf.commons.editor;

import java.util.Date;

class RefreshTask implements Runnable{
	final EditorWindow owner;
		
	RefreshTask(EditorWindow owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		Date d = new Date();
		
		if((d.getTime() - owner.createdDate.getTime()) < 500) return;
		owner.refreshIcons();
		owner.refreshTitles();
		owner.refreshToolTips();
		owner.getWindowBar().updateSelectedStatus(owner);
		owner.createdDate = d;
	}
}
