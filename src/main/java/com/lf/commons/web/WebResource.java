/*
 * Holds a file, date, properties and description, set once by the four-argument constructor and
 * read back through getters. The no-argument constructor works only at design time.
 */
package com.lf.commons.web;

import com.lf.commons.support.ClassUtils;

import java.beans.Beans;
import java.io.File;
import java.util.Date;
import java.util.Properties;

/**
 * Define basic data about web resource.
 */
public class WebResource {
	
	private File file = null;
	private Date date = null;
	private Properties properties = null;
	private String description = null;
	
	public WebResource() throws InstantiationException {
		// Outside a bean builder's design mode this constructor always throws, so runtime code
		// must use the four-argument form.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	public WebResource(File file, Date date, Properties properties, String description) {
		this.file = file;
		this.date = date;
		this.properties = properties;
		this.description = description;
	}

  /**
   * Drops the reference to the shared properties when collected, leaving the object itself
   * untouched for other holders.
   */
  protected void finalize() throws Throwable {
  	super.finalize();
  	if (properties != null) {
  		properties = null;
  	}
  }
  
  public String toString() {
  	// A resource without a file prints as an empty string rather than "null".
  	return (file == null) ? "" : file.toString();
  }
  
  public boolean isSameAs(WebResource resource) {
  	return ClassUtils.areEqual(this, resource);
  }
  
  public File getFile() {
  	return file;
  }
  
  public Date getDate() {
  	return date;
  }
  
  public Properties getProperties() {
  	return properties;
  }
  
  public String getDescription() {
  	return description;
  }

}
