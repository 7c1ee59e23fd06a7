package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "ServicesScreen" screen; its properties are the ones its bean info describes.
 */
public class ServicesScreen extends AbstractInstallerScreen implements SystemLoaded {
    public String getTitle() {
        return "ServicesScreen";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
