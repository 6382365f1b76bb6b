package com.lf.commons.info;

import java.util.Vector;

/**
 * Fills the entries tree of {@link JarInfo} on the event thread and refreshes its model.
 */
class TreePopulator implements Runnable {

  final JarInfo owner;
  final Vector entryNames;

  TreePopulator(JarInfo owner, Vector entryNames) {
    this.owner = owner;
    this.entryNames = entryNames;
  }

  public void run() {
    // Only the exact value "true" expands the whole tree; by default it stays collapsed.
    boolean expandAll = owner.settings.getProperty("JAVAINFO_ENTRIES_EXPAND_TREE", "false").equals("true");
    owner.populateTree(owner.rootNode, entryNames, expandAll);
    // Reloading makes the tree show the nodes added below the root.
    owner.treeModel.reload();
  }
}
