package com.lf.commons.db;

import com.lf.commons.support.ClassUtils;
import com.lf.commons.support.CommonUtils;

import java.beans.Beans;

import javax.swing.ImageIcon;

/**
 * The Class ConnectorDef.
 */
public class ConnectorDef {

	/** The type. */
	protected String type = null;

	/** The name. */
	protected String name = null;

	/** The data base specific icon. */
	protected ImageIcon icon = null;

	/** Is driver available? */
	protected boolean available;

	/**
	 * Instantiates a new connector def. Use for BeanInfo only!
	 * @throws InstantiationException 
	 */
	public ConnectorDef() throws InstantiationException {
		
		// Like the connector, this no-argument constructor works only at bean design time.
		if (!Beans.isDesignTime()) {
			
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	/**
	 * Instantiates a new connector def.
	 *
	 * @param type
	 *            the type
	 * @param name
	 *            the name
	 * @param icon
	 *            the database specific small icon
	 * @param available
	 *            true, if the database driver is available
	 */
	public ConnectorDef(String type, String name, ImageIcon icon,
			boolean available) {
		// Type, name and icon are required, so the getters never return null for objects built
		// here.
		if (type == null) {
			throw new NullPointerException();
		}
		if (name == null) {
			throw new NullPointerException();
		}
		if (icon == null) {
			throw new NullPointerException();
		}

		this.type = type;
		this.name = name;
		this.icon = icon;
		this.available = available;
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString() {

		// The type doubles as display text, e.g. for list or combo box entries.
		return this.type;
	}

	/**
	 * Checks if this object is equal to the given connector definition.
	 *
	 * @param connectorDef
	 *            the connector def
	 * @return true, if is equal to
	 */
	public boolean isEqualTo(ConnectorDef connectorDef) {

		// Equality is decided by ClassUtils.areEqual; equals and hashCode are not overridden.
		return ClassUtils.areEqual(this, connectorDef);
	}

	/**
	 * Gets the type.
	 *
	 * @return the type.
	 */
	public String getType() {

		return this.type;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {

		return this.name;
	}

	/**
	 * Gets the data base specific icon.
	 *
	 * @return the data base specific icon
	 */
	public ImageIcon getIcon() {

		return this.icon;
	}

	/**
	 * Checks if is available.
	 *
	 * @return true, if is available
	 */
	public boolean isAvailable() {
		return this.available;
	}

	/**
	 * Debug print.
	 */
	public void printDebug() {
		// Builds a multi-line dump and prints it to standard output with the caller's name.
		String msg = "\n\n  ";

		try {

			msg += " type: " + this.type + "\n  ";
			msg += " name: " + this.name + "\n  ";
			msg += " icon: " + this.icon + "\n  ";
			msg += " available: " + this.available + "\n  ";

		} catch (Exception e) {

			msg += "\n  DatabaseConnectorDef.debugPrint: " + e.getMessage();

			e.printStackTrace();
		}

		System.out.println(CommonUtils.getCallerName(false) + msg);
	}

}
