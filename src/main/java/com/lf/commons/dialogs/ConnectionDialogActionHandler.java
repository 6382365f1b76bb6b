/*
 * Handles one action event from the connection dialog by matching its source against the dialog's
 * buttons, checkboxes, combo box and root pane. Each branch calls back into the dialog's own
 * methods and fields. Add, clone, OK and connect apply pending settings first. OK and connect
 * record a result code before hiding. Check starts a connection check task watched by
 * ConnectionCheckListener2. Browse opens a file dialog on a new thread.
 */
package com.lf.commons.dialogs;

import com.lf.commons.model.AbstractProject;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.scheduler.ConnectionCheckTask;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.combo.ComboItem;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.ActionEvent;

class ConnectionDialogActionHandler implements Runnable {
	
	final ActionEvent event;
	final VfsConnectionDialog dialog;
	
	ConnectionDialogActionHandler(VfsConnectionDialog dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}
	
	public void run() {
		Object source = event.getSource();
		String actionCommand = event.getActionCommand();
		
		// WindowCloseAdapter3 sends the close button as an event from the root pane. Like cancel,
		// it hides the dialog without applying settings or setting a result.
		if (source == dialog.getRootPane()) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonAdd_I18N) {
			// Edits to the shown connection are applied before the list changes.
			dialog.applySettings();
			dialog.addConnection();
		} 
		else if (source == dialog.buttonRemove_I18N || 
			actionCommand.equals(dialog.buttonRemove_I18N.getActionCommand())
			) 
		{
			dialog.removeSelected();
		} 
		else if (source == dialog.buttonClone_I18N) {
			dialog.applySettings();
			dialog.cloneSelected();
		} 
		else if (source == dialog.buttonUp_I18N) {
			// Only the lead selected connection is moved. The whole selection is saved before
			// refreshList and reselected by value afterwards. Down below follows the same steps.
			Object[] selectedValues = dialog.listConnections_I18N.getSelectedValues();
			
			CommonUtils.moveElementUp(dialog.connections, (VFSConnection) dialog.listConnections_I18N.getSelectedValue());
			dialog.refreshList();
			
			if(selectedValues != null && selectedValues.length >= 1) {
				GuiUtils.selectListItems(dialog.listConnections_I18N, dialog.connections, selectedValues);
			}
		}
		else if (source == dialog.buttonDown_I18N) {
			Object[] selectedValues = dialog.listConnections_I18N.getSelectedValues();
			
			CommonUtils.moveElementDown(dialog.connections, (VFSConnection) dialog.listConnections_I18N.getSelectedValue());
			dialog.refreshList();
			
			if(selectedValues != null && selectedValues.length >= 1) {
				GuiUtils.selectListItems(dialog.listConnections_I18N, dialog.connections, selectedValues);
			}
		}
		else if(source == dialog.buttonCheck_I18N) {
			// A check starts only with a checker present, no check already running, and exactly
			// one connection selected.
			if(dialog.connectionChecker == null) return;
			if(dialog.checkTask != null) return;
			
			Object[] selectedValues = dialog.listConnections_I18N.getSelectedValues();
			
			if(selectedValues.length != 1) return;
			
			VFSConnection connection = (VFSConnection)selectedValues[0];
			int maxWaitSeconds = connection.getMaxWaitSeconds(30);
			String helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_TASK_DIALOG_VFS_CONNECTION_CHECK");
			dialog.checkTask = ConnectionCheckTask.create(null, helpId, connection, maxWaitSeconds, false, -1, true);
			// Buttons are refreshed after checkTask is set, so they reflect the running check.
			dialog.updateButtons();
			
			ConnectionCheckListener2 checkEventListener = new ConnectionCheckListener2(this,connection);
			
			// The listener is registered before showTaskDialog so a fast finish is not missed; it
			// removes itself when done.
			dialog.connectionChecker.getHistory().addListener(checkEventListener);
			
			dialog.connectionChecker.showTaskDialog(dialog.checkTask, dialog.checkTask.getIcon(), "Commons_VFSConnectionCheckTaskDialog", null);
		}
		else if(source == dialog.buttonBrowse_I18N) {
			// Unlike check, browse does not wait for a running check. Several browse threads may
			// be open at once.
			if(dialog.connectionChecker == null) return;
			
			Object[] selectedValues = dialog.listConnections_I18N.getSelectedValues();
			
			if(selectedValues.length != 1) return;
			
			VFSConnection connection = (VFSConnection)selectedValues[0];
			
			String title = CommonsContext.getTextForClass( VfsConnectionDialog.class, "ADD_CHOOSER_TITLE");
			AbstractProject chooserCallback = CommonsContext.getInstance().getEventRegistry().getChooserCallback();
			Runnable task = new ConnectionBrowseTask(this, connection, title, chooserCallback);				
			new Thread(task, "[commons] VFS Browser").start();
		}
		else if (source == dialog.buttonOK_I18N) { 
			// The cancel branch skips applySettings and leaves result unchanged.
			dialog.applySettings();
			
			// 1: closed with OK
			dialog.result = 1;    					 			
			dialog.setVisible(false);					
		} 
		else if (source == dialog.buttonConnect_I18N) {
			dialog.applySettings();
			
			// 2: closed with connect
			dialog.result = 2;   					
			dialog.setVisible(false);					
		}
		else if (source == dialog.buttonCancel_I18N) {
			dialog.setVisible(false);
		} 
		else if (source == dialog.helpButton) {
			// Help is requested by passing the dialog's topic to the notification sink.
			CommonsContext.notifySink(dialog.helpTopic);
		} 
		else if (source == dialog.checkBoxKeepAlive_I18N) {
			dialog.updateControls();
		} 
		else if (source == dialog.checkBoxMaxWait_I18N) {
			dialog.updateControls();
		} 
		else if (source == dialog.comboBoxProtocols_I18N) {		
			// Changing the protocol writes it into the connection's cache, and sets its default
			// port only when VFSUtils knows one (-1 means none). It clears the read-only flag and
			// rebuilds the file system options from the protocol and the selected encoding. The
			// options step runs even when protocol is null. The repaint lets the renderer
			// re-validate the entry.
			if(dialog.currentConnection != null) {
				String protocol = dialog.getSelectedProtocol();
				PropertyConfiguration cache = dialog.currentConnection.getCache();
			
				if(protocol != null) {
					cache.put("VAR_PROTOCOL", protocol);
						
					int port = VFSUtils.getDefaultPort(protocol);
						
					if(port != -1) cache.setInt("PARAM_PORT", port);
				}					
					
				cache.setBoolean("VAR_READONLY", false);
					
				String encoding = ((ComboItem)dialog.comboBoxEncoding_I18N.getSelectedItem()).getValue().toString();
				dialog.currentConnection.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions(protocol, encoding));
					
				dialog.listConnections_I18N.repaint();				
				dialog.showSelectedConnection();								
			}
		}
		else if (source == dialog.toggleButtonSort_I18N) {
			// Buttons update on every toggle. The list is rebuilt and its selection restored only
			// when sorting is switched on. Switching it off leaves the current order.
			dialog.updateButtons();
			
			if(dialog.toggleButtonSort_I18N.isSelected()) {
				Object[] selectedValues = dialog.listConnections_I18N.getSelectedValues();

				dialog.refreshList();

				if (selectedValues != null && selectedValues.length >= 1) {
					GuiUtils.selectListItems(dialog.listConnections_I18N, dialog.connections, selectedValues);
				}
			}
		}
	}
	
}
