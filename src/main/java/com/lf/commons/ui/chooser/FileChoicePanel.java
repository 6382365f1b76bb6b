package com.lf.commons.ui.chooser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.filebrowser2.VfsBrowserPanel;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;

/**
 * Supports the selection of external VFS-files. Applications should link that wizard step to another panel.
 * <p/>
 * <p>The generic parameter of the selected file is defined by {@code SELECTION_KEY} to support {@code ProjectUnit}
 */

public class FileChoicePanel extends JPanel implements ProjectUnit, WizardPage, DocumentListener {
	protected static final URL NETWORK_ICON = FileChoicePanel.class.getResource("/com/lf/commons/resource/client_network_16.png");

	/**
	 * Defines the index for the current selection.
	 *
	 * @see ProjectUnit
	 */
	public static final String SELECTION_KEY = "SELECTION";

	protected String title = null, overview = null;
	protected ImageIcon icon = null;

	protected ButtonBar listener = null;
	protected WizardPage choice = null;

	/**
	 * Set only once the browser has actually navigated to that folder or a selection lies in it.
	 */
	protected FileObject folder = null;
	protected boolean multiple = false;

	/** Counts the state checks started; a check that a newer one has followed sets no state. */
	protected volatile int stateChecks = 0;

	VfsBrowserPanel fileBrowser;

	public FileChoicePanel() {
		buildUi();

		// check if in design-time
		if (Beans.isDesignTime())
			return;

		this.title = CommonsContext.getTextForClass(FileChoicePanel.class, "TITLE");
		this.overview = CommonsContext.getTextForClass(FileChoicePanel.class, "OVERVIEW_TEXT");

		// add listener to trigger file selections
		JTable fileTable = fileBrowser.getFileTable();
		fileTable.addMouseListener(new FileRowClickListener(this, fileTable));

		// add listener to trigger field changes
		fileBrowser.getSelectionField().getDocument().addDocumentListener(this);

		// allows field selection by keyboard
		fileBrowser.getSelectionField().addKeyListener(new FileKeyListener(this));

		// allows file selection by enter
		fileTable.registerKeyboardAction(new FileEnterListener(this), "Enter", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
	}

	public String getTitle() {
		return this.title;
	}

	public String getOverviewText() {
		return this.overview;
	}

	public ImageIcon getIcon() {
		if (this.icon != null)
			return this.icon;

		return (ImageIcon) IconCache.getInstance().request(NETWORK_ICON.toString());
	}

	public Component getView() {
		return this;
	}

	public void setWizard(ButtonBar listener) {
		this.listener = listener;
	}

	public void reset() {
		updateState();
	}

	public void onShow() {
		StatusBar sb = fileBrowser.getStatusPanel();
		if (sb != null)
			sb.showMessage((String) null);
	}

	public void startCheck() {
	}

	public void onHide() {
	}

	public WizardPage getNextPage() {
		return choice;
	}

	public WizardPage[] getSubPages() {
		return (choice != null ? new WizardPage[]{choice} : null);
	}

	/**
	 * Returns the list of selected file objects stored in an array of strings.
	 * <p>If nothing is selected, the stored array is empty.
	 * <p>
	 *
	 * @see #SELECTION_KEY
	 */
	public PropertyConfiguration getSettings() {
		PropertyConfiguration config = new PropertyConfiguration();

		FileObject[] selection = fileBrowser.resolveFileObjects();
		if (selection == null)
			selection = new FileObject[0];

		String[] files = new String[selection.length];
		for (int i = 0; i < selection.length; i++)
			files[i] = selection[i].toString();

		// store under the selection key
		config.setObject(SELECTION_KEY, files);
		return config;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public void setNextPage(WizardPage choice) {
		this.choice = choice;
	}

	/**
	 * Calls {@link VfsBrowserPanel#configureUnit(String, PropertyConfiguration)} to restore the stored setting, if exists
	 *
	 * @param name the unit name
	 * @param item the settings for the document
	 */
	public void configureUnit(String name, PropertyConfiguration item) {
		fileBrowser.configureUnit(name, item);
	}

	/**
	 * Calls {@link VfsBrowserPanel#storeUnit(String, PropertyConfiguration)} to save the state
	 *
	 * @param name the unit name
	 * @param item the settings for the document
	 */
	public void storeUnit(String name, PropertyConfiguration item) {
		fileBrowser.storeUnit(name, item);
	}

	public void unitRegistered(AbstractProject project, String itemId) {
	}

	public void unitUnregistered(AbstractProject project, String itemId) {
	}

	/**
	 * Returns the array of sites of the file browser.
	 * <p/>
	 * <p>
	 *
	 * @return the array of available sites
	 */
	public PatternFileFilter[] getItems() {
		return fileBrowser.getSites();
	}

	public void addItem(PatternFileFilter filter) {
		fileBrowser.addSite(filter);
	}

	public boolean containsItem(PatternFileFilter filter) {
		return java.util.Arrays.asList(fileBrowser.getSites()).contains(filter);
	}

	public void clearItems() {
		fileBrowser.clearSites();
	}

	public PatternFileFilter getSelectedItem() {
		return fileBrowser.getDefaultSite();
	}

	public boolean hasSelection() {
		return fileBrowser.containsDefaultSite();
	}

	public void setSelectable(boolean flag) {
		fileBrowser.setDefaultSiteListed(flag);
	}

	public void removeItem(PatternFileFilter filter) {
		fileBrowser.removeSite(filter);
	}

	public PatternFileFilter getCurrentItem() {
		return fileBrowser.getSelectedSite();
	}

	public FileObject getFolder() {
		return fileBrowser.getCurrentFolder();
	}

	public FileObject[] getSelectedFiles() {
		return fileBrowser.resolveFileObjects();
	}

	public FileObject getSelectedFile() {
		return fileBrowser.getSelectedFileObject();
	}

	public void setFolder(FileObject folder) {
		fileBrowser.navigateTo(folder);

		// Compares the string forms so that a failed navigation or a null folder leaves the
		// remembered folder as it was.
		if (String.valueOf(getFolder()).equals(String.valueOf(folder)))
			this.folder = folder;
	}

	public void setMultiple(boolean flag) {
		this.multiple = flag;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public VfsBrowserPanel getFileBrowser() {
		return fileBrowser;
	}

	/**
	 * Checks if a right path is possible
	 */
	protected void updateState() {
		// File existence checks may touch a remote file system, so on the event thread the work is
		// handed to a background thread that calls back into this method.
		if (SwingUtilities.isEventDispatchThread()) {
			stateChecks++;
			new Thread(new FileRefreshTask(this), "[commons] VFS Page").start();
			return;
		}

		final int check = stateChecks;
		FileObject[] selection = fileBrowser.resolveFileObjects();
		FileObject selectedFile = null;

		int mode = fileBrowser.getMode();
		// An empty selection never allows Next or Finish.
		boolean good = (selection.length > 0);
		boolean nextEnabled;

		// - multiple selection -
		if (multiple) {
			if (selection.length > 0) {
				// check if an existing directory has been selected
				if (mode == 0) {
					for (FileObject selectedFile2 : selection) {
						selectedFile = selectedFile2;
						if (VFSUtils.isDirectory(selectedFile, false) && VFSUtils.exists(selectedFile, false)) {
							good = false;
							break;
						}
					}
				}
				// check if an existing file has been selected
				else if (mode == 1) {
					for (FileObject selection2 : selection) {
						selectedFile = selection2;
						if (VFSUtils.isFile(selectedFile, false) && VFSUtils.exists(selectedFile, false)) {
							good = false;
							break;
						}
					}
				}
			}

			// Next and Finish are exclusive: Next only when a follow-up page exists, Finish only
			// when none does.
			nextEnabled = (good && choice != null);
			// finish only if there is no next page
			setButtons(check, nextEnabled, good && choice == null);
			return;
		}

		// - single selection -
		if (selection.length > 0) {
			// each entry must exist and must not be a directory
			if (mode == 0) {
				for (FileObject selection1 : selection) {
					selectedFile = selection1;
					if (VFSUtils.isDirectory(selectedFile, false) || !VFSUtils.exists(selectedFile, false)) {
						good = false;
						break;
					}
				}
			}
			// each entry must exist and must not be a file
			else if (mode == 1) {
				for (FileObject selection1 : selection) {
					selectedFile = selection1;
					if (VFSUtils.isFile(selectedFile, false) || !VFSUtils.exists(selectedFile, false)) {
						good = false;
						break;
					}
				}
			}
		}

		nextEnabled = (good && choice != null);
		// finish only if there is no next page
		setButtons(check, nextEnabled, good && choice == null);
	}

	/**
	 * Sets Next and Finish on the event thread, unless a newer check than <code>check</code> has
	 * started meanwhile; assumes setWizard has already provided a non-null listener.
	 */
	private void setButtons(int check, boolean next, boolean finish) {
		SwingUtilities.invokeLater(() -> {
			if (check == stateChecks) {
				listener.setNextEnabled(next);
				listener.setFinishEnabled(finish);
			}
		});
	}

	public void setItemList(Vector items) {
		fileBrowser.setComboItems(items);
	}

	public Vector getItemList() {
		return fileBrowser.getComboItems();
	}

	public void setConnection(VFSConnection connection) {
		fileBrowser.selectConnection(connection);
	}

	public VFSConnection getConnection() {
		return fileBrowser.getSelectedConnection();
	}

	public void setFilter(WindowBar filter) {
		fileBrowser.setConnectionInfo(filter);
	}

	public void setHandler(StatusBar handler) {
		fileBrowser.setStatusPanel(handler);
	}

	public void setSelectionMode(int mode) {
		fileBrowser.setMode(mode);
	}

	public int getSelectionMode() {
		return fileBrowser.getMode();
	}

	public void setSelectedFiles(FileObject[] selectedFiles) {
		fileBrowser.setSelectedFileObjects(selectedFiles);
		// With a null or empty selection the remembered folder is not updated.
		if (selectedFiles == null || selectedFiles.length == 0)
			return;

		FileObject fold = getFolder();
		// Only the first selected file decides whether the current folder is remembered.
		FileObject parent = VFSUtils.getParent(selectedFiles[0]);

		// remember the folder if it is the parent of the selection
		if (fold != null && parent != null && fold.equals(parent))
			this.folder = fold;
	}

	public void selectFile(FileObject file) {
		fileBrowser.setSelectedFileObject2(file);

		FileObject fold = getFolder();
		FileObject parent = VFSUtils.getParent(file);

		// remember the folder if it is the parent of the selection
		if (fold != null && parent != null && fold.equals(parent))
			this.folder = fold;
	}

	/**
	 * Defines if multiple files are allowed or not.
	 */
	public void setHidden(boolean multiple) {
		// Passes the flag to the browser only; the separate multiple field used by updateState is
		// not changed.
		fileBrowser.setSelectionMultiple(multiple);
	}

	/**
	 * Returns if multiple files are allowed or not.
	 */
	public boolean isHidden() {
		return fileBrowser.isMultipleSelection();
	}

	private void buildUi() {

		JScrollPane jScrollPane1 = new JScrollPane();
		JPanel outerPanel = new JPanel();
		fileBrowser = new VfsBrowserPanel();

		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new BorderLayout(10, 10));

		jScrollPane1.setViewportBorder(null);
		jScrollPane1.setBorder(null);
		outerPanel.setBorder(BorderFactory.createEmptyBorder());
		outerPanel.setLayout(new BorderLayout());
		outerPanel.add(fileBrowser, BorderLayout.CENTER);

		jScrollPane1.setViewportView(outerPanel);

		add(jScrollPane1, BorderLayout.CENTER);
	}

	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Each edit of the selection field starts a background validation through updateState.
	 */
	public void insertUpdate(DocumentEvent e) {
		updateState();
	}

	public void removeUpdate(DocumentEvent e) {
		updateState();
	}

}
