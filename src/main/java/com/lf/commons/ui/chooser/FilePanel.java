package com.lf.commons.ui.chooser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.filebrowser2.FileSystemPanel;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.IconCache;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page to choose local files or folders, the local part of the TabbedFileChooser. The
 * selection is stored in the settings under "SELECTION" as String[]. A checked page accepts
 * entries that do not exist yet (only existing entries of the wrong type are refused); an
 * unchecked page accepts existing entries of the right type only.
 */
public class FilePanel extends JPanel implements WizardPage, ProjectUnit, DocumentListener {

	public static final String SELECTION_KEY = "SELECTION";

	/** The icon of the page */
	public static final URL iconUrl = FilePanel.class.getResource("/com/lf/commons/resource/folder_16.png");

	protected FileSystemPanel fileTable = new FileSystemPanel();
	protected String title = null;
	protected String overview = null;
	protected ButtonBar listener = null;
	protected WizardPage nextPage = null;
	protected boolean checked = false;

	public FilePanel() {
		super(new BorderLayout());
		add(fileTable, BorderLayout.CENTER);
		title = CommonsContext.getTextForClass(TabbedFileChooser.class, "TITLE");
		overview = CommonsContext.getTextForClass(TabbedFileChooser.class, "OVERVIEW_TEXT");
		// Every edit of the path text re-checks the wizard buttons.
		fileTable.getPathField().getDocument().addDocumentListener(this);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOverviewText() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public ImageIcon getIcon() {
		return (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
	}

	public Component getView() {
		return this;
	}

	public void setWizard(ButtonBar wizard) {
		this.listener = wizard;
	}

	public void reset() {
		updateButtons();
	}

	public void onShow() {
	}

	public void startCheck() {
	}

	public void onHide() {
	}

	public void setNextPage(WizardPage page) {
		this.nextPage = page;
	}

	public WizardPage getNextPage() {
		return nextPage;
	}

	public WizardPage[] getSubPages() {
		return nextPage != null ? new WizardPage[] { nextPage } : null;
	}

	/** The chosen entries under "SELECTION" (String[], empty when nothing is chosen) */
	public PropertyConfiguration getSettings() {
		PropertyConfiguration config = new PropertyConfiguration();
		File[] files = getFiles();
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			// The path as the File holds it, not made canonical.
			paths[i] = files[i].toString();
		}
		config.setObject(SELECTION_KEY, paths);
		return config;
	}

	/** The typed or selected entries */
	public File[] getFiles() {
		File[] files = fileTable.getTypedFiles();
		// A null from the browser becomes an empty array, so callers can loop without a null
		// check.
		return (files != null) ? files : new File[0];
	}

	/** The browser panel of the page */
	public FileSystemPanel getFileTable() {
		return fileTable;
	}

	public void setFolder(File folder) {
		fileTable.setStartDirectory(folder);
	}

	/** JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES */
	public void setMode(int mode) {
		fileTable.setSelectionMode2(mode);
	}

	/** Whether the all-files type is offered */
	public void setShowHidden(boolean show) {
		fileTable.setAllFileTypeEnabled(show);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void clearItems() {
		fileTable.resetFileTypes();
	}

	public void addItem(PatternFileFilter filter) {
		fileTable.addFileType(filter);
	}

	public boolean removeItem(PatternFileFilter filter) {
		return fileTable.removeFileType(filter);
	}

	/** Selects the file type */
	public void setFilter(PatternFileFilter filter) {
		fileTable.setSelectedFileType(filter);
	}

	public void configureUnit(String key, PropertyConfiguration data) {
		fileTable.configureUnit(key, data);
	}

	public void storeUnit(String key, PropertyConfiguration data) {
		fileTable.storeUnit(key, data);
	}

	public void unitRegistered(AbstractProject project, String key) {
	}

	public void unitUnregistered(AbstractProject project, String key) {
	}

	/** Enables next or finish when the typed entries are of the right kind */
	protected void updateButtons() {
		if (listener == null) {
			return;
		}
		File[] files = getFiles();
		int mode = fileTable.getSelectionMode3();
		// An empty entry list disables both buttons. The loop stops at the first entry that fails.
		boolean proper = files.length > 0;
		for (int i = 0; proper && i < files.length; i++) {
			boolean exists = files[i].exists();
			if (mode == JFileChooser.FILES_ONLY) {
				// Example in FILES_ONLY mode: a checked page accepts a missing "out.txt" and
				// refuses an existing folder, while an unchecked page accepts only an existing
				// file.
				proper = checked ? !(exists && files[i].isDirectory()) : (exists && files[i].isFile());
			} else if (mode == JFileChooser.DIRECTORIES_ONLY) {
				proper = checked ? !(exists && files[i].isFile()) : (exists && files[i].isDirectory());
			} else if (!checked) {
				// In FILES_AND_DIRECTORIES mode a checked page accepts every entry, and an
				// unchecked page needs every entry to exist.
				proper = exists;
			}
		}
		// Next and Finish are exclusive, chosen by whether a following page is set.
		listener.setNextEnabled(proper && nextPage != null);
		listener.setFinishEnabled(proper && nextPage == null);
	}

	public void insertUpdate(DocumentEvent e) {
		update();
	}

	public void removeUpdate(DocumentEvent e) {
		update();
	}

	/**
	 * Attribute changes leave the text as it is, so they need no check.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	private void update() {
		// Posted to the event thread, so the check reads the field after the document change has
		// completed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateButtons();
			}
		});
	}
}
