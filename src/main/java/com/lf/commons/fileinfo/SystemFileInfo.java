package com.lf.commons.fileinfo;

import com.lf.commons.support.ActionDispatcher;
import com.lf.commons.support.Releasable;
import com.lf.commons.report.condition.TimeoutCondition;
import com.lf.vfslib.net.VFSURI;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;

public class SystemFileInfo extends Releasable implements FileInfoProvider {

  protected static SystemFileInfo instance;
  protected File cacheDirectory = null;
  protected boolean cacheEnabled = true; // default is 'on'
  
  /**
   * Lazily creates the shared instance; the check is unsynchronized, so concurrent first calls may
   * each construct one.
   */
  public static SystemFileInfo getInstance() {
  	if (instance == null) {
  		instance = new SystemFileInfo();
  	}
  	return instance;
  }
  
  /** 
   * Used to configure a cache directory used for non-local files
   */  
  public void setCacheDirectory(File directory) {
  	// Rejects missing, non-directory or read-only paths with IllegalArgumentException, leaving any
  	// previous directory in place.
  	if (directory.exists() && directory.isDirectory() && directory.canWrite()) {
  		cacheDirectory = directory;
  	}
  	else {
  		throw new IllegalArgumentException("Given directory is invalid");
  	}
  }
  
  /** 
   * Returns the cache directory file
   */  
  public File getCacheDirectory() {
  	return cacheDirectory;
  }
  
  /** 
   * Enables or disables caching of file information
   */  
  public void setCacheEnabled(boolean flag) {
  	// Only the enabled-to-disabled transition forces a release of cached entries; re-enabling
  	// starts from an empty cache.
  	if (cacheEnabled && !flag) {
  		 // if current is enabled, and new is disabled,
  		// clean up everything
  		super.releaseForced();
  	}
  	cacheEnabled = flag;
  }
    
  /**
   * Requests information about the specified file.
   */
  @Override
  public Object request(Object id) {

		// the entry for this internal object
		ActionDispatcher specificCacheEntry = null;
		
		// With caching off the lookup is skipped, so every request recomputes the information.
		if (cacheEnabled) {
			specificCacheEntry = (ActionDispatcher) cacheObjectByID.get(id);
		}
		// is object in cache?
		if (specificCacheEntry != null && specificCacheEntry.object != null) {
			specificCacheEntry.lastUsed = new Date(); // mark a usage
			specificCacheEntry.useCount++; // increment number of usage
			return specificCacheEntry.object;
		}

		// cache 
		try {
			// local or non-local?
			File tempFile = null;
			Object fileToDetail = null;
			// An id that names an existing local path is used directly; anything else is treated
			// as a VFS URI.
			File file = new File(String.valueOf(id));
			if (file.exists()) {
				fileToDetail = file;
			}
			// handle a non-local file
			else {
				// Returns null when no cache directory is set, which makes the following
				// FileSystemView calls fail and the request return null.
				tempFile = (File) createCacheFile(new VFSURI(String.valueOf(id)));
				fileToDetail = tempFile;
			}
			
			// Keys are added only for non-null values, so absent entries mean the platform gave
			// nothing.
			Hashtable info = new Hashtable(0);
		
			String displayName = FileSystemView.getFileSystemView().getSystemDisplayName((File) fileToDetail);
			if (displayName != null) {
				info.put("KEY_DISPLAY_NAME", displayName);
			}
		 
			String typeDescription = FileSystemView.getFileSystemView().getSystemTypeDescription((File) fileToDetail);
			if (typeDescription != null) {
				info.put("KEY_TYPE_DESCRIPTION", typeDescription);
			}
		 
			Icon icon = null;
			// Icon lookup failures are ignored so name and type still get reported.
			try {
				if (((File) fileToDetail).exists()) {
					icon = FileSystemView.getFileSystemView().getSystemIcon((File) fileToDetail);
				}
			}
			catch (Exception fileiconex) {}
			if (icon != null) {
				info.put("KEY_ICON", icon);
			}
		 
			// delete the temp cache file
			if (tempFile != null) {
				// The temp file only served to obtain platform details; it is removed now, or at
				// exit if deletion fails.
				if (!tempFile.delete()) {
					tempFile.deleteOnExit();
				}
			}
			// if cache not enabled, return				
			if (!cacheEnabled) {
				return info;
			}
			// cache the new object
			String clazzname = info.getClass().getName();
			// cache the info for a time and until they are cleaned up manually
			specificCacheEntry = new ActionDispatcher(null, id, clazzname, new TimeoutCondition(10), null, 0, 0);
	    
	    // place it
			specificCacheEntry.object = info;
			cacheObjectByID.put(id, specificCacheEntry);				
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// A failure before the entry is created leaves it null; this clears a half-built one
			// so nothing stale is returned.
			if (specificCacheEntry != null) {
				specificCacheEntry.object = null;
			}
		}
		// we've now either cached the new entry or failed to do so
		if (specificCacheEntry != null && specificCacheEntry.object != null) {
			specificCacheEntry.lastUsed = new Date(); // mark the first usage
			specificCacheEntry.useCount = 1;
			return specificCacheEntry.object;
		}
		return null;
		
  }
  
  /**
   * Returns true if this object can be released.
   */
  @Override
  public boolean canRelease(Object id) {
  	// cache elements are only removed by timeout or cleaned up
  	return true;
  }
    
  /**
   * Nothing needs to be cleaned up for cached file information.
   */
  @Override
  public void cleanup(Object id) {
  }

  /**
   * Attempts to create a file to hold the information about the file.
   * Returns the constructed File or null if nothing was successful.
   */
  protected File createCacheFile(Object fileToDetail) {
  
  	 // Without a cache directory non-local files cannot be detailed.
  	 if (cacheDirectory == null) {
  	 	return null;
  	 }
  
  	 // create a temporary file with the relative file details
    // generate a non-remote equivalent in the cache dir
    try {
      String name = "";
      if (fileToDetail instanceof File) {
      	name = ((File)fileToDetail).getName();
      }
      else if (fileToDetail instanceof FileObject) {
      	name = ((FileObject)fileToDetail).getName().getBaseName();
      }
      else {
      	// URL
      	File f = new File(((VFSURI)fileToDetail).getPath());
      	name = f.getName();
      }

      // Only the base name is kept, so remote files sharing a name map to the same cache file; an
      // existing file is reused.
      File newFile = new File(cacheDirectory.toString() + File.separator + name);
      if (newFile.exists() || newFile.createNewFile()) {
      	return newFile;
      }
    }
    catch (Exception ex) {
    	ex.printStackTrace();
    }
    return null;
  }
  
  /**
   * @return The file's OS display name.
   */
  @Override
  public String getDisplayName(Object id) {
  	try {
  		Hashtable info = getProperties(id);
  		return (String) info.get("KEY_DISPLAY_NAME");
  	}
  	catch (Exception ioex) {
  	}
  	
  	return null;
  }
  
  /**
   * @return The type description as known by the OS
   */
  @Override
  public String getTypeDescription(Object id) {
  	try {
  		Hashtable info = getProperties(id);
  		return (String) info.get("KEY_TYPE_DESCRIPTION");
  	}
  	catch (Exception ioex) {
  	}
  	
  	return null;
  }

  /**
   * @return The icon associated with the file.
   */
  @Override
  public Icon getIcon(Object id) {
  	try {
  		Hashtable info = getProperties(id);
  		return (Icon) info.get("KEY_ICON");
  	}
  	catch (Exception ioex) {
  	}
  	
  	return null;

  }
  
  @Override
  public Hashtable getProperties(Object objectID) {
  	// Ids are converted to strings, so the cache is keyed by the string form of the id.
  	return (Hashtable) request(String.valueOf(objectID));	
  }
}// end SystemFileInfo
