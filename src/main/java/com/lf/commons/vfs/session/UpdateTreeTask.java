/*
 * Turns the collected tree nodes, directory list and children map into a fresh tree model, expands
 * each level, and selects the target folder's node. When paths is empty it only finds the target
 * in the existing tree, then expands, scrolls to and selects it. The finally block always empties
 * the shared collections, ends the busy display, shows the first pending error and clears
 * listingTask, whether or not the build succeeded.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSUtils;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.filesystem.node.FileNode;

class UpdateTreeTask implements Runnable
{
	final Vector paths, nodes;
	final TreeMap childrenMap;
	final FileObject target;
	final boolean select;
	final MemoryMonitorPanel progress;
	final Vector errors;
	final VFSSessionTab browser;
	
	UpdateTreeTask(final VFSSessionTab browser, final Vector paths, final Vector nodes, final TreeMap childrenMap, final FileObject target, final boolean select, final MemoryMonitorPanel progress, final Vector errors)
	{
		this.browser = browser;
		this.paths = paths;
		this.nodes = nodes;
		this.childrenMap = childrenMap;
		this.target = target;
		this.select = select;
		this.progress = progress;
		this.errors = errors;
	}
	
	@Override
	public void run()
	{
		DefaultMutableTreeNode lastNode, parent;
		FileObject[] children;
		FileObject file;
		TreePath targetPath;
		// Maps each created directory to its tree node, ordered by the VFS file-object comparator,
		// so deeper levels can find their parent node.
		final TreeMap map = new TreeMap(VFSUtils.getFileObjectComparator());
		
		try
		{
			if(!this.paths.isEmpty())
			{
				// Here paths holds DefaultMutableTreeNode entries and nodes holds FileObject
				// entries; the first paths entry becomes the new model root and the first parent.
				lastNode = (DefaultMutableTreeNode)this.paths.elementAt(0);
				parent = lastNode;
				this.browser.treeModel = new DefaultTreeModel(lastNode);
				this.browser.tree.setModel(this.browser.treeModel);
				final int size = this.nodes.size();
				
				for(int i = 0; i < size; i++)
				{
					file = (FileObject)this.nodes.elementAt(i);
					
					// The first file in nodes that has no children listing stops the walk and
					// clears lastNode, so nothing gets selected.
					if(this.childrenMap.containsKey(file))
					{
						// Index 0 attaches to the root node. Later files use the node created for
						// them one level up, and are skipped if none was created.
						if(i != 0)
						{
							parent = (DefaultMutableTreeNode)map.get(file);
							if(parent == null)
							{
								continue;
							}
							parent.removeAllChildren();
							this.browser.treeModel.nodeStructureChanged(parent);
						}
						children = (FileObject[])this.childrenMap.get(file);
						
						for(FileObject item : children)
						{
							if(VFSUtils.isDirectory(item))
							{
								DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(FileNode.fromFileObject(item));
								itemNode.add(new DefaultMutableTreeNode(FileNode.fromFileObject(VFSSessionTab.readingDummy)));
								parent.add(itemNode);
								this.browser.treeModel.nodeStructureChanged(parent);
								map.put(item, itemNode);
								
								// lastNode starts as the root, so if the target never appears
								// among the children, the root is the node selected.
								if(item.equals(this.target))
								{
									lastNode = itemNode;
								}
							}
						}
						TreePath p = new TreePath(parent.getPath());
						this.browser.tree.expandPath(p);
						this.browser.tree.scrollPathToVisible(p);
					}
					else
					{
						lastNode = null;
						break;
					}
				}
				
				if(this.select && (lastNode != null))
				{
					try
					{
						// The event handler is detached so this selection does not trigger its
						// selection handling. It is reattached in finally even if selecting
						// throws.
						this.browser.tree.removeTreeSelectionListener(this.browser.eventHandler);
						targetPath = new TreePath(lastNode.getPath());
						this.browser.tree.setSelectionPath(targetPath);
					}
					catch(Exception e2)
					{
					}
					finally
					{
						this.browser.tree.addTreeSelectionListener(this.browser.eventHandler);
					}
					// childrenMap is passed while still filled; it is cleared only in the finally
					// block below.
					this.browser.loadChildren(this.childrenMap, false);
				}
			}
			else
			{
				parent = this.browser.findNode(this.target);
				if(parent != null)
				{
					try
					{
						targetPath = new TreePath(parent.getPath());
						this.browser.tree.expandPath(targetPath);
						this.browser.tree.scrollPathToVisible(targetPath);
						this.browser.tree.setSelectionPath(targetPath);
					}
					catch(Exception e2)
					{
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			this.nodes.removeAllElements();
			this.childrenMap.clear();
			map.clear();
			this.paths.removeAllElements();
			
			this.browser.updateActivation();
			this.progress.getMemoryBar().setIndeterminate(false);
			((CardLayout)this.browser.cardPanel.getLayout()).show(this.browser.cardPanel, "label");
			this.progress.restoreButton();
			this.browser.statusBar.showMessage((String)null);
			this.browser.statusListener.setValue(null);
			this.browser.setCursor(Cursor.getDefaultCursor());
			
			if(!this.errors.isEmpty())
			{
				// Only the first collected error is shown; the rest are discarded when the vector
				// is emptied.
				this.browser.owner.getStatusBarPanel().getStatusMessages().showMessage((LabeledIcon)this.errors.elementAt(0));
			}
			this.errors.removeAllElements();
			
			this.browser.eventHandler.updateActiveView();
			this.browser.eventHandler.updateStatusBar();
			
			this.browser.listingTask = null;
			this.browser.updateButtonStates();
		}
	}
}
