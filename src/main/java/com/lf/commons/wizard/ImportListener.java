/*
 * Rebuilds the key set page of a PgpImportPage from the files picked in its file picker whenever
 * the back callback fires. PgpImportPage.apply registers it with the key set page only when no
 * import files were preset. The other callbacks do nothing.
 */
package com.lf.commons.wizard;

import java.io.File;

class ImportListener
        implements WizardListener {

    /**
     * Used as both the name and the description of the key set that onPageBack adds.
     */
    final String keysetName;
    final PgpImportPage owner;

    ImportListener(PgpImportPage owner,
                   String keysetName) {
        this.owner = owner;
        this.keysetName = keysetName;
    }

    @Override
    public void onPageShown(WizardPage page) {
    }

    @Override
    public void onPageHidden(WizardPage page) {
    }

    @Override
    public void onPageChanged(WizardPage page) {
    }

    @Override
    public void onPageBack(WizardPage page) {
        File[] files = this.owner.fileSystemPage.getFiles();
        this.owner.keysPage.reset();
        // Replaces any store made before; a null result (no key read) adds no key set.
        this.owner.keyStore = this.owner.createKeyStore(files);
        if (this.owner.keyStore != null) {
            this.owner.keysPage.addKeySet(keysetName, // Key set name
                                          keysetName, // Key set description
                                          null,       // Key set record
                                          this.owner.keyStore.getKeys());
            // The same key array feeds both the named set and the page's own key pair list.
            this.owner.keysPage.setKeyPairs(this.owner.keyStore.getKeys());
        }
    }

    @Override
    public void onPageNext(WizardPage page) {
    }

}
