/*
 * Adapts a JFileChooser to ProjectUnit, so a project configuration can keep its last directory and
 * the index of its selected filter under "<key>:lastPath" and "<key>:filter.selection". storeUnit
 * writes both values, configureUnit reads them back into the chooser, and the registration
 * callbacks do nothing.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/***************************************************************************/
/* The file chooser settings object.                                       */
/***************************************************************************/
final class FileChooserSettings implements ProjectUnit {
  // The file chooser to handle.
  final JFileChooser chooser;
  
  /*************************************************************************/
  /* Constructor.                                                          */
  /*************************************************************************/
  FileChooserSettings(JFileChooser fileChooser){ chooser = fileChooser; }

  // Configures the chooser.
  public void configureUnit(String key, PropertyConfiguration config){
    try{
      // A missing or unreadable path is silently ignored, and the chooser keeps its current
      // directory.
      String path = (String) config.getValue(key + ':' + "lastPath", String.class);
      chooser.setCurrentDirectory(new File(path));
    }
    catch(Exception ex){
    }

    try{
      // The stored number is an index into the chooser's current filter list. It restores the
      // right filter only if the same filters were added in the same order before this call; an
      // out-of-range index is caught and ignored.
      int filter = config.getInt(key + ':' + "filter" + ".selection");
      chooser.setFileFilter(chooser.getChoosableFileFilters()[filter]);
    }
    catch(Exception ex){
    }
  }

  // Saves the filechooser setting to the configuration.
  public void storeUnit(String key, PropertyConfiguration config){
    try{
      File dir = chooser.getCurrentDirectory();
      config.put(key + ':' + "lastPath", dir.getAbsolutePath());   
    }
    catch(Exception ex){
    }

    // The index defaults to 0 when the selected filter is not found. Filters are matched by
    // identity, not by equals.
    int selected = 0;
    try{
      FileFilter filter = chooser.getFileFilter();
      FileFilter[] filters = chooser.getChoosableFileFilters();
      
      for ( int i = 0; i < filters.length; i++ ){
        if ( filters[i] == filter ){ 
          selected = i; 
          break; 
        } 
      }
    }
    catch(Exception ex){
    }

    // The index is written every time, even when the lookup above failed. That failure stores 0.
    config.setInt(key + ':' + "filter" + ".selection", selected); 
  }
  
  // Called, when the registration of this unit was done.
  public void unitRegistered(AbstractProject project, String key){
  }

  // Called, when the unregistration of this unit was done.
  public void unitUnregistered(AbstractProject project, String key){
  }
}
