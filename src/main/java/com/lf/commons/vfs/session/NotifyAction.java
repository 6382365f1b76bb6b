/*
 * Action that pastes from the clipboard through the tab. When the paste returns a message and a
 * status bar panel exists, the message is shown as a notice with a duration argument of 3000.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.lf.commons.swing.message.MessageType;

class NotifyAction extends AbstractAction
{
	final VFSSessionTab browser;
	
	NotifyAction(final VFSSessionTab browser, String title)
	{
		super(title);
		this.browser = browser;
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		String msg = this.browser.pasteFromClipboard(false);
		if((msg != null) && (this.browser.owner.getStatusBarPanel() != null))
		{
			this.browser.owner.getStatusBarPanel().getStatusMessages().showMessage(msg, MessageType.NOTICE, 3000);
		}
	}
}
