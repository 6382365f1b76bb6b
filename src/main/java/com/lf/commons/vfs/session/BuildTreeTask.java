/*
 * Collects the chain of directories from the file-system top down to a given folder and reads each
 * one's sorted children into shared collections. It works only when the tab has no tree model or
 * its model has no root; otherwise it returns and leaves the collections untouched. The ancestors
 * vector ends up ordered top first. The children map is keyed by each directory it read. The first
 * read failure adds one labeled error message and stops the loop.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSUtils;

import java.awt.Cursor;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.filesystem.node.FileNode;

class BuildTreeTask implements Runnable
{
	final FileObject root;
	final Vector ancestors, nodes;
	final TreeMap childrenMap;
	final Vector errors;
	final VFSSessionTab browser;
	
	/**
	 * @param browser
	 * @param root
	 * @param items
	 * @param nodes
	 * @param childrenMap
	 * @param errors
	 */
	BuildTreeTask(VFSSessionTab browser, FileObject root, Vector items, Vector nodes, TreeMap childrenMap, Vector errors)
	{
		this.browser = browser;
		this.root = root;
		this.ancestors = items;
		this.nodes = nodes;
		this.childrenMap = childrenMap;
		this.errors = errors;
	}
	
	@Override
	public void run()
	{
		try
		{
			this.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// A null model and a model with a null root are treated alike; both lead to a fresh
			// build.
			DefaultMutableTreeNode basisNode = (this.browser.treeModel != null) ? ((DefaultMutableTreeNode)this.browser.treeModel.getRoot()) : null;
			if(basisNode == null)
			{
				FileObject current = this.root;
				
				// A start folder that is not a directory is not listed itself; only its parents
				// are added below.
				if(VFSUtils.isDirectory(current, false))
				{
					this.ancestors.addElement(current);
				}
				
				// Each parent is inserted at index 0, so for a directory /a/b/c the vector becomes
				// [/, /a, /a/b, /a/b/c].
				while(current.getParent() != null)
				{
					this.ancestors.insertElementAt(current.getParent(), 0);
					current = current.getParent();
				}
				
				// Reached only when the start has no parent and is not a directory; the topmost
				// file is then listed anyway.
				if(this.ancestors.isEmpty())
				{
					this.ancestors.addElement(current);
				}
				
				FileObject[] children;
				DefaultMutableTreeNode root;
				final FileObject rootFile = (FileObject)ancestors.elementAt(0);
				root = new DefaultMutableTreeNode(FileNode.fromFileObject(rootFile));
				this.browser.tree.setRootVisible(true);
				nodes.addElement(root);
				
				for(FileObject item : (Vector<FileObject>)this.ancestors)
				{
					try
					{
						CommonsContext.logMessage(Level.CONFIG, "Reading directory " + 
						VFSUtils.getDisplayURIWithoutCredentials(item, null));
						children = FileUtils.sortFileObjects(item.getChildren(), false);
						this.childrenMap.put(item, children);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						String errorMsg = CommonsContext.getDefaultTextWithReplacements(
								VFSSessionTab.class, "SHOW_FOLDER_FAILED", 
								new String[]{"(%dir%)"}, 
								new String[]{VFSUtils.getDisplayURIWithoutCredentials(item, null)});
						// Returning here leaves childrenMap holding only the directories read
						// before the failure, and errors holding this one message.
						this.errors.addElement(LabeledIcon.createSecondary(errorMsg, 15000));
						return;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
