package com.melmedor.components;

import javax.swing.JComponent;

/**
 * The label text of a form component, kept on the component so that validation messages and
 * undo edits can name it.
 */
public class Labels {
    private static final String LABEL_PROPERTY = "formLabel";

    public static void setLabel(String label, JComponent component) {
        component.putClientProperty(LABEL_PROPERTY, label);
    }

    public static String getLabel(JComponent component) {
        Object label = component.getClientProperty(LABEL_PROPERTY);
        return label == null ? component.getName() : (String)label;
    }

    /**
     * Sets the label of the component and returns the text of a label in front of it.
     */
    public static String createLabelText(String label, JComponent component) {
        setLabel(label, component);
        return label + ":";
    }
}
