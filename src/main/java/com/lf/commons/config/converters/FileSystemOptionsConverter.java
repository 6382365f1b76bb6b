package com.lf.commons.config.converters;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.ValueConverter;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Converts VFS file system options to and from text, through the configuration that
 * {@link ConfigUtils#fromFileSystemOptions(FileSystemOptions)} makes of them.
 */
public class FileSystemOptionsConverter implements ValueConverter {

	private final PropertyConfigurationConverter nested = new PropertyConfigurationConverter();

	public FileSystemOptionsConverter() {
	}

	@Override
	public String getTypeName() {
		return FileSystemOptions.class.getName();
	}

	@Override
	public String toText(Object value) {
		// Both directions go through ConfigUtils and the nested configuration converter, so the
		// stored text has the same form as a nested PropertyConfiguration.
		return nested.toText(ConfigUtils.fromFileSystemOptions((FileSystemOptions) value));
	}

	@Override
	public Object fromText(String text) {
		return ConfigUtils.toFileSystemOptions((com.lf.commons.config.PropertyConfiguration) nested.fromText(text));
	}
}
