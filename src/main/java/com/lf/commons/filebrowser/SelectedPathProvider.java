/*
 * Tag that names any component by the absolute path of the window's current data-loader value, or
 * null when that value is null or not a File.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.swing.ComponentTag;

import java.awt.Component;
import java.io.File;

@SuppressWarnings("javadoc")
class SelectedPathProvider extends ComponentTag {
	
	final FileSystemWindow panel;
	
	SelectedPathProvider(FileSystemWindow panel) {
		this.panel = panel;
	}

	public String nameOf(Component component) {
		try {
			return (((File)panel.dataLoader.getValue()).getAbsolutePath());
		} catch (Exception e) {
			return(null);
		}
	}
	
}
