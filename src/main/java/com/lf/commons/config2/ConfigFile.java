/*
 * Project resource tagged with the application/lf.config MIME type, passing its name, base and
 * path unchanged to ProjectResource; its content read and write hooks have empty bodies.
 */
package com.lf.commons.config2;

import com.lf.commons.model.ProjectResource;
import com.lf.commons.support.MimeTypes;

import java.beans.Beans;
import java.io.InputStream;
import java.io.OutputStream;

public class ConfigFile extends ProjectResource {

	/**
	 * Succeeds only in a design-time bean environment; any other use throws
	 * InstantiationException.
	 */
	public ConfigFile() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public ConfigFile(final String prNAME, final String configBASE, final String prPATH) {
		super(prNAME, MimeTypes.getMimeType("application/lf.config"), configBASE, prPATH);
	}

	@Override
	public void writeContent(final OutputStream os, final String ENCODING) {
	}

	@Override
	public void readContent(final InputStream is, final String ENCODING) {
	}
}
