/*
 * Runs the directory chooser for the fixed-download option of DownloadOptionsPanel. The panel's
 * action listener queues an instance with invokeLater. run() opens the file system dialog,
 * parented on the panel's OptionsDialog, and copies the chosen path into the panel's
 * fixed-directory text field. Events from any other source are ignored.
 */
package com.lf.commons.download.ui;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.FileSystemDialog;

import java.awt.event.ActionEvent;
import java.io.File;

class ChooseFixedDirectoryTask implements Runnable {
  final DownloadOptionsPanel owner;
  
  final ActionEvent event;
  
  ChooseFixedDirectoryTask(DownloadOptionsPanel owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }
  
  @Override
  public void run() {
    if(this.event.getSource() == this.owner.buttonFixedChooser_I18N) {
      File[] chosen = FileSystemDialog.chooseFiles(
          this.owner.parentUnit, 
          CommonsContext.getTextForClass(DownloadOptionsPanel.class, "DIALOG_TITLE_FIXED"),
          CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_DOWNLOAD_OPTIONS_FIXED"),
          null, 
          true,
          null,
          1,
          false,
          null,
          null,
          "Commons_OptionsDownloadDir",
          FileSystemDialog.ENTER_KEY_CODE,
          null,
          null,
          null,
          null);
      
      // User might have canceled
      if(chosen == null)
        return;      
        
      // Only the first selected entry is used. Setting the text fires the panel's document
      // listener, which re-checks the new path.
      this.owner.textFieldFixed_I18N.setText(chosen[0].getAbsolutePath());
    }
  }
}
