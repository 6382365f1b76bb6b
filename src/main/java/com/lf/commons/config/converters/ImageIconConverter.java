/*
 * Stores an icon as Base64 text of a PNG image. toText paints the icon into an ARGB buffer and
 * encodes it, and fromText decodes the text and reads the image back.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Converts icons to and from the Base64 text of their PNG image.
 */
public class ImageIconConverter implements ValueConverter {

	public ImageIconConverter() {
	}

	@Override
	public String getTypeName() {
		return ImageIcon.class.getName();
	}

	@Override
	public String toText(Object value) {
		ImageIcon icon = (ImageIcon) value;
		// Each side is raised to at least 1 because BufferedImage rejects a zero or negative size,
		// which an icon whose image is not loaded can report (for example -1).
		BufferedImage img = new BufferedImage(Math.max(icon.getIconWidth(), 1), Math.max(icon.getIconHeight(), 1),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// With a null observer, only the pixels already loaded are drawn.
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG keeps the alpha channel of the ARGB buffer.
			ImageIO.write(img, "png", out);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (IOException e) {
			// ValueConverter declares no checked exceptions, so the IOException is wrapped.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public Object fromText(String text) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim())));
			// ImageIO.read returns null when no reader recognizes the bytes.
			if (img == null)
				throw new IllegalArgumentException("Not an image");
			return new ImageIcon(img);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
