/*
 * Contract for a pluggable options panel: it supplies its title, texts, icons and Swing component,
 * filters its controls by a search pattern, validates input, and receives dialog attach,
 * activation and open/close/reset callbacks.
 */
package com.lf.commons.download.ui;

import com.lf.commons.dialogs.OptionsDialog;

import java.awt.Component;

import javax.swing.ImageIcon;

public interface ModulePanel {
    public String getText();

    public ImageIcon getLargeIcon();

    public ImageIcon getIcon();

    public String getTitle();

    public Component getComponent();

    public int loadItems(String pattern);

    /**
     * Call only after loadItems; the print settings panel clears and discards the component list
     * that loadItems collected.
     */
    public void unloadItems(String pattern);

    public boolean isInitialized();

    public boolean isInputValid();

    public void attach(OptionsDialog optionsDialog, String id);

    public void detach(OptionsDialog optionsDialog, String id);

    public void activate();

    public void onOpen();

    public void onClose();

    public void onReset();
}
