package com.lf.commons.content;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.SystemFileInfo;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.IconCache;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;

/**
 * Data source for a regular file defined by name, URI,
 * content encoding and access thru a connection.
 */
public class FileResource extends DataSource implements ProjectUnit {
    /**
     * A standard document icon.
     */
    public static final URL DOCUMENT_ICON_URL = FileResource.class.getResource(
        "/com/lf/commons/resource/document_16.png");

    /**
     * Icon shown when the file does not exist.
     */
    public static final URL FLASH_ICON_URL = FileResource.class.getResource(
        "/com/lf/commons/resource/flash_16.png");

    /**
     * The underlying file content holder.
     */
    protected FileObject file = null;

    /**
     * This resource's connection.
     */
    protected VFSConnection connection = null;

    /**
     * Empty constructor.
     */
    public FileResource() { }

    /**
     * Constructor with parameters.
     *
     * @param contentType the content type of this file.
     * @param file underlying file content holder.
     * @param connection this resource's connection.
     * @param dataType the type of this resource.
     */
    public FileResource(String contentType, FileObject file, VFSConnection connection, int dataType) {
        super();

        // Rejected before use because name, location and size are all taken from the file.
        if( file == null ){
            throw new NullPointerException();
        }

        this.name = file.getName().getBaseName();
        this.location = String.valueOf(file);
        // A missing or unreadable file gives length 0 and a modification date at the epoch, since
        // 0 is the fallback passed in.
        this.length = VFSUtils.getLength(file, 0L);
        this.lastModified = new Date(VFSUtils.lastModified(file, 0L));
        this.contentType = contentType;
        this.type = dataType;
        this.connection = connection;
        this.file = file;
    }

    /**
     * Returns an InputStream upon this data source.
     *
     * @return the newly created InputStream.
     *
     * @throws IOException exception on error.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return file.getContent().getInputStream();
    }
    /**
     * Returns an OutputStream upon this data source.
     *
     * @return the newly created OutputStream.
     *
     * @throws IOException exception on error.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        // Writes go straight to the file, unlike the in-memory sources, which is why readFrom only
        // closes the stream.
        return file.getContent().getOutputStream();
    }
    /**
     * Reads data from the given OutputStream.
     *
     * @param out the given OutputStream.
     *
     * @throws IOException exception on error.
     */
    @Override
    public void readFrom(OutputStream out) throws IOException {
        // Closing commits the written content to the file; an error reaches the caller and
        // leaves the timestamp and size as they were.
        try { out.flush(); } finally { out.close(); }

        lastModified = new Date();        
        length = VFSUtils.getLength(file, 0L);
    }

    /**
     * Returns this data source's underlying file content holder.
     *
     * @return this data source's underlying file content holder.
     */
    public FileObject getFile() {
        return file;
    }
    /**
     * Sets this data source's underlying file content holder.
     *
     * @param file this data source's underlying file content holder.
     */
    public void setFile(FileObject file) {
        this.file = file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Icon getIcon() {
        Icon icon = null;

        // A missing file, or a null one, gets the flash icon so it stands out in views.
        if( VFSUtils.exists(file, false) ){
            // The system icon lookup runs only when the URLLocalData value is true; it defaults to
            // false.
            boolean localData = (Boolean)CommonsContext.getEventValueOrDefault("URLLocalData", Boolean.valueOf(false));

            // Try a local icon detection.
            if( localData ){
                if( VFSUtils.isDirectory(file, false) ){
                    SystemFileInfo sfi = SystemFileInfo.getInstance();
                    try {
                        if( sfi.getCacheDirectory().exists()){
                            // Directories show the system icon of the local cache directory, not
                            // their own.
                            icon = FileSystemView.getFileSystemView().getSystemIcon(sfi.getCacheDirectory());
                        }
                    } catch(Exception e){
                    }
                } else {
                    try {
                        // Grab this file's system icon.
                        SystemFileInfo sfi = SystemFileInfo.getInstance();
                        Hashtable ht;
                        if( VFSUtils.isDirectory(file, false) ){
                            ht = sfi.getProperties((Object)sfi.getCacheDirectory());
                        } else {
                            ht = sfi.getProperties(file);
                        }

                        // Any lookup failure leaves icon null so the document icon below is used.
                        icon = (Icon)ht.get("KEY_ICON");
                    } catch(Exception e){
                    }
                }
            }

            // Fall back to the bundled document icon.
            if( icon == null ){
                icon = (ImageIcon)IconCache.getInstance().request(DOCUMENT_ICON_URL.toString());
            }
        } else {
            icon = (ImageIcon)IconCache.getInstance().request(FLASH_ICON_URL.toString());
        }

        return icon;
    }

    /**
     * Initializes this data source with the given properties.
     *
     * @param unitId the ID of the model unit.
     * @param properties the properties assigned to this model unit.
     */
    @Override
    public void configureUnit(String unitId, PropertyConfiguration properties){
        super.configureUnit(unitId, properties);

        // Re-resolve the underlying file content holder from its location.
        try {
            // The file object itself is not persisted; it is resolved again from the stored
            // location, and on failure the previous file is kept.
            this.file = VFSLibSettings.getManagerNetwork()
                .resolveFile(location, connection);
            this.length = VFSUtils.getLength(file, 0L);
            this.lastModified = new Date(VFSUtils.lastModified(file, 0L));
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Updates the given properties with this model unit's state.
     *
     * @param unitId the ID of the model unit.
     * @param properties the properties assigned to this model unit.
     */
    @Override
    public void storeUnit(String unitId, PropertyConfiguration properties){
        super.storeUnit(unitId, properties);
    }
    /**
     * Called whenever the given unit is being registered with a project.
     *
     * @param project the unit's new parent project.
     * @param id assigned to this unit.
     */
    @Override
    public void unitRegistered(AbstractProject project, String id){
    }
    /**
     * Called whenever the given unit is being unregistered from a project.
     *
     * @param project the unit's old parent project.
     * @param id assigned to this unit.
     */
    @Override
    public void unitUnregistered(AbstractProject project, String id){
    }

    /**
     * Returns this data source's displayable URI.
     *
     * @return this data source's displayable URI.
     */
    @Override
    public String getDisplayUri(){
        // Credentials are removed so a URI carrying user data is never shown.
        return VFSUtils.getDisplayURIWithoutCredentials(file, connection);
    }
    /**
     * Returns this resource's connection.
     *
     * @return this resource's connection.
     */
    public VFSConnection getConnection() {
        return connection;
    }

    /**
     * Returns this data source's display name.
     *
     * @return this data source's display name.
     */
    @Override
    public String getDisplayName() {
        return CommonsContext.getTextForClass(getClass(), "DISPLAY_NAME");
    }
}
