package com.welneria.internal.gui.renderer;

import javax.swing.JList;

/**
 * List renderer whose subclasses set styled text in customizeStyledLabel.
 */
public class StyledListRendererBase extends ListRendererBase {
    protected final void customize(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        customizeStyledLabel(list, value, index, selected, focus);
    }

    protected void customizeStyledLabel(JList<?> list, Object value, int index, boolean selected, boolean focus) {
    }
}
