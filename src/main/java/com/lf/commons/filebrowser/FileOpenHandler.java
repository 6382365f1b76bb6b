/*
 * Opens local files and VFS file objects in tabs of an editor window, choosing how each is opened
 * from file-type entries loaded from the project settings. The copy methods try types that have
 * flag bit 1 and primaryFlag set, and the move methods types with flag bit 2 and secondaryFlag.
 * The get methods skip type matching and use defaultFlags. Each of these returns the inputs it
 * accepted, so callers can pass the rest on. The two dialog methods build filters from the same
 * entries and let the user pick files; for each file they try the copy path first and the move
 * path second.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.FileSystemDialog;
import com.lf.commons.dialogs.VfsFileDialog;
import com.lf.commons.download.ui.FileType2;
import com.lf.commons.download.ui.FileTypesPanel;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.editor.EditorTab;
import com.lf.commons.editor.EditorWindow;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.content.FileResource;
import com.lf.commons.content.FileUnit;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.h.editor.FileOperations;
import com.lf.commons.h.editor.ResourceEditor;
import com.lf.commons.swing.message.MessageType;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

public class FileOpenHandler implements FileActionsProvider {

    /**
     * Supplies the settings the file-type entries are loaded from, and is handed to the file
     * dialogs.
     */
    protected AbstractProject appModel = null;

    /**
     * Key under which the file-type entries are stored in those settings.
     */
    protected String fileTypesUnitId = null;

    /**
     * Loads the file-type entries on every call that needs them and gives their display names for
     * dialog filters.
     */
    protected FileTypesPanel fileTypesUnit = null;

    /**
     * Creates the editors, receives every tab opened here, and is shown when it is hidden while
     * its unit is visible.
     */
    protected EditorWindow editorWindow = null;

    /**
     * Flags passed to createEditor for types matched by the copy methods; the constructor keeps
     * this default when given null.
     */
    protected int[] openFlags = new int[] { 1, 2, 3 };

    /**
     * Flags passed to createEditor for types matched by the move methods.
     */
    protected int[] editFlags = new int[] { 1, 2, 3 };

    /**
     * Flags passed to createEditor by getFiles and getFileObjects, where no type has been matched.
     */
    protected int[] defaultFlags = new int[] { 3 };

    /**
     * Usable only at design time; at run time it throws, so the checked constructor must be used.
     */
    public FileOpenHandler() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Throws IllegalArgumentException if the model, unit id, unit or editor window is null. A null
     * flag array keeps the matching default instead of failing.
     */
    public FileOpenHandler(AbstractProject appModel, String fileTypesUnitId, FileTypesPanel fileTypesUnit, EditorWindow editorWindow, int[] openFlags, int[] editFlags,
            int[] defaultFlags) {
        if (appModel == null) {
            throw new IllegalArgumentException("Application model is required");
        }
        if (fileTypesUnitId == null) {
            throw new IllegalArgumentException("File types unit identifier is required");
        }
        if (fileTypesUnit == null) {
            throw new IllegalArgumentException("File types unit is required");
        }
        if (editorWindow == null) {
            throw new IllegalArgumentException("Editor window is required");
        }
        this.appModel = appModel;
        this.fileTypesUnitId = fileTypesUnitId;
        this.fileTypesUnit = fileTypesUnit;
        this.editorWindow = editorWindow;
        if (openFlags != null) {
            this.openFlags = openFlags;
        }
        if (editFlags != null) {
            this.editFlags = editFlags;
        }
        if (defaultFlags != null) {
            this.defaultFlags = defaultFlags;
        }
    }

    @Override
    public JMenuItem[] createFileMenuItems(File[] files) {
        // Returns null, so this handler contributes no menu items for files.
        return null;
    }

    @Override
    public File[] copyFiles(File[] files, boolean virtual) {
        // Type entries are reloaded on each call, so settings changes take effect at once. Any
        // exception ends the loop, and the files collected up to then are returned.
        File[] copied = new File[0];
        try {
            FileType2[] types = fileTypesUnit.loadEntries(appModel.getSettings(), fileTypesUnitId);
            // The type loop does not stop at the first match, so a file that matches several types
            // may get an editor and a tab for each of them.
            for (File file : files) {
                for (FileType2 type : types) {
                    // bit 1 of the type flags marks types that can be opened
                    if ((type.flags & 1) == 1 && type.primaryFlag) {
                        // A filter with no description, built from the type's extensions and kind,
                        // decides whether the file belongs to this type.
                        PatternFileFilter filter = new PatternFileFilter(type.extensions, type.kind, null, false, null);
                        if (filter.accept(file)) {
                            // The last argument is 1 here, 2 in moveFiles and 3 in getFiles, in
                            // step with the flag set passed to createEditor.
                            FileUnit unit = new FileUnit(type.mimeType, file, 1);
                            ResourceEditor editor = editorWindow.createEditor(unit, openFlags);
                            // A null editor means the editor window takes no editor for this unit,
                            // and the file stays out of the result.
                            if (editor != null) {
                                // In virtual mode the editor is only probed: the file is reported
                                // as handled, but no filter is set and no tab is opened.
                                if (virtual) {
                                    copied = (File[]) CommonUtils.appendToArray(copied, file);
                                } else {
                                    // When a filter can be derived from the file itself, it
                                    // becomes the editor's only filter and its current one.
                                    PatternFileFilter customFilter = FileOperations.createFilter(file);
                                    if (customFilter != null) {
                                        PatternFileFilter[] filters = new PatternFileFilter[] { customFilter };
                                        editor.setFilters(filters, customFilter);
                                    }
                                    EditorTab tab = new EditorTab(unit, editor, true, editorWindow.getWindowBar().getDockingManager());
                                    // The file counts as opened only when the tab has a source;
                                    // otherwise no tab is added and the file is not returned.
                                    if (tab.getSource() != null) {
                                        editorWindow.addTab(tab);
                                        // The editor window is brought up only when it is not
                                        // showing but its unit is visible, so a hidden unit stays
                                        // hidden.
                                        if (!editorWindow.isShowing() && editorWindow.isUnitVisible()) {
                                            editorWindow.getWindowBar().showWindow(editorWindow);
                                        }
                                        copied = (File[]) CommonUtils.appendToArray(copied, file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copied;
    }

    @Override
    public File[] moveFiles(File[] files, boolean virtual) {
        // Same flow as copyFiles, but for types with flag bit 2 and secondaryFlag, using editFlags
        // and unit role 2.
        File[] moved = new File[0];
        try {
            FileType2[] types = fileTypesUnit.loadEntries(appModel.getSettings(), fileTypesUnitId);
            for (File file : files) {
                for (FileType2 type : types) {
                    // bit 2 of the type flags marks types that can be edited
                    if ((type.flags & 2) == 2 && type.secondaryFlag) {
                        PatternFileFilter filter = new PatternFileFilter(type.extensions, type.kind, null, false, null);
                        if (filter.accept(file)) {
                            FileUnit unit = new FileUnit(type.mimeType, file, 2);
                            ResourceEditor editor = editorWindow.createEditor(unit, editFlags);
                            if (editor != null) {
                                if (virtual) {
                                    moved = (File[]) CommonUtils.appendToArray(moved, file);
                                } else {
                                    PatternFileFilter customFilter = FileOperations.createFilter(file);
                                    if (customFilter != null) {
                                        PatternFileFilter[] filters = new PatternFileFilter[] { customFilter };
                                        editor.setFilters(filters, customFilter);
                                    }
                                    // Failures while building or adding the tab are caught per
                                    // match, so later types and files are still tried. In
                                    // copyFiles the same failure ends the whole loop.
                                    try {
                                        EditorTab tab = new EditorTab(unit, editor, true, editorWindow.getWindowBar().getDockingManager());
                                        if (tab.getSource() != null) {
                                            editorWindow.addTab(tab);
                                            if (!editorWindow.isShowing() && editorWindow.isUnitVisible()) {
                                                editorWindow.getWindowBar().showWindow(editorWindow);
                                            }
                                            moved = (File[]) CommonUtils.appendToArray(moved, file);
                                        }
                                    } catch (Exception e) { }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moved;
    }

    @Override
    public File[] getFiles(File[] files) {
        // Unlike copyFiles there is no virtual mode, and every file given an editor gets a tab.
        File[] newFiles = new File[0];
        try {
            for (File file : files) {
                // With no type matching and a null type, every file is offered with defaultFlags,
                // so only createEditor decides whether the file is accepted.
                FileUnit unit = new FileUnit(null, file, 3);
                ResourceEditor editor = editorWindow.createEditor(unit, defaultFlags);
                if (editor != null) {
                    PatternFileFilter customFilter = FileOperations.createFilter(file);
                    if (customFilter != null) {
                        PatternFileFilter[] filters = new PatternFileFilter[] { customFilter };
                        editor.setFilters(filters, customFilter);
                    }
                    EditorTab tab = new EditorTab(unit, editor, true, editorWindow.getWindowBar().getDockingManager());
                    if (tab.getSource() != null) {
                        editorWindow.addTab(tab);
                        if (!editorWindow.isShowing() && editorWindow.isUnitVisible()) {
                            editorWindow.getWindowBar().showWindow(editorWindow);
                        }
                        newFiles = (File[]) CommonUtils.appendToArray(newFiles, file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFiles;
    }

    /**
     * Lets the user pick local files, with filters for the requested roles, and opens each one.
     * Returns true once files were chosen and processed, and false on a null dialog result, when
     * no filters apply, or on an exception.
     */
    public boolean showOpenDialog(int options, Component component, StatusBar statusBar) {
        try {
            FileType2[] types = fileTypesUnit.loadEntries(appModel.getSettings(), fileTypesUnitId);
            // bit 1 requests opening, bit 2 requests editing
            boolean open = (options & 1) == 1;
            boolean edit = (options & 2) == 2;
            // For options 1 the title becomes the open title and for 2 the edit title; 3 and 0
            // keep the combined title.
            String title = CommonsContext.getTextForClass(FileOpenHandler.class, "OPEN_EDIT_DIALOG_TITLE");
            if (open && !edit) {
                title = CommonsContext.getTextForClass(FileOpenHandler.class, "OPEN_DIALOG_TITLE");
            } else if (!open && edit) {
                title = CommonsContext.getTextForClass(FileOpenHandler.class, "EDIT_DIALOG_TITLE");
            }
            PatternFileFilter[] filters = new PatternFileFilter[0];
            for (FileType2 type : types) {
                // Only the flag bits decide which types appear as filters. primaryFlag and
                // secondaryFlag are checked later, when the chosen files are opened.
                if ((open && (type.flags & 1) == 1) || (edit && (type.flags & 2) == 2)) {
                    String displayName = fileTypesUnit.displayName(type, type.name);
                    PatternFileFilter filter = new PatternFileFilter(type.extensions, type.kind, displayName, true, type.name);
                    // Filters that arrayContains finds already present are skipped, so equal
                    // filters from different types appear once.
                    if (!CommonUtils.arrayContains(filter, filters)) {
                        filters = (PatternFileFilter[]) CommonUtils.appendToArray(filters, filter);
                    }
                }
            }
            if (filters.length >= 1) {
                File[] files = FileSystemDialog.chooseFiles(component, title, CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPEN_FILE"), filters,
                        false, null, 0, true, null, appModel, "Commons_OpenFile", FileSystemDialog.ENTER_KEY_CODE, null, null, null, null);
                // A null result returns false without touching any editor.
                if (files == null) {
                    return false;
                }
                // For each file the open path runs first. The edit path is tried only when editing
                // was requested and copyFiles did not return exactly one file. For example, with
                // options 3, a file opened for viewing is not also opened for editing.
                for (File file : files) {
                    boolean opened = false;
                    if (open) {
                        opened = copyFiles(new File[] { file }, false).length == 1;
                    }
                    if (edit && !opened) {
                        moveFiles(new File[] { file }, false);
                    }
                }
                // Returns true even when none of the chosen files could be opened.
                return true;
            } else {
                // Reached when no type supports the requested roles, for example with options 0,
                // where neither bit is set; the method then returns false.
                statusBar.showMessageFor(CommonsContext.getTextForClass(FileOpenHandler.class, "ERROR_NO_FILTERS"), MessageType.ERROR, 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public JMenuItem[] createFileObjectMenuItems(FileObject[] files) {
        return null;
    }

    @Override
    public FileObject[] copyFileObjects(FileObject[] files, boolean virtual) {
        // Mirror of copyFiles for file objects: matching uses matchesFileObject, and editors are
        // built on a FileResource instead of a FileUnit.
        FileObject[] copied = new FileObject[0];
        try {
            FileType2[] types = fileTypesUnit.loadEntries(appModel.getSettings(), fileTypesUnitId);
            for (FileObject file : files) {
                for (FileType2 type : types) {
                    if ((type.flags & 1) == 1 && type.primaryFlag) {
                        PatternFileFilter filter = new PatternFileFilter(type.extensions, type.kind, null, false, null);
                        if (filter.matchesFileObject(file)) {
                            FileResource resource = new FileResource(type.mimeType, file, null, 1);
                            ResourceEditor editor = editorWindow.createEditor(resource, openFlags);
                            if (editor != null) {
                                if (virtual) {
                                    copied = (FileObject[]) CommonUtils.appendToArray(copied, file);
                                } else {
                                    PatternFileFilter customFilter = FileOperations.createFilter(file);
                                    if (customFilter != null) {
                                        PatternFileFilter[] filters = new PatternFileFilter[] { customFilter };
                                        editor.setFilters(filters, customFilter);
                                    }
                                    EditorTab tab = new EditorTab(resource, editor, true, editorWindow.getWindowBar().getDockingManager());
                                    if (tab.getSource() != null) {
                                        editorWindow.addTab(tab);
                                        if (!editorWindow.isShowing() && editorWindow.isUnitVisible()) {
                                            editorWindow.getWindowBar().showWindow(editorWindow);
                                        }
                                        copied = (FileObject[]) CommonUtils.appendToArray(copied, file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copied;
    }

    @Override
    public FileObject[] moveFileObjects(FileObject[] files, boolean virtual) {
        // Mirror of moveFiles for file objects, including the per-match catch around tab creation.
        FileObject[] moved = new FileObject[0];
        try {
            FileType2[] types = fileTypesUnit.loadEntries(appModel.getSettings(), fileTypesUnitId);
            for (FileObject file : files) {
                for (FileType2 type : types) {
                    if ((type.flags & 2) == 2 && type.secondaryFlag) {
                        PatternFileFilter filter = new PatternFileFilter(type.extensions, type.kind, null, false, null);
                        if (filter.matchesFileObject(file)) {
                            FileResource resource = new FileResource(type.mimeType, file, null, 2);
                            ResourceEditor editor = editorWindow.createEditor(resource, editFlags);
                            if (editor != null) {
                                if (virtual) {
                                    moved = (FileObject[]) CommonUtils.appendToArray(moved, file);
                                } else {
                                    PatternFileFilter customFilter = FileOperations.createFilter(file);
                                    if (customFilter != null) {
                                        PatternFileFilter[] filters = new PatternFileFilter[] { customFilter };
                                        editor.setFilters(filters, customFilter);
                                    }
                                    try {
                                        EditorTab tab = new EditorTab(resource, editor, true, editorWindow.getWindowBar().getDockingManager());
                                        if (tab.getSource() != null) {
                                            editorWindow.addTab(tab);
                                            if (!editorWindow.isShowing() && editorWindow.isUnitVisible()) {
                                                editorWindow.getWindowBar().showWindow(editorWindow);
                                            }
                                            moved = (FileObject[]) CommonUtils.appendToArray(moved, file);
                                        }
                                    } catch (Exception e) { }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moved;
    }

    @Override
    public FileObject[] getFileObjects(FileObject[] files) {
        // Mirror of getFiles for file objects, using a FileResource with a null type and
        // defaultFlags.
        FileObject[] newFiles = new FileObject[0];
        try {
            for (FileObject file : files) {
                FileResource resource = new FileResource(null, file, null, 3);
                ResourceEditor editor = editorWindow.createEditor(resource, defaultFlags);
                if (editor != null) {
                    PatternFileFilter customFilter = FileOperations.createFilter(file);
                    if (customFilter != null) {
                        PatternFileFilter[] filters = new PatternFileFilter[] { customFilter };
                        editor.setFilters(filters, customFilter);
                    }
                    EditorTab tab = new EditorTab(resource, editor, true, editorWindow.getWindowBar().getDockingManager());
                    if (tab.getSource() != null) {
                        editorWindow.addTab(tab);
                        if (!editorWindow.isShowing() && editorWindow.isUnitVisible()) {
                            editorWindow.getWindowBar().showWindow(editorWindow);
                        }
                        newFiles = (FileObject[]) CommonUtils.appendToArray(newFiles, file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFiles;
    }

    /**
     * Remote counterpart of showOpenDialog, using the same title and filter rules. The user picks
     * VFS file objects, which are opened through copyFileObjects and moveFileObjects.
     */
    public boolean showOpenUrlDialog(int options, Component component, StatusBar statusBar) {
        try {
            FileType2[] types = fileTypesUnit.loadEntries(appModel.getSettings(), fileTypesUnitId);
            boolean open = (options & 1) == 1;
            boolean edit = (options & 2) == 2;
            String title = CommonsContext.getTextForClass(FileOpenHandler.class, "URL_OPEN_EDIT_DIALOG_TITLE");
            if (open && !edit) {
                title = CommonsContext.getTextForClass(FileOpenHandler.class, "URL_OPEN_DIALOG_TITLE");
            } else if (!open && edit) {
                title = CommonsContext.getTextForClass(FileOpenHandler.class, "URL_EDIT_DIALOG_TITLE");
            }
            PatternFileFilter[] filters = new PatternFileFilter[0];
            for (FileType2 type : types) {
                if ((open && (type.flags & 1) == 1) || (edit && (type.flags & 2) == 2)) {
                    String displayName = fileTypesUnit.displayName(type, type.name);
                    PatternFileFilter filter = new PatternFileFilter(type.extensions, type.kind, displayName, true, type.name);
                    if (!CommonUtils.arrayContains(filter, filters)) {
                        filters = (PatternFileFilter[]) CommonUtils.appendToArray(filters, filter);
                    }
                }
            }
            // Checked before the window bar is searched, so a missing filter set is reported even
            // when no sessions window exists.
            if (filters.length < 1) {
                statusBar.showMessageFor(CommonsContext.getTextForClass(FileOpenHandler.class, "ERROR_NO_FILTERS"), MessageType.ERROR, 10000);
                return false;
            }
            WindowBar windowBar = editorWindow.getWindowBar();
            VFSSessionsUnit connections = WindowStateUtils.findFirstWindow(windowBar);
            // Without a VFSSessionsUnit found through the editor's window bar, no dialog is shown
            // and false is returned without any message.
            if (connections == null) {
                return false;
            }
            // The selected connection comes from the sessions window, while the full connection
            // list comes from the VFS library settings.
            VFSConnection selectedConnection = connections.getSelectedConnection2();
            Vector vfsConnnections = VFSLibSettings.getManagerNetwork().getConnections();
            FileObject[] files = VfsFileDialog.showFileDialog(component, title, CommonsContext.getSinkMessage("COMMONS_HELP_ID_VFS_DIALOG_OPEN_FILE"), filters, false,
                    null, 0, true, null, appModel, "Commons_OpenURL", FileSystemDialog.ENTER_KEY_CODE, null, null, null, vfsConnnections,
                    selectedConnection, windowBar, true);
            if (files == null) {
                return false;
            }
            // Uses the same per-object fallback as showOpenDialog: the open path first, then the
            // edit path only if that did not return exactly one object.
            for (FileObject file : files) {
                boolean opened = false;
                if (open) {
                    opened = copyFileObjects(new FileObject[] { file }, false).length == 1;
                }
                if (edit && !opened) {
                    moveFileObjects(new FileObject[] { file }, false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
