package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Finish" screen; its properties are the ones its bean info describes.
 */
public class FinishedScreen extends AbstractInstallerScreen implements SystemLoaded {
    private Color bannerBackground;
    private ExternalFile bannerImageFile;

    public Color getBannerBackground() {
        return bannerBackground;
    }

    public void setBannerBackground(Color bannerBackground) {
        this.bannerBackground = bannerBackground;
    }

    public ExternalFile getBannerImageFile() {
        return bannerImageFile;
    }

    public void setBannerImageFile(ExternalFile bannerImageFile) {
        this.bannerImageFile = bannerImageFile;
    }

    public String getTitle() {
        return "Finish";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
