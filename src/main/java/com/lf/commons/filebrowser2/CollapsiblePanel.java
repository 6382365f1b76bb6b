/*
 * Shows a title header above a content holder and toggles the holder's visibility when the header
 * is clicked. Expanding and collapsing go through setExpanded, which notifies listeners only on a
 * real state change; setting the title or content always notifies them with onChanged. Collapsing
 * hides the holder but keeps the content component.
 */
package com.lf.commons.filebrowser2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A section with a clickable title header above a content component that can be expanded or
 * collapsed. Listeners (Callback) are told when the content is shown (onAdded) or hidden
 * (onRemoved), and when the title or content changes (onChanged).
 */
public class CollapsiblePanel extends JPanel {

	protected HeaderPanel headerPanel = new HeaderPanel();
	protected JLabel titleLabel = new JLabel();
	protected JPanel contentHolder = new JPanel(new BorderLayout());
	protected Component content = null;
	/**
	 * Starts expanded, matching the content holder, which is visible by default.
	 */
	protected boolean expanded = true;
	protected Vector<Callback> listeners = new Vector<Callback>();

	public CollapsiblePanel() {
		super(new BorderLayout());
		headerPanel.setLayout(new BorderLayout());
		headerPanel.setBorder(new EmptyBorder(2, 4, 2, 4));
		headerPanel.setInteractive(true);
		headerPanel.add(titleLabel, BorderLayout.CENTER);
		headerPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (expanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
		add(headerPanel, BorderLayout.NORTH);
		add(contentHolder, BorderLayout.CENTER);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
		fireChanged();
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	public void setContent(Component c) {
		// The old content is removed first so at most one component sits in the holder; null
		// leaves it empty.
		if (content != null) {
			contentHolder.remove(content);
		}
		content = c;
		if (c != null) {
			contentHolder.add(c, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
		fireChanged();
	}

	public Component getContent() {
		return content;
	}

	public HeaderPanel getHeaderPanel() {
		return headerPanel;
	}

	public void expand() {
		setExpanded(true);
	}

	public void collapse() {
		setExpanded(false);
	}

	public boolean isExpanded() {
		return expanded;
	}

	protected void setExpanded(boolean b) {
		// Repeated calls with the same state send no callbacks.
		if (expanded == b) {
			return;
		}
		expanded = b;
		contentHolder.setVisible(b);
		revalidate();
		repaint();
		// Callbacks run over a copy of the list, so a callback may add listeners without
		// disturbing the loop.
		for (Callback cb : new Vector<Callback>(listeners)) {
			if (b) {
				cb.onAdded(this);
			} else {
				cb.onRemoved(this);
			}
		}
	}

	/**
	 * A callback added twice is called twice.
	 */
	public void addListener(Callback callback) {
		listeners.add(callback);
	}

	protected void fireChanged() {
		for (Callback cb : new Vector<Callback>(listeners)) {
			cb.onChanged(this);
		}
	}

}
