/*
 * Declares a keyed settings store tied to a project. String constants name the settings keys,
 * abstract methods load, read, write and remove values and return the current project, and default
 * methods add alternative names. Every default method delegates, either to getSection() or to
 * getValue(key, def), so implementers supply only the abstract methods and the aliases stay
 * consistent with them.
 */
package com.lf.commons.model;

public interface Settings {
	/**
	 * Key names for getValue, setValue and remove; as interface fields they are implicitly public,
	 * static and final.
	 */
	String pgpHeaderVersion = "PGPHeaderVersion";
	String filterBackupXML = "FilterBackupXML";
	String filterBackupZIP = "FilterBackupZIP";
	String filterBackupPGP = "FilterBackupPGP";
	String filterLicensePGP = "FilterLicensePGP";
	String filterImageBMP = "FilterImageBMP";
	String filterImageJPEG = "FilterImageJPEG";
	String filterImageWBMP = "FilterImageWBMP";
	String filterImagePNG = "FilterImagePNG";
	String filterImageGIF = "FilterImageGIF";
	String filterPDF = "FilterPDF";
	String fileSystemUnitMode = "FileSystemUnitMode";
	String vfsUnitMode = "VFSUnitMode";
	String fileSystemUnitDir = "FileSystemUnitDir";
	String fileChooserStyle = "FileChooserStyle";
	String taskDialogTimeout = "TaskDialogTimeout";
	String urlLocalData = "URLLocalData";
	String urlLocalDataCaching = "URLLocalDataCaching";	
	String filterPGPKeyring = "FilterPGPKeyring";
	String evaluateDialog = "EvaluateDialog";
	String databaseSessionUnitMode = "DatabaseSessionUnitMode";
	String printingManager = "PrintingManager";
	String defaultPrinter = "DefaultPrinter";
	String printingLogo = "PrintingLogo";
	String dockingManager = "DockingManager";
	String netMonitor = "NetMonitor";
	String fileLogThreshold = "FileLogThreshold";
	String showDialogVFSTabClose = "ShowDialogVFSTabClose";
	String showDialogDBTabClose = "ShowDialogDBTabClose";
	String showDialogSyncTableNavi = "ShowDialogSyncTableNavi";
	String filterDBConnXML = "FilterDBConnXML";
	void loadSection(String key, ProjectUnit projectUnit);
	void loadAll(ProjectUnit projectUnit);
	void remove(String key);
	Object getValue(String key, Object def);
	void setValue(String key, Object value);
	AbstractProject getSection();

	/** The running project; the same as {@link #getSection()}. */
	default AbstractProject getProject() {
		return getSection();
	}

	/**
	 * Another alias that returns whatever getSection() returns, like getProject and
	 * getActiveProject.
	 */
	default AbstractProject getCurrentProject() {
		return getSection();
	}

	default AbstractProject getActiveProject() {
		return getSection();
	}

	/** The value bound to the key, or the default; the same as {@link #getValue(String, Object)}. */
	default Object lookup(String key, Object def) {
		return getValue(key, def);
	}

	/**
	 * Nothing event-specific happens here: it behaves exactly like getValue called with the same
	 * arguments.
	 */
	default Object getEventValueOrDefault(String key, Object def) {
		return getValue(key, def);
	}

	/** The project that file choosers register their units with. */
	default AbstractProject getChooserCallback() {
		return getSection();
	}
}
