/*
 * Adapts the JIDE quick filter field for tables to the application's compact and flat styles. The
 * static decorate method does the shared setup, and the tree filter field calls it too. This
 * subclass adds a flat background fill, a fixed compact height and a focus check that looks at the
 * inner text field. Each branch reads ComponentStyles when the method runs, so the result follows
 * whichever style is active at that moment.
 */
package com.welneria.framework.gui;

import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.grid.QuickTableFilterField;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.table.TableModel;

/**
 * Filter field for tables.
 *
 * @see javax.swing.table.TableModel
 */
public class DecoratedTableFilterField extends QuickTableFilterField {
    /**
     * Styles any quick filter field and its hint label in place. The button's look-and-feel UI is
     * replaced with the basic one before any style-specific change is made.
     */
    public static void decorate(final QuickFilterField field, JLabel label) {
        AbstractButton button = field.getButton();
        button.setUI(new BasicButtonUI());

        if (ComponentStyles.isCompactStyle()) {
            field.setMinimumSize(new Dimension(100, UiMetrics.textFieldHeight));
            // In compact style every focus change repaints the whole field, because hasFocus then
            // reports the inner text field's focus and not the field's own.
            field.getTextField().addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent focusEvent) {
                    field.repaint();
                }

                @Override
                public void focusLost(FocusEvent focusEvent) {
                    field.repaint();
                }
            });
        }

        // Flat style makes the field transparent and gives the button and the icon label the
        // text-field background, so the parts share one colour.
        if (ComponentStyles.isFlatStyle()) {
            label.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
            field.setOpaque(false);
            field.setBackground(UiMetrics.textFieldBackground);

            field.setResetIcon(AppIcons.load("reset.png"));

            button.setBackground(UiMetrics.textFieldBackground);
            button.setOpaque(true);

            JLabel iconLabel = field.getLabel();
            iconLabel.setIcon(AppIcons.load("filter.png"));
            iconLabel.setBackground(UiMetrics.textFieldBackground);
            iconLabel.setOpaque(true);
        }
    }

    protected void paintComponent(Graphics g) {
        if (ComponentStyles.isFlatStyle()) {
            g.setColor(UiMetrics.textFieldBackground);
            // Fills the area inset by 3 pixels on each side. For a 120x24 field that is a 114x18
            // rectangle at (3,3), and the JIDE painting is drawn over it.
            g.fillRect(3, 3, getWidth() - 6, getHeight() - 6);
        }

        super.paintComponent(g);
    }

    public DecoratedTableFilterField(TableModel model, int[] columnIndices) {
        super(model, columnIndices);

        // decorate runs after super so that the inherited button, text field, icon label and
        // _hintLabel it changes already exist.
        decorate(this, _hintLabel);
    }

    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        if (ComponentStyles.isCompactStyle()) {
            // Only the height is replaced; the width still comes from the JIDE layout.
            preferredSize.height = UiMetrics.textFieldHeight;
        }
        return preferredSize;
    }

    public boolean hasFocus() {
        if (ComponentStyles.isCompactStyle()) {
            // In compact style focus is reported for the inner text field, which matches the
            // repaints added in decorate.
            return _textField.hasFocus();
        }

        return super.hasFocus();
    }
}
