package com.lf.commons.content;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.GuiUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A project unit encapsulating an image.
 */
public class ImageUnit extends DataSource implements ProjectUnit {
    
    // ---------------------------------------------------------------------------
    // Static property names
    // ---------------------------------------------------------------------------
    
    /**
     * Property name that gives information about the image resolution
     */
    public static final String PROP_RESOLUTION = ImageUnit.class.getName() + ":PROP_RESOLUTION";
    
    /**
     * Property name that gives information about the image type
     */
    public static final String PROP_TYPE = ImageUnit.class.getName() + ":PROP_TYPE";
    
    /**
     * Property name that gives information about the image transparency
     */
    public static final String PROP_TRANSPARENCY = ImageUnit.class.getName() + ":PROP_TRANSPARENCY";
    
    
    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------
    
    /**
     * The image content
     */
    protected BufferedImage image = null;
    
    /**
     * The registry for this ProjectUnit
     */
    protected AbstractProject registry = null;
    
    
    // ---------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------
    
    /**
     * Creates a new instance of ImageUnit
     */
    public ImageUnit() {}
    
    /**
     * Creates a new instance of ImageUnit
     * 
     * @param name alias name of the ImageUnit
     * @param path path of the ImageUnit
     * @param modified last modification date of the ImageUnit
     * @param image the image to use for this ImageUnit
     * @param description additional descriptive text about the DataSource
     * @param kind the kind of ImageUnit
     */
    public ImageUnit(String name, String path, Date modified, BufferedImage image, String description, int kind) {
        
        // The image must not be null. getInputStream and getProperties use it directly.
        if (image == null) throw new NullPointerException();
        
        this.name = name;
        this.path = path;
        // --- The real file size is unknown
        this.size = -1;
        this.modified = modified;
        // A null description keeps the inherited default instead of overwriting it with null.
        if (description != null) this.description = description;
        this.kind = kind;
        this.image = image;
    }
    
    /**
     * Creates a new instance of ImageUnit
     * 
     * @param name alias name of the ImageUnit
     * @param path path of the ImageUnit
     * @param modified last modification date of the ImageUnit
     * @param icon the icon to use for this ImageUnit
     * @param description additional descriptive text about the DataSource
     * @param kind the kind of ImageUnit
     */
    public ImageUnit(String name, String path, Date modified, ImageIcon icon, String description, int kind) {
        
        if (icon == null) throw new NullPointerException();
        
        this.name = name;
        this.path = path;
        // The size is taken from the icon before conversion, unlike the BufferedImage constructor,
        // which uses -1.
        this.size = GuiUtils.getImageFileSize(icon);
        this.modified = modified;
        if (description != null) this.description = description;
        this.kind = kind;
        this.image = GuiUtils.toBufferedImage(icon);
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
    public InputStream getInputStream() {
        // The image is always re-encoded as PNG on each call, whatever format it was loaded from.
        return new ByteArrayInputStream(GuiUtils.encodeImageBySuffix(this.image, "png"));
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
    public void fromOutputStream(OutputStream outputStream) {
        
        // --- Flush and close the stream to work with
        
        try { outputStream.flush(); } catch (Exception e) {}
        try { outputStream.close(); } catch (Exception e) {}
        
        // The argument must be the ByteArrayOutputStream from getOutputStream, or the cast throws.
        // The bytes are decoded through ImageIcon.
        this.image = GuiUtils.toBufferedImage(new ImageIcon(((ByteArrayOutputStream)outputStream).toByteArray()));
        this.size = ((ByteArrayOutputStream)outputStream).size();
        // The cached property table is reset, so getProperties describes the new image.
        this.propertyTable = null;
        this.modified = new Date();
    }
    
    /**
     * Returns the properties of this ImageUnit.
     *
     * @return the properties of this ImageUnit
     */
    @Override
    public PropertyTable getColumns() {
        // The table is built once and cached, and it is rebuilt after the image changes.
        if (this.propertyTable == null) {
            this.propertyTable = new PropertyTable(1);
            this.fillProperties(this.image, this.propertyTable);
        }
        return this.propertyTable;
    }
    
    
    // ---------------------------------------------------------------------------
    // Public static methods
    // ---------------------------------------------------------------------------
    
    /**
     * Fills the properties for BufferedImage into the specified properties table
     * for the given image
     *
     * @param image the image whose properties shall be stored in the given table
     * @param propTable the table to store the properties in
     */
    public static void fillProperties(BufferedImage image, PropertyTable propTable) {
        
        // Existing entries are cleared first, so the table holds only these three keys.
        if (propTable == null) return;
        
        propTable.clear();
        
        if (image != null) {
            
            // --- Fill the resolutions
            
            String resolution = image.getWidth() + " x " + image.getHeight() + " pixel";
            // For a 640 by 480 image the value is "640 x 480 pixel".
            propTable.put(PROP_RESOLUTION, resolution);
            
            // --- Fill type and transparency
            
            String imgTypeName = GuiUtils.getImageTypeName(image.getType());
            // An unknown type name is stored as the string "null", so the key is always present.
            propTable.put(PROP_TYPE, (imgTypeName != null) ? imgTypeName : "null");
            
            String transparency = GuiUtils.getTransparencyName(image.getTransparency());
            propTable.put(PROP_TRANSPARENCY, (transparency != null) ? transparency : "null");
            
        } else {
            
            // --- Use "null" for all values
            
            propTable.put(PROP_RESOLUTION, "null");
            // A missing image still fills all three keys, each with the string "null".
            propTable.put(PROP_TYPE, "null");
            propTable.put(PROP_TRANSPARENCY, "null");
        }
    }
    
    
    // ---------------------------------------------------------------------------
    // Getter / Setter
    // ---------------------------------------------------------------------------
    
    /**
     * The image of this ImageUnit
     *
     * @return the image of this ImageUnit
     */
    public BufferedImage getImage() { return this.image; }
    
    
    // ---------------------------------------------------------------------------
    // Icon
    // ---------------------------------------------------------------------------
    
    /**
     * Returns the icon of this ImageUnit. Returns null for ImageUnits.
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
        // until registered.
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
