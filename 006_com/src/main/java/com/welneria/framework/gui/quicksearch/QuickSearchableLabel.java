package com.welneria.framework.gui.quicksearch;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A quick searchable JLabel. This quick searchable label correctly
 * displays the selected text, when the quick search pattern has been
 * entered.
 * 
 * Client code needs only to set the quickSearchPattern property in order
 * to make the label display the found text; the found range is
 * recalculated whenever the text is set.
 * 
 */
public class QuickSearchableLabel extends JLabel {
	/** Text background color to mark found text. */
	private static final Color MARKED_BACKGROUND_COLOR = new Color(0x38, 0xD8, 0x78);
	/** Rectangle to hold paint text's position and size. */
	private static Rectangle textRect = new Rectangle();
	/** Rectangle to hold paint icon's position and size. */
	private static Rectangle iconRect = new Rectangle();
	/** Rectangle to hold local bounds. */
	private static Rectangle viewRect = new Rectangle();
	/** Inset dimensions. */
	private static Insets insets = new Insets(0, 0, 0, 0);
	/** The current pattern that the user is searching for. */
	private String quickSearchPattern;
	/** Range of the found match. */
	private QuickSearchUtil.SearchRange quickSearchRange = new QuickSearchUtil.SearchRange();

	/**
	 * Paint the selecting text.
	 * 
	 * @param graphics the graphics environment.
	 * @param label the label
	 * @param searchRange the range of text to paint.
	 */
	public static void paintSelection(
			Graphics graphics,
			JLabel label,
			QuickSearchUtil.SearchRange searchRange) {
		// The rectangles and insets are static and shared by all labels and the table renderer, so
		// this must only run on one thread at a time, the event dispatch thread.
		label.getInsets(insets);
		// Icon and text rectangles are zeroed because layoutCompoundLabel writes its results into
		// them.
		textRect.setFrame(0, 0, 0, 0);
		iconRect.setFrame(0, 0, 0, 0);
		// Example: a 100x20 label with 2 px insets all round gives a 96x16 view at (2,2).
		viewRect.setFrame(insets.left, insets.top, label.getWidth()
				- (insets.right + insets.left), label.getHeight()
				- (insets.bottom + insets.top));

		String text = label.getText();
		graphics.setFont(label.getFont());
		FontMetrics fm = graphics.getFontMetrics();
		SwingUtilities.layoutCompoundLabel(label, fm, label.getText(),
				label.getIcon(), label.getVerticalAlignment(), label
						.getHorizontalAlignment(), label
						.getVerticalTextPosition(), label
						.getHorizontalTextPosition(), viewRect, iconRect,
				textRect, text == null ? 0 : label.getIconTextGap());

		// Only paint when the range lies within the text.
		int textLength = text == null ? 0 : text.length();
		// Skips a range left over from older, longer text. The start must lie inside the text; a
		// match ending exactly at the text end is allowed, so "abc" with 1 to 3 paints but 3 to 3
		// does not.
		if (searchRange.getStartIndex() < textLength
				&& searchRange.getEndIndex() <= textLength) {
			// The highlight starts after the width of the text before the match. Example: text
			// area at x=20 and a 30 px prefix put it at x=50.
			Rectangle2D r = fm.getStringBounds(text, 0, searchRange.getStartIndex(),
					graphics);
			String selectString = text.substring(searchRange.getStartIndex(),
					searchRange.getEndIndex());
			Rectangle2D r2 = fm.getStringBounds(selectString, graphics);
			Color oldColor = graphics.getColor();
			graphics.setColor(MARKED_BACKGROUND_COLOR);
			// The fill width is the width of the matched text alone.
			int startX = (int) (textRect.x + r.getWidth());
			int stopX = (int) r2.getWidth();
			graphics.fillRect(startX, textRect.y, stopX,
					textRect.height);
			// The match is redrawn in white over the fill; the rest of the text keeps the label's
			// own colour.
			graphics.setColor(Color.WHITE);
			// Drawn on the same baseline as the label text, at the top of the text area plus the
			// ascent.
			graphics.drawString(selectString, startX, textRect.y
					+ fm.getAscent());
			// The caller's colour is restored so later painting on this Graphics is unaffected.
			graphics.setColor(oldColor);
		}
	}

	/**
	 * Creates a <code>QuickSearchableLabel</code> instance with no image and with an 
	 * empty string for the title. The label is centered vertically 
	 * in its display area. The label's contents, 
	 * once set, will be displayed on the leading edge of the label's display area.
	 */    
	public QuickSearchableLabel() {
		super();
	}

	/**
	 * Creates a <code>QuickSearchableLabel</code> instance with the specified text
	 * and no image. The label is centered vertically 
	 * in its display area. The label's contents, 
	 * once set, will be displayed on the leading edge of the label's
	 * display area.
	 *
	 * @param text  The text to be displayed by the label.
	 */
	public QuickSearchableLabel(String text) {
		super(text);
	}

	/**
	 * Creates a <code>QuickSearchableLabel</code> instance with the specified
	 * image.
	 * The label is centered vertically in its display area.
	 *
	 * @param image  The image to be displayed by the label.
	 */
	public QuickSearchableLabel(Icon image) {
		super(image);
	}

	/**
	 * Creates a <code>QuickSearchableLabel</code> instance with the specified
	 * image and horizontal alignment.
	 * The label is centered vertically in its display area.
	 *
	 * @param image  The image to be displayed by the label.
	 * @param horizontalAlignment One of the following constants defined in SwingConstants: 
	 * LEFT,CENTER,RIGHT,LEADING or TRAILING.
	 */
	public QuickSearchableLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	/**
	 * Creates a <code>QuickSearchableLabel</code> instance with the specified
	 * text, image, and horizontal alignment.
	 * The label is centered vertically in its display area.
	 *
	 * @param text	The text to be displayed by the label.
	 * @param image  The image to be displayed by the label.
	 * @param horizontalAlignment One of the following constants defined in SwingConstants: 
	 * LEFT,CENTER,RIGHT,LEADING or TRAILING.
	 */
	public QuickSearchableLabel(String text, Icon image, int horizontalAlignment) {
		super(text, image, horizontalAlignment);
	}

	/**
	 * Creates a <code>QuickSearchableLabel</code> instance with the specified
	 * text and horizontal alignment.
	 * The label is centered vertically in its display area.
	 *
	 * @param text  The text to be displayed by the label.
	 * @param horizontalAlignment One of the following constants defined in SwingConstants: 
	 * LEFT,CENTER,RIGHT,LEADING or TRAILING.
	 */
	public QuickSearchableLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	/**
	 * Returns the pattern the user is searching for.
	 *
	 * @return the quickSearchPattern the pattern.
	 */
	public String getQuickSearchPattern() {
		return quickSearchPattern;
	}

	/**
	 * Sets the search pattern to search for.
	 *
	 * @param quickSearchPattern the pattern to set.
	 */
	public void setQuickSearchPattern(String quickSearchPattern) {
		// The range is not recomputed here; the pattern takes effect at the next setText, so set
		// the pattern before the text. Null hides the selection.
		this.quickSearchPattern = quickSearchPattern;
	}

	/**
	 * Sets the text and recalculates the quick search range, if pattern set.
	 * 
	 * @param text the text to set.
	 */
	public void setText(String text) {
		super.setText(text);
		// With no pattern the old range is kept, but hasSelection then reports false.
		if (quickSearchPattern != null) {
			QuickSearchUtil.findPatternRange(getText(), quickSearchPattern, quickSearchRange);
		}
	}

	/**
	 * Returns if the label has selection.
	 * 
	 * @return <em>TRUE</em> if has selection, else<em>FALSE</em>.
	 */
	public boolean hasSelection() {
		return quickSearchPattern != null && quickSearchRange.isFound();
	}

	/**
	 * Overriden paint method.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		// The highlight is painted after the label, on top of its text.
		if(hasSelection()) {
			paintSelection(g, this, quickSearchRange);
		}
	}
}
