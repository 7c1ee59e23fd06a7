package com.welneria.framework.gui.quicksearch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The quick search text display is a view of all the text that
 * the user has typed in order to search for. Typical implementations will
 * display this in a small popup on a layered pane.
 */
public class QuickSearchTextDisplay extends JPanel {
	/** Background color. */
	private static final Color BACKGROUND_COLOR = new Color(0xFD, 0xFE, 0xE2);
	/** Color with which to display found text. */
	private static final Color COLOR_FOUND = Color.BLACK;
	/** Color with which to display not found text. */
	private static final Color COLOR_NOT_FOUND = Color.RED;
	/** Color used when flashing. */
	private static final Color COLOR_FLASH = Color.RED;
	/** Color used when not flashing. */
	private static final Color COLOR_NO_FLASH = Color.BLACK;
	/** Displays the Search For: label. */
	private JLabel headerLabel;
	/** Displays the pattern being searched for. */
	private JLabel patternLabel;

	/**
	 * Default constructor.
	 */
	public QuickSearchTextDisplay() {
		// The display is sized at once via resetSize, so getHeight is valid before the manager
		// positions it above the viewport.
		setLayout(new BorderLayout());
		headerLabel = new JLabel("Search for: ");
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
		add(headerLabel, BorderLayout.WEST);
		patternLabel = new JLabel();
		add(patternLabel, BorderLayout.CENTER);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createLineBorder(Color.BLACK), BorderFactory
				.createEmptyBorder(0, 2, 0, 2)));
		setBackground(BACKGROUND_COLOR);
		resetSize();
	}

	/**
	 * Reset the size of the text display.
	 */
	public void resetSize() {
		// The pattern area starts exactly as wide as the header. With the border's 3 px each side,
		// a 70 px header gives a 146 px display.
		Dimension d = headerLabel.getPreferredSize();
		patternLabel.setPreferredSize(d);
		setSize(getPreferredSize());
	}

	/**
	 * Set the current search pattern.
	 *
	 * @param pattern the search pattern.
	 */
	public void setPattern(String pattern) {
		patternLabel.setText(pattern);
		// Asks the UI delegate, because getPreferredSize would return the fixed size set earlier,
		// not the size the text needs.
		Dimension currentSize = patternLabel.getUI().getPreferredSize(
				patternLabel);
		// The display only grows, one header width per call. Example: header 70, pattern area 70
		// becomes 140 once the text needs more than 70.
		if (currentSize.width > patternLabel.getSize().width) {
			Dimension dim = patternLabel.getSize();
			dim.width += headerLabel.getSize().width;
			patternLabel.setPreferredSize(dim);
			setSize(getPreferredSize());
		}
	}

	/**
	 * Set if the pattern was found.
	 *
	 * @param patternFound if the pattern was found <em>TRUE</em>, else
	 * <em>FALSE</em>.
	 */
	public void setPatternFound(boolean patternFound) {
		patternLabel.setForeground(patternFound ? COLOR_FOUND
				: COLOR_NOT_FOUND);
	}

	/**
	 * Set if the quick search is in an unknown state. A flash value of TRUE means
	 * the unknown flash is on, a flash value FALSE, means the unknown flash
	 * is off.
	 *
	 * @param flash the flash value to set the unknown flash to.
	 */
	public void setUnknownFlash(boolean flash) {
		// Only the header flashes; the pattern colour keeps showing the found state.
		headerLabel.setForeground(flash ? COLOR_FLASH : COLOR_NO_FLASH);
	}
}
