package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Uninstallation" screen; its properties are the ones its bean info describes.
 */
public class UninstallationScreen extends AbstractUninstallerScreen implements SystemLoaded {
    public String getTitle() {
        return "Uninstallation";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
