package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.RescaleOp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageUtil {
	/**
	 * These are unsynchronized caches keyed by source icon. Entries are never removed, so every
	 * source icon stays referenced for the life of the class.
	 */
	private static Map sourceIconToGrayIcon = new HashMap();

	private static Map sourceIconToHighlightIcon = new HashMap();

	/**
	 * Returns an <code>ImageIcon</code> that represents a version of the given
	 * <code>Icon</code> that is converted from color to grayscale.
	 */
	public static ImageIcon getGrayIcon(Icon sourceIcon, Component component) {
		// On a cache hit the component is ignored, and the icon painted for the first caller is
		// returned.
		ImageIcon grayIcon = (ImageIcon) sourceIconToGrayIcon.get(sourceIcon);

		// A source icon with zero width or height makes the BufferedImage constructor throw.
		if (null == grayIcon) {
			// Create an image to draw the icon into
			BufferedImage img = new BufferedImage(sourceIcon.getIconWidth(),
					sourceIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

			// Draw the icon into the image
			Graphics2D g2d = img.createGraphics();
			sourceIcon.paintIcon(component, g2d, 0, 0);
			g2d.dispose();

			// Convert the image to grayscale
			ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
			// Null hints are used, and filter with a null destination creates a new gray image.
			ColorConvertOp op = new ColorConvertOp(cs, null);
			BufferedImage grayImg = op.filter(img, null);

			// Create the ImageIcon
			grayIcon = new ImageIcon(grayImg);

			// Store the ImageIcon for future use
			sourceIconToGrayIcon.put(sourceIcon, grayIcon);
		}

		return grayIcon;
	}

	/**
	 * Returns an <code>ImageIcon</code> that represents a brightened version of
	 * the given <code>Icon</code>.
	 */
	public static ImageIcon getHighlightIcon(Icon sourceIcon,
			Component component) {
		ImageIcon highlightIcon = (ImageIcon) sourceIconToHighlightIcon
				.get(sourceIcon);

		if (null == highlightIcon) {
			// Create an image to draw the icon into
			BufferedImage img = new BufferedImage(sourceIcon.getIconWidth(),
					sourceIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

			// Draw the icon into the image
			Graphics2D g2d = img.createGraphics();
			sourceIcon.paintIcon(component, g2d, 0, 0);
			g2d.dispose();

			// Lighten the image
			float[] scales = { 1.25f, 1.25f, 1.25f, 1f };
			float[] offsets = { 0f, 0f, 0f, 0f };
			RescaleOp op = new RescaleOp(scales, offsets, null);
			BufferedImage brightImg = op.filter(img, null);

			// Create the ImageIcon
			highlightIcon = new ImageIcon(brightImg);

			// Store the ImageIcon for future use
			sourceIconToHighlightIcon.put(sourceIcon, highlightIcon);
		}

		return highlightIcon;
	}
}
