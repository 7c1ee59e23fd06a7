/*
 * Combines several icons into one icon laid out in a row. setIcons caches the summed width and the
 * tallest height, and paintIcon draws each icon left to right from x.
 */
package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Wrapper for an array of <code>Icon</code>s.
 */
public class IconBox implements Icon {
	private Icon[] icons;

	private int totalWidth;

	private int maxHeight;

	public IconBox() {
	}

	public IconBox(Icon[] icons) {
		setIcons(icons);
	}

	public void setIcons(Icon[] icons) {
		this.icons = icons;

		totalWidth = 0;
		maxHeight = 0;

		// For example, icons of 16x16 and 8x12 give a 24x16 box.
		for (int i = 0; i < icons.length; i++) {
			totalWidth += icons[i].getIconWidth();
			maxHeight = Math.max(maxHeight, icons[i].getIconHeight());
		}
	}

	public Icon[] getIcons() {
		return icons;
	}

	public int getIconHeight() {
		return maxHeight;
	}

	public int getIconWidth() {
		return totalWidth;
	}

	public void paintIcon(Component component, Graphics g, int x, int y) {
		int w = x;

		for (int i = 0; i < icons.length; i++) {
			// Every icon shares the top edge y, so shorter ones align to the top.
			icons[i].paintIcon(component, g, w, y);
			w += icons[i].getIconWidth();
		}
	}
}
