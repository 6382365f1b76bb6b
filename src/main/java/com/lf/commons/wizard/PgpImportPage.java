package com.lf.commons.wizard;

import com.didisoft.pgp.KeyStore;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.ui.chooser.FilePanel;
import com.lf.commons.wizard.keyexport.KeySetPanel;

import java.awt.Frame;
import java.beans.Beans;
import java.io.File;
import java.util.UUID;

/**
 * Combination of the file system page and the key set page.
 */
public class PgpImportPage extends ButtonBar {

    /**
     * When importFiles is null the flow is fileSystemPage then keysPage; otherwise only keysPage.
     */
    protected FilePanel fileSystemPage = null;
    protected KeySetPanel keysPage = null;

    protected boolean autoImport = true;
    protected File[] importFiles = null;
    protected boolean keysTrusted = true;
    /**
     * Rebuilt from the chosen files by apply() or the listener; may be null if no keys could be
     * read.
     */
    protected KeyStore keyStore = null;

    /**
     * Design-time constructor only.
     */
    public PgpImportPage()
            throws InstantiationException {
        super(); // Must construct

        // Prevent user for calling <code>PgpImportPage</code> directly
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public PgpImportPage(Frame frame) {
        super(frame);

        // Pre-fetch the title
        super.setTitle(CommonsContext.getTextForClass(PgpImportPage.class, "TITLE"));

        // Create the members
        this.fileSystemPage = new FilePanel();

        // Pre-fetch the text
        String   fileTitle = CommonsContext.getTextForClass(PgpImportPage.class, "TITLE_FILE_PAGE");
        String fileOverview = CommonsContext.getTextForClass(PgpImportPage.class, "OVERVIEW_FILE_PAGE");

        // Configure members
        this.fileSystemPage.setTitle(fileTitle);
        this.fileSystemPage.setOverview(fileOverview);
        // Starts browsing in the user's home directory.
        this.fileSystemPage.setFolder(new File(System.getProperty("user.home")));
        this.fileSystemPage.setMode(0);
        // fileSystemPage must already exist here, because setAutoImport calls into it.
        this.fileSystemPage.setChecked(false);

        this.setAutoImport(true);

        this.keysPage = new KeySetPanel();
        this.setKeysTrusted(true);
    }

    @Override
    protected void finalize()
            throws Throwable {
        super.finalize();
    }

    /**
     * Returns null unless the wizard state is 1, so callers must handle null.
     */
    public PropertyConfiguration getSettings() {
        // Don't return anything unless the wizard is in state 1
        if (super.getState() != 1) {
            return null;
        }

        // Get my configuration
        PropertyConfiguration config = new PropertyConfiguration();

        // Copy the class configurations into my config
        if (this.importFiles == null) {
            // The file picker only takes part when no import files were given, so its settings
            // only count then.
            ConfigUtils.copyConfigWithPrefix(this.fileSystemPage.getSettings(),
                                             config, "pageFileSystem.");
        }
        ConfigUtils.copyConfigWithPrefix(keysPage.getSettings(),
                                         config, "pageKeys.");

        // All done
        return config;
    }

    /**
     * The file page shares the bare prefix with this page, so their keys must not clash.
     */
    @Override
    public void configureUnit(String prefix, PropertyConfiguration config) {
        // Configure myself
        super.configureUnit(prefix, config);

        // Call each class
        this.fileSystemPage.configureUnit(prefix, config);
        this.keysPage.configureUnit(prefix + ".keys", config);
    }

    @Override
    public void storeUnit(String prefix, PropertyConfiguration config) {
        // Configure myself
        super.storeUnit(prefix, config);

        // Call each class
        this.fileSystemPage.storeUnit(prefix, config);
        this.keysPage.storeUnit(prefix + ".keys", config);
    }

    @Override
    public void unitRegistered(AbstractProject project, String unitId) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String unitId) {
    }

    public FilePanel getFileSystemPage() {
        return this.fileSystemPage;
    }

    public KeySetPanel getKeysPage() {
        return this.keysPage;
    }

    /**
     * Also passes the flag on to the file page's hidden-file display.
     */
    public void setAutoImport(boolean autoImport) {
        this.autoImport = autoImport;
        this.fileSystemPage.setShowHidden(this.autoImport);
        this.fileSystemPage.setWizard(this);
    }

    /**
     * Null clears the files and brings back the file picker; an empty array, or any entry that is
     * not a readable existing file, is rejected.
     */
    public void setImportFiles(File[] importFiles) {
        // Validate files
        if (importFiles != null) {
            for (File file : importFiles) {
                if (!file.isFile() || !file.exists() || !file.canRead()) {
                    throw new IllegalArgumentException("Given target files are invalid");
                }
            }
            if (importFiles.length == 0) {
                throw new IllegalArgumentException("Given target files are invalid");
            }
        }

        // Assign files
        this.importFiles = importFiles;
    }

    public void setKeysTrusted(boolean keysTrusted) {
        this.keysTrusted = keysTrusted;
    }

    public void setFilter(PatternFileFilter filter) {
        this.fileSystemPage.setFilter(filter);
    }

    public void reset() {
        this.autoImport = true;
        this.importFiles = null;
        this.keysTrusted = true;
        this.keysPage.reset();
    }

    public void apply() {
        WizardPage nextPage = null;
        WizardPage  filePage = null;
        String  keysetName = CommonsContext.getTextForClass(PgpImportPage.class, "KEYSET_NAME_ALL");

        // If the import files are specified, use
        // them instead of the file picker
        if (this.importFiles == null) {
            // No import files given, so use the file picker
            this.fileSystemPage.setShowHidden(this.autoImport);
            this.fileSystemPage.setWizard(this);

            // The current page is now the file picker
            nextPage = filePage = this.fileSystemPage;

            // Write the next page based on what the user will pick
            super.setNextPage(this.keysPage, new ImportListener(this,
                                                                keysetName));
        }

        // Configure the key set page
        this.keysPage.setKeysEnabled(this.keysTrusted);

        // If the import files are specified, use
        // them instead of the filer picker
        if (nextPage == null) {
            nextPage = this.keysPage;
            this.keysPage.reset();
            // createKeyStore returns null when no key could be read; then no key set is added.
            this.keyStore = createKeyStore(this.importFiles);
            if (this.keyStore != null) {
                this.keysPage.addKeySet(keysetName, // Key set name
                                        keysetName, // Key set description
                                        null,       // Key set record
                                        this.keyStore.getKeys());

                // Set the key store keys
                this.keysPage.setKeyPairs(this.keyStore.getKeys());
            }
        }

        // Set the file picker page to go forward to
        // the key set page
        if (filePage != null) {
            // Only when the file picker is in the flow, so it goes forward to the key set page.
            filePage.setNextPage(this.keysPage);
        }

        // Set the next set page
        super.setNextPage(nextPage);
    }

    /**
     * Collects the keys from all files into a new temporary key store; a file that fails is
     * reported and skipped.
     */
    final KeyStore createKeyStore(File[] files) {
        KeyStore store = null;
        try {
            File file = FileUtils.createTempFile(CommonsContext.getInstance().getEventRegistry().getProject().getTempDir(),
                                                 null, ".keystore");
            // A new random UUID is used as the password of each store.
            store = new KeyStore(file.getAbsolutePath(), UUID.randomUUID().toString());
            // Auto-save and backup are turned off, so the temporary store is only kept in memory.
            store.setAutoSave(false);
            store.setBackupOnSave(false);
            store.setFastElGamalGeneration(true);
            for (File keyRingFile : files) {
                try {
                    store.importKeyRing(keyRingFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gives null instead of an empty store, so callers must check for null.
        return (store != null) && (store.getKeys().length >= 1) ? store : null;
    }

    public KeyStore getKeyStore() {
        return this.keyStore;
    }

}
