package com.welneria.framework.gui.renderer;

import com.jidesoft.swing.StyledLabelBuilder;
import com.welneria.framework.gui.UiColors;
import com.welneria.internal.gui.renderer.ListRendererBase;

import java.awt.Color;

import javax.swing.JList;

/**
 * List renderer whose subclasses add the styled text of a value to a builder.
 */
public abstract class StyledListCellRenderer extends ListRendererBase {
    protected final void customize(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        StyledLabelBuilder builder = new StyledLabelBuilder();
        customize(builder, list, value, index, selected, focus);
        builder.configure(this);
    }

    protected abstract void customize(StyledLabelBuilder builder, JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus);

    protected Color getColor(UiColors color) {
        return color.getColor();
    }
}
