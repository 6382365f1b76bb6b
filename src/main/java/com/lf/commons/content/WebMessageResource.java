package com.lf.commons.content;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.web.message.XmlMessage;
import com.lf.commons.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;

/**
 * DataSource for a web message.
 */
public class WebMessageResource extends DataSource implements ProjectUnit {
    /**
     * The underlying web message holder.
     */
    protected XmlMessage message = null;

    /**
     * This file data source's model unit.
     */
    protected AbstractProject unit = null;

    /**
     * Constructs an empty data source.
     */
    public WebMessageResource() {
        super();
    }

    /**
     * Constructs a message data source with the given name, URI,
     * content type, message and encoding. On construction only the
     * first few definition keys  (name, URI, date, size, content type,
     * encoding) are populated.
     *
     * @param name        the name assigned to this data source.
     * @param location    the URI assigned to this data source.
     * @param date        date of this file's last modification, if available.
     * @param contentType the content type of this file.
     * @param message     the underlying web message.
     * @param encoding    the encoding assigned to the content of the given message.
     * @param dataType    the type of this file.
     *
     * @throws NullPointerException exception if the given message or encoding is <i>null</i>.
     */
    public WebMessageResource(String name, String location, Date date, 
        String contentType, XmlMessage message, String encoding, int dataType) {
        super();

        // Validate the given message.
        if( (message == null) || (encoding == null) ){
            // Both are required, because the size below is computed by serializing the message
            // with this encoding.
            throw new NullPointerException();
        }

        this.name = name;
        this.location = location;
        // Size is the byte count of the message serialized in the given encoding.
        this.length = XmlUtils.toBytes(message, encoding).length;
        this.lastModified = date;
        this.contentType = contentType;
        this.encoding = encoding;
        this.type = dataType;
        this.message = message;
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
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Populate the stream.
        message.writeTo(out, encoding);
        out.flush();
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
     */
    @Override
    public void readFrom(OutputStream out) {
        try { out.flush(); } catch(Exception e){}
        try { out.close(); } catch(Exception e){}

        try {
            // Only streams returned by getOutputStream are accepted; a wrong type lands in the
            // catch below.
            ByteArrayInputStream input = new ByteArrayInputStream(((ByteArrayOutputStream)out).toByteArray());
            // With no message, such as after the empty constructor, the written content is
            // dropped.
            if( message != null ){
                message.parseStream(input);
                input.close();
                lastModified = new Date();
                // Length is set to -1 after parsing because the new size is not computed.
                length = -1;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the underlying web message of this data source.
     *
     * @return the underlying web message of this data source.
     */
    public XmlMessage getMessage() {
        return message;
    }

    /**
     * {@inheritDoc}
     */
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

        // Recreate the underlying message from its stored class name.
        try {
            // The message is recreated from the class name written by storeUnit; the class needs a
            // public no-argument constructor. A missing key gives an empty name, so loading fails
            // and the message stays as it was.
            this.message = (XmlMessage)Class.forName(properties.getValueOrDefault(unitId + ".xmlmessage", String.class, "")).newInstance();
        } catch(Exception e){
            e.printStackTrace();
        }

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
        // Only the message class is stored, not its content, so a reloaded message starts empty.
        if( message != null ){
            properties.put(unitId + ".xmlmessage", message.getClass().getName());
        }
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
