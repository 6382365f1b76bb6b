package com.lf.commons.content;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;

/**
 * A project unit encapsulating the content of a byte[].
 */
public class BytesUnit extends DataSource implements ProjectUnit {
    
    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------
    
    /**
     * The byte[] content
     */
    protected byte[] data = null;
    
    /**
     * The registry for this ProjectUnit
     */
    protected AbstractProject registry = null;
    
    
    // ---------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------
    
    /**
     * Creates a new instance of BytesUnit
     */
    public BytesUnit() {}
    
    /**
     * Creates a new instance of BytesUnit
     *
     * @param name name of the BytesUnit
     * @param path path of the BytesUnit
     * @param modified last modification date of the BytesUnit
     * @param description additional descriptive text about the DataSource
     * @param data the content of the BytesUnit
     * @param kind the kind of BytesUnit
     */
    public BytesUnit(String name, String path, Date modified, String description, byte[] data, int kind) {
        
        // A null array is rejected so that size and the streams never deal with null.
        if (data == null) throw new NullPointerException();
        
        this.name = name;
        this.path = path;
        // size is taken at construction and updated whenever fromOutputStream replaces data.
        this.size = data.length;
        this.modified = modified;
        this.description = description;
        this.kind = kind;
        // The array is kept by reference, so outside changes to it alter this unit's content.
        this.data = data;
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
    public InputStream getInputStream() { return new ByteArrayInputStream(data); }
    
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
    public void fromOutputStream(OutputStream outputStream) {
        
        // --- Flush and close the stream to work with
        
        try { outputStream.flush(); } catch (Exception e) {}
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works after it.
        try { outputStream.close(); } catch (Exception e) {}
        
        // --- Retrieve the content from the stream
        
        data = ((ByteArrayOutputStream)outputStream).toByteArray();
        size = data.length;
        // The argument must be the ByteArrayOutputStream from getOutputStream, or the cast throws
        // a ClassCastException.
        modified = new Date();
    }
    
    
    // ---------------------------------------------------------------------------
    // Getter / Setter
    // ---------------------------------------------------------------------------
    
    /**
     * The data of this BytesUnit
     *
     * @return the data of this BytesUnit
     */
    public byte[] getData() { return this.data; }
    
    
    // ---------------------------------------------------------------------------
    // Icon
    // ---------------------------------------------------------------------------
    
    /**
     * Returns the icon of this BytesUnit. Returns null for a byte[]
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
        // The base state is restored first, then applyConfig runs with the project set by
        // unitRegistered, which may be null.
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
        // This is the same order as configureUnit, so the base properties are written before the
        // registry-dependent config.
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
        // The text is looked up by the runtime class, so subclasses need their own "DISPLAY_NAME"
        // entry.
        return CommonsContext.getTextForClass(this.getClass(), "DISPLAY_NAME");
    }
}
