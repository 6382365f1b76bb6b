/*
 * Task that refills the dialog's key table. When populateTable is called off the event dispatch
 * thread, it queues this task with invokeLater so that the refill runs on that thread.
 */
package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyStore;
import com.lf.commons.license.KeyProvider;

class KeyTableUpdater implements Runnable {
  final KeyStore keyStore;
  final KeyProvider keyLookup;
  final PgpKeyDialog dialog;

  KeyTableUpdater(PgpKeyDialog dialog,KeyStore keyStore,KeyProvider keyLookup) {
    this.dialog=dialog;
    this.keyStore=keyStore;
    this.keyLookup = keyLookup;
  }

  @Override
  public void run(){
    dialog.populateTable(keyStore, keyLookup);
  }
}
