/*
 * A Properties subclass that keeps a reference to its owning VFSLib; LicenseManager fills it from
 * embedded data.
 */
package com.lf.vfslib;

import java.util.Properties;

class LicenseProperties extends Properties {
	final VFSLib vfsLib;

	// ======================================================================
	// PUBLIC METHODS
	// ======================================================================

	/**
	 * Constructor.
	 * 
	 * @param vfsLib
	 *            VFSLib parent.
	 */
	public LicenseProperties(VFSLib vfsLib) {
		super();
		
		// init
		this.vfsLib = vfsLib;
	}
}
