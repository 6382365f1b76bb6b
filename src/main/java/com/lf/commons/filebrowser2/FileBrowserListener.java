package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.support.TextJoiner;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.vfs.session.VFSSessionTab;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import com.lf.vfslib.net.VFSFileSystemManager;

/**
 * Listens to events of the VFS browser panel (buttons, menus, selections). 
 * 
 */
public class FileBrowserListener implements ActionListener, ItemListener, ListSelectionListener, PopupMenuListener {
	///////////////////////////////////////////////////////////////////
	// attributes
	///////////////////////////////////////////////////////////////////

	/** the browser panel served by this listener **/
	protected VfsBrowserPanel browser;
	/** the folder currently listed **/
	protected FileObject currentFolder;

	/** the listing task that is busy **/
	protected BackgroundWorker listingTask;

	///////////////////////////////////////////////////////////////////
	// constructors
	///////////////////////////////////////////////////////////////////

	/** constructor (needed for UI designer)
	 * <b>Do not use!</b> (except if you have to do 
	 * graphical development with a UI designer).
	 * @throws InstantiationException 
	 */
	public FileBrowserListener() throws InstantiationException {
		browser = null;
		currentFolder = null;
		listingTask = null;

		// Outside a UI designer this constructor always throws, so a listener never exists without
		// a browser panel.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/** constructor. 
	 * <b>Do use this one instead of the default constructor, which is needed for UI designer only.</b>
	 * @param browser01
	 */
	public FileBrowserListener(VfsBrowserPanel browser01) {
		super();

		///////////////////////////////////////////////////////////////////
		// instance initializations
		///////////////////////////////////////////////////////////////////

		browser = null;
		currentFolder = null;
		listingTask = null;

		///////////////////////////////////////////////////////////////////
		// real work	
		///////////////////////////////////////////////////////////////////

		browser = browser01;
	}

	///////////////////////////////////////////////////////////////////
	// Business
	///////////////////////////////////////////////////////////////////

	/** update states of the buttons */
	protected void updateButtons() {
		// The panel checks come first, so no selection or connection is read while the path combo
		// is disabled or the panel is not yet set up.
		if (!browser.pathPanel.isEnabled()) {
			return;
		}

		if (!browser.active) {
			return;
		}

		// collect data used later for evaluation
		FileObject[] objSelection = browser.getSelectedFileObjects2();

		// A single entry that is not writable, or is the dummy root, disables delete for the whole
		// selection; an empty selection disables it too.
		boolean hasAnySelection = (objSelection.length != 0);
		boolean fileCanBeRenamed = (objSelection.length != 0);
		FileObject objTmp2 = null;
		for (FileObject element : objSelection) {
			objTmp2 = element;
			if (!VFSUtils.canWrite(objTmp2, false) || objTmp2.equals(VFSSessionTab.dummyRoot)) {
				hasAnySelection = false;
			}

			if (!VFSUtils.hasCapability(objTmp2, Capability.RENAME, false)
					|| objTmp2.equals(VFSSessionTab.dummyRoot)) {
				fileCanBeRenamed = false;
			}
		}

		FileObject objCurrentContainer = browser.getCurrentFolder();
		boolean currentContainerIsWriteable = true;
		if (objCurrentContainer == null || !VFSUtils.canWrite(objCurrentContainer, false)) {
			currentContainerIsWriteable = false;
		}

		// update state of buttons
		browser.buttonUp_I18N.setEnabled(objCurrentContainer != null
				&& VFSUtils.getParent(objCurrentContainer) != null);
		browser.buttonHome_I18N.setEnabled(true);
		browser.buttonNew_I18N.setEnabled(currentContainerIsWriteable);

		// update state of selection dependent buttons
		browser.buttonDelete_I18N.setEnabled(hasAnySelection);
		// Rename needs exactly one entry that is writable as well as renamable; two renamable
		// entries still leave the button disabled.
		browser.buttonRename_I18N.setEnabled(fileCanBeRenamed && hasAnySelection && objSelection.length == 1);
	}

	/** refresh the directory listing.
	 * @param bab whether to list in a background task
	 */
	protected void listDirectory(boolean bab) {
		// determine the current folder
		ComboItem ci = (ComboItem) browser.pathPanel.getSelectedItem();
		Object[] oos = (ci != null) ? (Object[]) ci.getValues() : null;
		FileObject objParent = (oos != null) ? (FileObject) oos[0] : null;

		// The field is updated before the null check, so an empty or invalid combo entry leaves
		// currentFolder null.
		currentFolder = objParent;

		// if invalid, reset
		if (objParent == null) {
			Runnable runnable1 = new ListingResetTask(FileBrowserListener.this);

			// The reset touches the table, so it runs at once on the event dispatch thread and is
			// queued from any other thread.
			if (SwingUtilities.isEventDispatchThread()) {
				runnable1.run();
			} else {
				SwingUtilities.invokeLater(runnable1);
			}

			return;
		}

		String dialogOutText = VFSUtils.getDisplayURIObfuscated(objParent, null);
		CommonsContext.logMessage(Level.CONFIG, "Listing directory " + dialogOutText);

		// remember states of interaction elements
		boolean oldButtonEdit = browser.buttonEdit_I18N.isEnabled();
		boolean oldButtonConnect = browser.buttonConnect_I18N.isEnabled();
		boolean oldButtonDisconnect = browser.buttonDisconnect_I18N.isEnabled();
		boolean oldTextFieldUser = browser.textFieldUser_I18N.isEnabled();
		boolean oldTextFieldPassword = browser.textFieldPassword_I18N.isEnabled();

		// fill result data table update data structures
		final Vector vectColumn = new Vector(0);
		// Progress is shown only for background listings and only when a status panel exists;
		// otherwise the read and update tasks get a null monitor.
		MemoryMonitorPanel monitor = (browser.statusPanel != null && bab) ? browser.statusPanel.getMemoryMonitor()
				: null;

		// create runnable for reader thread
		Runnable runnable = new DirectoryReadTask(FileBrowserListener.this, monitor, objParent);
		Runnable runnable2 = new DirectoryListingLoader(FileBrowserListener.this, objParent, vectColumn);
		Runnable runnable3 = new ListingUpdater(FileBrowserListener.this, vectColumn, objParent, oldButtonEdit,
				oldButtonConnect, oldButtonDisconnect, oldTextFieldUser, oldTextFieldPassword, monitor);

		// start reader thread
		if (bab) {
			// Background order: the read task disables the UI, the loader fills vectColumn, then
			// the updater shows it; the three share vectColumn, so the updater only sees what the
			// loader has put in it.
			listingTask = BackgroundWorker.createTimed(1, runnable, 500,
					runnable2, runnable3);
			listingTask.start();
		} else {
			// Without a background task the loader runs on the calling thread, between the queued
			// read task and the queued updater.
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(runnable);
			} else {
				runnable.run();
			}

			runnable2.run();

			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(runnable3);
			} else {
				runnable3.run();
			}
		}
	}

	/** list all entries within a folder (files or folders). 
	 * @param vObjFolder 
	 * @param pffMask 
	 * @return <code>FileObject[]</code> with children found, or empty if not directory or access denied. 
	 */
	static FileObject[] listChildren(FileObject vObjFolder, PatternFileFilter pffMask) {
		try {
			// no folder -> no children
			FileObject[] a_vObjFolder = VFSUtils.getChildren(vObjFolder);
			// A null result, a missing folder or an access error all give an empty array, never
			// null.
			if (a_vObjFolder == null) {
				return new FileObject[0];
			}

			// retrieve all children
			Vector vectColumn = new Vector(0);

			for (FileObject element : a_vObjFolder) {
				FileObject vObj = element;
				// The mask filters files only, so folders are always listed whatever the pattern.
				if (VFSUtils.isFile(vObj, false) && !pffMask.matchesFileObject(vObj)) {
					continue;
				}
				vectColumn.addElement(vObj);
			}

			int nNumColumns = vectColumn.size();
			FileObject[] avObjChildren = new FileObject[nNumColumns];
			for (int i = 0; i < nNumColumns; i++) {
				avObjChildren[i] = (FileObject) vectColumn.elementAt(i);
			}
			vectColumn.removeAllElements();

			return avObjChildren;

		} catch (Exception e) {
			return new FileObject[0];
		}
	}

	/** goto next higher directory. */
	protected void goUp() {
		// get current directory
		ComboItem ci = (ComboItem) browser.pathPanel.getSelectedItem();
		Object[] oos = (ci != null) ? (Object[]) ci.getValues() : null;
		FileObject objParent = (oos != null) ? (FileObject) oos[0] : null;

		// determine parent of current folder and navigate, if any
		FileObject objParentParent;
		try {
			objParentParent = null;
			// Returns without navigating when there is no current folder or its parent does not
			// exist, for example at a root.
			if (objParent == null || !VFSUtils.exists(objParent.getParent(), false)) {
				return;
			}
			objParentParent = objParent.getParent();

			browser.pathPanel.selectFileObject(objParentParent);
		} catch (Exception e) {
			return;
		}
	}

	///////////////////////////////////////////////////////////////////
	// Callback handlers
	///////////////////////////////////////////////////////////////////
	/* code for ListSelectionListener */
	/** called by Swing when the selection in the file table changes. */
	@Override
	public void valueChanged(ListSelectionEvent lsev) {
		// Ignores intermediate events while a selection is still being dragged, so buttons and
		// caption update once per final selection.
		if (lsev.getValueIsAdjusting()) {
			return;
		}
		updateButtons();

		// show names of the selected entries
		FileObject[] aObjects = browser.getSelectedFileObjects2();
		String cap = "";

		try {
			// One entry shows its bare name; several are shown as quoted names joined by spaces,
			// and the dummy root is left out of both.
			if (aObjects.length == 1) {
				if (!aObjects[0].equals(VFSSessionTab.dummyRoot)) {
					FileName fn;
					fn = aObjects[0].getName();
					cap = fn.getBaseName();
				}

			} else {
				TextJoiner scj = new TextJoiner(" ");
				FileName fn;
				for (int i = 0; i < aObjects.length; i++) {
					if (!aObjects[i].equals(VFSSessionTab.dummyRoot)) {
						fn = aObjects[i].getName();
						cap = fn.getBaseName();
						scj.append('"' + cap + '"');
					}
				}
				cap = scj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		browser.selectionField.setText(cap);
	}

	/* code for ActionListener */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// @@ GRAPHICS
		SwingUtilities.invokeLater(new ToolbarActionHandler(FileBrowserListener.this, ae));
	}

	/* code for ItemListener */
	@Override
	public void itemStateChanged(ItemEvent iev) {
		// only interested in selections
		int nSelectionState = iev.getStateChange();
		// A combo change fires a DESELECTED and a SELECTED event; only the second lists, so each
		// change lists once.
		if (nSelectionState == ItemEvent.DESELECTED) {
			return;
		}

		Object objSource = iev.getSource();

		// update combo path
		if (objSource == browser.pathPanel && browser.pathPanel.getSelectedIndex() != -1) {
			listDirectory(true);
		} else if (objSource == browser.typeCombo && browser.typeCombo.getSelectedIndex() != -1) {
			listDirectory(true);
		}
	}

	/** goto home directory of current session's connection. 
	 * 
	 */
	protected void goHome() {
		// On the event dispatch thread the work is handed to a new thread, which calls back into
		// this method and then takes the else branch.
		if (SwingUtilities.isEventDispatchThread()) {
			// run off the event dispatch thread
			new Thread(

					new HomeAction2(FileBrowserListener.this), "[commons] VFS Go Home").start();
		} else {
			// retrieve home folder of connection
			VFSFileSystemManager fsgsmtInfrastructure;
			FileObject objHome;

			try {
				VFSConnection vfc = browser.getSelectedConnection();
				String usu = vfc.getURI();
				fsgsmtInfrastructure = vfc.getFileSystemManager();
				// The home folder is the connection's own URI, resolved with the connection as
				// file system options.
				objHome = fsgsmtInfrastructure.resolveFile(usu, browser.getSelectedConnection());
				// navigate to home folder
				browser.navigateTo(objHome);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** create a new folder on the currrent connection.
	 *
	 */
	protected void createFolder() {
		if (SwingUtilities.isEventDispatchThread()) {
			// run off the event dispatch thread
			new Thread(new FolderCreatorTask(FileBrowserListener.this), "[commons] VFS Folder Creator").start();
		} else {
			FileObject objCurrent = browser.getCurrentFolder();

			// must be directory, and must exist
			if (!VFSUtils.isDirectory(objCurrent, false) || !VFSUtils.exists(objCurrent, false)) {
				return;
			}

			String m01 = CommonsContext.getTextForClass(FileBrowserListener.class,
					"ASK_ENTER_DIR");
			String m02 = CommonsContext.getTextForClass(FileBrowserListener.class,
					"UNALLOWED_CHARS");
			InputDialog id = InputDialog.create(browser, browser.buttonNew_I18N.getIcon(), m01, m02);
			// @@ HELP
			id.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));
			id.bindEscapeKey(KeyEvent.VK_ESCAPE);
			CommonsContext.getInstance().applyMenuToDialog((JDialog) id);

			// @@ EVT
			String actionEvent = "Commons_FileSystemFolder";
			CommonsContext.fireEvent(actionEvent, id);

			int dialogResult = id.showAndGetResult();
			CommonsContext.removeListener(actionEvent);
			// Any result other than 1 (confirm) abandons the creation.
			if (dialogResult != 1) {
				return;
			}

			boolean success = false;
			try {
				// Loops until the folder exists or the user declines a retry; an exception from
				// resolving or the dialogs ends the loop with no message.
				while (true) {
					// create all directories needed to make full path available
					VFSConnection conn = browser.getSelectedConnection();
					String abspath = objCurrent.toString() + '/' + id.getInputText();
					VFSFileSystemManager fsm = conn.getFileSystemManager();
					FileObject targetFolder = fsm.resolveFile(abspath, browser.getSelectedConnection());
					try {
						// The outcome is judged by existence, not by this call, so a folder that
						// already exists also counts as success.
						targetFolder.createFolder();
					} catch (Exception e) {
						// ignore, existence is checked below
					}

					Boolean exists = VFSUtils.exists(targetFolder, false);
					if (exists != null && exists) {
						// success
						success = true;
						break;
					}

					// failure

					ChoiceDialog cd = ChoiceDialog.showError(browser);
					cd.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserListener.class,
							"DIR_ERROR", new String[]{"(%dir%)"}, new String[]{VFSUtils
									.getDisplayURIObfuscated(targetFolder, browser.getSelectedConnection())}));
					cd.bindCloseKey(KeyEvent.VK_ESCAPE);
					CommonsContext.getInstance().applyMenuToDialog((JDialog) cd);
					// @@ HELP
					cd.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
					cd.createStandardButton(9);
					cd.createStandardButton(2);
					cd.focusButton(0);
					// @@ EVT
					String eventAction = "Commons_FileSystemFolderCreateRetry";
					CommonsContext.fireEvent(eventAction, cd);
					int erResult = cd.showAndGetResult();
					CommonsContext.removeListener(eventAction);
					// retry unless cancelled or dismissed
					if (erResult == 1 || erResult == -1) {
						break;
					}
				}

			} catch (Exception e) {
				// ignore
			}

			// update selection, show message
			if (!success) {
				return;
			}

			// do a fast directory listing
			listDirectory(true);

			if (browser.getStatusPanel() == null) {
				return;
			}

			// show a short success info
			String sInfo02 = CommonsContext.getTextForClass(FileBrowserListener.class,
					"CREATE_SUCCESS");
			browser.getStatusPanel().showStatus(sInfo02, 5000);
		}
	}

	/** deletes the selected items. **/
	protected void deleteEntries() {
		// retrieve selection
		FileObject[] avObjSelection = browser.getSelectedFileObjects2();

		// delete one file at a time
		boolean fDeleteAll = false;
		boolean fIsRetry = false;
		int nFilesDeleted = 0;

		for (int i = 0; i < avObjSelection.length; i++) {
			try {
				// The confirm dialog is skipped once "delete all" was chosen, and on a retry of an
				// entry the user already confirmed.
				if (!fDeleteAll && !fIsRetry) {
					// show dialog only if not forced to automatic delete or after failed delete
					ChoiceDialog cd = ChoiceDialog.showWarning(browser);
					// @@ HELP
					cd.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
					cd.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserListener.class,
							"ASK_DELETE_ENTRY", new String[]{"(%entry%)"},
							new String[]{VFSUtils.getDisplayURIUsernameOnly(avObjSelection[i],
									browser.getSelectedConnection())}));
					cd.bindCloseKey(KeyEvent.VK_ESCAPE);
					CommonsContext.getInstance().applyMenuToDialog((JDialog) cd);
					cd.setSize(new Dimension(600, 220));

					cd.addButton(CommonsContext.getTextForClass(FileBrowserListener.class,
							"BUTTON_DELETE"));
					cd.addButton(CommonsContext.getTextForClass(FileBrowserListener.class,
							"BUTTON_DELETE_ALL")).setEnabled(i + 1 < avObjSelection.length);
					cd.addButton(CommonsContext.getTextForClass(FileBrowserListener.class,
							"BUTTON_KEEP"));
					cd.createStandardButton(2);
					cd.focusButton(2);

					// @@ EVT
					String eventAction = "Commons_FileSystemDialogFileDelete";
					CommonsContext.fireEvent(eventAction, cd);

					int erResult = cd.showAndGetResult();
					CommonsContext.removeListener(eventAction);
					// Results: 0 deletes this entry, 1 deletes it and all that follow without
					// asking, 2 keeps it, 3 or -1 stop the whole run.
					if (erResult == 1) {
						fDeleteAll = true;

					} else {
						if (erResult == 2) {
							continue;
						}

						if (erResult == 3 || erResult == -1) {
							break;
						}
					}
				}

				fIsRetry = false;

				try {
					avObjSelection[i].delete();
				} catch (Exception e) {
					// we had an error (we check via exists later)
				}

				// see if file still exists
				Boolean bExists = VFSUtils.exists(avObjSelection[i], false);
				if (bExists != null && bExists) {
					ChoiceDialog cd = ChoiceDialog.showError(browser);

					// ask whether to retry
					cd.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
					cd.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserListener.class,
							"ERROR_DELETE_ENTRY", new String[]{"(%entry%)"},
							new String[]{VFSUtils.getDisplayURIUsernameOnly(avObjSelection[i],
									browser.getSelectedConnection())}));
					cd.bindCloseKey(KeyEvent.VK_ESCAPE);
					CommonsContext.getInstance().applyMenuToDialog((JDialog) cd);
					cd.createStandardButton(9);
					cd.createStandardButton(8).setEnabled(i + 1 < avObjSelection.length);
					cd.createStandardButton(2);
					cd.focusButton(0);

					// @@ EVT
					String eventAction = "Commons_FileSystemDialogDeleteRetry";
					CommonsContext.fireEvent(eventAction, cd);

					int erResult = cd.showAndGetResult();
					CommonsContext.removeListener(eventAction);
					// Result 0 retries: i-- repeats this entry and fIsRetry skips the confirm
					// dialog for it.
					if (erResult == 0) {
						i--;
						fIsRetry = true;
					} else if (erResult == 2 || erResult == -1) {
						break;
					}
				} else {
					++nFilesDeleted;
				}

			} catch (Exception e1) {
				// continue with the next entry
			}
		}

		// refresh
		if (nFilesDeleted <= 0) {
			return;
		}

		// update the table and the buttons
		listDirectory(true);

		if (browser.getStatusPanel() == null) {
			return;
		}

		// show the number of files deleted
		String sInfo = "";
		if (nFilesDeleted == 1) {
			sInfo = CommonsContext.getTextForClass(FileBrowserListener.class, "ENTRY_DELETED_SINGLE");
		} else {
			sInfo = CommonsContext.getTextForClass(FileBrowserListener.class, "ENTRY_DELETED_MULTI");
		}

		sInfo = sInfo.replaceAll("(%count%)", String.valueOf(nFilesDeleted));
		// Kept, skipped and failed entries all count as failed here; for example 5 selected and 3
		// deleted adds ", 2" plus the failed text.
		if (nFilesDeleted < avObjSelection.length) {
			sInfo += ", " + (avObjSelection.length - nFilesDeleted)
					+ ' ' + CommonsContext.getTextForClass(FileBrowserListener.class, "FAILED");
		}

		browser.getStatusPanel().showStatus(sInfo, 5000);
	}

	/** Renames a file. */
	protected void renameEntry() {
		if (SwingUtilities.isEventDispatchThread()) {
			// run off the event dispatch thread
			new Thread(new RenameTask(FileBrowserListener.this), "[commons] VFS Renamer").start();
		} else {
			FileObject[] aObjSelection = browser.getSelectedFileObjects2();
			// must have a selection
			if (aObjSelection == null || aObjSelection.length != 1) {
				return;
			}

			// query the new name of the file
			InputDialog id = null;
			String m01 = CommonsContext.getTextForClass(FileBrowserListener.class,
					"ASK_ENTER_ENTRY");
			String m02 = CommonsContext.getTextForClass(FileBrowserListener.class,
					"UNALLOWED_CHARS");
			id = InputDialog.create(browser, browser.buttonRename_I18N.getIcon(), m01, m02);
			id.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
			id.bindEscapeKey(KeyEvent.VK_ESCAPE);
			CommonsContext.getInstance().applyMenuToDialog((JDialog) id);
			id.setInputText(aObjSelection[0].getName().getBaseName(), true);

			// @@ EVT
			String actionEvent = "Commons_FileSystemRename";
			CommonsContext.fireEvent(actionEvent, id);

			int i = id.showAndGetResult();
			CommonsContext.removeListener(actionEvent);
			if (i != 1) {
				return;
			}

			boolean fSuccess = false;
			boolean done = false;
			while (!done) {
				try {
					VFSConnection conn = browser.getSelectedConnection();
					// The new name is resolved next to the old entry, so rename never moves it to
					// another folder.
					String abspath = aObjSelection[0].getParent().toString()
							+ '/' + id.getInputText();
					VFSFileSystemManager fsm = conn.getFileSystemManager();
					FileObject objNew = fsm.resolveFile(abspath, browser.getSelectedConnection());
					try {
						aObjSelection[0].moveTo(objNew);
					} catch (Exception e) {
						// ignore, existence is checked below
					}

					Boolean bExists = VFSUtils.exists(objNew, false);
					// The target existing after moveTo counts as success, even if moveTo threw.
					if (bExists != null && bExists) {
						// success
						fSuccess = true;
						done = true;
						break;
					}

					// failure

					ChoiceDialog cd = ChoiceDialog.showError(browser);
					// @@ HELP
					cd.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
					cd.setMessage(CommonsContext.getDefaultTextWithReplacements(FileBrowserListener.class,
							"ERROR_RENAME_ENTRY", new String[]{"(%entry%)", "(%newentry%)"},
							new String[]{VFSUtils.getDisplayURIObfuscated(aObjSelection[0],
									browser.getSelectedConnection()),
									id.getInputText()}));
					cd.bindCloseKey(KeyEvent.VK_ESCAPE);
					CommonsContext.getInstance().applyMenuToDialog((JDialog) cd);
					cd.setSize(new Dimension(400, 220));
					cd.createStandardButton(9);
					cd.createStandardButton(2);
					cd.focusButton(0);

					// @@ EVT
					String eventAction = "Commons_FileSystemDialogRenameRetry";
					CommonsContext.fireEvent(eventAction, cd);

					int erResult = cd.showAndGetResult();
					CommonsContext.removeListener(eventAction);
					// retry unless cancelled or dismissed
					if (erResult == 1 || erResult == -1) {
						done = true;
					}
				} catch (Exception e) {
					// An exception is printed and ends the loop without success.
					e.printStackTrace();
					done = true;
				}
			}

			// update selection, show message
			if (!fSuccess) {
				return;
			}

			// do a fast directory listing
			listDirectory(true);

			if (browser.getStatusPanel() == null) {
				return;
			}

			// show short info about rename
			String sInfo02 = CommonsContext.getTextForClass(FileBrowserListener.class,
					"RENAME_SUCCESS");
			browser.getStatusPanel().showStatus(sInfo02, 5000);
		}
	}

	/* code for PopupMenuListener */
	@Override
	public void popupMenuCanceled(PopupMenuEvent pme) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
		// The menu is rebuilt on every opening and stays empty unless exactly one entry is
		// selected.
		browser.popupMenu.removeAll();

		FileObject[] aObjSelection = browser.getSelectedFileObjects2();
		// must have a selection
		if (aObjSelection == null || aObjSelection.length != 1) {
			return;
		}

		// create entry
		JMenuItem jmi = new JMenuItem(CommonsContext.getTextForClass(FileBrowserListener.class,
				"ITEM_CREATE_DIR"));
		// Menu items copy the current button states and action commands, so they go through the
		// same handler as the toolbar buttons.
		jmi.setEnabled(browser.buttonNew_I18N.isEnabled());
		jmi.setActionCommand(browser.buttonNew_I18N.getActionCommand());
		jmi.addActionListener(FileBrowserListener.this);
		browser.popupMenu.add(jmi);

		// remove entry
		jmi = new JMenuItem(CommonsContext.getTextForClass(FileBrowserListener.class, "ITEM_DELETE"));
		jmi.setEnabled(browser.buttonDelete_I18N.isEnabled());
		jmi.setActionCommand((browser.buttonDelete_I18N.getActionCommand()));
		jmi.addActionListener(FileBrowserListener.this);
		browser.popupMenu.add(jmi);

		// rename entry
		jmi = new JMenuItem(CommonsContext.getTextForClass(FileBrowserListener.class,
				"ITEM_RENAME"));
		jmi.setEnabled(browser.buttonRename_I18N.isEnabled());
		jmi.setActionCommand(browser.buttonRename_I18N.getActionCommand());
		jmi.addActionListener(FileBrowserListener.this);
		browser.popupMenu.add(jmi);

		browser.popupMenu.addSeparator();

		// rescan
		jmi = new JMenuItem(CommonsContext.getTextForClass(FileBrowserListener.class,
				"ITEM_RESCAN"));
		jmi.setEnabled(true);
		jmi.setActionCommand("rescan");
		jmi.addActionListener(FileBrowserListener.this);
		browser.popupMenu.add(jmi);
	} // popupMenuWillBecomeVisible

} // FileBrowserListener
