/*
 * Registers a TabResultListener on the tab's resource editor so that load results are tracked.
 */
package com.lf.commons.editor;

class TabInitRunnable implements Runnable{
	final EditorTab tab;
	
	TabInitRunnable(EditorTab tab){
		this.tab = tab;
	}
	
	@Override
	public void run(){
		tab.source.addLoadListener(new TabResultListener(this));
	}
}
