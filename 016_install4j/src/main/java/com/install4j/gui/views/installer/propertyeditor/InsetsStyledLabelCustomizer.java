/*
 * StyledLabelRenderer subclass for Insets property values; customizeLabel adds a gray marker for
 * one inset value and nothing for any other.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Insets;

public class InsetsStyledLabelCustomizer extends StyledLabelRenderer {
    public InsetsStyledLabelCustomizer() {
        super(null);
    }

    // marks the default insets (3, 0, 3, 0)
    @Override
    protected void customizeLabel(Object o, StyledLabelBuilder slb) {
        // Any value that is not an Insets throws ClassCastException; insets such as (3, 5, 3, 0)
        // get no marker.
        Insets insets = (Insets) o;
        if (insets.top == 3 &&
                insets.left == 0 &&
                insets.bottom == 3 &&
                insets.right == 0) {
            slb.add("[Default]", Color.GRAY);
        }
    }
}
