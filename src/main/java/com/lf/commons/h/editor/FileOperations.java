package com.lf.commons.h.editor;

import com.lf.commons.content.FileResource;
import com.lf.commons.content.FileUnit;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.FileSystemDialog;
import com.lf.commons.dialogs.VfsFileDialog;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.vfslib.net.VFSConnection;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Writes the content of a resource editor into its resource, or into a file or network file
 * chosen by the user, which then becomes the edited resource.
 */
public final class FileOperations {

	/**
	 * Only static methods; never instantiated.
	 */
	private FileOperations() {
	}

	/**
	 * A filter for the extension of the given file, or null for a file without extension.
	 */
	public static PatternFileFilter createFilter(File file) {
		return createFilter(file.getName());
	}

	/**
	 * A filter for the extension of the given network file, or null for a file without extension.
	 */
	public static PatternFileFilter createFilter(FileObject file) {
		return createFilter(file.getName().getBaseName());
	}

	/**
	 * No filter for a name without a dot, with only a leading dot (".profile"), or with a trailing
	 * dot ("name."). For "report.csv" the extension is "csv" and the description "CSV"; for
	 * "a.tar.gz" only "gz" is used.
	 */
	private static PatternFileFilter createFilter(String name) {
		int dot = name.lastIndexOf('.');
		if (dot < 1 || dot == name.length() - 1) {
			return null;
		}
		String ext = name.substring(dot + 1);
		return new PatternFileFilter(new String[] { ext }, ext.toUpperCase(), true, null);
	}

	/**
	 * Writes the editor's content into the resource. With report set, an error is shown in the
	 * holder.
	 *
	 * @return whether the content was written
	 */
	public static boolean save(ResourceEditorPanel editor, DataSource resource, boolean report, StatusBar holder) {
		// Any failure is caught here and turns into false; the message is shown only when
		// reporting is on and a holder is given.
		try {
			write(editor, resource);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (report && holder != null) {
				// The text is looked up under TableInitTask, which holds the editor's message
				// keys.
				holder.setMessage(CommonsContext.getTextForClass(TableInitTask.class, "ERROR_DATA"), MessageType.ERROR);
			}
			return false;
		}
	}

	/**
	 * Asks for a local file (with the filters, the default one selected) and writes the editor's
	 * content into it; the file then becomes the editor's resource.
	 *
	 * @return whether a file was chosen and written
	 */
	public static boolean save(ResourceEditorPanel editor, DataSource resource, boolean report, StatusBar holder,
			PatternFileFilter[] filters, boolean acceptAll, PatternFileFilter defaultFilter) {
		// The current file, if any, sets the dialog's starting folder and proposed name.
		final File current = (resource != null && resource.getPath() != null) ? new File(resource.getPath()) : null;
		// A one-element array, because the anonymous Runnable can only capture effectively final
		// locals; it carries the dialog's result out.
		final File[][] chosen = new File[1][];
		Runnable ask = new Runnable() {
			public void run() {
				chosen[0] = FileSystemDialog.chooseFiles(editor,
						CommonsContext.getTextForClass(TableInitTask.class, "MSG_SAVING"), null, filters, acceptAll,
						defaultFilter, 0, false, (current != null) ? current.getParentFile() : null,
						CommonsContext.getInstance().getEventRegistry().getProject(), "Commons_SaveAs",
						FileSystemDialog.SAVE_DIALOG_TYPE, (current != null) ? current.getName() : null, null, null, null);
			}
		};
		try {
			// The dialog must run on the event thread. invokeAndWait throws when called from that
			// thread, so there the dialog runs directly.
			if (SwingUtilities.isEventDispatchThread()) {
				ask.run();
			} else {
				SwingUtilities.invokeAndWait(ask);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Cancelling yields null or an empty array. Only the first chosen file is used.
		if (chosen[0] == null || chosen[0].length < 1) {
			return false;
		}
		// The new target keeps the content type and action of the old resource; the action is 1
		// when there is none.
		FileUnit target = new FileUnit(resource != null ? resource.getContentType() : null, chosen[0][0],
				resource != null ? resource.getAction() : 1);
		if (!save(editor, target, report, holder)) {
			return false;
		}
		// The editor switches to the new file only after a successful write; after a failure it
		// keeps its old resource.
		editor.dataSource = target;
		return true;
	}

	/**
	 * Asks for a network file on one of the connections (the selected one first) and writes the
	 * editor's content into it; the file then becomes the editor's resource.
	 *
	 * @return whether a file was chosen and written
	 */
	public static boolean save(ResourceEditorPanel editor, DataSource resource, boolean report, StatusBar holder,
			PatternFileFilter[] filters, boolean acceptAll, PatternFileFilter defaultFilter, Vector connections,
			VFSConnection selected, WindowBar parent, boolean showHidden) {
		final FileObject[][] chosen = new FileObject[1][];
		Runnable ask = new Runnable() {
			public void run() {
				chosen[0] = VfsFileDialog.showFileDialog(editor,
						CommonsContext.getTextForClass(TableInitTask.class, "MSG_SAVING"), null, filters, acceptAll,
						defaultFilter, 0, false, null, CommonsContext.getInstance().getEventRegistry().getProject(),
						"Commons_SaveAsURL", FileSystemDialog.SAVE_DIALOG_TYPE, null, null, null, connections, selected,
						parent, showHidden);
			}
		};
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				ask.run();
			} else {
				SwingUtilities.invokeAndWait(ask);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (chosen[0] == null || chosen[0].length < 1) {
			return false;
		}
		// The chosen file is bound to the selected connection, whichever connection the dialog
		// opened it from.
		FileResource target = new FileResource(resource != null ? resource.getContentType() : null, chosen[0][0], selected,
				resource != null ? resource.getAction() : 1);
		if (!save(editor, target, report, holder)) {
			return false;
		}
		// As for a local file, the switch happens only after a successful write.
		editor.dataSource = target;
		return true;
	}

	/** Copies the editor's content into the resource's output stream and hands it back */
	private static void write(ResourceEditorPanel editor, DataSource resource) throws Exception {
		InputStream in = editor.getContentStream();
		// Reported as a failed save by the caller.
		if (in == null) {
			throw new IllegalStateException("No content");
		}
		OutputStream out = resource.getOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The output stream is not closed here; the resource receives it back through
		// fromOutputStream.
		in.close();
		resource.fromOutputStream(out);
	}
}
