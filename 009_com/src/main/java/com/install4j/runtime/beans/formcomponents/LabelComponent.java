package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The "Label" form component; its properties are the ones its bean info describes.
 */
public class LabelComponent extends AbstractLabelComponent implements SystemLoaded {
    public JComponent createCenterComponent() {
        JLabel component = new JLabel();
        component.setEnabled(isEnabled());
        return component;
    }
}
