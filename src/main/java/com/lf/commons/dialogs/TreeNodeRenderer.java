/*
 * Renders OptionsDialog tree nodes on top of the default Swing cell renderer, replacing each
 * node's label with the title of the ModulePanel stored as its user object.
 */
package com.lf.commons.dialogs;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.lf.commons.download.ui.ModulePanel;

public class TreeNodeRenderer extends DefaultTreeCellRenderer
{
  final OptionsDialog dialog;

  protected TreeNodeRenderer(OptionsDialog dialog)
  {
    this.dialog = dialog;
  }
  /**
   * Renders a tree node
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, 
             Object value, 
             boolean sel, 
             boolean expanded, 
             boolean leaf, 
             int row, 
             boolean hasFocus)
  {
    // The superclass call sets icon, colors, selection state and default text first; the lines
    // below only override text and opacity.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    // Unwrap the tree node to get the displayable unit
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    // Each node must be a DefaultMutableTreeNode holding a ModulePanel or null; any other type
    // throws ClassCastException.
    ModulePanel unit = (ModulePanel)node.getUserObject();
    // A null user object keeps the default text and opacity.
    if ( unit != null )
    {
      setOpaque(false);
      setText(unit.getTitle());
    }
    return this;
  }
}
