package com.welneria.framework.gui;

import javax.swing.JComponent;

/**
 * The label (HTML) that describes a row of components; it is the label of the first of them.
 */
public class LabelledComponent extends HtmlLabel {
    public LabelledComponent(String text, JComponent[] components) {
        super(text == null ? "" : text);
        if (components.length > 0) {
            setLabelFor(components[0]);
        }
    }
}
