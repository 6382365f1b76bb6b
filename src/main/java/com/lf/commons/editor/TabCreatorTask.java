/*
 * Waits on a background worker on its own thread, then runs the completion runnable. The finally
 * block runs it even when the wait throws.
 */
package com.lf.commons.editor;

import com.lf.commons.swing.BackgroundWorker;

class TabCreatorTask implements Runnable{
	final BackgroundWorker task;
	final Runnable onDone;
	final EditorTab tab;
	
	TabCreatorTask(EditorTab tab, BackgroundWorker task, Runnable onDone){
		this.tab = tab;
		this.task = task;
		this.onDone = onDone;
	}
	
	@Override
	public void run(){
		try{
			task.awaitDone();
		}catch(Exception ex){
			return;
		}
		finally{
			onDone.run();
		}
	}
}
