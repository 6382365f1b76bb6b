package com.lf.commons.swing;

import com.lf.commons.swing.message.MessageType;

import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.lf.commons.support.ClassUtils;

/**
 * This class associates a label with an icon.
 * 
 */
public class LabeledIcon {
	private String text;
	private ImageIcon icon;
	private int code;

	/**
	 * The default constructor. This constructor can only be used at design-time.
	 * 
	 * @throws InstantiationException
	 *             Exception thrown at run-time to inhibit run-time instantiations.
	 */
	public LabeledIcon() throws InstantiationException {
		// Beans.isDesignTime() is true only inside a builder tool, so ordinary code must use the
		// main constructor.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * The main constructor.
	 * 
	 * @param text
	 *          The label text.
	 * @param icon
	 *          The label icon.
	 * @param code
	 *          The code to be associated.
	 */
	public LabeledIcon(String text, ImageIcon icon, int code) {
		// The text must never be null; toString still guards against null for the design-time
		// instance, which leaves every field unset.
		if (text == null) {
			throw new NullPointerException();
		}
		this.text = text;
		// The icon may be null; the create methods pass whatever the cache returns, cast to
		// ImageIcon.
		this.icon = icon;
		this.code = code;
	}

	/**
	 * Override the base method.
	 * 
	 * @return Same as the label name.
	 */
	@Override
	public String toString() {
		return (getText() == null) ? "" : getText();
	}

	/**
	 * Compares field by field rather than by identity, so two separate instances with equal text,
	 * icon and code match.
	 */
	public boolean matches(LabeledIcon item) {
		return ClassUtils.sameFields(this, item);
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The four create methods differ only in the message type whose name is the cache key for the
	 * icon.
	 */
	public static LabeledIcon createPrimary(String text, int code) {
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(MessageType.PRIMARY.toString());
		return new LabeledIcon(text, icon, code);
	}

	public static LabeledIcon createSecondary(String text, int code) {
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(MessageType.SECONDARY.toString());
		return new LabeledIcon(text, icon, code);
	}

	public static LabeledIcon createTertiary(String text, int code) {
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(MessageType.TERTIARY.toString());
		return new LabeledIcon(text, icon, code);
	}

	public static LabeledIcon createQuaternary(String text, int code) {
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(MessageType.QUATERNARY.toString());
		return new LabeledIcon(text, icon, code);
	}
}
