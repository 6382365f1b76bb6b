package com.lf.commons.filebrowser2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A header panel painted with a gradient from the panel background to an accent colour. The
 * callers name the accent colour setter in several ways; all set the same colour. A compact
 * header has smaller insets; an interactive one shows a hand cursor. The mode is any object the
 * owner attaches (null for none); the default mode is the one the owner returns to.
 */
public class HeaderPanel extends JPanel {

	protected Color accentColor = null;
	protected boolean compact = false;
	protected boolean interactive = false;
	protected Object mode = null;
	protected Object defaultMode = null;

	public HeaderPanel() {
		super();
	}

	public void setAccentColor(Color color) {
		accentColor = color;
		repaint();
	}

	public void setHeaderColor(Color color) {
		setAccentColor(color);
	}

	public void setGradientColor(Color color) {
		setAccentColor(color);
	}

	public void setBaseColor(Color color) {
		setAccentColor(color);
	}

	public void setHighlightColor(Color color) {
		setAccentColor(color);
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		revalidate();
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
		setCursor(interactive ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
	}

	public Object getMode() {
		return mode;
	}

	public void setMode(Object mode) {
		this.mode = mode;
		repaint();
	}

	public void setDefaultMode(Object defaultMode) {
		this.defaultMode = defaultMode;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color base = getBackground();
		// Without an accent colour the look-and-feel panel background is used, which can give a
		// flat gradient.
		Color accent = accentColor != null ? accentColor : UIManager.getColor("Panel.background");
		// A transparent panel, or a missing colour, falls back to the default painting.
		if (!isOpaque() || base == null || accent == null) {
			super.paintComponent(g);
			return;
		}
		// Painting on a copy keeps the gradient paint out of the caller's Graphics; the copy is
		// disposed afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		// The gradient runs left to right over the current width, e.g. at 200 pixels from the
		// background at x=0 to the accent at x=200.
		g2.setPaint(new GradientPaint(0, 0, base, getWidth(), 0, accent));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
