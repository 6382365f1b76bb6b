package com.lf.commons.web.message;

import com.lf.commons.i18n.LocaleId;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * An implementation of {@link XmlMessage} class containing text information
 * about an error encoded in a XML document.
 */
public class ErrorMessage extends XmlMessage
{

    /** Standard DTD file name */
    public static final String DTD_FILE="error_message.dtd";

	/** Standard XML root element name */
	public static final String ROOT_NAME="error_message";
	
	/**
	 * These codes are mutable statics, while lookupStatusText matches the literal numbers 1 to 10,
	 * so reassigning a constant does not change the text it maps to.
	 */
	public static int STATUS_OK=0;
	public static int STATUS_INTERNAL_ERROR=1;
	public static int STATUS_NOT_AVAILABLE=2;
	public static int STATUS_MAINTENANCE=3;
	public static int STATUS_INVALID_GET_REQUEST=4;
	public static int STATUS_INVALID_POST_REQUEST=5;
	public static int STATUS_CONFIG_ERROR=6;
	public static int STATUS_GET_NOT_SUPPORTED=7;
	public static int STATUS_INVALID_GET_PARAMETERS=8;
	public static int STATUS_INVALID_POST_PARAMETERS=9;
	public static int STATUS_DATA_ERROR=10;


	/**
	 * Simple constructor.
	 */
	public ErrorMessage()
	{
		super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);
	}
	
	
	/**
     * Constructor.
     *
     * @param version string version value
     * @param status operation status code
     * @param description text error description
     * @param locale locale of the status text
     */
    public ErrorMessage(String version,int status,String description,LocaleId locale)
    {
        super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);

        // Create new XML document and set root element
        document=new Document();
        Element rootElement=new Element(ROOT_NAME);
        rootElement.setAttribute(new Attribute("version",version));
        // The locale must not be null; toString is called on it directly.
        rootElement.setAttribute(new Attribute("locale",locale.toString()));
		document.setRootElement(rootElement);
		
		// Create status element
		Element statusElement=new Element("status");
		statusElement.setAttribute(new Attribute("code",String.valueOf(status)));
		// The status text is looked up in the message locale; codes outside 1 to 10, including
		// STATUS_OK, get the UNKNOWN_ERROR text.
		statusElement.addContent(lookupStatusText(status,locale));
		rootElement.addContent(statusElement);

		// Create description element
		if(description==null) description="";
		// A null description still yields one empty description element, so the element is always
		// present.
		Element descrElement=new Element("description");
		descrElement.addContent(description);
		rootElement.addContent(descrElement);
    }
	

	/**
	 * Constructor.
	 *
	 * @param version string version value
     * @param status operation status code
	 * @param description array of text error description
	 * @param locale locale of the status text
	 */
	public ErrorMessage(String version,int status,String description[],LocaleId locale)
	{
		super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);

		// Create new XML document and set root element
		document=new Document();
		Element rootElement=new Element(ROOT_NAME);
		rootElement.setAttribute(new Attribute("version",version));
		rootElement.setAttribute(new Attribute("locale",locale.toString()));
        document.setRootElement(rootElement);

        // Create status element
        Element statusElement=new Element("status");
        statusElement.setAttribute(new Attribute("code",String.valueOf(status)));
        statusElement.addContent(lookupStatusText(status,locale));
        rootElement.addContent(statusElement);
        
        // Create description elements
        if(description==null) description=new String[] {""};
        for(int i=0;i<description.length;i++)
        {
        	// Null entries are skipped, so the element count can be lower than the array length,
        	// and an array of only nulls writes no description.
        	if(description[i]!=null)
        	{
        	    Element descrElement=new Element("description");
                descrElement.addContent(description[i]);
                rootElement.addContent(descrElement);
        	}
        }
	}


	/**
	 * Extract status text from message.
	 *
	 * @return   status text string
	 */
	public String getStatus()
	{
		// Check if any document exists
		if(hasDocument()==false) return null;

		// Analyze doc contents
		try
		{
			// Returns the localized status text, not the numeric code attribute.
			return selectElementValue("/"+ROOT_NAME+"/status");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	// Localized text for a status code
	private static String lookupStatusText(int status,LocaleId locale)
	{
		Class base=ErrorMessage.class;
		// Keys are looked up relative to ErrorMessage, and each one must exist for every locale
		// that is used.
		if(status==1) return WebUtils.lookupMessage(base,"INTERNAL_ERROR",locale);
		if(status==2) return WebUtils.lookupMessage(base,"NOT_AVAILABLE",locale);
		if(status==3) return WebUtils.lookupMessage(base,"MAINTENANCE",locale);
        if(status==4) return WebUtils.lookupMessage(base,"INVALID_GET_REQUEST",locale);
        if(status==5) return WebUtils.lookupMessage(base,"INVALID_POST_REQUEST",locale);
        if(status==6) return WebUtils.lookupMessage(base,"CONFIG_ERROR",locale);
        if(status==7) return WebUtils.lookupMessage(base,"GET_NOT_SUPPORTED",locale);
        if(status==8) return WebUtils.lookupMessage(base,"INVALID_GET_PARAMETERS",locale);
        if(status==9) return WebUtils.lookupMessage(base,"INVALID_POST_PARAMETERS",locale);
        if(status==10) return WebUtils.lookupMessage(base,"DATA_ERROR",locale);
        return WebUtils.lookupMessage(base,"UNKNOWN_ERROR",locale);
	}


    /**
     * Builds a single-description error message and writes it straight to the servlet response.
     */
    public static void send(HttpServletRequest request,
    						HttpServletResponse response,
                            String version,int status,String description,
                            LocaleId locale)
    {
        XmlMessage errorMessage=new ErrorMessage(version,status,description,locale);
        errorMessage.writeResponse(request,response);
    }

}
