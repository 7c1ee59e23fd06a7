package com.welneria.framework.gui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * A <code>JTextArea</code> that looks like a <code>JLabel</code>, but has
 * multi-line capability.
 */
public class DisplayTextArea extends JTextArea {
	private int fontStyle;

	private Border border;

	private int maxWidth;

	public DisplayTextArea() {
		// A value of -1 for style and width keeps the label font's own style and sets no width
		// cap.
		this(true, -1, -1);
	}

	public DisplayTextArea(boolean isWrap, int fontStyle, int maxWidth) {
		this.fontStyle = fontStyle;
		this.maxWidth = maxWidth;

		setLineWrap(isWrap);
		setWrapStyleWord(isWrap);
		setEditable(false);
		setRequestFocusEnabled(false);
		setFocusable(false);

		// The JTextArea constructor already ran updateUI while fontStyle was still 0 and border
		// was null. Running it again applies the real values.
		updateUI();
	}

	/**
	 * Retrieves the style of the font in use.
	 * 
	 * @return integer specifying font style
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * Sets the style of the font in use.
	 * 
	 * @param fontStyle
	 *            integer specifying font style
	 */
	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
		updateUI();
	}

	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();

		// A negative maxWidth disables the cap. For example, a preferred width of 400 with
		// maxWidth 250 gives 250.
		if (maxWidth > -1) {
			pref.width = Math.min(pref.width, maxWidth);
		}

		return pref;
	}

	public void setBorder(Border b) {
		// The border is remembered so updateUI can restore it after installing a new UI.
		border = b;
		super.setBorder(b);
	}

	public void updateUI() {
		// The basic UI is always used, whatever the look and feel is.
		setUI(new BasicTextAreaUI());
		invalidate();

		// apply the style of a JLabel's font
		Font labelFont = (new JLabel()).getFont();
		// A style of -1 keeps the label font's own style.
		if (fontStyle != -1) {
			labelFont = labelFont.deriveFont(fontStyle);
		}
		setFont(labelFont);

		setBorder(border);
		setOpaque(false);
	}
}
