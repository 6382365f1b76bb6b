package com.lf.commons.fileinfo;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.support.PropertyTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Icon;

/**
 * The base of the content units and resources: a named piece of data with a location, size,
 * date, kind, content type and encoding, read through {@link #getInputStream()} and written
 * through {@link #getOutputStream()}, with a table of format properties.
 * <p>
 * The "unit" subclasses keep their location, size, date and kind in {@code path, size,
 * modified, kind}, the "resource" subclasses in {@code location, length, lastModified, type};
 * the getters read whichever is set.
 */
public abstract class DataSource implements javax.activation.DataSource {

	protected String name;
	protected String description;
	protected String encoding;
	protected String contentType;
	protected PropertyTable propertyTable;

	protected String path;
	protected long size;
	protected Date modified;
	protected int kind;

	protected String location;
	protected long length;
	protected Date lastModified;
	protected int type;

	protected DataSource() {
	}

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract String getDisplayName();

	public abstract Icon getIcon();

	/**
	 * Finishes writing to a stream obtained from {@link #getOutputStream()}: the subclass takes
	 * over what was written.  The same as {@link #readFrom(OutputStream)}.
	 */
	public void fromOutputStream(OutputStream out) throws IOException {
		// A subclass that overrides readFrom changes this method as well.
		readFrom(out);
	}

	/** Finishes writing to a stream obtained from {@link #getOutputStream()}; here it is closed. */
	public void readFrom(OutputStream out) throws IOException {
		// The stream is closed here, so nothing may be written to it afterwards.
		out.flush();
		out.close();
		// A resource-style source, one with lastModified or location set, gets lastModified
		// stamped. Any other source gets modified stamped.
		if (lastModified != null || location != null)
			lastModified = new Date();
		else
			modified = new Date();
	}

	/** The format properties; the table filled with {@link #putProperty(String, String)}. */
	public PropertyTable getColumns() {
		// Created on first use; getColumns and putProperty share this one table.
		if (propertyTable == null)
			propertyTable = new PropertyTable(1);
		return propertyTable;
	}

	public PropertyTable getFormatProperties() {
		return getColumns();
	}

	/** Adds a format property (a {@code null} value is stored as an empty text). */
	protected void putProperty(String key, String value) {
		if (propertyTable == null)
			propertyTable = new PropertyTable(1);
		propertyTable.put(key, value != null ? value : "");
	}

	// ---- common values

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPath() {
		// When both are set, path takes precedence over location.
		return path != null ? path : location;
	}

	/** The location to show to the user. */
	public String getDisplayUri() {
		return getPath();
	}

	public long getSize() {
		// length is used only when location is set and path is not. A source with both set reports
		// size.
		return (location != null && path == null) ? length : size;
	}

	public Date getDate() {
		// When both are set, modified takes precedence; the result is null when neither is set.
		return modified != null ? modified : lastModified;
	}

	public String getContentType() {
		return contentType;
	}

	public String getEncoding() {
		return encoding;
	}

	/** The kind of data (what may be done with it). */
	public int getAction() {
		// The same rule as getSize: type is used only when location is set and path is not.
		return (location != null && path == null) ? type : kind;
	}

	/** The kind of data as text; the default if it is not set (0). */
	public String getAction(String def) {
		int a = getAction();
		// 0 means unset: with a kind of 0, getAction("x") gives "x"; with a kind of 3, it gives
		// "3".
		return a == 0 ? def : String.valueOf(a);
	}

	/** The name of this kind of data source. */
	public String getDataSourceType() {
		return getDisplayName();
	}

	// ---- configuration

	/** Restores the common values stored under the key. */
	public void configureUnit(String key, PropertyConfiguration config) {
		// The keys are the given key plus a dot, e.g. "unit1.name". An absent key keeps the
		// current value.
		String k = key + '.';
		name = text(config, k + "name", name);
		description = text(config, k + "description", description);
		encoding = text(config, k + "encoding", encoding);
		contentType = text(config, k + "contentType", contentType);
		// A source that already has a location, or whose stored keys include one, restores
		// location and type. Any other source restores path and kind. The pair not chosen is left
		// as it is.
		if (location != null || config.containsKey(k + "location")) {
			location = text(config, k + "location", location);
			type = config.getIntOrDefault(k + "type", type);
		} else {
			path = text(config, k + "path", path);
			kind = config.getIntOrDefault(k + "kind", kind);
		}
	}

	/** Stores the common values under the key. */
	public void storeUnit(String key, PropertyConfiguration config) {
		String k = key + '.';
		put(config, k + "name", name);
		put(config, k + "description", description);
		put(config, k + "encoding", encoding);
		put(config, k + "contentType", contentType);
		// Only one pair is written, chosen by whether location is set, which matches the way
		// configureUnit reads it back.
		if (location != null) {
			put(config, k + "location", location);
			config.setInt(k + "type", type);
		} else {
			put(config, k + "path", path);
			config.setInt(k + "kind", kind);
		}
	}

	/** Restores the format properties stored under the key (for units of a project). */
	protected void applyConfig(String key, PropertyConfiguration config, AbstractProject project) {
		// Every key starting with this prefix is copied, e.g. "u.property.sep" becomes property
		// "sep". Properties not found in the configuration stay in the table.
		String prefix = key + ".property.";
		for (Enumeration e = config.keys(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			if (k.startsWith(prefix))
				putProperty(k.substring(prefix.length()), text(config, k, ""));
		}
	}

	/** Stores the format properties under the key (for units of a project). */
	protected void storeConfig(String key, PropertyConfiguration config, AbstractProject project) {
		// Old entries are removed first, so properties dropped from the table do not survive in
		// the configuration. With no table, the prefix is only cleared.
		config.removeByPrefix(key + ".property.");
		if (propertyTable == null)
			return;
		for (Enumeration e = propertyTable.keys(); e.hasMoreElements();) {
			String k = String.valueOf(e.nextElement());
			put(config, key + ".property." + k, String.valueOf(propertyTable.get(k)));
		}
	}

	/** The same as {@link #applyConfig(String, PropertyConfiguration, AbstractProject)}. */
	protected void loadUnitRef(String key, PropertyConfiguration config, AbstractProject project) {
		applyConfig(key, config, project);
	}

	/** The same as {@link #storeConfig(String, PropertyConfiguration, AbstractProject)}. */
	protected void storeUnitRef(String key, PropertyConfiguration config, AbstractProject project) {
		storeConfig(key, config, project);
	}

	private static String text(PropertyConfiguration config, String key, String def) {
		return (String) config.getValueOrDefault(key, String.class, def);
	}

	private static void put(PropertyConfiguration config, String key, String value) {
		// A null value removes the key, so an unset field leaves no stale value behind.
		if (value != null)
			config.put(key, value);
		else
			config.remove(key);
	}
}
