package com.lf.commons.config;

import com.lf.commons.license.CipherSecureHashtable;
import com.lf.commons.license.EncodedStringTable;
import com.lf.commons.license.KeyedSecureHashtable;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.support.PropertyTable;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.vfs2.FileSystemOptions;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;

public class PropertyConfiguration
{
    /**
     * The three accepted compression names; setCompression rejects any other string, and load and
     * loadXml record whichever one they detect so that a following store writes the same format.
     */
    public static final String COMPRESSION_NONE    = "UNCOMPRESSED";
    public static final String COMPRESSION_GZIP    = "GZIPPED";
    public static final String COMPRESSION_DEFLATE = "DEFLATED";
    
    public static final String DEFAULT_ENCODING = "ISO-8859-1 Unicode Escapes";
    
    /**
     * Key to String value store that every typed getter parses from. Hashtable rejects null keys
     * and values, which is why put reports false instead of storing them. setOrdered and the
     * encryption methods replace this table object with another type.
     */
    protected Hashtable entries;
    /**
     * Maps each converter's type name to the converter; the class-based lookups below use
     * Class.getName() as the key.
     */
    protected Hashtable converters;
    protected String    compression;
    protected String    encoding;
    /**
     * Free text written as '# ' lines ahead of the entries; it may span several lines.
     */
    protected String    comment;
    protected boolean   sortKeys;
    /**
     * When true, each load or loadXml empties the entries first; when false, loaded entries are
     * merged over the existing ones and a loaded duplicate key replaces the earlier value.
     */
    protected boolean   clearOnLoad;
    
    
    /**
     * Starts with 17 default converters, no compression, the default escaped encoding, no comment,
     * unsorted output and clear-on-load.
     */
    public PropertyConfiguration()
    {
        this.entries = new Hashtable(10);
        this.converters = new Hashtable(0);
        
        this.registerDefaultConverters();
        this.compression = this.COMPRESSION_NONE;
        this.encoding = this.DEFAULT_ENCODING;
        this.comment = null;
        this.sortKeys = false;
        this.clearOnLoad = true;
    }
    
    
    /**
     * Same defaults as the no-argument constructor, except that with initDefaults false the
     * converter table stays empty, so setObject and getValue fail until converters are registered.
     */
    public PropertyConfiguration(boolean initDefaults)
    {
        this.entries = new Hashtable(10);
        this.converters = new Hashtable(0);
        
        if( initDefaults )
            this.registerDefaultConverters();
            
        this.compression = this.COMPRESSION_NONE;
        this.encoding = this.DEFAULT_ENCODING;
        this.comment = null;
        this.sortKeys = false;
        this.clearOnLoad = true;
    }
    
    
    /**
     * Each adapter is keyed by its own type name; a later registerConverter with the same type
     * name replaces the one registered here.
     */
    private void registerDefaultConverters()
    {
        this.registerConverter( TypeAdapters.getAdapter(String.class) );
        this.registerConverter( TypeAdapters.getAdapter(Date.class) );
        this.registerConverter( TypeAdapters.getAdapter(Color.class) );
        this.registerConverter( TypeAdapters.getAdapter(String[].class) );
        this.registerConverter( TypeAdapters.getAdapter(byte[].class) );
        this.registerConverter( TypeAdapters.getAdapter(char[].class) );     
        this.registerConverter( TypeAdapters.getAdapter(PropertyConfiguration.class) ); 
        this.registerConverter( TypeAdapters.getAdapter(com.lf.commons.i18n.LocaleId.class) ); 
        this.registerConverter( TypeAdapters.getAdapter(FileSystemOptions.class) );
        
        this.registerConverter( TypeAdapters.getAdapter(Byte.class) );
        this.registerConverter( TypeAdapters.getAdapter(Short.class) );
        this.registerConverter( TypeAdapters.getAdapter(Integer.class) );
        this.registerConverter( TypeAdapters.getAdapter(Long.class) );
        this.registerConverter( TypeAdapters.getAdapter(Character.class) );
        this.registerConverter( TypeAdapters.getAdapter(Float.class) );
        this.registerConverter( TypeAdapters.getAdapter(Double.class) );
        this.registerConverter( TypeAdapters.getAdapter(Boolean.class) );
    }
            
        
    /**
     * Empties both tables when the object is finalized.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        if( this.entries != null )
            this.entries.clear();
        if( this.converters != null )
            this.converters.clear();
    }
    

    /**
     * Removes entries only; converters, comment, encoding and compression are kept, so a following
     * store still uses the last settings.
     */
    public void clear()
    {
        try
        {
            this.entries.clear();
        }
        catch( Exception e1 )
        {
        }
    }
    
    
    /**
     * Stores or replaces the value for name. A null name or value makes Hashtable throw
     * NullPointerException, which becomes a false return with nothing stored.
     */
    public boolean put(String name, String value)
    {
        try
        {
            this.entries.put( name, value );
            return true;
        }
        catch( Exception e1 )
        {
            return false;
        }
    }

    
    /**
     * Alias of put.
     */
    public boolean setString(String name, String value)
    {
        return this.put( name, value );
    }
    
    
    /**
     * Returns null for a missing key, a null name, or a stored value that is not a String, since
     * the failing cast is caught.
     */
    protected String get(String variableName)
    {
        try
        {
            return (String)this.entries.get( variableName );
        }
        catch( Exception e1 )
        {
            return null;
        }
    }
    
    
    /**
     * A second converter with the same type name replaces the first; a null converter throws
     * inside the try and returns false.
     */
    public boolean registerConverter(ValueConverter valueConverter)
    {
        try
        {
            this.converters.put( valueConverter.getTypeName(), valueConverter );
            return true;
        }
        catch( Exception e1 )
        {
            return false;
        }
    }
    
    
    public ValueConverter getConverterByName(String converterName)
    {
        try
        {
            return (ValueConverter)this.converters.get( converterName );
        }
        catch( Exception e1 )
        {
            return null;
        }
    }

    
    /**
     * Looks up by converterType.getName(), which for arrays is the JVM form: byte[].class gives
     * "[B" and String[].class gives "[Ljava.lang.String;". A converter is found only if its type
     * name is that same string; a null class returns null.
     */
    public ValueConverter getConverter(Class converterType)
    {
        try
        {
            return (ValueConverter)this.converters.get( converterType.getName() ); 
        }
        catch( Exception e1 )
        {
            return null;
        }
    }

    
    /**
     * Returns true even when no converter had that name; only a null name, which Hashtable
     * rejects, gives false.
     */
    public boolean removeConverterByName(String converterName)
    {
        try
        {
            this.converters.remove( converterName );
            return true;
        }
        catch( Exception e1 )
        {
            return false;
        }
    }
    

    public boolean removeConverterByClass(Class converterClass)
    {
        try
        {
            this.converters.remove( converterClass.getName() );
            return true;
        }
        catch( Exception e1 )
        {
            return false;
        }
    }
    

    /**
     * Afterwards setObject and the typed-value getters throw, or fall back to defaults, until
     * converters are registered again.
     */
    public boolean clearConverters()
    {
        try
        {
            this.converters.clear();
            return true;
        }
        catch( Exception e1 )
        {
            return false;
        }
    }

    
    /**
     * Hands the raw file bytes to load, which decides compression and charset from the bytes
     * themselves, then closes the stream.
     */
    public void loadFromPath(String filepath) throws java.io.IOException
    {
        FileInputStream fis = new FileInputStream( new File(filepath) );
        this.load( fis );
        fis.close();
    }


    public void loadFromFile(java.io.File file) throws java.io.IOException
    {
        FileInputStream fis = new FileInputStream( file );
        this.load( fis );
        fis.close();
    }
    
    
    /**
     * Loads from a VFS FileObject; checked exceptions from opening or loading are rethrown
     * unchanged through sneakyThrow even though the method declares none.
     */
    public void loadFromFileObject(org.apache.commons.vfs2.FileObject fileObject)
    {
        try
        {
            InputStream is = fileObject.getContent().getInputStream();
            this.load( is );
            is.close();
        }
        catch( Throwable t1 )
        {
            throw sneakyThrow( t1 );
        }
    }

    
    /**
     * Reads the stream twice from one mark: first as ISO-8859-1 to find the '#! encoding=' header,
     * then with the chosen charset to collect the comment and entries. Because the mark limit is
     * Integer.MAX_VALUE, every byte read after the mark stays buffered so reset can return to the
     * start. The caller's stream is not closed here.
     */
    public synchronized void load(InputStream i) throws java.io.IOException
    {
        // Size of the compression probe block and the initial BufferedInputStream buffer.
        final int READ_BLOCK_SIZE = 4096;
        
        byte buffer[] = new byte[READ_BLOCK_SIZE];
        
        if( this.clearOnLoad )
            this.clear();
        
        BufferedInputStream bis = new BufferedInputStream( i, 
                                                           READ_BLOCK_SIZE );
        
        // At this point we have accepted the input stream, and we will read
        // it into a buffer so that we can determine the compression and the 
        // encoding. The BufferedInputStream will be used to reposition back 
        // to the beginning and mark can be called to do this as long as we 
        // are able to specify a buffer size. If mark is called before anything 
        // is read, we should be okay.
        
        bis.mark( Integer.MAX_VALUE );
       
        // The first block, at most 4096 bytes, is the only data the compression probes see.
        int read = bis.read( buffer );
        
        if( read == 0 )
            return;
       
        // This local shadows the field; the field itself is only updated by setCompression in the
        // second pass below.
        String compression = this.COMPRESSION_NONE;
        
        // Now we will check to see if the data is GZipped or DEFLATED.
        
        try
        {
            // GZIPInputStream's constructor reads and checks the gzip header and throws when the
            // block does not begin with one; the exception is swallowed so compression stays
            // UNCOMPRESSED.
            GZIPInputStream gzip = new GZIPInputStream( new ByteArrayInputStream(buffer) );
            if( gzip.read(buffer, 0, read) > 0 )
                compression = this.COMPRESSION_GZIP;
        }
        catch( Exception e1 )
        {
        }
        
        // The deflate probe runs only when the gzip probe did not succeed.
        if( compression.equals(this.COMPRESSION_NONE) )
        {
            try
            {
                // InflaterInputStream expects the zlib stream that DeflaterOutputStream writes in
                // store; bytes that are not such a stream make read throw ZipException, which is
                // swallowed.
                InflaterInputStream infl = new InflaterInputStream( new ByteArrayInputStream(buffer) );
                if( infl.read(buffer, 0, read) > 0 )
                    compression = this.COMPRESSION_DEFLATE;
            }
            catch( Exception e1 )
            {
            }
        }
        
        // At this point we have looked for GZip and DEFLATE. If no 
        // compression was found, we then assume UNCOMPRESSED.
        
        bis.reset();
        
        String line;
        
        // Every assignment to compression above is one of the three constants, so one of the
        // branches below always replaces this null.
        LineNumberReader reader = null;
        
        String charset;
        
        // Defaults for a stream with no encoding header: bytes are read as ISO-8859-1 and the
        // encoding field is reset, so a value left by an earlier load or setEncoding does not
        // carry over.
        charset = "ISO-8859-1";
        this.encoding = this.DEFAULT_ENCODING;
        
        // ISO-8859-1 maps each byte to one char, so the ASCII header can be matched in the first
        // pass provided the file's charset writes ASCII characters as the same single bytes.
        if( compression.equals(this.COMPRESSION_NONE) )
            reader = new LineNumberReader( new InputStreamReader(bis, charset) );
        else if( compression.equals(this.COMPRESSION_GZIP) )
            reader = new LineNumberReader( new InputStreamReader( new GZIPInputStream(bis), charset) );
        else if( compression.equals(this.COMPRESSION_DEFLATE) )
            reader = new LineNumberReader( new InputStreamReader( new InflaterInputStream(bis), charset) );

        // At this point we have the correct reader, and we can now do the 
        // first pass over the data looking for the encoding parameter.
        
        while( (line = reader.readLine()) != null )
        {
            // Blank lines do not end the header scan.
            if( line.trim().length() == 0 )
                continue;

            // Formats:
            // #! encoding = Encoding Name Here            
            
            String encodingDetails = line.replaceFirst("(^[\\s]*#[\\!][\\s]*encoding[\\s]*=)", "");

            // If the encodingDetails version of the string is the same length as the original
            // string, no substitution was performed.

            if( line.length() > encodingDetails.length() )
            {
                // Strip off whitespace
                encodingDetails = encodingDetails.trim();
                
                // Example: '#! encoding = UTF-8' leaves 'UTF-8' after prefix removal and trim,
                // which becomes the charset of the second pass. setEncoding throws
                // UnsupportedEncodingException for a name the JVM does not know, and as an
                // IOException it propagates out of load. A header naming the default encoding
                // keeps ISO-8859-1.
                if( !this.DEFAULT_ENCODING.equals(encodingDetails) )
                {
                    charset = encodingDetails;
                    this.setEncoding( encodingDetails );
                }
                // Only the first encoding header counts.
                break;
            }
            
            // Removing a leading '#' after optional whitespace tells comments from entries: '  #
            // note' becomes shorter, 'key=value' does not, and the first line that does not shrink
            // ends the scan.
            String com = line.replaceFirst("(^[\\s]*#)", "");

            // If the com version of the string is the same length as the original
            // string, no substitution was performed. The line is not a comment, so
            // the header has ended and there is no need to read any further.

            if( line.length() == com.length() )
                break;
        }

        // At this point we should be able to create the correct reader and
        // start reading in our data with the right character set.
        
        bis.reset();
        
        // Second pass from the same mark, now with the final charset; recording the detected
        // compression here lets a later store reproduce it.
        if( compression.equals(this.COMPRESSION_NONE) )
        {
            reader = new LineNumberReader( new InputStreamReader(bis, charset) );
            this.setCompression( this.COMPRESSION_NONE );
        }
        else if( compression.equals(this.COMPRESSION_GZIP) )
        {
            reader = new LineNumberReader( new InputStreamReader( new GZIPInputStream(bis), charset) );
            this.setCompression( this.COMPRESSION_GZIP );
        }
        else if( compression.equals(this.COMPRESSION_DEFLATE) )
        {
            reader = new LineNumberReader( new InputStreamReader( new InflaterInputStream(bis), charset) );
            this.setCompression( this.COMPRESSION_DEFLATE );
        }
        
        // Chooses how keys and values are unescaped below; it matches the escaping store applies
        // for the same encoding.
        boolean defaultEncoding = this.encoding.equals( this.DEFAULT_ENCODING );
        
        // True until the first line that is not a comment; only while it holds are '#' lines
        // collected as comment text.
        boolean firstComment = true;        
        // Comment lines are joined with the platform line separator, which store later splits on
        // CR and LF.
        String sep = System.getProperty("line.separator");

        StringBuilder cmt = new StringBuilder(0);
        
        while( (line = reader.readLine()) != null )
        {
            if( line.trim().length() == 0 )
                continue;

            String com = line.replaceFirst("(^[\\s]*#)", "");

            // Comment lines before the first entry make up the comment text.

            if( line.length() > com.length() && firstComment )
            {
                // At this point, the String does not have to be trimmed.
                // Check to see if this was the encoding type. If it was, skip it.
                
                String encodingDetails = line.replaceFirst("(^[\\s]*#[\\!][\\s]*encoding[\\s]*=)", "");
                
                // The encoding header matches this pattern and is left out of the comment, since
                // store writes that header itself.
                if( line.length() == encodingDetails.length() )
                {
                    // Example: '# first' and '#second' give 'first', the separator, then 'second'.
                    // Only one leading space is removed, so '#   indented' keeps two spaces.
                    if( cmt.length() > 0 )
                        cmt.append( sep );
                    
                    // Before appending the comment, we first remove the first leading space (should one exist).
                    
                    cmt.append( com.replaceFirst("(^[ ])", "") );
                } 
                // While firstComment holds, comment lines, the encoding header included, never
                // reach the entry parsing below.
                continue;
            }
            
            // From here on a line starting with '#' is no longer collected as comment text.
            firstComment = false;

            int idx;
            
            // The line is split at the first unescaped '=', so the value may itself
            // contain '='. A line with no '=' is dropped without notice.
            if( (idx = indexOfUnescaped(line, '=')) > -1 )
            {
                // Example: for a\=b=c the first unescaped '=' is at index 4, so k is a\=b and v is
                // c; in default mode k unescapes to a=b. Spaces around '=' are not trimmed and
                // stay part of key and value.
                String k = line.substring(0, idx);
                String v = line.substring(idx + 1);
                this.put( defaultEncoding ? (unescapeUnicode(k)) : (unescapeSimple(k)),
                          defaultEncoding ? (unescapeUnicode(v)) : (unescapeSimple(v)) );
            }
        }

        // A stream without comment lines sets an empty string, not null.
        this.setComment( cmt.toString() );
    }
    

    /**
     * XML counterpart of loadFromPath.
     */
    public void loadXmlFromPath(String filepath) throws java.io.IOException
    {
        FileInputStream fis = new FileInputStream( new File(filepath) );
        this.loadXml( fis );
        fis.close();
    }
    
        
    public void loadXmlFromFile(java.io.File file) throws java.io.IOException
    {
        FileInputStream fis = new FileInputStream( file );
        this.loadXml( fis );
        fis.close();
    }
    
    
    /**
     * Same as loadFromFileObject, but parsing through loadXml.
     */
    public void loadXmlFromFileObject(org.apache.commons.vfs2.FileObject fileObject)
    {
        try
        {
            InputStream is = fileObject.getContent().getInputStream();
            this.loadXml( is );
            is.close();
        }
        catch( Throwable t1 )
        {
            throw sneakyThrow( t1 );
        }
    }
    
    
    /**
     * Detects compression as load does, then parses the stream as a 'configuration' document: its
     * encoding attribute picks the unescaping, and an optional comment element and each variable
     * element fill comment and entries. Errors inside the parsing block are printed and turned
     * into IllegalArgumentException; earlier ones, such as I/O errors while probing, are rethrown
     * unchanged by sneakyThrow.
     */
    public synchronized void loadXml(InputStream i)
    {
        try
        {
            final int READ_BLOCK_SIZE = 4096;
            
            byte buffer[] = new byte[READ_BLOCK_SIZE];
            
            if( this.clearOnLoad )
                this.clear();
            
            InputStream bis = new BufferedInputStream( i, 
                                                       READ_BLOCK_SIZE );
            
            // At this point we have accepted the input stream, and we will read
            // it into a buffer so that we can determine the compression. The 
            // BufferedInputStream will be used to reposition back to the 
            // beginning and mark can be called to do this as long as we are 
            // able to specify a buffer size. If mark is called before anything 
            // is read, we should be okay.
            
            bis.mark( Integer.MAX_VALUE );
           
            int read = bis.read( buffer );
            
            if( read == 0 )
                return;
           
            String compression = this.COMPRESSION_NONE;
            
            // Now we will check to see if the data is GZipped or DEFLATED.
            
            try
            {
                GZIPInputStream gzip = new GZIPInputStream( new ByteArrayInputStream(buffer) );
                if( gzip.read(buffer, 0, read) > 0 )
                    compression = this.COMPRESSION_GZIP;
            }
            catch( Exception e1 )
            {
            }
            
            if( compression.equals(this.COMPRESSION_NONE) )
            {
                try
                {
                    InflaterInputStream infl = new InflaterInputStream( new ByteArrayInputStream(buffer) );
                    if( infl.read(buffer, 0, read) > 0 )
                        compression = this.COMPRESSION_DEFLATE;
                }
                catch( Exception e1 )
                {
                }
            }
            
            // At this point we have looked for GZip and DEFLATE. If no 
            // compression was found, we then assume UNCOMPRESSED.
            
            bis.reset();
            
            // Unlike load there is a single pass: bis is re-wrapped with the matching decompressor
            // and the XML parser takes the charset from the document's own declaration.
            if( compression.equals(this.COMPRESSION_NONE) )
            {
                this.setCompression( this.COMPRESSION_NONE );
            }
            else if( compression.equals(this.COMPRESSION_GZIP) )
            {
                bis = new GZIPInputStream( bis );
                this.setCompression( this.COMPRESSION_GZIP );
            }
            else if( compression.equals(this.COMPRESSION_DEFLATE) )
            {
                bis = new InflaterInputStream( bis );
                this.setCompression( this.COMPRESSION_DEFLATE );
            }
            
            try
            {
                // Use the JDOM SAX builder class to populate the document from
                // the given input stream.

                SAXBuilder sb = new SAXBuilder();
                
                // Validation, DTD loading and external entities are switched off.
                
                sb.setValidation(false);
                sb.setFeature("http://xml.org/sax/features/validation", false);            
                sb.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
                sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                
                // The whole document is built in memory before any entry is read.
                org.jdom.Document doc = sb.build( bis );
            
                // Determine what the resulting encoding will be.
                
                XPath xp = new JDOMXPath("/configuration/@encoding");
                // A missing encoding attribute falls back to the default mode; an unknown charset
                // name makes setEncoding throw, which the catch below turns into
                // IllegalArgumentException.
                org.jdom.Attribute encAttr = (org.jdom.Attribute)xp.selectSingleNode( doc );
                
                if( encAttr != null )
                    this.setEncoding( encAttr.getValue() );            
                else
                    this.setEncoding( this.DEFAULT_ENCODING );
                            
                // Determine the default encoding
                
                boolean defaultEncoding = this.encoding.equals( this.DEFAULT_ENCODING );
                            
                // Get the comment.
                
                xp = new JDOMXPath("/configuration/comment");
                // Only the first comment element is read; when none exists the comment field keeps
                // the value it had before this load.
                org.jdom.Element cmt = (org.jdom.Element)xp.selectSingleNode( doc );
                
                if( cmt != null )
                {
                    String comment = cmt.getText();
                    
                    // A format attribute of base64 marks Base64 encoded content.

                    org.jdom.Attribute fmtAttr = cmt.getAttribute("format");

                    // Base64 text is turned back into bytes by the byte[] adapter, read as
                    // ISO-8859-1 and unescaped, reversing storeXml's escapeProperty-then-encode
                    // step for comments that are not legal XML text.
                    if( fmtAttr != null && fmtAttr.getValue().equals("base64") )
                    {
                        ValueConverter b64 = TypeAdapters.getAdapter( byte[].class );
                        byte b[] = (byte[])b64.fromText( comment );
                        comment = unescapeUnicode(new String(b, "ISO-8859-1"));
                    }
                    else
                    {
                        // Plain text is unescaped only in default mode, where storeXml applied
                        // escapeProperty; other encodings take the text as it stands.
                        if( defaultEncoding )
                            comment = unescapeUnicode( comment );
                    }
                    
                    this.setComment( comment );
                }
                                        
                // Get the variables.
                
                xp = new JDOMXPath("/configuration/variable");
                // Variables are read in document order, so with duplicate names the last one wins.
                java.util.List list = xp.selectNodes( doc );
                
                if( list != null )
                {
                    int s = list.size();
                    
                    for( int j = 0; j < s; j ++ )
                    {
                        org.jdom.Element varele = (org.jdom.Element)list.get( j );

                        org.jdom.Attribute nattr = varele.getAttribute( "name" );
                        // A variable without a name attribute is stored under the empty key.
                        String name = nattr != null ? nattr.getValue() : "";                    
                        String value = varele.getText();
                        
                        // A format attribute of base64 marks Base64 encoded name and value.

                        org.jdom.Attribute fmtAttr = varele.getAttribute("format");

                        // Name and value are both decoded when the format is base64; storeXml
                        // writes that form only in non-default encodings when the key or the value
                        // is not legal XML text.
                        if( fmtAttr != null && fmtAttr.getValue().equals("base64") )
                        {
                            ValueConverter b64 = TypeAdapters.getAdapter( byte[].class );
                            byte b[] = (byte[])b64.fromText( name );
                            name = unescapeUnicode(new String(b, "ISO-8859-1"));
                            b = (byte[])b64.fromText( value );
                            value = unescapeUnicode(new String(b, "ISO-8859-1"));
                        }
                        else
                        {
                            if( defaultEncoding )
                            {
                                name = unescapeUnicode( name );
                                value = unescapeUnicode( value );
                            }
                        }
                        
                        this.put( name, value );
                    }
                }
            }
            catch( Exception e1 )
            {
                e1.printStackTrace();
                throw new IllegalArgumentException();
            }
        }
        catch( Throwable t1 )
        {
            throw sneakyThrow( t1 );
        }
    }

    
    /**
     * Scans left to right; a backslash skips the character after it, so escaped separators are
     * ignored. Example: for x\\=y (x, backslash, backslash, '=', y) the escaped backslash at 1 and
     * 2 is skipped and 3 is returned; -1 means no unescaped match.
     */
    private static int indexOfUnescaped(String str, char c)
    {
        for( int i = 0; i < str.length(); i ++ )
        {
            char ch = str.charAt( i );
            
            if( ch == '\\' )
                i ++;
            else if( ch == c )
                return i;
        }
        
        return -1;
    }
    
    
    public static String unescapeUnicode(String str)
    {
        int len = str.length();
        
        // Capacity is twice the input length; the shift becomes negative for lengths of 2^30 or
        // more, hence the clamp.
        int cap = len << 1;
        
        if( cap < 0 )
            cap = Integer.MAX_VALUE;
            
        StringBuilder s = new StringBuilder( cap );
        
        int ch;
        
        for( int i = 0; i < len; i ++ )
        {
            ch = (int)str.charAt( i );
            
            if( (char)ch == '\\' )
            {
                if( i + 1 < len )
                {
                    switch( str.charAt(i + 1) )
                    {
                        case 't':
                            s.append( '\t' );
                            i ++;
                            break;

                        case 'n':
                            s.append( '\n' );
                            i ++;
                            break;

                        case 'f':
                            s.append( '\f' );
                            i ++;
                            break;

                        case 'r':
                            s.append( '\r' );
                            i ++;
                            break;
                        
                        case ' ':
                            s.append( ' ' );
                            i ++;
                            break;
                            
                        case '=':
                            s.append( '=' );
                            i ++;
                            break;
                            
                        case '#':
                            s.append( '#' );
                            i ++;
                            break;
                            
                        case '!':
                            s.append( '!' );
                            i ++;
                            break;
                        
                        case ':':
                            s.append( ':' );
                            i ++;
                            break;
                            
                        case '\\':
                            s.append( '\\' );
                            i ++;
                            break;
                        
                        case 'u':
                            try
                            {
                                // Parses exactly four hex digits after 'u': 0041 gives 65, 'A'. i
                                // += 5 plus the loop's i++ moves past all six characters of the
                                // escape. Fewer than four characters left, or a substring
                                // Integer.valueOf cannot parse, throws IllegalArgumentException.
                                s.append( (char)Integer.valueOf(str.substring(i + 2, i + 6), 16).intValue() );
                                i += 5;
                            }
                            catch( Exception e1 )
                            {
                                throw new IllegalArgumentException( "Malformed \\uxxxx encoding." );
                            }
                            break;
                            
                        default:
                            s.append( (char)ch );
                            break;
                    }
                }
                else
                    s.append( (char)ch );
            }
            else
                s.append( (char)ch );
        }

        return s.toString();
    }
    

    /**
     * Reverses escapeEntry for non-default encodings: only \n, \r, \=, \# and a doubled backslash
     * are decoded; any other backslash pair, such as \t, stays as two characters.
     */
    private static String unescapeSimple(String str)
    {
        int len = str.length();
        
        int cap = len << 1;
        
        if( cap < 0 )
            cap = Integer.MAX_VALUE;
            
        StringBuilder s = new StringBuilder( cap );
        
        int ch;
        
        for( int i = 0; i < len; i ++ )
        {
            ch = (int)str.charAt( i );
            
            if( (char)ch == '\\' )
            {
                if( i + 1 < len )
                {
                    switch( str.charAt(i + 1) )
                    {
                        case 'n':
                            s.append( '\n' );
                            i ++;
                            break;

                        case 'r':
                            s.append( '\r' );
                            i ++;
                            break;
                        
                        case '=':
                            s.append( '=' );
                            i ++;
                            break;
                            
                        case '#':
                            s.append( '#' );
                            i ++;
                            break;
                            
                        case '\\':
                            s.append( '\\' );
                            i ++;
                            break;                        
                            
                        default:
                            s.append( (char)ch );
                            break;
                    }
                }
                else
                    s.append( (char)ch );
            }
            else
                s.append( (char)ch );
        }

        return s.toString();
    }

    
    /**
     * Writes through store into a new or truncated file and then closes it.
     */
    public void storeToPath(String filepath) throws java.io.IOException
    {
        FileOutputStream fos = new FileOutputStream( new File(filepath) );
        this.store( fos );
        fos.close();
    }


    public void storeToFile(java.io.File file) throws java.io.IOException
    {
        FileOutputStream fos = new FileOutputStream( file );
        this.store( fos );
        fos.close();
    }
    
    
    /**
     * Stores twice: first into memory only to learn the byte count for a Content-Length attribute
     * when VFSUtils.isContentLengthRequired asks for one, then into the file's real output stream.
     * Failures in the measuring pass are ignored; the second pass reports its own errors through
     * sneakyThrow.
     */
    public void storeToFileObject(org.apache.commons.vfs2.FileObject fileObject)
    {
        try
        {
            try
            {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                this.store( b );
                if( VFSUtils.isContentLengthRequired(fileObject) )
                    fileObject.getContent().setAttribute("Content-Length", b.size());
            }
            catch( Exception e1 )
            {
            }
            
            OutputStream os = fileObject.getContent().getOutputStream();
            this.store( os );
            os.close();
        }
        catch( Throwable t1 )
        {
            throw sneakyThrow( t1 );
        }
    }
    
    
    /**
     * The comment stays set on the object, so later store calls write it too.
     */
    public synchronized void store(OutputStream o, String comment) throws java.io.IOException
    {
        this.setComment( comment );
        this.store( o );
    }
    
    
    /**
     * Writes an optional '# ' comment block and a blank line, the '#! encoding=' header and a
     * blank line, then one key=value line per entry, in the current charset and compression. In
     * default mode keys escape every space and values only a leading one; other encodings use
     * escapeEntry.
     */
    public synchronized void store(OutputStream o) throws java.io.IOException
    {
        String sep = System.getProperty("line.separator");
        
        // o is re-wrapped here, so the instanceof checks at the end see the compressor rather than
        // the caller's stream.
        if( this.compression.equals(this.COMPRESSION_GZIP) )
            o = new GZIPOutputStream( o );
        else if( this.compression.equals(this.COMPRESSION_DEFLATE) )
            o = new DeflaterOutputStream( o );
            
        boolean defaultEncoding = this.encoding.equals(DEFAULT_ENCODING);
        
        String enc = defaultEncoding ? "ISO-8859-1" : this.encoding;
        
        BufferedWriter bw = new BufferedWriter( new OutputStreamWriter(o, enc) );
        
        if( this.comment != null )
        {
            // Write each line of the comment beginning with #.
            
            StringTokenizer st = new StringTokenizer( this.comment, "\n\r" );
            
            // Splitting on CR and LF drops empty lines, so a comment of 'a', two newlines, 'b' is
            // written as '# a' and '# b'; load strips the '# ' again and rejoins them with one
            // separator.
            while( st.hasMoreTokens() )
                bw.write( "# " + st.nextToken() + sep );
            
            bw.write( sep );
        }
        
        // Write the encoding line.
        
        bw.write( "#! encoding=" + this.encoding + sep );
        // The header is written even for the default encoding; load finds it with the '#!
        // encoding=' pattern ahead of the first entry.
        bw.write( sep );
        
        if( this.sortKeys )
        {
            // Keys are copied into a Vector and sorted in String's natural, case-sensitive order,
            // so 'B' comes before 'a'.
            Vector keyVector = new Vector(0);
            
            Enumeration keyEnum = this.entries.keys();
            
            while( keyEnum.hasMoreElements() )
                keyVector.addElement( keyEnum.nextElement() );
            
            Collections.sort( keyVector );
            
            int s = keyVector.size();
            
            for( int i = 0; i < s; i ++ )
            {
                String key = (String)keyVector.elementAt( i );
                String val = (String)this.entries.get( key );
                
                // Example: key 'a b' becomes a\ b, while value ' a b' becomes \ a b.
                String esckey = defaultEncoding ? (escapeProperty(key, true)) : (escapeEntry(key));
                String escval = defaultEncoding ? (escapeProperty(val, false)) : (escapeEntry(val));
                
                bw.write( esckey + '=' + escval + sep );
            }
            
            keyVector.removeAllElements();
        }
        else
        {
            // Unsorted output follows entries.keys(), whichever table type entries currently is.
            Enumeration keyEnum = this.entries.keys();
            
            String key;
            
            while( keyEnum.hasMoreElements() )
            {
                key = (String)keyEnum.nextElement();
                
                String val = (String)this.entries.get( key );
                
                String esckey = defaultEncoding ? (escapeProperty(key, true)) : (escapeEntry(key));
                String escval = defaultEncoding ? (escapeProperty(val, false)) : (escapeEntry(val));
                
                bw.write( esckey + '=' + escval + sep );
            }
        }
        
        // Flush pushes the writer's buffered chars into o; finish then writes the remaining
        // compressed data without closing the caller's stream, which closing the writer would do.
        bw.flush();
        
        // GZIPOutputStream extends DeflaterOutputStream and finish is dispatched on the actual
        // object, so either branch completes the compressed stream.
        if( o instanceof java.util.zip.GZIPOutputStream )
            ((GZIPOutputStream)o).finish();
        else if( o instanceof java.util.zip.DeflaterOutputStream )
            ((DeflaterOutputStream)o).finish();
    }

    
    public void storeXmlToPath(String filepath) throws java.io.IOException
    {
        FileOutputStream fos = new FileOutputStream( new File(filepath) );
        this.storeXml( fos );
        fos.close();
    }
    

    public void storeXmlToFile(java.io.File file) throws java.io.IOException
    {
        FileOutputStream fos = new FileOutputStream( file );
        this.storeXml( fos );
        fos.close();
    }
    
    
    /**
     * Same two-pass Content-Length handling as storeToFileObject, using storeXml.
     */
    public void storeXmlToFileObject(org.apache.commons.vfs2.FileObject fileObject)
    {
        try
        {
            try
            {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                this.storeXml( b );
                if( VFSUtils.isContentLengthRequired(fileObject) )
                    fileObject.getContent().setAttribute("Content-Length", b.size());
            }
            catch( Exception e1 )
            {
            }
            
            OutputStream os = fileObject.getContent().getOutputStream();
            this.storeXml( os );
            os.close();
        }
        catch( Throwable t1 )
        {
            throw sneakyThrow( t1 );
        }
    }
    
    
    /**
     * Builds a JDOM tree with root 'configuration' carrying version and encoding attributes, an
     * optional comment element and one variable element per entry, then writes it pretty-printed
     * in the chosen charset and compression. Default mode stores escapeProperty text; other
     * encodings store raw text unless XmlUtils.isLegalXmlText rejects it, in which case the
     * escaped text goes out in the byte[] adapter's text form with format="base64". Any error is
     * rethrown unchanged.
     */
    public synchronized void storeXml(OutputStream o)
    {
        try
        {
            if( this.compression.equals(this.COMPRESSION_GZIP) )
                o = new GZIPOutputStream( o );
            else if( this.compression.equals(this.COMPRESSION_DEFLATE) )
                o = new DeflaterOutputStream( o );

            // Same charset choice as store: ISO-8859-1 for the default mode, otherwise the
            // encoding name itself.
            boolean defaultEncoding = this.encoding.equals(this.DEFAULT_ENCODING);

            String enc = defaultEncoding ? "ISO-8859-1" : this.encoding;

            BufferedWriter bw = new BufferedWriter( new OutputStreamWriter(o, enc) );
            
            Element root = new Element( "configuration" );
            Document doc = new Document( root );

            // Set the version and encoding.

            root.setAttribute( new org.jdom.Attribute("version", "1.0") );
            // loadXml reads this attribute back to choose between unescapeUnicode and raw text.
            root.setAttribute( new org.jdom.Attribute("encoding", this.encoding) );

            // Write the comment

            if( this.comment != null )
            {
                Element cmtele = new Element( "comment" );

                // Default mode always writes the escaped text; other encodings write the comment
                // raw when it is legal XML text and otherwise as escaped ISO-8859-1 bytes in the
                // byte[] adapter's text form.
                if( defaultEncoding || com.lf.commons.xml.XmlUtils.isLegalXmlText(this.comment, true) )
                {
                    cmtele.addContent( com.lf.commons.xml.XmlUtils.escapeText(defaultEncoding ? (escapeProperty(this.comment, false)) : this.comment, null) );
                }
                else
                {
                    byte b[] = escapeProperty( this.comment, false ).getBytes( "ISO-8859-1" );
                    ValueConverter b64 = TypeAdapters.getAdapter( byte[].class );
                    cmtele.addContent( b64.toText(b) );
                    cmtele.setAttribute( new org.jdom.Attribute("format", "base64") );
                }

                root.addContent( cmtele );
            }

            // Write the variables.

            if( this.sortKeys )
            {
                // Same natural String order as store.
                Vector keyVector = new Vector( 0 );

                Enumeration keyEnum = this.entries.keys();

                while( keyEnum.hasMoreElements() )
                    keyVector.addElement( keyEnum.nextElement() );

                Collections.sort( keyVector );

                int s = keyVector.size();

                for( int i = 0; i < s; i ++ )
                {
                    String key = (String)keyVector.elementAt( i );
                    String val = (String)this.entries.get( key );

                    Element varele = new Element( "variable" );
                    // The element is attached before it is filled; the attributes and content
                    // added afterwards still appear in the output because the tree holds this same
                    // element object.
                    root.addContent( varele );

                    // If not default encoding, our keys and values may not comply with XML, so write
                    // them as Base64 encoded blocks.

                    if( !defaultEncoding && (!com.lf.commons.xml.XmlUtils.isLegalXmlText(key, true) || !com.lf.commons.xml.XmlUtils.isLegalXmlText(val, true)) )
                    {
                        // Name and value are both encoded even if only one of them fails the XML
                        // check, matching loadXml, which decodes both when the format is base64.
                        varele.setAttribute( new org.jdom.Attribute("format", "base64") );

                        ValueConverter b64 = TypeAdapters.getAdapter( byte[].class );
                        byte b[] = escapeProperty( key, true ).getBytes( "ISO-8859-1" );
                        varele.setAttribute( new org.jdom.Attribute("name", b64.toText(b)) );
                        b = escapeProperty( val, false ).getBytes( "ISO-8859-1" );
                        varele.addContent( b64.toText(b) );
                    }
                    else
                    {
                        // In default mode escapeProperty keeps key and value within printable
                        // ASCII, which the ISO-8859-1 output charset can hold.
                        key = defaultEncoding ? (escapeProperty(key, true)) : key;
                        val = defaultEncoding ? (escapeProperty(val, false)) : val;
                        varele.setAttribute( new org.jdom.Attribute("name", com.lf.commons.xml.XmlUtils.escapeText( key, null)) );
                        varele.addContent( com.lf.commons.xml.XmlUtils.escapeText( val, null) );
                    }
                }

                keyVector.removeAllElements();
            }
            else
            {
                // Same per-entry logic as the sorted branch, in entries.keys() order.
                Enumeration keyEnum = this.entries.keys();

                String key;

                while( keyEnum.hasMoreElements() )
                {
                    key = (String)keyEnum.nextElement();

                    String val = (String)this.entries.get( key );

                    Element varele = new Element( "variable" );
                    root.addContent( varele );

                    // If not default encoding, our keys and values may not comply with XML, so write
                    // them as Base64 encoded blocks.

                    if( !defaultEncoding && (!com.lf.commons.xml.XmlUtils.isLegalXmlText(key, true) || !com.lf.commons.xml.XmlUtils.isLegalXmlText(val, true)) )
                    {
                        varele.setAttribute( new org.jdom.Attribute("format", "base64") );

                        ValueConverter b64 = TypeAdapters.getAdapter( byte[].class );
                        byte b[] = escapeProperty( key, true ).getBytes( "ISO-8859-1" );
                        varele.setAttribute( new org.jdom.Attribute("name", b64.toText(b)) );
                        b = escapeProperty( val, false ).getBytes( "ISO-8859-1" );
                        varele.addContent( b64.toText(b) );
                    }
                    else
                    {
                        key = defaultEncoding ? (escapeProperty(key, true)) : key;
                        val = defaultEncoding ? (escapeProperty(val, false)) : val;
                        varele.setAttribute( new org.jdom.Attribute("name", com.lf.commons.xml.XmlUtils.escapeText( key, null)) );
                        varele.addContent( com.lf.commons.xml.XmlUtils.escapeText( val, null) );
                    }
                }
            }

            // Write the XML to the output stream.

            Format format = Format.getPrettyFormat();
            // PRESERVE keeps leading and trailing whitespace of text as written, so a value such
            // as ' x' survives pretty printing.
            format.setTextMode( Format.TextMode.PRESERVE );
            // The declaration names the same charset the writer encodes with, so the parser in
            // loadXml decodes the bytes correctly.
            format.setEncoding(enc);
            format.setLineSeparator( System.getProperty("line.separator") );

            new org.jdom.output.XMLOutputter(format).output(doc, bw);

            // Flush it out.

            bw.flush();

            if( o instanceof java.util.zip.GZIPOutputStream )
                ((GZIPOutputStream)o).finish();
            else if( o instanceof java.util.zip.DeflaterOutputStream )
                ((DeflaterOutputStream)o).finish();
        }
        catch( Throwable t1 )
        {
            throw sneakyThrow( t1 );
        }
    }
    
    
    private static String escapeProperty(String str, boolean escapeAllSpaces)
    {
        int len = str.length();
        
        int cap = len << 1;
        
        if( cap < 0 )
            cap = Integer.MAX_VALUE;
            
        StringBuilder s = new StringBuilder( cap );
        
        char ch;
        
        for( int i = 0; i < len; i ++ )
        {
            ch = str.charAt( i );
            
            // Fast path: 62 is '>' and 126 is '~', so letters, '?', '@', brackets and similar
            // characters are copied directly.
            if( ch > 61 && ch < 127 )
            {
                if( ch == '\\' )
                {
                    s.append( '\\' );
                    s.append( '\\' );
                }
                else
                    s.append( ch );
                
                continue;
            }
            
            switch( ch )
            {
                case ' ':
                    // Keys pass true, values and comments pass false, so only keys have every
                    // space escaped.
                    if( i == 0 || escapeAllSpaces )
                        s.append( '\\' );
                    s.append( ' ' );
                    break;
                    
                case '\t':
                    s.append( '\\' );
                    s.append( 't' );
                    break;
                    
                case '\n':
                    s.append( '\\' );
                    s.append( 'n' );
                    break;
                    
                case '\r':
                    s.append( '\\' );
                    s.append( 'r' );
                    break;
                    
                case '\f':
                    s.append( '\\' );
                    s.append( 'f' );
                    break;
                    
                case '=':
                case '#':
                case '!':
                case ':':
                    s.append( '\\' );
                    s.append( ch );
                    break;    
                
                default:
                    if( ch >= ' ' && ch <= '~')
                        s.append( ch );
                    else
                    {
                        s.append( '\\' );
                        s.append( 'u' );
                        // Four hex digits, most significant nibble first: 0x20AC gives 2, 0, A, C.
                        s.append( Integer.toHexString((ch >> 12) & 0xF).toUpperCase() );    
                        s.append( Integer.toHexString((ch >> 8) & 0xF).toUpperCase() );
                        s.append( Integer.toHexString((ch >> 4) & 0xF).toUpperCase() );
                        s.append( Integer.toHexString(ch & 0xF).toUpperCase() );
                    }
                    break;    
            }
        }

        return s.toString();
    }
    
    
    /**
     * Escaping for non-default encodings: only backslash, CR, LF, '=' and '#' are escaped, exactly
     * the set unescapeSimple decodes; every other character, non-ASCII included, is left for the
     * output charset to encode. Example: a=b#c becomes a\=b\#c.
     */
    private static String escapeEntry(String str)
    {
        int len = str.length();
        
        int cap = len << 1;
        
        if( cap < 0 )
            cap = Integer.MAX_VALUE;
            
        StringBuilder s = new StringBuilder( cap );
        
        char ch;
        
        for( int i = 0; i < len; i ++ )
        {
            ch = str.charAt( i );
            
            switch( ch )
            {
                case '\\':
                    s.append( "\\\\" );
                    break;
                    
                case '\r':
                    s.append( "\\r" );
                    break;
                    
                case '\n':
                    s.append( "\\n" );
                    break;
                    
                case '=':
                    s.append( "\\=" );
                    break;
                    
                case '#':
                    s.append( "\\#" );
                    break;
                    
                default:
                    s.append( ch );
                    break;
            }
        }
        
        return s.toString();
    }
    
    
    /**
     * The typed setters store Java's text form, so setFloat with 1.5f stores '1.5' and setBoolean
     * stores 'true' or 'false', which the matching getters parse back.
     */
    public boolean setByte(String variableName, byte value)
    {
        return this.put( variableName, java.lang.Byte.toString(value) );
    }
    
    
    public boolean setShort(String variableName, short value)
    {
        return this.put( variableName, java.lang.Short.toString(value) );
    }
    
    
    public boolean setInt(String variableName, int value)
    {
        return this.put( variableName, java.lang.Integer.toString(value) );
    }
    
    
    public boolean setLong(String variableName, long value)
    {
        return this.put( variableName, java.lang.Long.toString(value) );
    }
    
    
    /**
     * Stores a one-character string; getChar reads back its first character.
     */
    public boolean setChar(String variableName, char value)
    {
        return this.put( variableName, java.lang.Character.toString(value) );
    }
    
    
    public boolean setFloat(String variableName, float value)
    {
        return this.put( variableName, java.lang.Float.toString(value) );
    }
    
    
    public boolean setDouble(String variableName, double value)
    {
        return this.put( variableName, java.lang.Double.toString(value) );
    }
    
    
    public boolean setBoolean(String variableName, boolean value)
    {
        return this.put( variableName, String.valueOf(value) );
    }
    
    
    /**
     * Finds the converter by the value's exact runtime class name, with no superclass or interface
     * lookup, so a subclass needs its own converter. A null value makes getClass throw and is
     * stored as the text 'null', which getTypedValue turns back into null; a value with no
     * matching converter throws IllegalArgumentException.
     */
    public synchronized boolean setObject(String variableName, Object value)
    {
        try
        {
            return this.put( variableName, ((ValueConverter)this.converters.get(value.getClass().getName())).toText(value) );
        }
        catch( Exception e1 )
        {
            if( value == null )
                return this.put( variableName, "null" );
            else
                throw new IllegalArgumentException();
        }
    }
    
    
    /**
     * A null name throws NullPointerException instead of returning false; the match is exact
     * against the registered type names.
     */
    public boolean containsConverterName(String name)
    {
        if( name == null )
            throw new NullPointerException();
        
        String[] list = this.getConverterNames();
        
        for( int ii=0; ii<list.length; ii++)
        {
            if( list[ii].equals(name) )
                return true;
        }
        
        return false;
    }
    
    
    /**
     * Compares against cls.getName(), so only converters whose type name uses the JVM name form
     * are found.
     */
    public boolean containsConverterClass(Class cls)
    {
        String[] list = this.getConverterNames();
        
        for( int ii=0; ii<list.length; ii++)
        {
            if( list[ii].equals(cls.getName()) )
                return true;
        }
        
        return false;
    }
    
    
    /**
     * Returns a new array of the current type names in the table's enumeration order.
     */
    public String[] getConverterNames()
    {
        String[] list = new String[this.converters.size()];
        
        Enumeration e = this.converters.keys();
        int indx=0;
        
        while( e.hasMoreElements() )
        {
            list[indx] = (String)e.nextElement();
            indx++;
        }
        
        return list;
    }
    
    
    /**
     * A name that Class.forName cannot load leaves null at its index, so the array always has one
     * slot per name.
     */
    public Class[] getConverterClasses()
    {
        String[] list = this.getConverterNames();
        Class[] classes = new Class[list.length];
        
        for( int ii=0; ii<list.length; ii++ )
        {
            try
            {
                classes[ii] = Class.forName( list[ii] );
            }
            catch( Exception e1 )
            {
            }
        }
        
        return classes;
    }
    
    
    /**
     * Throws IllegalArgumentException for a missing key, a non-numeric value or one outside -128
     * to 127, such as '200'.
     */
    public byte getByte(String variableName)
    {
        try
        {
            return java.lang.Byte.parseByte( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    /**
     * Returns defaultValue in every case where getByte would throw.
     */
    public byte getByteOrDefault(String variableName, byte defaultValue)
    {
        try
        {
            return java.lang.Byte.parseByte( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }

    
    public short getShort(String variableName)
    {
        try
        {
            return java.lang.Short.parseShort( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    public short getShortOrDefault(String variableName, short defaultValue)
    {
        try
        {
            return java.lang.Short.parseShort( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }

    
    /**
     * Decimal only: '42' gives 42, while '0x2A' or ' 42' fails with IllegalArgumentException.
     */
    public int getInt(String variableName)
    {
        try
        {
            return java.lang.Integer.parseInt( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    /**
     * Returns defaultValue for a missing key or any value parseInt rejects.
     */
    public int getIntOrDefault(String variableName, int defaultValue)
    {
        try
        {
            return java.lang.Integer.parseInt( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }

    
    public long getLong(String variableName)
    {
        try
        {
            return java.lang.Long.parseLong( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    public long getLongOrDefault(String variableName, long defaultValue)
    {
        try
        {
            return java.lang.Long.parseLong( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }

    
    /**
     * Returns the first character only: 'abc' gives 'a'; an empty value or a missing key throws
     * IllegalArgumentException.
     */
    public char getChar(String variableName)
    {
        try
        {
            return ((String)this.entries.get(variableName)).charAt( 0 );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    public char getCharOrDefault(String variableName, char defaultValue)
    {
        try
        {
            return ((String)this.entries.get(variableName)).charAt( 0 );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }

    
    /**
     * Float.parseFloat trims surrounding whitespace, so ' 1.5' parses here although the same text
     * fails in getInt.
     */
    public float getFloat(String variableName)
    {
        try
        {
            return java.lang.Float.parseFloat( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    public float getFloatOrDefault(String variableName, float defaultValue)
    {
        try
        {
            return java.lang.Float.parseFloat( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }

    
    public double getDouble(String variableName)
    {
        try
        {
            return java.lang.Double.parseDouble( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    public double getDoubleOrDefault(String variableName, double defaultValue)
    {
        try
        {
            return java.lang.Double.parseDouble( (String)this.entries.get(variableName) );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }

    
    /**
     * Only the exact lowercase 'true' gives true; 'TRUE', 'yes' and any other text give false, and
     * a missing key or null name throws.
     */
    public boolean getBoolean(String variableName)
    {
        try
        {
            return ((String)this.entries.get(variableName)).equals( "true" );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }

    
    /**
     * defaultValue is used only when the lookup fails; an existing value other than 'true' still
     * yields false.
     */
    public boolean getBooleanOrDefault(String variableName, boolean defaultValue)
    {
        try
        {
            return ((String)this.entries.get(variableName)).equals( "true" );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }
    
    
    /**
     * Converts the stored text with the converter registered under converterName; the literal text
     * 'null' returns null without calling the converter. An unknown converter name, or any failure
     * inside the converter, becomes IllegalArgumentException.
     */
    public synchronized Object getTypedValue(String variableName, String converterName)
    {
        try
        {
            ValueConverter adapter = (ValueConverter)this.converters.get( converterName );
            String data = this.get( variableName );
            return data != null && data.equals("null") ? (null) : adapter.fromText( data );
        }
        catch( Exception e1 )
        {
            throw new IllegalArgumentException();
        }
    }
    
    
    /**
     * The literal 'null' yields defaultValue here rather than null, as does any failure, including
     * an unknown converter name.
     */
    public Object getTypedValueOrDefault(String variableName, String converterName, Object defaultValue)
    {
        try
        {
            ValueConverter adapter = (ValueConverter)this.converters.get( converterName );
            String data = this.get( variableName );
            return data != null && data.equals("null") ? (defaultValue) : adapter.fromText( data );
        }
        catch( Exception e1 )
        {
            return defaultValue;
        }
    }
    
    
    /**
     * Uses converterClass.getName() as the converter name, so the registered type name must match
     * that form; the cast to T is unchecked, so a mismatch shows up only where the result is used.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getValue(String variableName, Class<T> converterClass)
    {
        return (T)this.getTypedValue( variableName, converterClass.getName() );
    }
    
    
    @SuppressWarnings("unchecked")
    public <T> T getValueOrDefault(String variableName, Class<T> converterClass, Object defaultValue)
    {
        return (T)this.getTypedValueOrDefault( variableName, converterClass.getName(), defaultValue );
    }
    

    /**
     * Enumerates the live table.
     */
    public Enumeration keys()
    {
        return this.entries.keys();
    }


    /**
     * Returns the live table itself, so changes through it skip put's checks; after setOrdered or
     * an encryption method swaps the table, a reference taken earlier points at the old, emptied
     * table.
     */
    public Hashtable getEntries()
    {
        return this.entries;
    }
    
    
    public Hashtable getConverters()
    {
        return this.converters;
    }

    
    /**
     * Accepts only the three COMPRESSION_ constants; a null argument throws NullPointerException.
     */
    public void setCompression(String compression)
    {
        if( !compression.equals(this.COMPRESSION_NONE) && !compression.equals(this.COMPRESSION_GZIP) && !compression.equals(this.COMPRESSION_DEFLATE) )
            throw new IllegalArgumentException();
        
        this.compression = compression;
    }
    
    
    /**
     * Alias of setCompression.
     */
    public void setFormat(String compression)
    {
        this.setCompression( compression );
    }
    
    
    public String getCompression()
    {
        return this.compression;
    }
    
    
    /**
     * getBytes is called only for its exception: an unknown charset name throws
     * UnsupportedEncodingException and leaves the current encoding unchanged. Names are kept as
     * given, so 'utf-8' and 'UTF-8' are stored as different strings even though both pick the same
     * charset.
     */
    public void setEncoding(String encoding) throws java.io.UnsupportedEncodingException
    {
        if( encoding.equals(this.DEFAULT_ENCODING) )
            this.encoding = this.DEFAULT_ENCODING;
        else if( "Test".getBytes(encoding) != null )
            this.encoding = encoding;
    }
    
    
    public String getEncoding()
    {
        return this.encoding;
    }
    
    
    /**
     * null means store writes no comment block; an empty string still produces the blank line that
     * follows the block.
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    
    public String getComment()
    {
        return this.comment;
    }
    
    
    /**
     * Affects only the output order of store and storeXml, not the table.
     */
    public void setSortKeys(boolean sort)
    {
        this.sortKeys = sort;
    }
    
    
    public boolean isSortKeys()
    {
        return this.sortKeys;
    }
    

    /**
     * A null name returns false instead of throwing.
     */
    public boolean containsKey(String name)
    {
        try
        {
            return this.entries.containsKey( name );
        }
        catch( Exception e1 )
        {
            return false;
        }
    }
    
    
    /**
     * Alias of remove.
     */
    public boolean remove2(String name)
    {
        return this.remove( name );
    }
    
    
    public boolean removeKey(String name)
    {
        return this.remove( name );
    }
    
    
    public boolean removeProperty(String name)
    {
        return this.remove( name );
    }
    
    
    /**
     * Removing a missing key still returns true; only a null name, which Hashtable rejects,
     * returns false.
     */
    public boolean remove(String name)
    {
        try
        {
            this.entries.remove( name );
            return true;
        }
        catch( Exception e1 )
        {
            return false;
        }
    }
    
    
    /**
     * Collects matching keys first and removes them afterwards, so the table is not changed while
     * its key enumeration is in use. Example: prefix 'db.' removes 'db.url' and 'db.user' and
     * returns 2; an empty prefix removes every key.
     */
    public int removeByPrefix(String prefix)
    {
        try
        {
            Vector list = new Vector( 0 );
            
            Enumeration e = this.entries.keys();
            String key;
            
            while( e.hasMoreElements() )
            {
                key = (String)e.nextElement();
                if( key.startsWith(prefix) )
                    list.addElement( key );
            }
            
            int s = list.size();
            
            Enumeration e2 = list.elements();
            
            while( e2.hasMoreElements() )
            {
               key = (String)e2.nextElement();
                this.entries.remove( key );
            }
            
            list.removeAllElements();
            
            return s;
        }
        catch( Exception e1 )
        {
            return 0;
        }
    }
    
    
    public int size2()
    {
        return this.size();
    }
    
    
    public int getEntryCount()
    {
        return this.size();
    }
    
    
    /**
     * size2 and getEntryCount forward here.
     */
    public int size()
    {
        return this.entries.size();
    }
    
    
    /**
     * Equal when both hold the same number of entries and each key of this object maps to an equal
     * value in the other; comment, encoding, compression and converters are not compared. A key
     * missing from the other object makes c.get return null, so the result is false.
     */
    @Override
    public boolean equals(Object o)
    {
        if( !(o instanceof PropertyConfiguration) )
            return false;
        
        PropertyConfiguration c = (PropertyConfiguration)o;
        
        if( this.entries.size() != c.getEntries().size() )
            return false;
        
        Enumeration e = this.entries.keys();
        
        String key;
        
        while( e.hasMoreElements() )
        {
            key = (String)e.nextElement();
            
            if( !this.get(key).equals(c.get(key)) )
                return false;
        }
        
        return true;
    }


    public boolean isEmpty()
    {
        return this.entries.isEmpty();
    }
    
    
    /**
     * With a key manager, copies every entry into a new CipherSecureHashtable sized to the current
     * count and empties the old table; with null, copies entries out of an EncodedStringTable into
     * a plain Hashtable, or does nothing when the table is not one. Encrypting a PropertyTable is
     * refused, so setOrdered(false) has to come first.
     */
    public void enableEncryption(PgpKeyManager keyManager, String password)
    {
        if( keyManager != null )
        {
            if( this.entries instanceof EncodedStringTable )
                throw new IllegalStateException("Configuration is already secure");
            
            if( this.entries instanceof PropertyTable )
                throw new IllegalStateException("Configuration cannot be both ordered and secure");
            
            // The old table is read while the new one is filled and then cleared, so afterwards
            // the entries live in only one table.
            Hashtable h = this.entries;
            int s = h.size();
                
            this.entries = new CipherSecureHashtable( keyManager, password, s );
            
            Enumeration e = h.keys();
            String key;
            
            while( e.hasMoreElements() )
            {
                key = (String)e.nextElement();
                this.entries.put( key, h.get(key) );
            }
            
            h.clear();
        }
        else
        {
            if( !(this.entries instanceof EncodedStringTable) )
                return;
            
            EncodedStringTable est = (EncodedStringTable)this.entries;
            int s = est.size();
                
            this.entries = new Hashtable(s);
            
            Enumeration e = est.keys();
            String key;
            
            while( e.hasMoreElements() )
            {
                key = (String)e.nextElement();
                this.entries.put( key, est.get(key) );
            }
            
            est.clear();
        }
    }
    
    
    /**
     * Same switching as enableEncryption, building a KeyedSecureHashtable from a key provider
     * instead of a key manager.
     */
    public void enableKeyedEncryption(com.lf.commons.license.KeyProvider keyProvider, String password)
    {
        if( keyProvider != null )
        {
            if( this.entries instanceof EncodedStringTable )
                throw new IllegalStateException("Configuration is already secure");
            
            if( this.entries instanceof PropertyTable )
                throw new IllegalStateException("Configuration cannot be both ordered and secure");
            
            Hashtable h = this.entries;
            int s = h.size();
                
            this.entries = new KeyedSecureHashtable( keyProvider, password, s );
            
            Enumeration e = h.keys();
            String key;
            
            while( e.hasMoreElements() )
            {
                key = (String)e.nextElement();
                this.entries.put( key, h.get(key) );
            }
            
            h.clear();
        }
        else
        {
            if( !(this.entries instanceof EncodedStringTable) )
                return;
            
            EncodedStringTable est = (EncodedStringTable)this.entries;
            int s = est.size();
                
            this.entries = new Hashtable(s);
            
            Enumeration e = est.keys();
            String key;
            
            while( e.hasMoreElements() )
            {
                key = (String)e.nextElement();
                this.entries.put( key, est.get(key) );
            }
            
            est.clear();
        }
    }

    
    /**
     * Checks the table type rather than a flag, so it reflects whichever table the encryption
     * methods left in place.
     */
    public boolean isEncrypted()
    {
        return this.entries instanceof EncodedStringTable;
    }
    
    
    /**
     * Switches entries to a PropertyTable or back to a plain Hashtable, copying every entry in the
     * old table's enumeration order and clearing the old table. Turning ordering on is refused for
     * an EncodedStringTable; a call matching the current state returns without change.
     */
    public void setOrdered(boolean ordered)
    {
        if( ordered )
        {
            if( this.entries instanceof PropertyTable )
                return;
            
            if( this.entries instanceof EncodedStringTable )
                throw new IllegalStateException("Configuration cannot be both secure and ordered");
            
            Hashtable h = this.entries;
            int s = h.size();
                
            this.entries = new PropertyTable(s);
            
            Enumeration e = h.keys();
            String key;
            
            while( e.hasMoreElements() )
            {
                key = (String)e.nextElement();
                this.entries.put( key, h.get(key) );
            }
            
            h.clear();
        }
        else
        {
            if( !(this.entries instanceof PropertyTable) )
                return;
            
            PropertyTable pt = (PropertyTable)this.entries;
            int s = pt.size();
                
            this.entries = new Hashtable(s);
            
            Enumeration e = pt.keys();
            String key;
            
            while( e.hasMoreElements() )
            {
                key = (String)e.nextElement();
                this.entries.put( key, pt.get(key) );
            }
            
            pt.clear();
        }
    }

    
    public boolean isOrdered()
    {
        return this.entries instanceof PropertyTable;
    }
    
    
    /**
     * Read by load and loadXml at their start.
     */
    public void setClearOnLoad(boolean clear)
    {
        this.clearOnLoad = clear;
    }
    
    
    public boolean isClearOnLoad()
    {
        return this.clearOnLoad;
    }
    
    
    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original exception object is thrown as it
        // is; callers write 'throw sneakyThrow(t)' so the compiler sees the branch end, although
        // this call never returns.
        throw (T)thrown;
    }
}
