package com.lf.commons.h.editor;

import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.StatusBar;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.Icon;

/**
 * An editor for one resource (DataSource), shown in a tab of the editor window.
 */
public interface ResourceEditor {

	/** Starts editing the resource; an asynchronous load returns its worker, not yet started */
	BackgroundWorker loadResource(DataSource resource, boolean asynchronous);

	/** The worker of the running load or save, or null */
	BackgroundWorker getWorker();

	boolean isSaveAllowed();

	DataSource getSource();

	/**
	 * The Swing component shown in the editor's tab.
	 */
	Component getComponent();

	void setCustomHolder(StatusBar holder);

	boolean isDirty();

	void clearDirty();

	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	String getUnitName();

	String getPath();

	Icon getIcon();

	void setFilters(PatternFileFilter[] options, PatternFileFilter def);

	PatternFileFilter[] getOptions();

	PatternFileFilter getDefaultOption();

	/** The edited content, encoded as the resource's encoding */
	InputStream getContentStream();

	void requestEditorFocus();

	/** Saves the content into the resource in the background; returns the started worker */
	BackgroundWorker save();

	boolean acceptsSource(DataSource source);

	void addLoadListener(LoadListener listener);

	void removeLoadListener(LoadListener listener);

	/** The name of the editor */
	String getDisplayName();
}
