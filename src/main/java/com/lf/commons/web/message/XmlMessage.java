package com.lf.commons.web.message;

import com.lf.commons.web.UpdateResult;
import com.lf.commons.web.WebUtils;
import com.lf.commons.xml.XmlUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * XmlMessage is an abstract class with the common XML representation features
 * of messages. Implementers of this class should only obey the
 * rule imposed by the <code>UpdateResult</code> interface and manipulate their
 * message XML documents only using the rich set of methods provided by XmlMessage
 * class.
 */
public abstract class XmlMessage implements UpdateResult
{

	/** Standard XML document instance */
	protected Document document=null;

	/** Standard XML DTD URL */
    protected URL dtdUrl=null;

	/** Standard XML root element name */
	protected String rootName=null;

	/** XML document formatting configuration */
	protected Format format=Format.getPrettyFormat();

   /** XML document encoding (detected when parsing) */
	protected String encoding=null;


	/**
	 * Default constructor.
	 * Usable at design time only, throws InstantiationException otherwise.
	 */
	@SneakyThrows
	public XmlMessage()
	{
		// Only bean design tools may use the no-argument form; elsewhere it throws
		// InstantiationException.
		if(!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}


	/**
	 * Constructor.
	 * Creates a message without document for the given DTD
	 * and root element name.
	 */
	public XmlMessage(URL dtdUrl,String rootName)
	{
		if(dtdUrl==null) throw new NullPointerException("DTD must be specified");
		if(rootName==null) throw new NullPointerException("Document root name must be specified");
		this.dtdUrl=dtdUrl;
		this.rootName=rootName;
	}

	
	/**
	 * Check if the stream beginning contains this message's root element.
	 */
	@Override
	public boolean checkHeader(InputStream istream)
	{
		if(istream==null) throw new NullPointerException();
		try
		{
			// Reserve space for input stream beginning
			int bufferSize=1024;
			// mark must come before the read so reset can rewind; a stream that cannot mark makes
			// reset throw and the method return false.
			istream.mark(bufferSize);
			byte[] messageBytes=new byte[bufferSize];
			
			// Read directly from stream, not from reader
			int bytesRead=istream.read(messageBytes,0,messageBytes.length);
			// Rewinds so the later parse sees the whole stream.
			istream.reset();
			
			// A single read may return fewer than 1024 bytes; ISO-8859-1 maps each byte to one
			// char so no byte sequence fails decoding. An empty stream gives -1 and lands in the
			// catch.
			return XmlUtils.hasElement(new String(messageBytes,0,bytesRead,"ISO-8859-1"),rootName);
		}
		catch(Exception e)
		{
			return false; // Cannot read header
		}
	}


	/**
	 * Initialize message content (XML document) from stream
	 * without validation.
	 */
	@Override
	@SneakyThrows
	public boolean parseStream(InputStream istream)
	{
		if(istream==null) throw new NullPointerException();
		try
		{
		// Detect XML encoding and store it
        if(istream.markSupported())
        {
    		try
    		{
    		  // The mark limit lets encoding detection read any amount before the reset.
    		  istream.mark(Integer.MAX_VALUE);
			  encoding=XmlUtils.detectEncoding(istream);
    		}
    		catch(Exception e)
    		{
    			// Drop this exception
    			e.printStackTrace();
    		}
            finally
            { istream.reset(); }
        }
        
		// Create non-validating XML parser
		SAXBuilder parser=new SAXBuilder(false);
		
		// Drop all validation features
		parser.setFeature("http://xml.org/sax/features/validation",false);
		// Turning these off keeps the parser from fetching the DTD at parse time; the message DTD
		// is never used for validation here.
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);

		// Do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
		// External entities are not loaded, so parsing stays within the given input.
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

		// Parse stream to internal XML doc
		document=parser.build(istream);

		// Only parse errors return false; I/O errors still propagate through SneakyThrows.
		return true;
		}
		catch(JDOMException e)
		{
		    e.printStackTrace();
			return false;
		}
	}


	/**
	 * Initialize message content (XML document) from stream
	 * without validation; the same as {@link #parseStream(InputStream)}.
	 */
	public boolean load(InputStream istream)
	{ return parseStream(istream); }


	/**
	 * Check that a document was read and that its root element is this message's root.
	 */
	public boolean isValid()
	{ return hasDocument() && rootName.equals(document.getRootElement().getName()); }


	/**
	 * Initialize message content (XML document) from bytes
	 * without validation.
	 */
	@SneakyThrows
	public boolean parseBytes(byte[] bytesData)
	{
		// A byte array stream always supports mark, so encoding detection always runs here.
		if(bytesData==null) throw new NullPointerException();
		try
		{
            // Create buffered stream from data
		    ByteArrayInputStream istream=new ByteArrayInputStream(bytesData);

            // Detect XML encoding and store it
            if(istream.markSupported())
            {
                try
                {
                  istream.mark(Integer.MAX_VALUE);
                  encoding=XmlUtils.detectEncoding(istream);
                }
                catch(Exception e)
                {
                    // Drop this exception
                    e.printStackTrace();
                }
                finally
                { istream.reset(); }
            }

			// Create non-validating XML parser
			SAXBuilder saxBuilder=new SAXBuilder(false);
			
	        // Drop all validation features
	        saxBuilder.setFeature("http://xml.org/sax/features/validation",false);
	        saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
	        saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);

	        // Do not resolve external entities
	        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
	        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

			// Parse stream to internal XML doc
			document=saxBuilder.build(istream);

			return true;
		}
		catch(JDOMException e)
		{
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Write message into data stream.
	 */
	@Override
	@SneakyThrows
	public boolean writeTo(OutputStream ostream,String encoding)
	{
		if(ostream==null) throw new NullPointerException();

		// Change encoding if not null
		if(encoding!=null)
			format.setEncoding(encoding);
			
		// Dump formatted data to stream
		XMLOutputter xmlOutputter=new XMLOutputter(format);
		// The encoding argument changes the shared format, so later writes reuse it; a null
		// document throws from the outputter.
		xmlOutputter.output(document,ostream);

		return true;
	}


	/**
	 * Write message into data stream; the same as {@link #writeTo(OutputStream, String)}.
	 */
	public boolean save(OutputStream ostream,String encoding)
	{ return writeTo(ostream,encoding); }


	/**
	 * Write message in servlet response.
	 */
	@Override
	@SneakyThrows
	public boolean writeResponse(HttpServletRequest request,HttpServletResponse response)
	{
		if(request==null) throw new NullPointerException();
		if(response==null) throw new NullPointerException();

		// Set content type
		response.setContentType("text/xml");

		// Set response character encoding
		String responseEncoding=WebUtils.getSettings().getEncoding();
        if(responseEncoding!=null)
        {
        	// The same encoding goes into the XML declaration and the HTTP header, so the two stay
        	// consistent.
        	format.setEncoding(responseEncoding);
        	response.setCharacterEncoding(responseEncoding);
        }

		// Dump formatted data to servlet output stream
		XMLOutputter xmlOutputter=new XMLOutputter(format);
		xmlOutputter.output(document,response.getOutputStream());
		return true;
	}


	/**
	 * Check if document object was created.
	 *
	 * @return true if document exists false otherwise.
	 */
	@Override
	public boolean hasDocument()
	{ return ((document!=null)?true:false); }


	/**
	 * Always returns true.
	 */
	@Override
	public boolean isSupported()
	{ return true; }


	// Accessor methods /////////////////////////////////////////////////////

    /**
     * Obtain definitions document URL.
     */
	public URL getDtdUrl()
	{ return dtdUrl; }


	/**
	 * Extract an attribute item from XML document.
	 * Attribute is specified using XPath.
	 */
	public Attribute selectAttribute(String xpath)
	{
		// Create XPath evaluator object
		try
		{
		    // A node of another type, or no match, gives null through the caught exception.
		    return (Attribute)(XPath.newInstance(xpath).selectSingleNode(document));
		}
		catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * Extract an attribute value from XML document.
	 * Attribute is specified using XPath.
	 */
	public String selectAttributeValue(String xpath)
	{
		// Create XPath evaluator object
		try
		{
		    Attribute attribute=(Attribute)(XPath.newInstance(xpath).selectSingleNode(document));
		    // No match leaves attribute null, and the exception caught below turns it into null.
		    return attribute.getValue();
		}
		catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * Extract a single element from XML document.
	 * Elements are specified using XPath.
	 */
	public Element selectElement(String xpath)
	{
		// Create XPath evaluator object
		try
		{
		    return (Element)(XPath.newInstance(xpath).selectSingleNode(document));
		}
		catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * Extract a single element value from XML document.
	 * Elements are specified using XPath.
	 */
	public String selectElementValue(String xpath)
	{
		// Create XPath evaluator object
		try
		{
		    Element element=(Element)(XPath.newInstance(xpath).selectSingleNode(document));
		    // getValue joins the text of the element and all its descendants.
		    return element.getValue();
		}
		catch(Exception e)
		{ return null; }
	}


	/**
	 * Return xpath-selected nodes list.
	 *
	 * @return List of nodes, null on error
	 */
	public List selectNodes(String xpath)
	{
		try
		{
		    return (List)(XPath.newInstance(xpath).selectNodes(document));
		}
		catch(Exception e)
		{ return null; }
	}


	/**
	 * Return xpath-selected nodes list; the same as {@link #selectNodes(String)}.
	 */
	public List selectNodes2(String xpath)
	{ return selectNodes(xpath); }


	/**
	 * Evaluate xpath expression as a number.
	 *
	 * @return integer value, -1 on error
	 */
	public int selectNumber(String xpath)
	{
	  // Create XPath evaluator object
		try
		{
		  // Returns -1 for an invalid expression, so callers must clamp the result.
		  Number num=XPath.newInstance(xpath).numberValueOf(document);
		  return num.intValue();
		}
		catch(Exception e)
		{ return -1; }
	}


	/**
	 * Print the XML document to standard output.
	 */
	public void print(String encoding)
	{
		if(!hasDocument())
			return;
		System.out.println(toXmlString(encoding));
	}

	
	/**
	 * Write the document to XML string representation.
	 */
	public String toXmlString(String encoding)
	{
		if(!hasDocument())
			return null;
		try
		{
			// This sets the shared format too, and a null encoding makes the String decode fail
			// and return null.
			format.setEncoding(encoding);
			ByteArrayOutputStream ostream=new ByteArrayOutputStream();
			XMLOutputter xmlOutputter=new XMLOutputter(format);
			xmlOutputter.output(document,ostream);
			ostream.flush();
			ostream.close();
			
			return new String(ostream.toByteArray(),encoding);
		}
		catch(Exception e)
		{ return null; }
	}


	// Setter for XML format options
	public void setFormat(Format format)
	{
		if(format==null) throw new NullPointerException();
		this.format=format;
	}


	// Internal XML document getter
	public Document getDocument()
	{ return document; }


	// Internal XML document encoding setter
	public void setEncoding(String newEncoding)
	{ encoding=newEncoding; }


	// Internal XML document encoding getter
	public String getEncoding()
	{ return encoding; }

}
