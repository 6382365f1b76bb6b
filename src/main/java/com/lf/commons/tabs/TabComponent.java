package com.lf.commons.tabs;

import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A content shown as one tab of a {@link TabbedPanel}.
 */
public interface TabComponent {

	/** The tab title. */
	public String getTitle();

	/** The tab tooltip. */
	public String getTooltip();

	/** The tab icon, may be <code>null</code>. */
	public Icon getIcon();

	/** The component shown in the tab. */
	public Component getComponent();

	/** The message source of the tab, may be <code>null</code>. */
	public LabeledIcon getFileHandle();

	/** Whether the tab shows a close button. */
	public boolean isClosable();

	/** Called when the tab has been added to the panel under the key. */
	public void attach(TabbedPanel panel, String key);

	/** Called when the tab has been removed from the panel, where it stood under the key. */
	public void detach(TabbedPanel panel, String key);

	/** Called when the tab has been selected. */
	public void onShow();

	/** Called when the tab is closed, after it has been removed. */
	public void close();

	/** Called when the tab has become the selected one. */
	public void onFocusGained();

	/** Called when another tab has been selected instead of this one. */
	public void onFocusLost();

	/** Called when the panel has been resized. */
	public void onLayout();

	/** The panel holding the tab, <code>null</code> until attached. */
	public TabbedPanel getContainer();

	/** Refreshes the tab. */
	public void refreshHidden();

	/** The menu item source of the tab. */
	public NodeSource asTab();
}
