/*
 * Reads a DataSource into editor.buffer as chars, choosing the conversion by the source's type,
 * and sets saveAllowed once a read finishes. Text resources give their chars directly. Properties
 * and archive resources are stored into a byte stream and read back as chars. Any other source is
 * read with its own encoding. It first removes the document listener and shows the source in the
 * properties panel. After loading it notifies each LoadListener, even when loading failed.
 */
package com.lf.commons.h.editor;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.content.PropertiesResource;
import com.lf.commons.content.TextResource;
import com.lf.commons.swing.message.MessageType;

import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Properties;

class ContentLoader implements Runnable {

	final DataSource source;
	final ResourceEditorPanel editor;
	
	ContentLoader(ResourceEditorPanel editor, DataSource source) {
		this.editor = editor;
		this.source = source;
	}
	
	public void run() {
		try {
		    editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    editor.editor.getDocument().removeDocumentListener(editor.documentListener);
			editor.propertiesPanel.showResource(source, editor);
			// A failure to set the syntax style is caught here, so the content still loads.
			try {
				editor.editor.setSyntaxEditingStyle(
						source.getContentType());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if ((source instanceof TextResource)) {
				editor.buffer = ((TextResource) source).getChars();
			}
			else if ((source instanceof PropertiesResource)) {
				Properties properties = ((PropertiesResource) source).getProperties();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				properties.store(stream, null);
				stream.flush();
				stream.close();
				ByteArrayInputStream bais = new ByteArrayInputStream(stream.toByteArray());
				editor.buffer = FileUtils.readChars(bais, null);
				bais.close();				
			}
			else if ((source instanceof ArchiveUnit)) {
				PropertyConfiguration archive = ((ArchiveUnit) source).getArchive();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				archive.store(stream);
				stream.flush();
				stream.close();
				ByteArrayInputStream bais = new ByteArrayInputStream(stream.toByteArray());
				editor.buffer = FileUtils.readChars(bais, null);
				bais.close();				
			}			
			else {
				editor.buffer = FileUtils.readCharsFromSource(source, source.getEncoding());
			}		
			// Reached only when no step above threw, so saveAllowed marks a completed read.
			editor.saveAllowed = true;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (!editor.saveAllowed) {
				editor.getActiveHolder().setMessage(
						CommonsContext.getTextForClass(
								TableInitTask.class, "ERROR_DATA"), 
								MessageType.ERROR);
			}
		}
		// Listeners run after the finally block, on success and on failure alike.
		Iterator<LoadListener> iterator = editor.listeners.iterator();
		while (iterator.hasNext()) {
			((LoadListener) iterator.next()).onLoaded(
					editor, 1);
		}
	}
	
}
