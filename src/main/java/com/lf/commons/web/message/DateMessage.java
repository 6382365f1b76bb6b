package com.lf.commons.web.message;

import com.lf.commons.support.DateTimeUtils;
import com.lf.commons.resource.ResourceLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * An implementation of {@link XmlMessage} class containing a single date 
 * value in some specific format encoded in a XML document.
 */
public class DateMessage extends XmlMessage
{

    /** Standard DTD file name */
    public static final String DTD_FILE="date_message.dtd";

	/** Standard XML root element name */
	public static final String ROOT_NAME="date_message";


	/**
	 * Simple constructor.
	 * Message content must be inserted manually.
	 */
	public DateMessage()
	{
		// The DTD is looked up beside ResourceLocator, not this class, so the file must sit in
		// ResourceLocator's package.
		super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);
	}


	/**
	 * Constructor. The message holds the current date.
	 *
	 * @param version     protocol version string
	 * @param pattern     string date value pattern
	 * @param locale      string locale value
	 */
	public DateMessage(String version,String pattern,String locale)
	{
		super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);

		// Create new XML document and set root element
		document=new Document();
		Element rootElement=new Element(ROOT_NAME);
		rootElement.setAttribute(new Attribute("version",version));

        // Create date element
        Element dateElement=new Element("date");
        dateElement.setAttribute(new Attribute("pattern",pattern));
        dateElement.setAttribute(new Attribute("locale",locale));
        
        // Append date value
        try
        {
        	// The locale string goes to new Locale as a language only, so a tag such as "en_US" is
        	// not split into language and country.
        	SimpleDateFormat formatter=new SimpleDateFormat(pattern,new Locale(locale));
        	// Any failure here, such as a bad pattern, is swallowed, leaving the date element with
        	// no text; getDate then returns null for such a message.
        	dateElement.addContent(formatter.format(new Date()));
        }
        catch(Exception e)
        {
        }

        // Append date element
        rootElement.addContent(dateElement);
        
		// The root is set last, after the date element is complete.
		document.setRootElement(rootElement);
	}


	/**
	 * Extract date value from message.
	 *
	 * @return   date value if found, null otherwise
	 */
	public Date getDate()
	{
		// Check if any document exists
		if(hasDocument()==false) return null;

		// Analyze doc contents
		try
		{
			// The stored pattern and locale are read back so that the text is parsed the same way
			// it was formatted.
			return DateTimeUtils.parseDate(selectElementValue("/"+ROOT_NAME+"/date"),
			                               selectAttributeValue("/"+ROOT_NAME+"/date/@pattern"),
			                               selectAttributeValue("/"+ROOT_NAME+"/date/@locale"));
		}
		catch(Exception e)
		{
			// A missing element, attribute or unparsable text all give null rather than an
			// exception.
			return null;
		}
	}

}
