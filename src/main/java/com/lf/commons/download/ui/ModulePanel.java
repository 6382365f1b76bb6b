package com.lf.commons.download.ui;

import com.lf.commons.dialogs.OptionsDialog;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * Contract for a settings page in an options dialog. initializeUnit builds the content lazily, and
 * collectMatching and clearMatching are used as a pair.
 */
public interface ModulePanel {
    public String getOverview();

    public ImageIcon getLargeIcon();

    public ImageIcon getIcon();

    public String getTitle();

    public Component getComponent();

    public int collectMatching(String pattern);

    public void clearMatching(String pattern);

    public boolean isInitialized();

    public boolean isInputValid();

    public void registerUnit(OptionsDialog optionsDialog, String id);

    public void unregisterUnit(OptionsDialog optionsDialog, String id);

    public void initializeUnit();

    public void onActivate();

    public void onDeactivate();

    public void onDispose();
}
