package com.lf.commons.wizard;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.IconLoader;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.wizard.keyexport.KeyPanel;
import com.lf.commons.keyexport.PassphrasePanel;

import java.awt.Frame;
import java.beans.Beans;

import javax.swing.border.EmptyBorder;

/**
 * Combination of {@link KeyPanel} and {@link PassphrasePanel}
 */
public class PassphrasePage extends ButtonBar {

    /**
     * keyPage always leads to passphrasePage; the order is fixed in the constructor.
     */
    protected KeyPanel keyPage = null;
    protected PassphrasePanel passphrasePage = null;

    /**
     * Design-time constructor only.
     */
    public PassphrasePage()
            throws InstantiationException {
        super(); // Must construct

        // Prevent user for calling <code>PassphrasePage</code> directly
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public PassphrasePage(Frame frame) {
        super(frame);

        // One gap value keeps the spacing in both panels the same.
        int gap = 10;

        // Pre-fetch the title
        super.setTitle(CommonsContext.getTextForClass(PassphrasePage.class, "TITLE"));
        super.setIconImage(IconLoader.load(IconLoader.ICON_URL).getImage());

        // Create the members
        keyPage = new KeyPanel();
        // Each panel gets a 15-pixel empty border on every side.
        keyPage.setContentBorder(new EmptyBorder(15, 15, 15, 15));
        keyPage.setOptionsGap(gap);

        passphrasePage = new PassphrasePanel();
        passphrasePage.setContentBorder(new EmptyBorder(15, 15, 15, 15));
        passphrasePage.setVerticalGap(gap);

        // Arrange the pages
        keyPage.setNextPage(passphrasePage);

        // Set this page as next page
        super.setNextPage(keyPage);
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
        ConfigUtils.copyConfigWithPrefix(keyPage.getSettings(),
                                         config, "pageKey.");
        ConfigUtils.copyConfigWithPrefix(passphrasePage.getSettings(),
                                         config, "pagePassphrase.");

        // All done
        return config;
    }

    /**
     * Sub-prefixes ".key" and ".passphrase" keep the two panels' settings apart within one config.
     */
    @Override
    public void configureUnit(String prefix, PropertyConfiguration config) {
        // Configure myself
        super.configureUnit(prefix, config);

        // Call each class
        keyPage.configureUnit(prefix + ".key", config);
        passphrasePage.configureUnit(prefix + ".passphrase", config);
    }

    /**
     * Must use the same prefixes as configureUnit so stored values load back into the same panel.
     */
    @Override
    public void storeUnit(String prefix, PropertyConfiguration config) {
        // Configure myself
        super.storeUnit(prefix, config);

        // Call each class
        keyPage.storeUnit(prefix + ".key", config);
        passphrasePage.storeUnit(prefix + ".passphrase", config);
    }

    @Override
    public void unitRegistered(AbstractProject project, String unitId) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String unitId) {
    }

    public KeyPanel getKeyPage() {
        return keyPage;
    }

    public PassphrasePanel getPassphrasePage() {
        return passphrasePage;
    }

}
