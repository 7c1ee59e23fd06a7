package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Banner screen" screen; its properties are the ones its bean info describes.
 */
public class CustomizableBannerScreen extends AbstractInstallerOrUninstallerScreen implements SystemLoaded {
    private String title;
    private String subTitle;
    private Color bannerBackground;
    private ExternalFile bannerImageFile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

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

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
