/*
 * Builds an export wizard chain of up to three pages: the key set page, the export options page
 * and the file picker. The frame constructor creates and configures the panels. Callers then
 * optionally set key pairs or export key pairs and call apply, which links keysPage → exportPage →
 * fileSystemPage, or exportPage → fileSystemPage when export keys are preset. getSettings merges
 * the panel settings under fixed prefixes. reset clears the chosen keys but leaves the page chain
 * as last applied.
 */
package com.lf.commons.wizard;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.ui.chooser.FilePanel;
import com.lf.commons.keyexport.KeyExportOptionsPanel;
import com.lf.commons.wizard.keyexport.KeySetPanel;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;

/**
 * Combination of the key set page, the export options page and the file system page.
 */
public class PgpExportPage extends ButtonBar {

    protected KeySetPanel keysPage = null;
    protected KeyExportOptionsPanel exportPage = null;
    /**
     * apply always links the export options page forward to this file picker.
     */
    protected FilePanel fileSystemPage = null;

    /**
     * Handed to the key set page only in apply; reset sets it back to true.
     */
    protected boolean keysEnabled = true;
    /**
     * Offered as a single key set in apply, and only while exportKeyPairs is null.
     */
    protected KeyPairInformation[] keyPairs = null;
    /**
     * When non-null, apply skips the key set page and getSettings leaves out the pageKeys.
     * entries.
     */
    protected KeyPairInformation[] exportKeyPairs = null;

    /**
     * Design-time constructor only.
     */
    public PgpExportPage()
            throws InstantiationException {
        super(); // Must construct

        // Prevent user for calling <code>PgpExportPage</code> directly
        if (!Beans.isDesignTime()) {
            // Outside design time the frame constructor is required, because this one creates no
            // panels and later calls would dereference null fields.
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public PgpExportPage(Frame frame) {
        super(frame);

        // Pre-fetch the title
        super.setTitle(CommonsContext.getTextForClass(PgpExportPage.class, "TITLE"));

        // Create the members
        this.keysPage = new KeySetPanel();
        this.setKeysEnabled(true);

        this.exportPage = new KeyExportOptionsPanel();
        this.setKeysEnabled(true);

        this.fileSystemPage = new FilePanel();

        // Pre-fetch the text
        String   fileTitle = CommonsContext.getTextForClass(PgpExportPage.class, "TITLE_FILE_PAGE");
        String fileOverview = CommonsContext.getTextForClass(PgpExportPage.class, "OVERVIEW_FILE_PAGE");

        // Configure members
        this.fileSystemPage.setTitle(fileTitle);
        this.fileSystemPage.setOverview(fileOverview);
        // The picker starts in the user's home folder.
        this.fileSystemPage.setFolder(new File(System.getProperty("user.home")));
        this.fileSystemPage.setMode(0);
        this.fileSystemPage.setChecked(true);
        this.fileSystemPage.setShowHidden(false);
    }

    @Override
    protected void finalize()
            throws Throwable {
        super.finalize();
    }

    /**
     * For example, with exportKeyPairs set, the result holds only pageExport.* and
     * pageFileSystem.* entries.
     */
    public PropertyConfiguration getSettings() {
        // Don't return anything unless the wizard is in state 1
        if (super.getState() != 1) {
            // Callers must handle null whenever the wizard state is anything other than 1.
            return null;
        }

        // Get my configuration
        PropertyConfiguration config = new PropertyConfiguration();

        // Copy the class configurations into my config
        if (this.exportKeyPairs == null) {
            ConfigUtils.copyConfigWithPrefix(keysPage.getSettings(),
                                             config, "pageKeys.");
        }
        ConfigUtils.copyConfigWithPrefix(exportPage.getSettings(),
                                         config, "pageExport.");
        ConfigUtils.copyConfigWithPrefix(fileSystemPage.getSettings(),
                                         config, "pageFileSystem.");

        // All done
        return config;
    }

    @Override
    public void configureUnit(String prefix, PropertyConfiguration config) {
        // Configure myself
        super.configureUnit(prefix, config);

        // Call each class
        this.keysPage.configureUnit(prefix + ".keys", config);
        this.exportPage.configureUnit(prefix + ".export", config);
        // The file picker gets the bare prefix, while the other panels get suffixed ones. For
        // example, prefix "unit" gives "unit.keys", "unit.export" and "unit".
        this.fileSystemPage.configureUnit(prefix, config);
    }

    @Override
    public void storeUnit(String prefix, PropertyConfiguration config) {
        // Configure myself
        super.storeUnit(prefix, config);

        // Call each class
        this.keysPage.storeUnit(prefix + ".keys", config);
        this.exportPage.storeUnit(prefix + ".export", config);
        // Mirrors configureUnit exactly, so that stored values are read back under the same keys.
        this.fileSystemPage.storeUnit(prefix, config);
    }

    @Override
    public void unitRegistered(AbstractProject project, String unitId) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String unitId) {
    }

    public KeySetPanel getKeysPage() {
        return this.keysPage;
    }

    public KeyExportOptionsPanel getExportPage(){
        return this.exportPage;
    }

    public FilePanel getFileSystemPage() {
        return this.fileSystemPage;
    }

    /**
     * Rejects null with NullPointerException and an empty array with IllegalArgumentException, so
     * keyPairs is either unset or non-empty. The caller's array reference is kept.
     */
    public void setKeyPairs(KeyPairInformation[] keyPairs) {
        if (keyPairs == null) {
            throw new NullPointerException();
        } else if (keyPairs.length == 0) {
            throw new IllegalArgumentException("Given PGP keys are invalid");
        }
        this.keyPairs = keyPairs;
    }

    /**
     * Same checks as setKeyPairs; a non-null value removes the key set page at the next apply.
     */
    public void setExportKeyPairs(KeyPairInformation[] exportKeyPairs) {
        if (exportKeyPairs == null) {
            throw new NullPointerException();
        } else if (exportKeyPairs.length == 0) {
            throw new IllegalArgumentException("Given export keys are invalid");
        }
        this.exportKeyPairs = exportKeyPairs;
    }

    /**
     * Takes effect only when apply next runs.
     */
    public void setKeysEnabled(boolean keysEnabled) {
        this.keysEnabled = keysEnabled;
    }

    public void setFilter(PatternFileFilter filter) {
        this.fileSystemPage.setFilter(filter);
    }

    /**
     * Leaves the page links untouched, so apply has to run again before the wizard is shown.
     */
    public void reset() {
        this.exportKeyPairs = null;
        this.keyPairs = null;
        this.keysEnabled = true;
        this.keysPage.reset();
        this.exportPage.resetDefaults();
    }

    public void apply() {
        WizardPage nextPage = null;

        // Configure the key set page
        this.keysPage.setKeysEnabled(this.keysEnabled);

        // If the export key pairs are specified, use
        // them instead of the keyset pickers
        if (this.exportKeyPairs == null) {
            // The key set page is reset and refilled on every apply, so sets from an earlier apply
            // are not carried over.
            nextPage = this.keysPage;
            this.keysPage.reset();
            // With keyPairs unset, the key set page is still shown, but this method adds no set to
            // it.
            if (this.keyPairs != null) {
                String keysetName = CommonsContext.getTextForClass(PgpExportPage.class, "KEYSET_NAME_ALL");
                this.keysPage.addKeySet(keysetName, // Key set name
                                        keysetName, // Key set description
                                        null,       // Key set record
                                        this.keyPairs);
            }
        }

        // If key set is used, make that page go to the
        // next page
        if (nextPage == null) {
            // With export keys preset, the wizard opens directly on the export options page.
            nextPage = this.exportPage;
        } else {
            this.keysPage.setNextPage(this.exportPage);
        }

        this.fileSystemPage.setWizard(this);

        // Both branches end at the same two-step tail: export options, then the file picker.
        this.exportPage.setNextPage(this.fileSystemPage);

        // Set the next set page
        super.setNextPage(nextPage);
    }

}
