/*
 * Stand-in for com.jgoodies.uif_lite.panel.SimpleInternalFrame (JGoodies UIF lite, not served by
 * Maven Central). A plain titled panel: a header strip that shows whether the frame is selected,
 * above a content pane. Only the members the project calls are here.
 */
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class SimpleInternalFrame extends JPanel {

	/**
	 * This header never shows a title, while the JGoodies frame shows a title label in its header.
	 */
	private final JPanel header = new JPanel(new BorderLayout());
	private final JPanel contentPane = new JPanel(new BorderLayout());
	private boolean selected = false;

	public SimpleInternalFrame() {
		super(new BorderLayout());
		header.setBorder(new EmptyBorder(1, 1, 1, 1));
		add(header, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
		updateHeader();
	}

	/** The panel below the header that holds the frame's content */
	public Container getContentPane() {
		return contentPane;
	}

	/** A selected frame shows its header in the selection colour */
	public void setSelected(boolean selected) {
		this.selected = selected;
		updateHeader();
	}

	private void updateHeader() {
		Color c = selected ? UIManager.getColor("List.selectionBackground") : UIManager.getColor("Panel.background");
		header.setBackground(c);
		header.setOpaque(selected);
		header.repaint();
	}
}
