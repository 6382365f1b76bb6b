package com.lf.commons.web.message;

import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.WebResource;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * An implementation of {@link XmlMessage} class containing updated data
 * and/or their definitions in XML document just like descriptions etc.
 * 
 * Such messages contain a <request> element with request parameters
 * encoded as <parameter> elements with attribute "name" (parameter name)
 * and text representing parameter value. 
 * 
 * <release> elements inside the <updates> element represent the updates.
 * Each release contains <property> elements with property name as an
 * attribute ("name") and text representing property value.
 * 
 * The <update_message> root element also contains a <config> element with
 * <variable> elements holding configuration variables.
 */
public class UpdateMessage extends XmlMessage
{

    /** Standard DTD file name */
    public static final String DTD_FILE="update_message.dtd";
    
	/** Standard XML root element name */
	public static final String ROOT_NAME="update_message";


	/**
	 * Simple constructor.
	 */
	public UpdateMessage()
	{
		super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);
	}


	/**
	 * Full constructor.
	 *
	 * @param version update data version string
	 * @param requestParams parameters list
	 * @param updates changes list
	 * @param config client configuration parameters
	 */
	public UpdateMessage(String version,Properties requestParams,
	                     WebResource[] updates,Properties config)
	{
		super(ResourceLocator.class.getResource(DTD_FILE),ROOT_NAME);

		// Create new XML document and set root element
		document=new Document();
		Element rootElement=new Element(ROOT_NAME);
		rootElement.setAttribute(new Attribute("version",version));
        document.setRootElement(rootElement);

		// Append request parameters
        Element requestElement=new Element("request");
        // Properties keys come out in hash order, so parameter elements have no fixed order.
        Enumeration requestParamNames=requestParams.keys();
        while(requestParamNames.hasMoreElements())
        {
        	// The cast assumes every key is a String; a non-String key put through the Hashtable
        	// methods throws ClassCastException.
        	String requestParamName=(String)requestParamNames.nextElement();
        	Element requestParamElement=new Element("parameter");
        	requestParamElement.setAttribute(new Attribute("name",requestParamName));
        	// Values are read with getProperty, so a non-String value reads as missing and is
        	// written as an empty string.
        	requestParamElement.addContent(requestParams.getProperty(requestParamName,""));
        	requestElement.addContent(requestParamElement);
        }
        // The count is the table size, which can exceed the elements written only if keys were not
        // Strings.
        requestElement.setAttribute(new Attribute("count",String.valueOf(requestParams.size())));
        rootElement.addContent(requestElement);
		
        // Append updated records
        Element updatesElement=new Element("updates");
        // updates must not be null, and neither may any entry, since getProperties is called on
        // each.
        updatesElement.setAttribute(new Attribute("count",String.valueOf(updates.length)));
        for(int i=0;i<updates.length;i++)
        {
        	// Append update element
        	Element updateElement=new Element("release");
        	Properties updateProps=updates[i].getProperties();
        	// The per-release count lets getUpdates know how many property elements to read.
        	updateElement.setAttribute(new Attribute("count",String.valueOf(updateProps.size())));
        	
	        // Generate properties as XML values
    	    Enumeration propNames=updateProps.keys();
        	while(propNames.hasMoreElements())
	        {
    	    	// Obtain release property name
        		String propertyName=(String)propNames.nextElement();
        		// Insert release property as XML element
	        	Element propertyElement=new Element("property");
    	    	propertyElement.setAttribute(new Attribute("name",propertyName));
        		propertyElement.addContent(updateProps.getProperty(propertyName,""));
        		// Append property element
	    	    updateElement.addContent(propertyElement);
        	}
        	
        	// Append update no. i to updates
        	updatesElement.addContent(updateElement);
        }
        rootElement.addContent(updatesElement);
        
        // Add config subelement
        Element configElement=new Element("config");
        // config must not be null; with no entries the element is written empty with count 0.
        Enumeration configParamNames=config.keys();
        while(configParamNames.hasMoreElements())
        {
        	String configParamName=(String)configParamNames.nextElement();
        	Element configParamElement=new Element("variable");
        	configParamElement.setAttribute(new Attribute("name",configParamName));
        	configParamElement.addContent(config.getProperty(configParamName,""));
        	configElement.addContent(configParamElement);
        }
        configElement.setAttribute(new Attribute("count",String.valueOf(config.size())));
        rootElement.addContent(configElement);
	}


	/**
	 * Extract updates count from message.
	 *
	 * @return   number of updates in message
	 */
	public int getUpdateCount()
	{
		// Check if any document exists
		if(hasDocument()==false) return 0;

		// Analyze doc contents
		try
		{
			// A missing or non-numeric count reads as 0.
			return Integer.parseInt(selectAttributeValue("/"+ROOT_NAME+"/updates/@count"));
		}
		catch(Exception e)
		{
			return 0;
		}
	}


    /**
     * Extract updates from message.
     *
     * @return   Vector contatining Properties corresponding to each
     *           change stored in meessage
     */
    public Vector getUpdates()
    {
         // Check if any document exists
         if(hasDocument()==false) return null;

         // Get number of updates, limited to the release elements present
         int updateCount=Math.min(getUpdateCount(),
                                  selectNumber("count(/"+ROOT_NAME+"/updates/release)"));
         // selectNumber returns -1 on an XPath error, so the minimum can be negative; it is
         // clamped to 0 here.
         if(updateCount<0) updateCount=0;
         Vector updateList=new Vector(updateCount);

         // Extract updates data
         try
         {
         	// Walk through updates elements
         	for(int i=1;i<=updateCount;i++)
         	{
         		// Create properties collection for each update
         		Properties updateProperties=new Properties();
				// Obtain number of properties in this update
				int propCount=0;
				// A missing or bad count attribute leaves propCount at 0, so that release is added
				// as empty Properties.
				try
				{ propCount=Integer.parseInt(selectAttributeValue("/"+ROOT_NAME+"/updates/release["+i+"]/@count")); }
				catch(Exception e) { }
				// Limits the loop to property elements actually present; a count of 5 with 3
				// properties reads 3.
				propCount=Math.min(propCount,
				                   selectNumber("count(/"+ROOT_NAME+"/updates/release["+i+"]/property)"));
		
				// Walk throught properties in this update
				for(int j=1;j<=propCount;j++)
				{
					// Obtain key and value for this entry
					String key=selectAttributeValue("/"+ROOT_NAME+"/updates/release["+i+"]/property["+j+"]/@name");
					// XPath positions start at 1, hence both loops run from 1 to the count
					// inclusive.
					String value=selectElementValue("/"+ROOT_NAME+"/updates/release["+i+"]/property["+j+']');
			
					// Store property value
					if(key!=null && value!=null)
					{ updateProperties.setProperty(key,value); }
				}
	
				// Store update properties in result list
				updateList.addElement(updateProperties);
         	}
         }
         catch(Exception e)
         {
         }
    
         // An error mid-loop returns the releases collected so far, not null.
         return updateList;
    }

}
