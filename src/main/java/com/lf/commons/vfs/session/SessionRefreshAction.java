/*
 * Action that, on any trigger and regardless of its event, calls copySelection on the session tab
 * it was constructed with.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that invokes {@link VFSSessionTab#copySelection()}.
 * 
 * @see VFSSessionTab#copySelection()
 */
class SessionRefreshAction extends AbstractAction
{
  final VFSSessionTab owner;
  
  SessionRefreshAction(VFSSessionTab owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    owner.copySelection();
  }

}
