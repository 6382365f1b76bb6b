/*
 * Runs one save action for a ResourceEditorPanel, picked by an int mode, and then updates the
 * editor from the outcome. Modes 1 and 2 call FileOperations.save with a flag that is true only
 * for mode 1. Modes 3 and 4 call larger save overloads and, on success, notify each LoadListener.
 * Mode 4 first needs an enclosing WindowBar that holds a VFSSessionsUnit. Because failed starts
 * true, any other mode, a missing container or unit, or an exception all end in the failure
 * branch.
 */
package com.lf.commons.h.editor;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.Vector;

class ActionRunner implements Runnable {

	final int mode;
	final ResourceEditorPanel editor;
	
	ActionRunner(ResourceEditorPanel editor, int mode) {
		this.editor = editor;		
		this.mode = mode;
	}
	
	public void run() {
	    boolean failed = true;
		try {
		    editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if ((mode == 1) ||
				(mode == 2)) {
				failed = !FileOperations.save(editor, 
						editor.dataSource, mode == 1, 
						editor.getActiveHolder());				
			}
			else if (mode == 3) {
				failed = !FileOperations.save(editor, editor.dataSource, 
						true, editor.getActiveHolder(), editor.options, 
						true, editor.defaultOption);
				if (!failed) {
					Iterator<LoadListener> iterator = editor.listeners.iterator();
					while (iterator.hasNext()) {
						((LoadListener) iterator.next()).onLoaded(
								editor, 1);
					}					
				}
			}
			else if (mode == 4) {				
				WindowBar parent = 
						WindowStateUtils.findContainer(
								editor);
				// Without both a container and a sessions unit, no save is attempted and failed
				// stays true.
				if (parent != null) {
					VFSSessionsUnit unit = (VFSSessionsUnit)
						parent.getWindowOfClass(
								VFSSessionsUnit.class);
					if (unit != null) {
						Vector connections = 
							VFSLibSettings.getManagerNetwork().getConnections();
						VFSConnection selected = unit.getSelectedConnection2();
						failed = !FileOperations.save(editor, editor.dataSource, 
								true, editor.getActiveHolder(), editor.options, 
						        true, editor.defaultOption, connections, selected, parent, true);
						if (!failed) {
							Iterator<LoadListener> iterator = editor.listeners.iterator();
							while (iterator.hasNext()) {
								((LoadListener) iterator.next()).onLoaded(
										editor, 1);
							}					
						}						
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (failed) {
				editor.getActiveHolder().setMessage(
						(String) null);				
			}
			else {
			    // Only a save reported as successful clears dirty and refreshes the properties
			    // panel.
			    editor.dirty = false;
				editor.propertiesPanel.showResource(
						editor.dataSource, editor);
			}
		}
	}
	
}
