package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The "Vertical spacer" form component; its properties are the ones its bean info describes.
 */
public class SpacerComponent extends AbstractFormComponent implements SystemLoaded {
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JComponent createCenterComponent() {
        JComponent component = (JComponent)Box.createVerticalStrut(height);
        component.setEnabled(isEnabled());
        return component;
    }
}
