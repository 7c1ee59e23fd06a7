/*
 * Read-only, non-focusable text area used as a multi-line label. It wraps at word boundaries, has
 * no margin, is transparent, ignores every event and uses the default JLabel font. Font style and
 * size are stored and applied again in updateUI, which each setter calls and Swing also calls on
 * look-and-feel changes, so both survive UI switches. A zero in either means the label default is
 * kept.
 */
package com.welneria.framework.gui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTextAreaUI;

public class WrappingTextArea extends JTextArea {
    private static final Insets NO_MARGIN = new Insets(0, 0, 0, 0);

    private int fontStyle;

    private float fontSize;

    /**
     * Kept so that updateUI can reapply it after setUI installs a new UI.
     */
    private Border border;

    public WrappingTextArea() {
        this("");
    }

    public WrappingTextArea(String label) {
        setText(label);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setRequestFocusEnabled(false);
        setFocusable(false);
        setMargin(NO_MARGIN);

        updateUI();
    }

    public WrappingTextArea useSmallFont() {
        // One point below the current font size; for example, a 12-point font gives 11.
        fontSize = getFont().getSize() - 1;
        updateUI();
        return this;
    }

    public WrappingTextArea setFontStyle(int style) {
        this.fontStyle = style;
        updateUI();
        return this;
    }

    public WrappingTextArea setFontSize(int size) {
        this.fontSize = size;
        updateUI();
        return this;
    }

    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        if (!isMinimumSizeSet()) {
            // A width of 0 lets layouts narrow the area so it rewraps instead of holding its
            // widest line, unless a minimum size was set explicitly.
            size.width = 0;
        }
        return size;
    }

    /**
     * Dropping every event stops mouse and keyboard input from selecting text or moving a caret.
     * final keeps subclasses from restoring that input.
     */
    @Override
    final public void processEvent(AWTEvent e) {
        // All events are ignored
    }

    @Override
    public void setBorder(Border border) {
        this.border = border;
        super.setBorder(border);
    }

    @Override
    public void updateUI() {
        setUI(new BasicTextAreaUI());
        invalidate();
        Font font = new JLabel().getFont();
        // When both are set, for example BOLD and 11, the result is an 11-point bold font. A zero
        // keeps the JLabel font's own style or size.
        if (fontStyle != 0 && fontSize != 0.0f) {
            font = font.deriveFont(fontStyle, fontSize);
        } else if (fontStyle != 0) {
            font = font.deriveFont(fontStyle);
        } else if (fontSize != 0.0f) {
            font = font.deriveFont(fontSize);
        }
        setFont(font);
        setBorder(border);
        setOpaque(false);
    }
}
