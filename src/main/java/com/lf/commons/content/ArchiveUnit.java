package com.lf.commons.content;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.PropertyTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;

/**
 * A project unit encapsulating a PropertyConfiguration.
 */
public class ArchiveUnit extends DataSource implements ProjectUnit {
    
    // ---------------------------------------------------------------------------
    // Static property names
    // ---------------------------------------------------------------------------
    
    /**
     * Property name that gives information about the archive format
     */
    public static final String PROP_FORMAT = ArchiveUnit.class.getName() + ":PROP_FORMAT";
    
    /**
     * Property name that gives a comment on the archive
     */
    public static final String PROP_COMMENT = ArchiveUnit.class.getName() + ":PROP_COMMENT";
    
    /**
     * Property name that gives the compression scheme the archive uses
     */
    public static final String PROP_COMPRESSION = ArchiveUnit.class.getName() + ":PROP_COMPRESSION";
    
    /**
     * Property name that gives whether the keys are sorted in this archive
     */
    public static final String PROP_SORTING = ArchiveUnit.class.getName() + ":PROP_SORTING";
    
    /**
     * Property name that gives whether keys are kept in the same order as inserted
     */
    public static final String PROP_ORDERED = ArchiveUnit.class.getName() + ":PROP_ORDERED";
    
    /**
     * Property name that gives whether the archive is stored encrypted
     */
    public static final String PROP_SECURE = ArchiveUnit.class.getName() + ":PROP_SECURE";
    
    
    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------
    
    /**
     * The PropertyConfiguration content
     */
    protected PropertyConfiguration archive = null;
    
    /**
     * The registry for this ProjectUnit
     */
    protected AbstractProject registry = null;
    
    
    // ---------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------
    
    /**
     * Creates a new instance of ArchiveUnit
     */
    public ArchiveUnit() {}
    
    /**
     * Creates a new instance of ArchiveUnit
     *
     * @param name name of the ArchiveUnit
     * @param path path of the ArchiveUnit
     * @param modified last modification date of the ArchiveUnit
     * @param description additional descriptive text about the DataSource
     * @param archive the content of the ArchiveUnit
     * @param kind the kind of ArchiveUnit
     */
    public ArchiveUnit(String name, String path, Date modified, String description, PropertyConfiguration archive, int kind) {
        
        // The archive must not be null, because size and encoding are derived from it right away.
        if (archive == null) throw new NullPointerException();
        
        this.name = name;
        this.path = path;
        // size is the length of the serialized form, updated when fromOutputStream reloads the
        // archive.
        this.size = ConfigUtils.toBytes(archive).length;
        this.modified = modified;
        this.description = description;
        this.archive = archive;
        // The encoding is copied once. Later changes to the archive's encoding are not reflected
        // here.
        this.encoding = this.archive.getEncoding();
        this.kind = kind;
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
    public InputStream getInputStream() throws IOException {
        // The archive is serialized on every call, so each stream is a fresh snapshot of the
        // current content.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.archive.store(output);
        output.flush(); output.close();
        return new ByteArrayInputStream(output.toByteArray());
    }
    
    /**
     * Returns the output stream of this ProjectUnit
     *
     * @see #fromOutputStream
     *
     * @return the output stream of this ProjectUnit
     */
    @Override
    public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
    
    /**
     * Sets the content of this ProjectUnit from a stream to
     * which data has been written
     *
     * @see #getInputStream
     *
     * @param outputStream the stream to copy the content from
     */
    @Override
    public void fromOutputStream(OutputStream outputStream) throws IOException {
        
        // --- Flush and close the stream to work with
        
        try { outputStream.flush(); } catch (Exception e) {}
        // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
        // everything written.
        try { outputStream.close(); } catch (Exception e) {}
        
        // The argument must come from getOutputStream, or the cast throws a ClassCastException.
        ByteArrayInputStream input = new ByteArrayInputStream(((ByteArrayOutputStream)outputStream).toByteArray());
        
        // An instance made with the no-arg constructor gets an archive on first write.
        if (this.archive == null)
            this.archive = new PropertyConfiguration();
        
        // load reads into the existing archive rather than a new one. An IOException from load
        // propagates, and modified is then not updated.
        this.archive.load(input); input.close();
        this.size = ConfigUtils.toBytes(this.archive).length;
        this.modified = new Date();
    }
    
    /**
     * Returns the properties of this ArchiveUnit
     *
     * @return the properties of this ArchiveUnit
     */
    @Override
    public PropertyTable getColumns() {
        
        // The table is built once and cached, so properties read later do not follow changes made
        // to the archive afterwards. A null archive throws a NullPointerException here.
        if (this.propertyTable == null) {
            // This is left unchanged here: the table is filled with six entries through
            // putProperty.
            this.propertyTable = new PropertyTable(1);
            
            // --- Fill the properties
            
            super.putProperty(PROP_FORMAT, "List");
            super.putProperty(PROP_COMMENT, this.archive.getComment());
            super.putProperty(PROP_COMPRESSION, this.archive.getCompression());
            // Boolean flags are stored as the strings "true" or "false".
            super.putProperty(PROP_SORTING, String.valueOf(this.archive.isSortKeys()));
            super.putProperty(PROP_ORDERED, String.valueOf(this.archive.isOrdered()));
            super.putProperty(PROP_SECURE, String.valueOf(this.archive.isEncrypted()));
        }
        
        // The same cached table instance is returned on every call.
        return this.propertyTable;
    }
    
    
    // ---------------------------------------------------------------------------
    // Getter / Setter
    // ---------------------------------------------------------------------------
    
    /**
     * The archive of this ArchiveUnit
     *
     * @return the archive of this ArchiveUnit
     */
    public PropertyConfiguration getArchive() { return this.archive; }
    
    
    // ---------------------------------------------------------------------------
    // Icon
    // ---------------------------------------------------------------------------
    
    /**
     * Returns the icon of this ArchiveUnit. Returns null for an archive
     * project unit.
     *
     * @return always null
     */
    @Override
    public Icon getIcon() { return null; }
    
    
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
        // The base configuration runs first, then applyConfig uses the registry, which is null
        // until unitRegistered is called.
        super.configureUnit(key, unitInfoSource);
        super.applyConfig(key, unitInfoSource, this.registry);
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
        // The base properties are stored before the registry-dependent config, mirroring
        // configureUnit.
        super.storeUnit(key, unitInfoSource);
        super.storeConfig(key, unitInfoSource, this.registry);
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
    public void unitRegistered(AbstractProject aProject, String key) { this.registry = aProject; }
    
    /**
     * Notifies this ProjectUnit that it has been unregistered from an AbstractProject
     *
     * @param aProject The AbstractProject the ProjectUnit was removed from
     * @param key key in the PropertyConfiguration that identifies this ProjectUnit
     */
    @Override
    public void unitUnregistered(AbstractProject aProject, String key) { this.registry = null; }
    
    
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
