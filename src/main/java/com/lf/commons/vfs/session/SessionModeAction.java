package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that acts on the tree or the table of the VFS session, depending on
 * which of them is the session tab's focused component.
 * 
 * @see VFSSessionTab
 * @see VFSSessionTab#eventHandler
 */
class SessionModeAction extends AbstractAction
{
  final VFSSessionTab owner;
  
  SessionModeAction(VFSSessionTab owner, String name)
  {
    super(name);
    this.owner = owner;
  }
  
  /**
   * When neither the tree nor the table has focus, the action does nothing.
   */
  public void actionPerformed(ActionEvent event)
  {
    // Compared by identity, so only the exact tree and table instances of this tab match.
    if(owner.focusedComponent == owner.tree){
      owner.eventHandler.deleteDirectories();
    } else if(owner.focusedComponent == owner.table){
      owner.eventHandler.deleteEntries();
    }

  }

}
