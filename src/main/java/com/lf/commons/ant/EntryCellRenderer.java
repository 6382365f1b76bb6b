/*
 * Builds a JDOM document from a command line. Parsed arguments become child elements of a root the
 * caller names. Caller-supplied task definition elements follow, then Ant-style dirset/fileset
 * elements for local files, then url elements for VFS files, in that order. The two static helpers
 * turn file arrays into those elements and can also be called on their own.
 */
package com.lf.commons.ant;

import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.message.XmlMessage;
import com.lf.vfslib.net.VFSUtils;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import com.lf.commons.config.ConfigUtils;

public class EntryCellRenderer extends XmlMessage {
	public static final String dtdName= "config.dtd";
	
	/**
	 * Throws unless java.beans reports design time, so ordinary code must use the constructor that
	 * takes arguments.
	 */
	public EntryCellRenderer ()  throws InstantiationException {
		if( !Beans.isDesignTime()) throw new InstantiationException( "Do not use this constructor!");
	}

	public EntryCellRenderer( String rootName, String[] args, File[] dir, FileObject[] url, Vector taskDefs) {
		super( ResourceLocator.class.getResource(dtdName), rootName);
		PropertyTable ht= new PropertyTable(0);
			ConfigUtils.parseArgs( args, ht, null);

		document= new Document();

		Element rootElement= new Element( rootName);

		String keyFullName, value;
		// one child element per argument, named after the key without its leading dash
		for(Enumeration keys= ht.keys(); keys.hasMoreElements();) {
			keyFullName= (String)keys.nextElement();
			// Each value is cast to a String array, so parseArgs must store arrays in the table; a
			// multi-part value is joined with single spaces.
			value= StringUtils.join( (String[])ht.get( keyFullName), " ");
			// Only one leading dash is removed: "-verbose" gives an element named verbose, and
			// "--verbose" gives "-verbose".
			Element keyElement= new Element( keyFullName.replaceFirst( "(^[\\-])", ""));
			// A bare flag whose array joins to "" yields an element with no text.
			if( value.length() >= 1)
				keyElement.addContent( value);
			rootElement.addContent( keyElement);
		}
		
		// Every entry must be a JDOM Element, or the loop fails with ClassCastException.
		if( taskDefs != null && !taskDefs.isEmpty())
			for( Element ele : (Vector<Element>)taskDefs)
				rootElement.addContent( ele);
		
		if( dir != null) for( Element ele : (Vector<Element>)toFileSetElements( dir))
			rootElement.addContent( ele);
		
		if( url != null) for( Element ele : (Vector<Element>)toUrlElements( url))
			rootElement.addContent( ele);
		
		document.setRootElement( rootElement);
	}

	/**
	 * Expects a non-null array. A directory /home/u/docs becomes dirset dir="/home/u" with include
	 * name="docs". A file /home/u/a.txt becomes fileset dir="/home/u" with include name="a.txt".
	 */
	public static Vector toFileSetElements( File[] files) {
		Vector eles = new Vector( files.length);
		Element ele;
		for( File f : files) {
			if( f.isDirectory()) {
				ele = new Element( "dirset");
				if( FileSystemView.getFileSystemView().isFileSystemRoot( f)) {
					ele.setAttribute( new Attribute( "dir", f.getAbsolutePath()));
					Element dirExclude= new Element( "exclude");
					dirExclude.setAttribute( new Attribute( "name", "*/**"));
					ele.addContent( dirExclude);
				} else {
					ele.setAttribute( new Attribute( "dir", f.getParent()));
					Element dirInclude= new Element( "include");
					dirInclude.setAttribute( new Attribute( "name", f.getName()));
					ele.addContent( dirInclude);
				}
			} else {
				ele = new Element( "fileset");
				ele.setAttribute( new Attribute( "dir", f.getParent()));
				Element dirInclude= new Element( "include");
				dirInclude.setAttribute( new Attribute( "name", f.getName()));
				ele.addContent( dirInclude);
			}
			eles.addElement( ele);
		}
		return eles;
	}

	/**
	 * Makes one url element per FileObject, holding the display URI text VFSUtils returns for it;
	 * the array must not be null.
	 */
	public static Vector toUrlElements( FileObject[] files) {
		Vector eles = new Vector( files.length);
		Element ele;
		for( FileObject f : files) {
			ele = new Element( "url");
			ele.addContent( VFSUtils.getDisplayURIObfuscated( f, null));
			eles.addElement( ele);
		}
		return eles;
	}
}
