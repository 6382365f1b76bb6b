package com.lf.commons.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A named file of a project: its mime type, base folder and path below it.  Subclasses read
 * and write its content.
 */
public abstract class ProjectResource {

	protected String name;
	protected String mimeType;
	protected String base;
	protected String path;

	/**
	 * For subclasses that set the fields themselves.
	 */
	protected ProjectResource() {
	}

	/**
	 * Values are stored as given, including nulls.
	 */
	protected ProjectResource(String name, String mimeType, String base, String path) {
		this.name = name;
		this.mimeType = mimeType;
		this.base = base;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getBase() {
		return base;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The encoding names the character set used to write text content.
	 */
	public abstract void writeContent(OutputStream out, String encoding) throws IOException;

	public abstract void readContent(InputStream in, String encoding) throws IOException;
}
