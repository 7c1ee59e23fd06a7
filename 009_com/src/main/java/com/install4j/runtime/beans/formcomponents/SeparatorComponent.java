package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * The "Horizontal separator" form component; its properties are the ones its bean info describes.
 */
public class SeparatorComponent extends AbstractLabelComponent implements SystemLoaded {
    private boolean specialTitleFont;

    public boolean isSpecialTitleFont() {
        return specialTitleFont;
    }

    public void setSpecialTitleFont(boolean specialTitleFont) {
        this.specialTitleFont = specialTitleFont;
    }

    public JComponent createCenterComponent() {
        JSeparator component = new JSeparator();
        component.setEnabled(isEnabled());
        return component;
    }
}
