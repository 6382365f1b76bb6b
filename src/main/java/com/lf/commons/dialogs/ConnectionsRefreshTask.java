/*
 * Runnable that makes its VfsConnectionDialog owner run validateConnection when executed.
 */
package com.lf.commons.dialogs;

class ConnectionsRefreshTask implements Runnable {      
  final VfsConnectionDialog owner;
  
  ConnectionsRefreshTask(VfsConnectionDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    owner.validateConnection();
  } 
}
