/*
 * Records a loaded resource in the editor window's history, but only when the tab sits in an
 * EditorWindow and the load reports code 1.
 */
package com.lf.commons.editor;

import com.lf.commons.h.editor.LoadListener;
import com.lf.commons.h.editor.ResourceEditor;

class TabResultListener implements LoadListener{
	final TabInitRunnable parent;
	
	TabResultListener(TabInitRunnable parent){
		this.parent = parent;
	}
	
	@Override
	public void onLoaded(ResourceEditor source, int code){
		if(parent.tab.container instanceof EditorWindow){
			EditorWindow editor = (EditorWindow)parent.tab.container;
			
			if(code == 1)
				editor.recordHistory(source.getSource());
		}
	}
}
