package com.lf.commons.content;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.IconCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

/**
 * A project unit encapsulating a plain file.
 */
public class FileUnit extends DataSource implements ProjectUnit {
    
    // ---------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------
    
    /**
     * Icon URL of the default document icon
     */
    public final static URL DOCUMENT_ICON_URL =
            FileUnit.class.getResource("/com/lf/commons/resource/document_16.png");
    
    /**
     * Icon URL of the flash icon, used if the file does not exist
     */
    public final static URL FLASH_ICON_URL =
            FileUnit.class.getResource("/com/lf/commons/resource/flash_16.png");
    
    
    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------
    
    /**
     * The file
     */
    protected File file = null;
    
    
    // ---------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------
    
    /**
     * Creates a new instance of FileUnit
     */
    public FileUnit() {}
    
    /**
     * Creates a new instance of FileUnit
     *
     * @param description additional descriptive text about the DataSource
     * @param file the file to make the ProjectUnit for
     * @param kind the kind of ProjectUnit to create
     */
    public FileUnit(String description, File file, int kind) {
        
        // The file must not be null. name, path, size and modified are all read from it
        // immediately.
        if (file == null) throw new NullPointerException();
        
        this.name = file.getName();
        this.path = file.getAbsolutePath();
        // For a file that does not exist, length and lastModified return 0, giving size 0 and the
        // epoch as date.
        this.size = file.length();
        this.modified = new Date(file.lastModified());
        this.description = description;
        // The description is the file's mime type (FileOpenHandler passes the type's mime type);
        // editors accept a source by its content type.
        this.contentType = description;
        this.kind = kind;
        this.file = file;
    }
    
    
    // ---------------------------------------------------------------------------
    // Public methods
    // ---------------------------------------------------------------------------
    
    /**
     * Returns the input stream of this ProjectUnit
     *
     * @see #fromOutputStream
     *
     * @return the input stream to this ProjectUnit
     */
    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        // Each call opens a new stream that the caller must close.
        return new FileInputStream(this.file);
    }
    
    /**
     * Returns the output stream of this ProjectUnit
     *
     * @see #fromOutputStream
     *
     * @return the output stream of this ProjectUnit
     */
    @Override
    public OutputStream getOutputStream() throws FileNotFoundException {
        // This truncates the file as soon as it is opened, before anything is written.
        return new FileOutputStream(this.file);
    }
    
    /**
     * Finishes writing to the stream obtained from {@link #getOutputStream}
     * and updates the modification date
     *
     * @see #getInputStream
     *
     * @param outputStream the stream that has been written to
     */
    @Override
    public void fromOutputStream(OutputStream outputStream) {
        
        // --- Flush and close the stream to work with
        
        try { outputStream.flush(); } catch (Exception e) {}
        // Data already went straight to the file, so closing is all that is needed; size is
        // re-read from the file.
        try { outputStream.close(); } catch (Exception e) {}
        
        this.size = this.file.length();
        this.modified = new Date();
    }
    
    
    // ---------------------------------------------------------------------------
    // Getter / Setter
    // ---------------------------------------------------------------------------
    
    /**
     * The file of this FileUnit
     *
     * @return the file of this FileUnit
     */
    public File getFile() { return this.file; }
    
    /**
     * Sets the file of this FileUnit
     *
     * @param file the file to use for this FileUnit
     */
    public void setFile(File file) { this.file = file; }
    
    
    // ---------------------------------------------------------------------------
    // Icon
    // ---------------------------------------------------------------------------
    
    /**
     * Returns the system icon of this FileUnit's file if it exists (or the
     * default document icon), or the flash icon if the file doesn't exist
     *
     * @return the icon of this FileUnit
     */
    @Override
    public Icon getIcon() {
        
        // A non-existent file gets the flash icon. An existing one gets the system icon, falling
        // back to the document icon.
        Icon ico = null;
        
        if (this.file.exists() == true) {
            
            // --- Fetch the system FileSystemView & try to retrieve the icon
            
            FileSystemView fileSystemView = FileSystemView.getFileSystemView();
            
            // The system icon lookup can fail or return null on some platforms. Either case falls
            // back to the document icon.
            try { ico = fileSystemView.getSystemIcon(this.file); } catch (Exception e) {}
            
            // --- If retrieval has failed, use the default document icon
            
            if (ico == null)
                ico = (ImageIcon)IconCache.getInstance().request(FileUnit.DOCUMENT_ICON_URL.toString());
        } else ico = (ImageIcon)IconCache.getInstance().request(FileUnit.FLASH_ICON_URL.toString());
        
        return ico;
    }
    
    
    // ---------------------------------------------------------------------------
    // Configuration
    // ---------------------------------------------------------------------------
    
    /**
     * Configures this unit from the information stored under the given key
     * in the passed PropertyConfiguration.
     *
     * @param key the key whose information within the PropertyConfiguration is used to configure this instance
     * @param unitInfoSource the PropertyConfiguration holding the information to configure this instance
     */
    @Override
    public void configureUnit(String key, PropertyConfiguration unitInfoSource) {
        // path must have been restored by the base configuration before the File is rebuilt from
        // it.
        super.configureUnit(key, unitInfoSource);
        
        // --- Configure the associated file in the path
        
        this.file = new File(this.path);
        // size and modified are re-read from disk, so stored values are replaced by the file's
        // current state (0 if it is missing).
        this.size = this.file.length();
        this.modified = new Date(this.file.lastModified());
    }
    
    /**
     * Saves the configurable properties of this unit under the given key
     * in the provided PropertyConfiguration.
     *
     * @param key the key under which the information is stored
     * @param unitInfoSource the PropertyConfiguration to store the information in
     */
    @Override
    public void storeUnit(String key, PropertyConfiguration unitInfoSource) {
        // No registry-dependent config is stored, because FileUnit keeps no registry.
        super.storeUnit(key, unitInfoSource);
    }
    
    
    // ---------------------------------------------------------------------------
    // Registration
    // ---------------------------------------------------------------------------
    
    /**
     * Notifies this ProjectUnit that it has been registered with an AbstractProject
     *
     * @param aProject AbstractProject the ProjectUnit was registered with
     * @param key key in the PropertyConfiguration that identifies this ProjectUnit
     */
    @Override
    public void unitRegistered(AbstractProject aProject, String key) {}
    
    /**
     * Notifies this ProjectUnit that it has been unregistered from an AbstractProject
     *
     * @param aProject The AbstractProject the ProjectUnit was removed from
     * @param key key in the PropertyConfiguration that identifies this ProjectUnit
     */
    @Override
    public void unitUnregistered(AbstractProject aProject, String key) {}
    
    
    // ---------------------------------------------------------------------------
    // Display name
    // ---------------------------------------------------------------------------
    
    @Override
    public String getDisplayName() {
        // The text is looked up by runtime class, so subclasses need their own "DISPLAY_NAME"
        // text.
        return CommonsContext.getTextForClass(this.getClass(), "DISPLAY_NAME");
    }
}
