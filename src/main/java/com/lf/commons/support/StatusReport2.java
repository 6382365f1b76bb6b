/*
 * Builds an XML status report as a JDOM document: the full constructor creates a root statusreport
 * element with a version attribute, an application section holding the product's properties and a
 * license section holding the given properties, each entry a property element with a name
 * attribute and text value. addDataSource then appends datasource entries under a resources
 * section created on first use, and getLicense reads the license section back into a Properties
 * object. Both work on the document field inherited from XmlMessage.
 */
package com.lf.commons.support;

import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.message.XmlMessage;
import com.lf.commons.xml.XmlUtils;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * XML status report containing application and license properties.
 * 
 */
public class StatusReport2 extends XmlMessage {

    public static final String VERSION = "1.0";

    /**
     * The name of the DTD for the status report.
     */
    public static final String DTD_NAME = "statusreport.dtd";

    /**
     * Same name as the section the constructor writes and getLicense reads.
     */
    public static final String LICENSE_ELEMENT = "license";
    
    /**
     * The name of the section containing debugging messages.
     */
    public static final String MESSAGES = "messages";

    /**
     * The name of the section containing data attachments.
     */
    public static final String ATTACHMENTS = "attachments";

    /**
     * The name of the license tag.
     */
    public static final String LICENSE_TAG = "license";

    /**
     * The name of the section containing log files.
     */
    public static final String LOGFILES = "logfiles";

    /**
     * The name of the section containing the <code>ReportStatus</code> object.
     */
    public static final String STATUS = "status";

    /**
     * The name of the section containing screenshots.
     */
    public static final String SCREENSHOTS = "screenshots";


    // ==========================================================================

    public StatusReport2() {
        super(ResourceLocator.class.getResource(DTD_NAME), LICENSE_ELEMENT);
    }
    
    public StatusReport2(String version, ProductInfo application, Properties properties) {
    	super(ResourceLocator.class.getResource(DTD_NAME), LICENSE_ELEMENT);        
    	// The checks run after the superclass constructor, so that constructor has already run
    	// when a NullPointerException is thrown here.
    	if ( version == null ) {
    		throw new NullPointerException();
    	}
    	if ( application == null ) {
    		throw new NullPointerException();
    	}
    	if ( properties == null ) {
    		throw new NullPointerException();
    	}
        super.document = new Document();
    	Element rootElement = new Element("statusreport");
        rootElement.setAttribute(new Attribute("version", version));
        super.document.setRootElement(rootElement);
    	Element applicationElement = new Element("application");
    	rootElement.addContent(applicationElement);
    	// Properties keys come from a hash table, so the order of property elements within a
    	// section is not the insertion order; each key is cast to String, so a non-String key
    	// throws ClassCastException.
    	Enumeration keys = application.getProperties().keys();
    	while ( keys.hasMoreElements() ) {
    		String key = (String)keys.nextElement();
    		addProperty(key, application.getProperties().getProperty(key), applicationElement);
    	}
    	Element licenseElement = new Element("license");
    	rootElement.addContent(licenseElement);
    	keys = properties.keys();
    	while ( keys.hasMoreElements() ) {
    		String key = (String)keys.nextElement();
    		addProperty(key, properties.getProperty(key), licenseElement);
    	}
    }

    
    // ==========================================================================


    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    private static void addProperty(String key, String value, Element parent) {
    	Element propertyElement = new Element("property");
    	propertyElement.setAttribute("name", key);
    	propertyElement.addContent(value);
    	parent.addContent(propertyElement);
    }
    
    public void addDataSource(String path, DataSource dataSource, String category) {
		if ( ( path == null ) || ( dataSource == null ) || ( category == null ) ) {
    		throw new NullPointerException();
    	}
    	// Requires a document with a root element; with the no-argument constructor that depends
    	// on what XmlMessage sets.
    	Element rootElement = super.document.getRootElement();
        Element resourcesElement = rootElement.getChild("resources");
        // The first call creates resources; later calls reuse it through getChild, so all data
        // sources share one section in call order. For path "a" and category "log" the entry is a
        // datasource element with category, class and path attributes and the data source's name
        // as text.
        if ( resourcesElement == null ) {
            resourcesElement = new Element("resources");
            rootElement.addContent(resourcesElement);
        }
        Element dataSourceElement = new Element("datasource");
        dataSourceElement.setAttribute(new Attribute("category", category));
        dataSourceElement.setAttribute(new Attribute("class", dataSource.getClass().getName()));
        dataSourceElement.setAttribute(new Attribute("path", path));
        dataSourceElement.addContent(dataSource.getName());
        resourcesElement.addContent(dataSourceElement);
    }


    /**
     * Returns the the license elements found in the status report.
     * 
     * @return The license elements; <code>null</code> if the status report has no document or the license cannot be read
     */
    public synchronized Properties getLicense() {
        if ( hasDocument() == false ) {
            return null;
        }
        Properties properties = new Properties();
        try {
            String expression = "/statusreport/license/property";
            // A later property with the same name overwrites an earlier one; a property element
            // without a name attribute makes setProperty throw, which the catch turns into a null
            // result.
            for ( Element licensePropertyElement : (List<Element>)XmlUtils.selectElements(super.document, expression) ) {
                properties.setProperty(licensePropertyElement.getAttributeValue("name"), licensePropertyElement.getText());
            }
        } catch ( Exception exception ) {
            // Any failure returns null rather than a partly filled set.
            properties.clear();
            properties = null;
        }
        return properties;
    }

}
