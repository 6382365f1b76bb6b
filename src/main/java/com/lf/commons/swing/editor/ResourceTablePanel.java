package com.lf.commons.swing.editor;

/**
 * The editor panel for the resources of a table (e.g. screenshots); see {@link ListEditorPanel}.
 */
public class ResourceTablePanel extends ListEditorPanel {

  public ResourceTablePanel() {
    // All behaviour is inherited unchanged from ListEditorPanel.
    super();
  }
}
