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
import java.util.Properties;

import javax.swing.Icon;

/**
 * DataSource for a properties file.
 */
public class PropertiesResource extends DataSource implements ProjectUnit {
    /**
     * The property definition key whose value is this properties file's format.
     */
    public final static String FORMAT_KEY = PropertiesResource.class.getName() + ":PROP_FORMAT";

    /**
     * The property definition key whose value is this properties file's comments.
     */
    public final static String COMMENTS_KEY = PropertiesResource.class.getName() + ":PROP_COMMENTS";

    /**
     * The properties mapping underlying this descriptor.
     */
    protected Properties properties = null;

    /**
     * This properties file's comments.
     */
    protected String comments = null;

    /**
     * This data source's model unit.
     */
    protected AbstractProject unit = null;

    /**
     * Constructs an empty data source.
     */
    public PropertiesResource() {
        super();
    }

    /**
     * Constructs a properties file data source with the given name, URI,
     * content type and underlying properties mapping. On construction only
     * the first few definition keys (name, URI, date, size, content type,
     * encoding) are populated.
     *
     * @param name        the name assigned to this data source.
     * @param location    the URI assigned to this data source.
     * @param date        date of this file's last modification, if available.
     * @param contentType the content type of this file.
     * @param properties  the properties assigned to this data source's content.
     * @param comments    this properties file's comments.
     * @param dataType    the type of this file.
     *
     * @throws NullPointerException exception if the given properties is <i>null</i>.
     */
    public PropertiesResource(String name, String location, Date date, String contentType, 
            Properties properties, String comments, int dataType) {
        super();

        // Validate the given properties.
        if( properties == null ){
            // The null check comes before any field is set, so a rejected call leaves no partly
            // built source; the size computation below would also fail on a null mapping.
            throw new NullPointerException();
        }

        this.name = name;
        this.location = location;
        // Size is the byte count of the mapping serialized with its comments, so it matches what
        // getInputStream yields only while neither changes afterwards.
        this.length = ConfigUtils.propertiesToBytes(properties, comments).length;
        this.lastModified = date;
        this.contentType = contentType;
        // Properties.store writes ISO-8859-1 and escapes other characters as Unicode escapes, so
        // this label describes the bytes produced rather than naming a charset.
        this.encoding = "ISO-8859-1 Unicode Escapes";
        this.type = dataType;
        this.properties = properties;
        this.comments = comments;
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
        // The stream is rebuilt from the live mapping on every call, so edits to the mapping show
        // up in the next stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Populate the stream.
        properties.store(out, comments);
        out.flush();
        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
        // returns the full content.
        out.close();

        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Returns an OutputStream upon this data source.
     *
     * @return the newly created OutputStream.
     */
    @Override
    public OutputStream getOutputStream() {
        return new ByteArrayOutputStream();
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
        // Failures are ignored so that a stream already closed by the writer still gets read.
        try { out.flush(); } catch(Exception e){}
        try { out.close(); } catch(Exception e){}

        // Only streams returned by getOutputStream are accepted; any other OutputStream type fails
        // this cast with ClassCastException.
        ByteArrayInputStream input = new ByteArrayInputStream(((ByteArrayOutputStream)out).toByteArray());
        // The empty constructor leaves the mapping null, so one is created on first load.
        if( properties == null ){
            properties = new Properties();
        } else {
            properties.clear();
        }

        // The existing mapping is cleared before loading, so it holds only the new content.
        properties.load(input);
        input.close();
        length = ConfigUtils.propertiesToBytes(properties, comments).length;
        lastModified = new Date();
    }

    /**
     * Returns this data source's property definition.
     *
     * @return this data source's property definition.
     */
    @Override
    public PropertyTable getColumns() {
        // The definition is built once; later changes to comments are not reflected in it.
        if( propertyTable == null ){
            propertyTable = new PropertyTable(1);

            // Populate the property definition.
            super.putProperty(FORMAT_KEY, "List");
            super.putProperty(COMMENTS_KEY, comments);
        }

        return propertyTable;
    }

    /**
     * Returns the properties assigned to this data source.
     *
     * @return the properties assigned to this data source.
     */
    public Properties getProperties() {
        return properties;
    }

    @Override
    public Icon getIcon() {
        return null;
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
        super.loadUnitRef(unitId, properties, unit);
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
        super.storeUnitRef(unitId, properties, unit);
    }
    /**
     * Called whenever the given unit is being registered with a project.
     *
     * @param project the unit's new parent project.
     * @param id assigned to this unit.
     */
    @Override
    public void unitRegistered(AbstractProject project, String id){
        this.unit = project;
    }
    /**
     * Called whenever the given unit is being unregistered from a project.
     *
     * @param project the unit's old parent project.
     * @param id assigned to this unit.
     */
    @Override
    public void unitUnregistered(AbstractProject project, String id){
        this.unit = null;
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
