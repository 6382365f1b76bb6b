/*
 * Reads the remembered folder path for the given key from the configuration on the calling thread
 * and, if it still names a directory, selects it in the panel's directory tree on the event
 * thread; failures are only printed.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.config.PropertyConfiguration;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Restores the last folder of a FileSystemPanel (key:lastPath) on the event thread, if it still
 * exists.
 */
class ConfiguratorThread implements Runnable {

	final FileSystemPanel panel;
	final PropertyConfiguration conf;
	final String key;

	ConfiguratorThread(FileSystemPanel panel, PropertyConfiguration conf, String key) {
		this.panel = panel;
		this.conf = conf;
		this.key = key;
	}

	public void run() {
		try {
			// The setting name is the key, a colon and the panel's last-path suffix; no stored
			// value means nothing to restore.
			String path = (String) conf.getValueOrDefault(key + ":" + FileSystemPanel.LAST_PATH, String.class, null);
			if (path == null) {
				return;
			}
			final File dir = new File(path);
			// A path that was removed or now names a plain file is skipped.
			if (dir.isDirectory()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						panel.directoryTree.setSelectedDirectory(dir);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
