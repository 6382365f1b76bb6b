/*
 * Works on the url attribute of each mapID element directly under the map root, in a document
 * checked against the map_2_0 DTD. One method collects entries by file-name pattern; the other
 * rewrites matching urls in place.
 */
package com.lf.commons.ant;

import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.message.XmlMessage;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class MapMessage extends XmlMessage{

	public static final String dtdName= "map_2_0.dtd";
	public static final String rootName2= "map";
	public MapMessage() {
		super( ResourceLocator.class.getResource( dtdName), rootName2);
	}
	
	/**
	 * Maps each url string to a File when the regex p consumes the whole file name. For example,
	 * ".*\\.html" keeps "docs/a.html". With no document the map is empty, and any exception
	 * returns what was collected so far.
	 */
	public Hashtable findFilesByPattern( String p) {
		Hashtable result= new Hashtable(0);
		if( hasDocument()) try {
			List mapIDTags= selectNodes2( "/map/mapID");
			if( mapIDTags == null) return result;
			for( Object n : mapIDTags) {
				Element ele= (Element)n;
				Attribute ref= ele.getAttribute( "url");
				if( ref != null) {
					File file= new File( ref.getValue());
					if( file.getName().replaceAll( p, "").length() == 0)
						result.put( ref.getValue(), file);
				}
			}
		} catch( Exception ex) {}
		
		return result;
	}
	
	/**
	 * Rewrites every exact match of oldUrl, not just the first, and returns true if at least one
	 * changed.
	 */
	public boolean replaceUrl( String oldUrl, String newUrl) {
		boolean updated= false;
		if( hasDocument()) { 
			List mapIDTags= selectNodes2( "/map/mapID");
			if( mapIDTags == null) return false;
			for( Object n : mapIDTags) {
				Element ele= (Element)n;
				Attribute ref= ele.getAttribute( "url");
				if( ref != null && ref.getValue().equals( oldUrl)) {
					ref.setValue( newUrl);
					updated= true;
				}
			}
		}
		return updated;
	}
}
