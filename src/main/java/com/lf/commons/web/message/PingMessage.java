package com.lf.commons.web.message;

import com.lf.commons.resource.ResourceLocator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * An implementation of {@link XmlMessage} class for
 * ping message description as XML document.
 */
public class PingMessage extends XmlMessage
{

    /** Standard DTD file name */
    public static final String DTD_FILE="ping_message.dtd";
    
	/** Standard XML root element name */
	public static final String ROOT_NAME="ping_message";
	
	
	/**
	 * Simple constructor.
	 * Message content must be inserted manually.
	 */
	public PingMessage()
	{
		super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);
	}
	
	
    /**
     * Constructor.
     *
     * @param version protocol version string
     * @param payload optional text content of the message
     */
    public PingMessage(String version,String payload)
    {
        super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);

        // Create new XML document and set root element
        document=new Document();
        Element rootElement=new Element(ROOT_NAME);
        rootElement.setAttribute(new Attribute("version",version));
        
        // Put payload into root element if any present
        if(payload!=null) rootElement.addContent(payload);

        document.setRootElement(rootElement);
    }

  
	/**
	 * Extract payload string value from message.
	 *
	 * @return   payload string value
	 */
	public String getPayload()
	{
		// Check if any document exists
		if(hasDocument()==false) return null;

		// Analyze doc contents
		try
		{
			// The root element's value joins all of its text, which is the payload alone because
			// the constructor adds no child elements.
			return selectElementValue("/"+ROOT_NAME);
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
