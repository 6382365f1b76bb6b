package com.lf.commons.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.Beans;

/**
 * Image manipulation.
 */
public class ImageTransforms {

    /**
     * Default constructor.
     */
    public ImageTransforms() throws InstantiationException {
        // Outside a GUI builder this constructor always throws; use the static methods.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * <p>Rotates the given image by an angle that must be a positive integer between 1 and 3.</p>
     *
     * @param image the image to rotate
     * @param angle the number of quarter turns, 1, 2 or 3
     * @return a new rotated image
     */
    public static BufferedImage rotateImage(BufferedImage image, int angle) {

        if (angle >= 1 && angle <= 3) {

            AffineTransform transform;
            BufferedImage resultImg;
            Graphics2D g;
            // Translation offsets indexed by angle: after a turn of angle quarters, translating by
            // (w[angle], h[angle]) moves the rotated image back into the positive quadrant. For a
            // 40x30 image at angle 1 this is (30, 0).
            int[] w = {image.getWidth(), image.getHeight(), image.getWidth(), 0};
            int[] h = {image.getHeight(), 0, image.getHeight(), image.getWidth()};

            // Quarter turns 1 and 3 swap width and height; a half turn keeps them. A 40x30 image
            // becomes 30x40 for angles 1 and 3.
            resultImg = new BufferedImage(((angle == 2) ? w[0] : h[0]), ((angle == 2) ? h[0] : w[0]), BufferedImage.TYPE_INT_ARGB);
            g = (Graphics2D) resultImg.getGraphics();
            transform = AffineTransform.getTranslateInstance(w[angle], h[angle]);
            // The rotation is applied first and the translation after, because concatenate makes
            // the new transform act first on drawn points.
            transform.concatenate(AffineTransform.getRotateInstance(Math.PI * angle / 2.0, 0, 0));
            g.setTransform(transform);
            g.drawImage(image, 0, 0, null);
            return resultImg;
        }
        throw new IllegalArgumentException("Parameter angle is invalid, must be either 1, 2, or 3");
    }

    /**
     * <p>Returns the result of blending the two colors represented by the given transparent color and the target color.</p>
     *
     * @param argb the transparent color
     * @param target the opaque color
     * @return the result of blending the two colors
     */
    public static Color blendArgb(int argb, Color target) {
        // The int is split as ARGB: bits 24 to 31 are alpha, then red, green and blue in the lower
        // bytes.
        return lightenBlend(target, new Color((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, (argb) & 0xFF, (argb >> 24) & 0xFF));
    }

    /**
     * <p>Returns the result of blending the two given colors.</p>
     *
     * @param target the opaque color
     * @param source the transparent color
     * @return the result of blending the two colors
     */
    public static Color lightenBlend(Color target, Color source) {

        // alpha blending is switched off, the source alpha is kept as is
        int blendAlpha = 0;

        // target color
        int rA = target.getRed();
        int gA = target.getGreen();
        int bA = target.getBlue();

        // The target is lightened by 20 in each channel before the subtraction below.
        rA += 20;
        gA += 20;
        bA += 20;

        // source color
        int a = source.getAlpha();
        // Only the source red channel is used, as one darkening amount for all three target
        // channels. Example: target (100,100,100) and source red 235 give 120-20 = 100 per
        // channel.
        int rB = 255 - source.getRed();

        // blended color
        int r = rA - rB;
        int g = gA - rB;
        int b = bA - rB;

        // Clamped to 0..255 because the Color constructor rejects values outside that range.
        if (r < 0) r = 0;
        if (g < 0) g = 0;
        if (b < 0) b = 0;
        if (r > 255) r = 255;
        if (g > 255) g = 255;
        if (b > 255) b = 255;

        // blending source alpha with target color alpha
        if (blendAlpha != 0 && a != 255 && a != 0) {
            float alphaFactor = 255.0f;
            float saturation = a / alphaFactor;
            float desaturation = 1.0f - saturation;

            r = (int) (r * saturation + desaturation * source.getRed());
            g = (int) (g * saturation + desaturation * source.getGreen());
            b = (int) (b * saturation + desaturation * source.getBlue());
            a = 255;
        }

        return new Color(r, g, b, a);
    }
}
