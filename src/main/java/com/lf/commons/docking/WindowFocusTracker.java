/*
 * When a frame gains focus, selects the dock unit whose component is the first child of that
 * frame's content pane. A frame with an empty content pane changes nothing.
 */
package com.lf.commons.docking;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JFrame;

class WindowFocusTracker extends WindowAdapter {
	
	WindowFocusTracker(WindowBar manager) {
		this.manager = manager;
	}
	
	public void windowGainedFocus(WindowEvent windowevent) {
		
		try {
			// Any failure, including a focused window that is not a JFrame, is caught and printed
			// rather than thrown.
			JFrame jframe = (JFrame)windowevent.getWindow();
			
			if(jframe.getContentPane().getComponentCount() >= 1) {
				
				Component component = jframe.getContentPane().getComponent(0);
				Iterator iterator = java.util.Arrays.asList(manager.getAllWindows()).iterator();
				// The loop stops at the first unit whose component is the same object as the first
				// child, or when the units run out.
				do {
					if(!iterator.hasNext())
						break;
					DockUnit dockframe = (DockUnit)iterator.next();
					if(dockframe.getComponent() == component) {
						manager.setSelectedWindow(dockframe);
						break;
					}
				}while(true);
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	final WindowBar manager;
}
