package com.lf.commons.swing.editor;

import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.h.editor.ResourceEditorPanel;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.StatusBar;

/**
 * An editor panel for one resource of a list (e.g. an attachment): the item is opened with
 * {@link #openItem(DataSource, boolean)} and read with {@link #load()}.
 */
public class ListEditorPanel extends ResourceEditorPanel {

  private DataSource item = null;

  private boolean asynchronous = true;

  public ListEditorPanel() {
    super();
  }

  /** Sets the status bar that shows progress and messages. */
  public void setStatusBar(StatusBar statusBar) {
    setCustomHolder(statusBar);
  }

  /**
   * Sets the item to show; {@link #load()} reads it (in the background if asynchronous).
   */
  public ListEditorPanel openItem(DataSource item, boolean asynchronous) {
    // Only stores the item; nothing is read until load. Returns this so the calls can be chained.
    this.item = item;
    this.asynchronous = asynchronous;
    return this;
  }

  /**
   * Loads the opened item.
   */
  public void load() {
    // Uses the item and mode of the last openItem call. Before any such call, the item is null and
    // loading is asynchronous.
    BackgroundWorker worker = loadResource(item, asynchronous);
    if (worker != null) worker.start();
  }
}
