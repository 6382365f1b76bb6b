/*
 * Mirrors the main frame's iconified or restored state onto every dockable unit that sits in its
 * own JFrame, but only while the WindowBar's hideOnClose flag is set. Iconifying copies the frame
 * state to each such unit and sets dock level 203. Deiconifying copies the state and sets 204,
 * then brings the main frame to the front later on the event thread if any unit was restored.
 */
package com.lf.commons.docking;

import com.lf.commons.dialogs.DialogHelper;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class IconifyListener extends WindowAdapter {

	public void windowIconified(WindowEvent windowevent) {
		if(manager.hideOnClose == false)
			return;

		List alldockframes = java.util.Arrays.asList(manager.getAllWindows());
		DockUnit dockframe;
		
		for(Iterator iterator = alldockframes.iterator(); iterator.hasNext();){
			dockframe = (DockUnit)iterator.next();
			if(!dockframe.isDockable())
				continue;
			// Units with no ancestor window, or whose ancestor is not a JFrame, are skipped and
			// keep their state.
			Window window = DialogHelper.getWindowAncestor(dockframe.getComponent());
			if(window != null && (window instanceof JFrame)) {
				((JFrame)window).setState(frame.getState());
				dockframe.setDockLevel(203);
			}
		}
	}

	public void windowDeiconified(WindowEvent windowevent) {

		// Counts the restored units, so the main frame is raised only when at least one unit frame
		// was restored.
		int i = 0;
		// Restoring depends on hideOnClose, the same flag that governs iconifying.
		if(manager.hideOnClose == false)
			return;

		List alldockframes = java.util.Arrays.asList(manager.getAllWindows());
		DockUnit dockframe;
		for(Iterator iterator = alldockframes.iterator(); iterator.hasNext();){
			dockframe = (DockUnit)iterator.next();
			if(!dockframe.isDockable())
				continue;
			Window window = DialogHelper.getWindowAncestor(dockframe.getComponent());
			if(window != null && (window instanceof JFrame)) {
				((JFrame)window).setState(frame.getState());
				dockframe.setDockLevel(204);
				i++;
			}
		}

		// Queued with invokeLater, so the raise runs after the events already pending on the event
		// thread.
		if(i >= 1)
			SwingUtilities.invokeLater(new ToFrontTask(this));
	}

	IconifyListener(WindowBar manager, JFrame jframe) {
		this.manager = manager;
		frame = jframe;
	}

	final JFrame frame;
	final WindowBar manager;
}
