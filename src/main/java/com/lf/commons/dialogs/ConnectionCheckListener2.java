/*
 * Watches the connection check started by the dialog's check button. When the check finishes, it
 * shows a success, cancelled or failed message in the status bar, based on the dialog's checkTask
 * status. It then clears checkTask so another check can start, refreshes the buttons and
 * unregisters itself from the checker's history.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskObserver;
import com.lf.commons.swing.message.MessageType;
import com.lf.vfslib.net.VFSConnection;

class ConnectionCheckListener2 implements TaskObserver {

	final ConnectionDialogActionHandler actionHandler;
	final VFSConnection connection;
	
	ConnectionCheckListener2(ConnectionDialogActionHandler actionHandler, VFSConnection connection) {
		this.actionHandler = actionHandler;
		this.connection = connection;
	}
	
	@Override
	public void taskStarted(Task2 task) {
		
	}

	public void taskUpdated(Task2 task) {
		
	}

	@Override
	public void taskFinished(Task2 task) {
		// The status is read from the dialog's checkTask, not the task argument. If checkTask is
		// already null, no message is shown, but the cleanup below still runs.
		if(actionHandler.dialog.checkTask != null) {
			String message = null;
			java.net.URL type;
			int delay;
			
			int status = actionHandler.dialog.checkTask.getStatus();
			
			// 2: check succeeded, 6: check cancelled
			if(status == 2) {
				// The "(%name%)" placeholder in the text is replaced with the connection name, or
				// "" when it has none.
				message = CommonsContext.getDefaultTextWithReplacements(VfsConnectionDialog.class ,"MESSAGE_CHECK_OK", new String[] {"(%name%)"},new String[] {connection.getName("")});
				type = MessageType.INFO;
				delay = 5000;
			}
			else if(status == 6) {
				message = CommonsContext.getTextForClass(VfsConnectionDialog.class, "MESSAGE_CHECK_CANCELLED");
				type = MessageType.INFO;
				delay = 5000;
			}
			else {
				message = CommonsContext.getTextForClass(VfsConnectionDialog.class, "MESSAGE_CHECK_FAILED");
				type = MessageType.ERROR;
				delay = 10000;
			}
			// A failure stays on screen twice as long as a success or cancel, 10000 against 5000.
			actionHandler.dialog.statusBar.showMessage(message, type, delay);
		}
		
		// The check button branch returns early while checkTask is non-null, so clearing it here
		// allows the next check.
		actionHandler.dialog.checkTask = null;
		actionHandler.dialog.updateButtons();
		
		// Removing itself keeps later checks on the same checker from reaching this listener and
		// its old connection.
		actionHandler.dialog.connectionChecker.getHistory().removeListener(this);
	}

}
