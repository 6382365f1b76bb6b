package com.lf.commons.content;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.PropertyTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;

/**
 * DataSource for a textual content stream.
 */
public class TextResource extends DataSource implements ProjectUnit {
    /**
     * The property definition key whose value is this file's locale display name.
     */
    public final static String LOCALE_639_1_KEY = TextResource.class.getName() + ":PROP_LOCALE_639_1";

    /**
     * The property definition key whose value is this file's resolving locale display name.
     */
    public final static String LOCALE_639_2_KEY = TextResource.class.getName() + ":PROP_LOCALE_639_2";

    /**
     * The textual content of this data source.
     */
    protected char [] chars = null;

    /**
     * This data source's locale specification.
     */
    protected Locale locale = null;

    /**
     * This data source's locale resolving specification.
     */
    protected LocaleId localeResolver = null;

    /**
     * This data source's model unit.
     */
    protected AbstractProject unit = null;

    /**
     * Constructs an empty data source.
     */
    public TextResource() {
        super();
    }

    /**
     * Constructs a text file data source with the given name, URI,
     * content type, source and encoding. On construction only the
     * first few definition keys (name, URI, date, size, content type,
     * encoding) are populated.
     *
     * @param name        the name assigned to this data source.
     * @param location    the URI assigned to this data source.
     * @param date        date of this file's last modification, if available.
     * @param contentType the content type of this file.
     * @param chars       the underlying textual content.
     * @param encoding    the encoding assigned to the given content.
     * @param locale      the locale assigned to this data source.
     * @param localeR     the resolving locale of this data source.
     * @param dataType    the type of this file.
     *
     * @throws NullPointerException exception if the given characters are <i>null</i>.
     */
    public TextResource(String name, String location, Date date, 
        String contentType, char [] chars, String encoding, Locale locale, 
        LocaleId localeR, int dataType) {
        super();

        // Validate the given characters.
        if( chars == null ){
            // Rejected early because the length and the stream methods all read the array.
            throw new NullPointerException();
        }

        this.name = name;
        this.location = location;
        this.length = chars.length;
        this.lastModified = date;
        // A null content type falls back to plain text.
        this.contentType = contentType != null ? contentType : "text/plain";
        this.chars = chars;
        // A null encoding means the platform default charset is used when converting to and from
        // bytes.
        this.encoding = encoding;
        this.type = dataType;
        this.locale = locale;
        this.localeResolver = localeR;
    }

    /**
     * Constructs a text file data source with the given name, URI,
     * content type, file and encoding. On construction only the
     * first few definition keys (name, URI, date, size, content type,
     * encoding) are populated.
     *
     * @param name        the name assigned to this data source.
     * @param location    the URI assigned to this data source.
     * @param date        date of this file's last modification, if available.
     * @param contentType the content type of this file.
     * @param file        the underlying text file.
     * @param encoding    the encoding assigned to the content of the given file.
     * @param locale      the locale assigned to this data source.
     * @param localeR     the resolving locale of this data source.
     * @param dataType    the type of this file.
     *
     * @throws NullPointerException exception if the given file is <i>null</i>.
     */
    public TextResource(String name, String location, Date date, 
        String contentType, File file, String encoding, Locale locale, 
        LocaleId localeR, int dataType) {
        super();

        // Validate the given file.
        if( file == null ){
            throw new NullPointerException();
        }

        this.name = name;
        this.location = location;
        this.lastModified = date;
        this.contentType = contentType != null ? contentType : "text/plain";

        // A read failure is reported to the caller rather than leaving chars null.
        try {
            this.chars = FileUtils.readFileChars(file, encoding);
            this.length = chars.length;
        } catch(Exception e){
            throw new IllegalArgumentException(e);
        }

        this.encoding = encoding;
        this.type = dataType;
        this.locale = locale;
        this.localeResolver = localeR;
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

        // Wrap the stream with a writer.
        OutputStreamWriter writer = null;
        // Without an encoding the writer uses the platform default, so the bytes can differ
        // between machines.
        if( encoding != null ){
            writer = new OutputStreamWriter(out, encoding);
        } else {
            writer = new OutputStreamWriter(out);
        }

        // Populate the stream.
        writer.write(chars, 0, chars.length);
        writer.flush();
        writer.close();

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
        try { out.flush(); } catch(Exception e){}
        try { out.close(); } catch(Exception e){}

        // Only streams returned by getOutputStream are accepted; any other type fails this cast.
        ByteArrayInputStream input = new ByteArrayInputStream(((ByteArrayOutputStream)out).toByteArray());

        // Wrap the stream with a reader.
        InputStreamReader reader = null;
        // The same encoding rule as getInputStream applies, so a round trip through the two
        // methods keeps the text.
        if( encoding != null ){
            reader = new InputStreamReader(input, encoding);
        } else {
            reader = new InputStreamReader(input);
        }

        // Reads in chunks of 1024 chars until end of stream; an empty stream leaves an empty
        // array.
        char[] buffer = new char[1024];
        StringBuilder builder = new StringBuilder(0);
        int n = 0;
        while( (n = reader.read(buffer)) != -1 ){
            builder.append(buffer, 0, n);
        }

        reader.close();
        // The content is replaced outright, and length follows it.
        chars = builder.toString().toCharArray();
        length = chars.length;
        lastModified = new Date();
    }

    /**
     * Returns this data source's property definition.
     *
     * @return this data source's property definition.
     */
    @Override
    public PropertyTable getColumns() {
        // Built once and cached; later locale changes are not reflected.
        if( propertyTable == null ){
            propertyTable = new PropertyTable(1);
            String str = null;

            // Grab the current locale.
            if( locale != null ){
                LocaleId currentLocale = CommonsContext.getInstance().getLocale();
                str = LocaleId.localizedName(locale, currentLocale);
                if( str != null ){
                    // A value reads as the localized name, three spaces, then the locale's code;
                    // it stays null when no name is found.
                    str = str + "   " + locale;
                }
            }

            // Populate the property definition.
            super.putProperty(LOCALE_639_1_KEY, str);

            // Grab the current resolving locale.
            str = null;
            if( localeResolver != null ){
                LocaleId currentLocale = CommonsContext.getInstance().getLocale();
                str = LocaleId.localizedIdName(localeResolver, currentLocale);
                if( str != null ){
                    str = str + "   " + localeResolver;
                }
            }

            // Populate the property definition.
            super.putProperty(LOCALE_639_2_KEY, str);
        }

        return propertyTable;
    }

    /**
     * Returns the raw textual data of this text resource data.
     *
     * @return the raw textual data of this data source.
     */
    public char [] getChars() {
        return chars;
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
