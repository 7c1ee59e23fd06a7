package com.install4j.gui.views.installer.standalone;

import javax.swing.JList;

/**
 * Keeps the list of standalone installer styles shown in the view, and which of them is the
 * default style.
 */
public class StandaloneStyleManager {

    private final JList<?> styleList;
    private Object defaultStyle;

    public StandaloneStyleManager(JList<?> styleList) {
        this.styleList = styleList;
    }

    /**
     * Makes the style selected in the list the default style; does nothing when none is selected.
     */
    public void setSelectedStyleAsDefault() {
        Object selectedStyle = styleList.getSelectedValue();
        if (selectedStyle != null) {
            defaultStyle = selectedStyle;
            styleList.repaint();
        }
    }

    public Object getDefaultStyle() {
        return defaultStyle;
    }
}
