/*
 * Rebuilds the recent-history menu from the owner's history list while holding the menu's lock.
 * Each entry becomes a numbered item with a shortened path or URI and an icon. Its action command
 * pairs the list index with the value the history stores for that entry. A separator and the reset
 * item end the menu. VFS entries are skipped when there is no VFS sessions window.
 */
package com.lf.commons.editor;

import com.lf.commons.content.FileUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.SystemFileInfo;
import com.lf.commons.swing.IconCache;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileSystemView;

class RecentMenuRefresher implements Runnable{
	final EditorWindow owner;
	
	RecentMenuRefresher(EditorWindow owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		synchronized(owner.historyMenu){
			owner.historyMenu.removeAll();
			boolean bool =
				owner.recentHistory != null && !owner.recentHistory.isEmpty()
			;
			// The menu is disabled, with no items, when the history is empty or missing.
			owner.historyMenu.setEnabled(bool);
			
			// A history size of zero or less leaves the menu empty even when history exists.
			if(owner.historySize <= 0 || !bool)
				return;
			
			String text = null;
			VFSSessionsUnit vfs = null;
			// VFS entries need a VFSSessionsUnit in the window bar; otherwise they are logged
			// and skipped.
			bool = (owner.getWindowBar() != null);
			if(bool)
				vfs = (VFSSessionsUnit)owner.getWindowBar()
				.getWindowOfClass(VFSSessionsUnit.class);
			
			FileSystemView fsView = FileSystemView.getFileSystemView();
			Vector<Object> fileVector = owner.recentHistory.getItems();
			int i = -1, sz, size = owner.recentHistory.size();
			JMenuItem item;
			Icon icon;
			int idx;
			Object obj;

			while(++i < size){
				icon = null;
				obj = fileVector.elementAt(i);
				
				if(obj instanceof VFSURI){
					VFSURI uri = (VFSURI)obj;
					text = VFSUtils.getDisplayURIWithoutCredentials(uri, null);
					sz = text.length();
					// Long labels keep their last 150 characters after "...", so a 200-character
					// URI shows as "..." plus characters 50 to 199.
					if(sz > 150)
						text = "..."+text.substring(sz-150);
					
					if(vfs == null){
						CommonsContext.logCommonsMessage(Level.INFO,
							"Ignoring URI "+text+" (no network support)"
						);
						// A skipped entry still uses up its index. The numbers in the labels can
						// then have gaps, while the action commands still point at the right
						// element.
						continue;
					}
					
					boolean supportsLocalData = (Boolean)CommonsContext
						.getEventValueOrDefault("URLLocalData", false);
					
					// System properties are asked for an icon only when the URLLocalData event
					// value is true. If that fails, the cached default icon is used.
					if(supportsLocalData){
						try{
							icon = (Icon)SystemFileInfo.getInstance().getProperties(uri).get("KEY_ICON");
						}catch(Exception ex){}
					}
					if(icon == null)
						icon = (ImageIcon)IconCache.getInstance().request(
							FileUnit.FLASH_ICON_URL.toString()
						);
					idx = ((Integer)owner.recentHistory.get(uri)).intValue();
				}
				else{
					File file = (File)obj;
					text = file.getAbsolutePath();
					sz = text.length();
					if(sz > 150)
						text = "..."+text.substring(sz-150);
					
					// Existing files get their system icon, and a failure there leaves the item
					// with no icon. Missing files get the cached default icon.
					if(file.exists()){
						try{
							icon = fsView.getSystemIcon(file);
						}catch(Exception ex){}
					}
					else
						icon = (ImageIcon)IconCache.getInstance().request(
							FileUnit.FLASH_ICON_URL.toString()
						);
					idx = ((Integer)owner.recentHistory.get(file)).intValue();
				}
				owner.historyMenu.add(
					item = new JMenuItem(
						String.valueOf(i+1)+": "+text, icon
					)
				);
				// RecentItemOpener splits this on the underscore: the list index comes first and
				// the stored value second.
				item.setActionCommand(String.valueOf(i)+'_'+String.valueOf(idx));
				item.addActionListener(owner.resetListener);
			}
			
			owner.historyMenu.addSeparator();
			owner.historyMenu.add(owner.resetItem);
		}
	}
}
