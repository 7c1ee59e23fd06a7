/*
 * Tree-model counterpart of DecoratedTableFilterField. It reuses that class's static decorate for
 * styling and repeats its flat background fill, compact preferred height and text-field-based
 * focus check, so both filter fields look and behave alike.
 */
package com.welneria.framework.gui;

import com.jidesoft.tree.QuickTreeFilterField;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.tree.TreeModel;

public class DecoratedTreeFilterField extends QuickTreeFilterField {
    public DecoratedTreeFilterField(TreeModel model) {
        super(model);

        DecoratedTableFilterField.decorate(this, _hintLabel);
    }

    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        if (ComponentStyles.isCompactStyle()) {
            preferredSize.height = UiMetrics.textFieldHeight;
        }
        return preferredSize;
    }

    protected void paintComponent(Graphics g) {
        // Same 3-pixel inset fill as the table variant, drawn before the JIDE component paints on
        // top of it.
        if (ComponentStyles.isFlatStyle()) {
            g.setColor(UiMetrics.textFieldBackground);
            g.fillRect(3, 3, getWidth() - 6, getHeight() - 6);
        }

        super.paintComponent(g);
    }

    public boolean hasFocus() {
        if (ComponentStyles.isCompactStyle()) {
            return _textField.hasFocus();
        }

        return super.hasFocus();
    }
}
