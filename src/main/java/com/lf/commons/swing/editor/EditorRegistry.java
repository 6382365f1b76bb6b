package com.lf.commons.swing.editor;

import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.h.editor.ResourceEditor;
import com.lf.commons.h.editor.ResourceEditorPanel;

import java.util.Vector;

/**
 * Knows the editor classes for resources, each registered under an editor type. Asked for an
 * editor, it creates the first editor of the given types (in their order) that accepts the
 * resource.
 */
public class EditorRegistry {

  /**
   * Created by the first getDefault call, under the class lock.
   */
  private static EditorRegistry defaultRegistry = null;

  /** Entries of Object[]{Integer type, Class editor class}, in registration order. */
  private final Vector<Object[]> editors = new Vector<Object[]>();

  /**
   * Returns the shared registry; the text editor is registered for the types 1, 2 and 3.
   */
  public static synchronized EditorRegistry getDefault() {
    if (defaultRegistry == null) {
      defaultRegistry = new EditorRegistry();
      defaultRegistry.register(1, ResourceEditorPanel.class);
      defaultRegistry.register(2, ResourceEditorPanel.class);
      defaultRegistry.register(3, ResourceEditorPanel.class);
    }
    return defaultRegistry;
  }

  /**
   * Registers an editor class (with a public no-argument constructor) for the type.
   */
  public void register(int type, Class<? extends ResourceEditor> editorClass) {
    // A type may hold several classes, tried in registration order. One class may be registered
    // under several types.
    editors.addElement(new Object[] { Integer.valueOf(type), editorClass });
  }

  /**
   * Creates an editor for the resource: the first editor registered for one of the types (tried
   * in the given order) that accepts the resource; <code>null</code> if none does.
   */
  public ResourceEditor getEditor(DataSource resource, int... forTypes) {
    // A null array of types finds no editor.
    if (forTypes == null) return null;
    for (int type : forTypes) {
      // Iterates over a copy, so a register call from another thread during the search does not
      // disturb it.
      for (Object[] entry : editors.toArray(new Object[0][])) {
        if (((Integer) entry[0]).intValue() != type) continue;
        try {
          // A new instance is made for each try, and one that refuses the resource is dropped. A
          // class that cannot be instantiated, or that throws in acceptsSource, is skipped after
          // its stack trace is printed.
          ResourceEditor editor = (ResourceEditor) ((Class<?>) entry[1]).getDeclaredConstructor().newInstance();
          if (editor.acceptsSource(resource)) return editor;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
}
