/*
 * Project resource tagged with the text/plain MIME type, handing its name, base and path to
 * ProjectResource unchanged; the read and write content hooks do nothing.
 */
package com.lf.commons.config2;

import com.lf.commons.model.ProjectResource;
import com.lf.commons.support.MimeTypes;

import java.beans.Beans;
import java.io.InputStream;
import java.io.OutputStream;

public class TextFile extends ProjectResource {

	/**
	 * Succeeds only at bean design time; any other use throws InstantiationException.
	 */
	public TextFile() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public TextFile(final String prNAME, final String configBASE, final String prPATH) {
		super(prNAME, MimeTypes.getMimeType("text/plain"), configBASE, prPATH);
	}

	@Override
	public void writeContent(final OutputStream os, final String ENCODING) {
	}

	@Override
	public void readContent(final InputStream is, final String ENCODING) {
	}
}
