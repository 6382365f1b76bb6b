package com.lf.commons.filesystem.node;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.filebrowser2.FileCellRenderer;
import com.lf.commons.fileinfo.SystemFileInfo;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.vfs.session.VFSSessionTab;

import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.beans.Beans;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;

/**
 * Data container class for tree and list nodes<br>
 * Do not use the {@link FileNode#FileNode()} constructor!
 */
public class FileNode {

	public String label = null;
	public String tooltip = null;
	public Icon icon = null;
	public Object userObject = null;
	
	/**
	 * Outside design time this always throws, so a usable node comes only from the other
	 * constructor or the factory methods. All fields stay null.
	 */
	public FileNode() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	public FileNode(String label, String tooltip, Icon icon, Object userobj) {
		super();
		this.label = label;
		this.tooltip = tooltip;
		this.icon = icon;
		this.userObject = userobj;
	}

	@Override
	public String toString() {
		return "text=" + label + ", tooltip=" + tooltip + ", icon=" + icon + ", userobj=" + userObject;
	}
	
	/**
	 * Two nodes match only when all four fields are equal, with null matching null. The argument
	 * itself must not be null.
	 */
	public boolean sameAs(FileNode node){
		if(!CommonUtils.equalsNullSafe(label, node.label)) return false;
		if(!CommonUtils.equalsNullSafe(tooltip, node.tooltip)) return false;
		if(!CommonUtils.equalsNullSafe(icon, node.icon)) return false;
		if(!CommonUtils.equalsNullSafe(userObject, node.userObject)) return false;
		return true;
	}

	/**
	 * The label falls back to String.valueOf(file) if the system display name call throws. The
	 * icon stays null for a file that does not exist.
	 */
	public static FileNode fromFile(File file) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		
		String label = String.valueOf(file);
		try{
			label = fsv.getSystemDisplayName(file);
		}
		catch(Exception e){
			/* ignorieren */
		}
		
		Icon icon = null;
		try{
			if(file.exists()) icon = fsv.getSystemIcon(file);
		}
		catch(Exception e){
			/* ignorieren */
		}
	
		return new FileNode(label, null, icon, file);
	}
	
	public static FileNode fromFileOrParent(File file) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		
		// The parent-directory marker is handled before any file-system lookup. It gets the fixed
		// " .." label, the level-up tooltip and no icon.
		if(file != null && file.equals(FileSystemWindow.PARENT_DIR_FILE)){
			return new FileNode(
					" ..", 
					CommonsContext.getTextForClass(FileCellRenderer.class, "LEVEL_UP"), 
					null, 
					file
			);
		}
		
		String label = String.valueOf(file);
		try{
			label = fsv.getSystemDisplayName(file);
		}
		catch(Exception e){
			/* ignorieren */
		}
		
		Icon icon = null;
		try{
			if(file.exists()) icon = fsv.getSystemIcon(file);
		}
		catch(Exception e){
			/* ignorieren */
		}
	
		return new FileNode(label, null, icon, file);
	}
	
	public static FileNode fromAbsolutePath(File file) {
		return new FileNode(file.getAbsolutePath(), file.getAbsolutePath(), null, file);
	}
	
	public static FileNode fromFileObject(FileObject fObj) {
		String label = fObj.getName().getBaseName();
		Icon icon = null;	
		// The "URLLocalData" flag decides whether the system icon of the cache directory is tried.
		// If the flag is off or the lookup fails, the folder icon is used.
		boolean flag = (boolean) CommonsContext.getEventValueOrDefault("URLLocalData", false);
		
		if(flag) {
			final SystemFileInfo sfi = SystemFileInfo.getInstance();
			try {
				if (sfi.getCacheDirectory().exists()) { 
					FileSystemView fsv = FileSystemView.getFileSystemView(); 
					icon = fsv.getSystemIcon(sfi.getCacheDirectory());
				}
			}
			catch (Exception e) { /* icon stays null*/ }
		}
		
		if (icon == null) {
			icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FOLDER_ICON.toString());
		}
		
		// An empty or null base name is shown as "/".
		if (label == null || label.isEmpty()) label = "/";
		return new FileNode(label, null, icon, fObj);
	}
	
	public static FileNode fromFileObjectWithConnection(FileObject fObj, VFSConnection con) {

		// The dummy root is shown as a level-up entry, not as a real object.
		if(fObj.equals(VFSSessionTab.dummyRoot)) {
				return new FileNode(
						" ..", 
						CommonsContext.getTextForClass(FileCellRenderer.class, "LEVEL_UP"), 
						null, 
						fObj
				);
		}

		String label = VFSUtils.getDisplayBaseName(fObj, con);
		Icon icon = null;
		
		// A missing object always gets the error icon, whatever the flag says.
		if (VFSUtils.exists(fObj, false)) {
			boolean isFolder = VFSUtils.isDirectory(fObj, false);
			boolean flag = (boolean) CommonsContext.getEventValueOrDefault("URLLocalData", false);
			
			if(flag) {
				// Folders share the cache directory's system icon, while files ask for their own
				// "KEY_ICON" property.
				if (isFolder) {	
					final SystemFileInfo sfi = SystemFileInfo.getInstance();
					try {
						if (sfi.getCacheDirectory().exists()) {
							FileSystemView fsv = FileSystemView.getFileSystemView(); 
							icon = fsv.getSystemIcon(sfi.getCacheDirectory());
						}
					}
					catch (Exception e) { /* icon stays null*/ }
				}
				else {
					try {
						final SystemFileInfo info = SystemFileInfo.getInstance();
						icon = (Icon) info.getProperties(fObj).get("KEY_ICON");
					}
					catch (Exception e) { /* icon stays null*/}
				}
			}
			
			if (icon == null) {
				if(isFolder) icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FOLDER_ICON.toString());
				else icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FILE_ICON.toString());
			}
		} else {
			icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.ERROR_ICON.toString());
		}
		
		// The label also serves as the tooltip.
		return new FileNode(label, label, icon, fObj);
	}
	
	public static FileNode fromDisplayPath(FileObject fObj, VFSConnection con) {
		// The display path serves as both label and tooltip.
		return new FileNode(VFSUtils.getDisplayPath(fObj, con), VFSUtils.getDisplayPath(fObj, con), null, fObj);
	}

	public static FileNode fromFileWithAbsolutePath(File file) {
		String label = file.getAbsolutePath();
		String tooltip = file.getAbsolutePath();
		FileSystemView fsv = FileSystemView.getFileSystemView();
		Icon icon = null;

		try {
			if (file.exists()) icon = fsv.getSystemIcon(file);
		} catch (Exception e) {
			/* ignorieren */
		}

		return new FileNode(label, tooltip, icon, file);
	}

	public static FileNode fromFileObjectUri(FileObject fObj) {
		Icon icon = null;
		boolean flag = (boolean) CommonsContext.getEventValueOrDefault("URLLocalData", false);
		
		if(flag) {
			try {
				final SystemFileInfo sysInfo = SystemFileInfo.getInstance();
				icon = (Icon) sysInfo.getProperties(fObj).get("KEY_ICON");
			}
			catch (Exception e) { /* icon stays null*/}
		}		
		
		if (icon == null) {
			if (VFSUtils.isDirectory(fObj, false)) icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FOLDER_ICON.toString());
			else icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FILE_ICON.toString());
		}
		
		// The label is built without credentials because it is also shown as the tooltip.
		String label = VFSUtils.getDisplayURIWithoutCredentials(fObj, null);
		return new FileNode(label, label, icon, fObj);
	}
	
	public static FileNode fromVfsUri(VFSURI vfsURI) {
		Icon icon = null;
		FileType fileType = vfsURI.getFileType();
		boolean flag = (boolean) CommonsContext.getEventValueOrDefault("URLLocalData", false);
		
		// Only a file or an unknown type asks for a property icon. Folders always get the folder
		// icon.
		if (flag && (fileType == null || fileType == FileType.FILE)) {
			try{
				final SystemFileInfo sysInfo = SystemFileInfo.getInstance();
				icon = (Icon) sysInfo.getProperties(vfsURI).get("KEY_ICON");
			}
			catch(Exception e) { /* icon stays null*/}
		}
		
		if (icon == null) {
			// A null file type falls through to the unknown icon.
			if (fileType == FileType.FOLDER) icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FOLDER_ICON.toString());
			else if (fileType == FileType.FILE) icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FILE_ICON.toString());
			else icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.UNKNOWN_ICON.toString());
		}	
		
		String label = VFSUtils.getDisplayURIWithoutCredentials(vfsURI, null);
		return new FileNode(label, label, icon, vfsURI);
	}
	
	public static FileNode fromFileWithIcon(File file, Icon icon) {
		FileSystemView fsv = FileSystemView.getFileSystemView();

		// An existing file keeps its system icon even when that is null. The given icon is used
		// only for a missing file.
		if (file.exists()) {
			Icon systemIcon = null;
			try{
				if (file.exists()) systemIcon = fsv.getSystemIcon(file);
			} catch(Exception e) {
				/* ignorieren */
			}
			
			return new FileNode(
					file.getAbsolutePath(), 
					file.getAbsolutePath(), 
					systemIcon, 
					file
			);
		}
		else {
			return new FileNode(
					file.getAbsolutePath(), 
					file.getAbsolutePath(), 
					icon, 
					file
			);
		}
	}

	/**
	 * When the file is missing, column 0 of the given row is read. The model is queried directly,
	 * so row must be a model index, not a view index.
	 */
	public static FileNode fromTableRow(File file, Icon icon, JTable table, int row) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		
		if (file.exists()) {
			Icon systemIcon = null;
			try{
				if (file.exists()) systemIcon = fsv.getSystemIcon(file);
			} catch(Exception e) {
				/* ignorieren */
			}
			return new FileNode(file.getAbsolutePath(), file.getAbsolutePath(), systemIcon, file);
		}
		else {
			String label = file.getAbsolutePath();
			Icon systemIcon = null;
			
			Object obj = table.getModel().getValueAt(row, 0);
			if(obj instanceof File){
				// The file is reassigned, so the tooltip and user object come from the row's File.
				file = (File) obj;
				if (file.exists()) {
					try{
						if (file.exists()) systemIcon = fsv.getSystemIcon(file);
					} catch(Exception e) { /* ignorieren */}
				}
			}
			else if(obj instanceof FileObject){
				FileObject fObj = (FileObject) obj;
				// For a FileObject row, only the label changes. The tooltip and user object stay
				// the original file.
				label = VFSUtils.getDisplayURIWithoutCredentials(fObj, null);
				if (VFSUtils.exists(fObj, false)) {
					boolean flag = (boolean) CommonsContext.getEventValueOrDefault("URLLocalData", false);
					
					if(flag) {
						try{
							final SystemFileInfo sysInfo = SystemFileInfo.getInstance();
							systemIcon = (Icon) sysInfo.getProperties(fObj).get("KEY_ICON");
						}
						catch (Exception e) { /* icon stays null*/}
					}	
				}
				else systemIcon = icon;
			}
			
			// A null looked-up icon falls back to the given icon.
			return new FileNode(
					label, 
					file.getAbsolutePath(), 
					systemIcon != null ? systemIcon : icon, 
					file
			);
		}
	}
	
	public static FileNode fromFileObjectWithIcon(FileObject fObj, Icon icon) {
		
		if (VFSUtils.exists(fObj, false)) {
			Icon systemIcon = null;
			boolean flag = (boolean) CommonsContext.getEventValueOrDefault("URLLocalData", false);
			
			if(flag) {
				try {
					final SystemFileInfo sysInfo = SystemFileInfo.getInstance();
					systemIcon = (Icon) sysInfo.getProperties(fObj).get("KEY_ICON");
				}
				catch (Exception e) { /* icon stays null*/}
			}
		
			// If the flag is off or the lookup fails, the given icon is used.
			if (systemIcon == null) systemIcon = icon;
				
			String label = VFSUtils.getDisplayURIWithoutCredentials(fObj, null);
			return new FileNode(label, label, systemIcon, fObj);
		}
		else {
			// A missing object gets the given icon with no lookup.
			String label = VFSUtils.getDisplayURIWithoutCredentials(fObj, null);
			return new FileNode(label, label, icon, fObj);
		}
	}
	
	/**
	 * Same as fromFileObjectWithIcon, but a missing object gets its own icon.
	 */
	public static FileNode fromFileObjectWithIcons(FileObject fObj, Icon iconExists, Icon iconNotExists) { 
		
		if (VFSUtils.exists(fObj, false)) {
			Icon systemIcon = null;
			boolean flag = (boolean) CommonsContext.getEventValueOrDefault("URLLocalData", false);
			
			if(flag) {
				try {
					final SystemFileInfo sysInfo = SystemFileInfo.getInstance();
					systemIcon = (Icon) sysInfo.getProperties(fObj).get("KEY_ICON");
				}
				catch (Exception e) { /* icon stays null*/}
			}
		
			if (systemIcon == null) systemIcon = iconExists;
				
			String label = VFSUtils.getDisplayURIWithoutCredentials(fObj, null);
			return new FileNode(label, label, systemIcon, fObj);
		}
		else {
			String label = VFSUtils.getDisplayURIWithoutCredentials(fObj, null);
			return new FileNode(label, label, iconNotExists, fObj);
		}
	}	
}
