package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.support.TextJoiner;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.MemoryMonitorPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;

/**
 * <p>The actual worker code to handle the main logic of the file browser.
 * It is not a {@link java.awt.Component} but only attached to a {@link FileSystemPanel}
 * component by implementing all necessary handler interfaces and retrieving UI components
 * and settings from {@link FileSystemPanel}.</p>
 * <p>This class is responsible for synchronizing the necessary user inputs and for
 * updating the UI, and retrieves actual work from helper classes like {@link FileListLoader} threads.</p>
 * 
 */
public class FileBrowser 
extends Object 
implements ActionListener,ItemListener,ListSelectionListener,PopupMenuListener {		
	
	protected FileSystemPanel host = null;
	
	protected BackgroundWorker loadTask = null;
	
	protected File currentDirectory = null;
	
	/**
	 * <p>Constructor to satisfy the IDE only, which throws an InstantiationException
	 * at runtime.</p>
	 * 
	 * @throws InstantiationException Thrown when called at runtime and not at design-time
	 */
	public FileBrowser() throws InstantiationException {
		super();
		// Beans.isDesignTime() is true only inside a GUI builder, so at runtime this no-argument
		// constructor always throws; a FileBrowser without a host would fail on first use.
		if(!Beans.isDesignTime()){throw new InstantiationException("Do not use this constructor!");}		
	}
	
	/**
	 * <p>Create a {@link FileBrowser} or rather launch a file browser into a {@link FileSystemPanel}.</p>
	 * <p>Typically the {@link FileSystemPanel} is displayed in a {@link javax.swing.JDialog} or
	 * {@link javax.swing.JFrame}.</p>
	 * @param host The UI 
	 */
	public FileBrowser(FileSystemPanel host) {
		super();
		this.host = host;
	}
	
	/**
	 * <p>Updates only the upper button bar of the {@link FileSystemPanel}, but does not update
	 * the {@link FileSystemPanel} itself.</p>
	 */
	protected void updateButtonStates() {
		FileSystemView view = FileSystemView.getFileSystemView();
		File[] selectedFiles = host.getSelectedFiles2();
		
		// An empty selection disables Delete even though the loop below finds nothing to reject.
		boolean isDeleteAllowed = (selectedFiles.length != 0);
		File testfile = null;
		// One forbidden entry disables Delete (and with it Rename) for the whole selection; the
		// loop never re-enables it.
		for(int z=0; z<selectedFiles.length; z++){
			testfile = selectedFiles[z];
			if(
				(!testfile.canWrite()) || 
				view.isComputerNode(testfile) ||
				view.isDrive(testfile) ||
				view.isFloppyDrive(testfile) ||
				view.isFileSystemRoot(testfile) ||
				FileUtils.isRoot(testfile) ||
				testfile.equals(FileSystemWindow.PARENT_DIR_FILE)
			){
				isDeleteAllowed = false;
			}
		}
		
		// Assumes getCurrentDirectory() is never null; a null here throws before the remaining
		// buttons are updated.
		host.buttonUp_I18N.setEnabled( !view.isRoot(host.getCurrentDirectory()) );				// Up button only if not root directory
		host.buttonHome_I18N.setEnabled( true );												// Home button is always valid
		host.buttonNew_I18N.setEnabled( host.getCurrentDirectory().canWrite() );				// New folder requires write permissions
		host.buttonDelete_I18N.setEnabled( isDeleteAllowed );									// Delete only if all selected entries are writable and no drives or roots
		host.buttonRename_I18N.setEnabled( isDeleteAllowed && selectedFiles.length == 1 );		// Rename only for a single deletable entry
	}
		
	/**
	 * <p>Create a worker to load a directory in the UI asynchronously.</p> 
	 * <p>This method is used by all handlers and methods that want to load
	 * a selected directory into the {@link FileSystemPanel} for viewing.</p>
	 * 
	 * @param background Whether or not to invoke the
	 * 			native directory reading asynchronously,
	 * 			e.g. in a {@link Thread}.
	 * @return Returns the background task created as {@link BackgroundWorker}
	 * 			reference if <code>background</code> is set to TRUE, otherwise
	 * 			it is always <code>null</code>.
	 */
	protected BackgroundWorker loadDirectory(boolean background)
	{
		Object[] item = (Object[])host.directoryTree.getSelectedItem();
		// The tree item is an Object[] whose first element is the File; with no selection the load
		// still runs with a null directory and shows an empty table.
		final File selectedDirectory = ((item != null) ? (File)item[0] : null);
		CommonsContext.logMessage( Level.CONFIG, "Listing directory " + FileUtils.escapeBackslashes(String.valueOf(selectedDirectory)) );
		// Set before the listing exists, so currentDirectory names the requested directory even if
		// reading it fails.
		currentDirectory = selectedDirectory;
		
		// Shared hand-off between the three steps: the loader adds exactly one row array, the
		// finisher reads element 0 and clears it again.
		final Vector newContent = new Vector(0);
		// The memory bar is only animated for background loads; synchronous loads pass null and
		// skip all progress display.
		final MemoryMonitorPanel com = ((host.viewer != null && background) ? host.viewer.getMemoryBar() : null);
		
		Runnable startread = new FileBrowserStartRead(this, com, selectedDirectory);
		Runnable content = new FileListLoader(this, selectedDirectory, newContent);
		Runnable finishread = new FileListFinisher(this, newContent, selectedDirectory, com);
		
		if(background){
			// Order is start, then content after a 500 delay, then finish; the meaning of the
			// leading 1 is defined by BackgroundWorker.
			loadTask = BackgroundWorker.createTimed(1, startread, 500, content, finishread);
			loadTask.start();
			return loadTask;
		} else {
			// Off the event thread the start and finish steps are queued, so content.run() can
			// execute before startread and finishread runs later; the return does not mean the
			// table is updated.
			if(!SwingUtilities.isEventDispatchThread()){
				SwingUtilities.invokeLater(startread);
			} else {
				startread.run();
			}
			// The listing always runs on the calling thread here, which blocks the UI when called
			// on the event thread.
			content.run();
			if(!SwingUtilities.isEventDispatchThread()){
				SwingUtilities.invokeLater(finishread);
			} else {
				finishread.run();
			}
			return null;
		}
	}
	
	/**
	 * <p>Filters the contents of a directory according to a specified {@link PatternFileFilter},
	 * so only certain files are allowed to be returned.</p>
	 * <p>{@link PatternFileFilter}'s are the only filters implemented by the {@link FileSystemPanel}.</p>
	 * 
	 * @param dir The directory whose contents will be filtered and returned as filtered File[] array
	 * @param filter The {@link PatternFileFilter} to apply to the contents of <code>dir</code>
	 * @return Returns a filtered file list (filtered from <code>dir</code> content)
	 */
	static File[] filterFiles(File dir, PatternFileFilter filter)
	{
		File[] contents = FileUtils.listFilesSafe(dir);
		// A null listing from listFilesSafe becomes an empty array, so callers never get null from
		// this method.
		if(contents == null){return new File[0];}
		
		Vector filLst = new Vector(0);
		File tmp = null;
		for(int a=0; a<contents.length; a++){
			tmp = contents[a];
			// Only plain files are matched against the pattern; directories and anything that is
			// not a regular file always pass so the user can still navigate.
			if(tmp.isFile()){
				if(filter.accept(tmp)){
					filLst.addElement(tmp);
				}
			} else {
				filLst.addElement(tmp);
			}
		}
		contents = new File[(int)filLst.size()];
		for(int z=0; z<contents.length; z++){contents[z] = (File)filLst.elementAt(z);}
		filLst.removeAllElements();
		
		return contents;
	}
	
	/**
	 * <p>Helper method to describe a {@link File} object in a more OS specific (localized?) way.</p>
	 * 
	 * @param source The {@link File} object to describe
	 * @return Returns an OS specific named type for <code>source</code>
	 */
	protected static String describeFile(File source)
	{
		// Non-existent files get an empty description, which also covers the parent-row
		// placeholder.
		if(!source.exists()){return "";}
		FileSystemView view = FileSystemView.getFileSystemView();
		String descr = view.getSystemTypeDescription(source);
		// The system description wins; the fallback chain runs only when it is null or blank, and
		// its order decides which label applies when several tests are true.
		if(descr == null || descr.trim().length() == 0){
			if(view.isComputerNode(source)){descr = CommonsContext.getTextForClass(FileBrowser.class, "COMPUTER_NODE");}
			else if(view.isDrive(source)){descr = CommonsContext.getTextForClass(FileBrowser.class, "DRIVE");}
			else if(view.isFileSystem(source)){descr = CommonsContext.getTextForClass(FileBrowser.class, "FILE_SYSTEM");}
			else if(view.isFileSystemRoot(source)){descr = CommonsContext.getTextForClass(FileBrowser.class, "FILE_SYSTEM_ROOT");}
			else if(view.isFloppyDrive(source)){descr = CommonsContext.getTextForClass(FileBrowser.class, "FLOPPY_DRIVE");}
			else if(view.isHiddenFile(source)){descr = CommonsContext.getTextForClass(FileBrowser.class, "HIDDEN_FILE");}
			else if(source.isFile()){descr = CommonsContext.getTextForClass(FileBrowser.class, "FILE");}
			else if(source.isDirectory()){descr = CommonsContext.getTextForClass(FileBrowser.class, "DIRECTORY");}
			else {descr = "";}
		}
		return descr;
	}

	/**
	 * <p>Handler method when the "Up" button is pressed. This is called by
	 * {@link #actionPerformed(ActionEvent)} as necessary.</p>
	 */
	protected void goUp()
	{
		Object[] item = (Object[])host.directoryTree.getSelectedItem();
		final File selectedDirectory = ((item != null) ? (File)item[0] : null);
		// Does nothing at a root or when the parent vanished; the actual load happens through the
		// tree's selection event, not here.
		if(selectedDirectory != null && selectedDirectory.getParentFile() != null && selectedDirectory.getParentFile().exists()){
			host.directoryTree.setSelectedDirectory(selectedDirectory.getParentFile());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void valueChanged(ListSelectionEvent e) 
	{
		// Ignores intermediate events while a drag-selection is still changing, so the path field
		// updates once per final selection.
		if(e.getValueIsAdjusting()){return;}
		
		updateButtonStates();
		
		File baseDir = host.directoryTree.getSelectedDirectory();
		File[] selFiles = host.getSelectedFiles2();
		
		String fileName = "";
		if(selFiles.length == 1){
			if(!selFiles[0].equals(FileSystemWindow.PARENT_DIR_FILE)){
				fileName = selFiles[0].getName();
				// Rebuilt from the base directory to detect entries whose File differs from a
				// plain child path, such as virtual or shell-folder entries.
				File testFile = new File(baseDir.getAbsolutePath() + File.separator + fileName);
				
				// IMPORTANT to use CORRECT / COMMON File comparisons, since there might be different file system representations
				// for file system locations and file comparisons must take such real-world locations into account!
				if(fileName.length() == 0 || !testFile.equals(selFiles[0])){
					// Such entries are shown by absolute path only when they are directories and
					// selectionMode is 1 or 2; otherwise the bare name is kept.
					if(selFiles[0].isDirectory() && (host.selectionMode == 1 || host.selectionMode == 2)){
						fileName = selFiles[0].getAbsolutePath();
					}
				}
			}
		} else {
			// Multiple selections are each quoted and space-joined, for example two files a and b
			// give "a" "b"; an empty selection also takes this branch and yields an empty field.
			TextJoiner fullText = new TextJoiner(" ");
			for(int i=0; i<selFiles.length; i++){
				if(!selFiles[i].equals(FileSystemWindow.PARENT_DIR_FILE)){
					fileName = selFiles[i].getName();
					File testFile = new File(baseDir.getAbsolutePath() + File.separator + fileName);
					// IMPORTANT to use CORRECT / COMMON File comparisons, since there might be different file system representations
					// for file system locations and file comparisons must take such real-world locations into account!
					if(fileName.length() == 0 || !testFile.equals(selFiles[i])){
						if(selFiles[i].isDirectory() && (host.selectionMode == 1 || host.selectionMode == 2)){
							fileName = selFiles[i].getAbsolutePath();
						}
					}
					fullText.append('"' + fileName + '"');
				}
			}
			fileName = fullText.toString();
		}
		host.pathField.setText(fileName);
	}

	/** 
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) 
	{
		// Deferred so the listener returns first; modal dialogs opened by the handlers then run
		// from a fresh event-queue task.
		SwingUtilities.invokeLater(new ButtonActionTask(this, e));
	}

	/**
	 * {@inheritDoc} 
	 */
	public void itemStateChanged(ItemEvent e) 
	{
		// A combo box selection change fires both a DESELECTED and a SELECTED event; reacting only
		// to SELECTED loads the directory once.
		if(e.getStateChange() == ItemEvent.DESELECTED) // We don't need this !
			return;
		
		Object source = e.getSource();
		if(source == host.directoryTree && host.directoryTree.getSelectedIndex() != -1){
			loadDirectory(true);
		} else if(source == host.typeComboBox && host.typeComboBox.getSelectedIndex() != -1) {
			loadDirectory(true);
		}
	}
	
	/**
	 * <p>Create a new folder in the currently selected directory of the {@link FileSystemPanel}.</p>
	 */
	protected void createFolder()
	{
		File newdir = host.getCurrentDirectory();
		// The current directory may have been removed since it was listed.
		if(!(newdir.isDirectory() && newdir.exists())){return;}
		
		String question = CommonsContext.getTextForClass(FileBrowser.class, "ASK_ENTER_DIR");
		String disclaimer = CommonsContext.getTextForClass(FileBrowser.class, "UNALLOWED_CHARS");
		InputDialog input = InputDialog.create(host, host.buttonNew_I18N.getIcon(), question, disclaimer);
		input.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));
		input.bindEscapeKey(KeyEvent.VK_ESCAPE);
		
		CommonsContext.getInstance().applyMenuToDialog((JDialog)input);
		
		String cmd = "Commons_FileSystemFolder";
		// The command name registered here must match the one removed after the dialog closes, or
		// the listener stays registered.
		CommonsContext.fireEvent(cmd, input);
		int result = input.showAndGetResult();
		CommonsContext.removeListener(cmd); 
		
		// 1 is taken as the confirming result of the input dialog; anything else, including
		// closing it, aborts.
		if(result != 1){return;}
		// Uses the typed text as a path segment without further checks; an existing name is
		// silently ignored.
		newdir = new File(newdir + File.separator + input.getInputText());
		if(newdir.exists()){return;}
		
		try {
			// Both checks are needed: mkdir() returns false for failures, and exists() confirms
			// the directory is really there. The error dialog repeats until success or cancel.
			while(!(newdir.mkdir() && newdir.exists())){
				ChoiceDialog error = ChoiceDialog.showError(host);
				// quoteReplacement keeps backslashes and dollar signs in the path from being read
				// as regex replacement syntax.
				error.setMessage(CommonsContext.getTextForClass(FileBrowser.class, "DIR_ERROR").replaceAll("(%dir%)", Matcher.quoteReplacement(newdir.toString())));
				error.bindCloseKey(KeyEvent.VK_ESCAPE);
				CommonsContext.getInstance().applyMenuToDialog((JDialog)error);
				
				error.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
				error.createStandardButton(9);
				error.createStandardButton(2);
				error.focusButton(0);
				
				cmd = "Commons_FileSystemFolderCreateRetry";
				CommonsContext.fireEvent(cmd, error);
				result = error.showAndGetResult();
				CommonsContext.removeListener(cmd);
				
				// Stop retrying when cancelled or closed
				if(result == 1 || result == -1){break;}
			}
		} catch(Exception ex){
			
		}
		
		// Reloads even when creation was cancelled or failed, so the listing reflects the current
		// disk state.
		loadDirectory(true);
	}
	
	/**
	 * <p>Handler method when the "Delete" button is pressed. This is called by
	 * {@link #actionPerformed(ActionEvent)} as necessary.</p>
	 */
	protected void deleteEntries()
	{
		File[] selFiles = host.getSelectedFiles2();

		boolean deleteAll = false;
		boolean once = false;
		int deleted = 0;
		for(int i=0; i<selFiles.length; i++){
			try {
				// once is set only after a failed delete with Retry, so the retried entry is not
				// asked about again.
				if(!deleteAll && !once){
					ChoiceDialog question = ChoiceDialog.showWarning(host);
					question.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
					question.setMessage(CommonsContext.getTextForClass(FileBrowser.class, "ASK_DELETE_ENTRY").replaceAll("(%entry%)", Matcher.quoteReplacement(selFiles[i].toString())));		
					question.bindCloseKey(KeyEvent.VK_ESCAPE);	// You can't use ESC to delete files (or dirs) 
					CommonsContext.getInstance().applyMenuToDialog((JDialog)question);
					
					// Reset desired dialog size!
					question.setSize(new Dimension(440, 220));
					
					question.addButton(CommonsContext.getTextForClass(FileBrowser.class, "BUTTON_DELETE"));
					// "Delete All" is only enabled if more entries follow
					question.addButton(CommonsContext.getTextForClass(FileBrowser.class, "BUTTON_DELETE_ALL")).setEnabled(i + 1 < selFiles.length);
					question.addButton(CommonsContext.getTextForClass(FileBrowser.class, "BUTTON_KEEP"));
					question.createStandardButton(2);
					question.focusButton(2);
					
					String cmd = "Commons_FileSystemDialogFileDelete";
					CommonsContext.fireEvent(cmd, question);
					int result = question.showAndGetResult();
					CommonsContext.removeListener(cmd);
					
					// Result 0 (Delete) falls through to delete this entry only; 1 also sets
					// deleteAll so no further questions appear.
					if(result == 1){				// Delete current entry and all remaining entries
						deleteAll = true;
					} else if(result == 2){			// Keep current entry and step to next
						continue;
					} else if(result == 3 || result == -1){	// Stop deleting
						break;
					}
				}
				once = false;	// Reset this to delete all or delete once
				
				if(selFiles[i].isDirectory()){
					// File.delete() fails on non-empty directories, so the contents go first; the
					// directory itself is removed by the call below.
					FileUtils.deleteRecursively(selFiles[i], false);	// Dir must be empty to delete, so delete recursively
				}
				// Success needs both delete() returning true and the entry being gone.
				if(selFiles[i].delete() && !selFiles[i].exists()){
					deleted++;
				} else {
					ChoiceDialog question = ChoiceDialog.showError(host);
					question.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
					question.setMessage(CommonsContext.getTextForClass(FileBrowser.class, "ERROR_DELETE_ENTRY").replaceAll("(%entry%)", Matcher.quoteReplacement(selFiles[i].toString())));		
					question.bindCloseKey(KeyEvent.VK_ESCAPE);	// You can't use ESC to delete files (or dirs) 
					CommonsContext.getInstance().applyMenuToDialog((JDialog)question);
					
					question.createStandardButton(9);
					question.createStandardButton(8).setEnabled(i + 1 < selFiles.length);	// Skipping only if more entries follow
					question.createStandardButton(2);
					question.focusButton(0);
					
					String cmd = "Commons_FileSystemDialogDeleteRetry";
					CommonsContext.fireEvent(cmd, question);
					int result = question.showAndGetResult();
					CommonsContext.removeListener(cmd);
					
					if(result == 0){				// Retry the current entry without asking again
						// Steps the index back so the loop's i++ revisits the same entry.
						i--;
						once = true;
						continue;
					} else if(result == 2 || result == -1){
						break;
					}
				}
			} catch(Exception ex){
				// Any exception skips just that entry and continues with the next.
				continue;
			}
		}
		// The table is only reloaded when at least one entry was really removed.
		if(deleted > 0){loadDirectory(true);}
	}
	
	/**
	 * <p>Handler method when the "Rename" button is clicked. This is called by
	 * {@link #actionPerformed(ActionEvent)} as necessary.</p>
	 */
	protected void renameEntry()
	{
		File[] selection = host.getSelectedFiles2();
		if(!(selection != null && selection.length == 1)){return;}
		
		String question = CommonsContext.getTextForClass(FileBrowser.class, "ASK_ENTER_ENTRY");
		String disclaimer = CommonsContext.getTextForClass(FileBrowser.class, "UNALLOWED_CHARS");
		InputDialog input = InputDialog.create(host, host.buttonRename_I18N.getIcon(), question, disclaimer);
		input.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
		input.bindEscapeKey(KeyEvent.VK_ESCAPE);
		
		CommonsContext.getInstance().applyMenuToDialog((JDialog)input);
		input.setInputText(selection[0].getName(), true);		// Put old name in text field and select text for overwriting
		
		String cmd = "Commons_FileSystemRename";
		CommonsContext.fireEvent(cmd, input);
		int result = input.showAndGetResult();
		CommonsContext.removeListener(cmd);
		
		if(result != 1){return;}
		
		boolean renamed = false;
		while(!renamed){
			try {
				// The new name is resolved in the same parent directory, so rename never moves an
				// entry elsewhere.
				File newname = new File(selection[0].getParent() + File.separator + input.getInputText());
				// renameTo() can return false without an exception, so the new file's existence is
				// checked too.
				if(!(selection[0].renameTo(newname) && newname.exists())){
					ChoiceDialog error = ChoiceDialog.showError(host);
					error.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
					error.setMessage(CommonsContext.getTextForClass(FileBrowser.class, "ERROR_RENAME_ENTRY")
							.replaceAll("(%entry%)", Matcher.quoteReplacement(selection[0].toString()))
							.replaceAll("(%newentry%)", Matcher.quoteReplacement(input.getInputText())));
					error.bindCloseKey(KeyEvent.VK_ESCAPE);
					CommonsContext.getInstance().applyMenuToDialog((JDialog)error);
					
					// Reset desired dialog size!
					error.setSize(new Dimension(400, 220));
					
					error.createStandardButton(9);
					error.createStandardButton(2);
					error.focusButton(0);
					
					cmd = "Commons_FileSystemDialogRenameRetry";
					CommonsContext.fireEvent(cmd, error);
					result = error.showAndGetResult();
					CommonsContext.removeListener(cmd);
					
					// Stop retrying when cancelled or closed
					if(result == 1 || result == -1){break;}
					continue;
				} else {
					renamed = true;
				}
			} catch(Exception ex){
				// An exception restarts the loop without a dialog; if it repeats, this loop never
				// ends.
				continue;
			}
		}
		if(renamed){loadDirectory(true);}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void popupMenuCanceled(PopupMenuEvent e){}
	/**
	 * {@inheritDoc}
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}
	/**
	 * {@inheritDoc}
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e){
		// The menu is rebuilt on each opening, and stays empty unless exactly one entry is
		// selected.
		host.popupMenu.removeAll();
		
		File[] selection = host.getSelectedFiles2();
		if(!(selection != null && selection.length == 1)){return;}
		
		JMenuItem menuCreate = new JMenuItem(CommonsContext.getTextForClass(FileBrowser.class, "ITEM_CREATE_DIR"));
		// Items mirror the button states, so updateButtonStates() must have run for the current
		// selection.
		menuCreate.setEnabled( host.buttonNew_I18N.isEnabled() );
		menuCreate.setActionCommand( host.buttonNew_I18N.getActionCommand() );
		menuCreate.addActionListener(this);
		host.popupMenu.add(menuCreate);
		
		JMenuItem menuDelete = new JMenuItem(CommonsContext.getTextForClass(FileBrowser.class, "ITEM_DELETE"));
		menuDelete.setEnabled( host.buttonDelete_I18N.isEnabled() );
		menuDelete.setActionCommand( host.buttonDelete_I18N.getActionCommand() );
		menuDelete.addActionListener(this);
		host.popupMenu.add(menuDelete);
		
		JMenuItem menuRename = new JMenuItem(CommonsContext.getTextForClass(FileBrowser.class, "ITEM_RENAME"));
		menuRename.setEnabled( host.buttonRename_I18N.isEnabled() );
		menuRename.setActionCommand( host.buttonRename_I18N.getActionCommand() );
		menuRename.addActionListener(this);
		host.popupMenu.add(menuRename);
		
		host.popupMenu.addSeparator();
		
		JMenuItem menuRescan = new JMenuItem(CommonsContext.getTextForClass(FileBrowser.class, "ITEM_RESCAN"));
		menuRescan.setEnabled( true );
		// Must match the literal command checked in ButtonActionTask.
		menuRescan.setActionCommand( "rescan" );
		menuRescan.addActionListener(this);
		host.popupMenu.add(menuRescan);
	}
}
