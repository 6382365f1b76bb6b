/*
 * Reopens one recent-history entry chosen from the menu. doInBackground reads the entry index from
 * the item's action command. It resolves a VFSURI into a file object through the network file
 * manager and keeps a local file as it is. beforeTask reads the number after the underscore and
 * offers the result to the window's file action providers, stopping at the first that accepts it.
 * It then shows the window if needed. An unknown number produces an error message instead.
 */
package com.lf.commons.editor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.filebrowser.FileActionsProvider;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.util.Iterator;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

class RecentItemOpener extends BackgroundWorker{
	/**
	 * Set by doInBackground and read by beforeTask; stays null when lookup or resolution fails.
	 */
	private Object resolved = null;
	final JMenuItem item;
	final MenuActionListener parent;
	
	RecentItemOpener(MenuActionListener parent, int type, JMenuItem item){
		super(type);
		this.parent = parent;
		this.item = item;
	}
	
	@Override
	public Object doInBackground(){
		Object ref = null;
		
		try{
			// Action commands have the form index_number, as built by RecentMenuRefresher; for
			// example, "3_2" selects history element 3.
			ref = parent.owner.recentHistory.getItems()
				.elementAt(Integer.parseInt(item.getActionCommand().split("_")[0]));
			if(ref instanceof VFSURI){
				VFSURI uri = (VFSURI)ref;
				String str = String.valueOf(uri);
				
				// The URI's string form is resolved into a FileObject by the network file manager.
				resolved = VFSLibSettings.getManagerNetwork().resolveFile(str);
				return null;
			}
			else
				resolved = ref;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	public void beforeTask(){
		// Nothing is opened when resolution failed.
		if(resolved == null)
			return;
		
		try{
			// The second part chooses the action: 1 calls the copy method, 2 the move method, 3
			// the get method, and any other value gives an error. For example, "0_2" calls
			// moveFiles for a local file.
			int stamp = Integer.parseInt(item.getActionCommand().split("_")[1]);
			boolean done = true;
			
			if(resolved instanceof FileObject){
				FileObject[] libFiles = new FileObject[]{ (FileObject)resolved };
				
				if(stamp == 1){
					// Providers are tried in iteration order. The first one that returns exactly
					// one result ends the loop; if none does, every provider is tried.
					for(
						Iterator<FileActionsProvider> it =
							parent.owner.editorListeners.iterator();
						it.hasNext();
					){
						FileActionsProvider provider = it.next();
						if(provider.copyFileObjects(libFiles, false).length == 1)
							break;
					}
				}
				else if(stamp == 2){
					for(
						Iterator<FileActionsProvider> it =
							parent.owner.editorListeners.iterator();
						it.hasNext();
					){
						FileActionsProvider provider = it.next();
						if(provider.moveFileObjects(libFiles, false).length == 1)
							break;
					}
				}
				else if(stamp == 3){
					for(
						Iterator<FileActionsProvider> it =
							parent.owner.editorListeners.iterator();
						it.hasNext();
					){
						FileActionsProvider provider = it.next();
						if(provider.getFileObjects(libFiles).length == 1)
							break;
					}
				}
				else{
					done = false;
					String uri = VFSUtils.getDisplayURIWithoutCredentials(
						(FileObject)resolved, null
					);
					String err = CommonsContext.getDefaultTextWithReplacements(
						EditorWindow.class, "ERROR_REOPEN",
						new String[]{ "(%file%)" },
						new String[]{ uri }
					);
					parent.owner.getWindowBar().getDockingManager()
						.showTypedMessageFor(
							err, MessageType.ERROR, 15000
						);
				}
			}
			else{
				// Any resolved value that is not a FileObject is cast to File. Another type raises
				// ClassCastException, which the outer catch prints.
				File[] localFiles = new File[]{ (File)resolved };
				
				if(stamp == 1){
					for(
						Iterator<FileActionsProvider> it =
							parent.owner.editorListeners.iterator();
						it.hasNext();
					){
						FileActionsProvider provider = it.next();
						if(provider.copyFiles(localFiles, false).length == 1)
							break;
					}
				}
				else if(stamp == 2){
					for(
						Iterator<FileActionsProvider> it =
							parent.owner.editorListeners.iterator();
						it.hasNext();
					){
						FileActionsProvider provider = it.next();
						if(provider.moveFiles(localFiles, false).length == 1)
							break;
					}
				}
				else if(stamp == 3){
					for(
						Iterator<FileActionsProvider> it =
							parent.owner.editorListeners.iterator();
						it.hasNext();
					){
						FileActionsProvider provider = it.next();
						if(provider.getFiles(localFiles).length == 1)
							break;
					}
				}
				else{
					done = false;
					// Each backslash in the path is doubled before it goes into the message, so
					// C:\a\b becomes C:\\a\\b.
					String uri = ((File)resolved).getAbsolutePath().replaceAll(
						"([\\\\])", "\\\\\\\\"
					);
					String err = CommonsContext.getDefaultTextWithReplacements(
						EditorWindow.class, "ERROR_REOPEN",
						new String[]{ "(%file%)" },
						new String[]{ uri }
					);
					parent.owner.getWindowBar().getDockingManager()
						.showTypedMessageFor(
							err, MessageType.ERROR, 15000
						);
				}
			}
			
			// After a handled action, the bar shows the window only if it is not showing and its
			// unit is marked visible.
			if(done && !parent.owner.isShowing() && parent.owner.isUnitVisible())
				parent.owner.getWindowBar().showWindow(parent.owner);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
