package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Configurable banner form" screen; its properties are the ones its bean info describes.
 */
public class BannerFormScreen extends AbstractInstallerOrUninstallerScreen implements SystemLoaded, FormPanelContainer {
    private String title;
    private String subTitle;
    private String infoText;
    private boolean fillHorizontally;
    private boolean fillVertically;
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

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public boolean isFillHorizontally() {
        return fillHorizontally;
    }

    public void setFillHorizontally(boolean fillHorizontally) {
        this.fillHorizontally = fillHorizontally;
    }

    public boolean isFillVertically() {
        return fillVertically;
    }

    public void setFillVertically(boolean fillVertically) {
        this.fillVertically = fillVertically;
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

    private JPanel formPanel;
    private FormEnvironment formEnvironment;

    /**
     * The form panel that the wizard handed in, beside the banner image.
     */
    public JComponent createComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        if (bannerBackground != null) {
            panel.setBackground(bannerBackground);
        }
        if (bannerImageFile != null) {
            panel.add(new JLabel(new ImageIcon(bannerImageFile.getPath())), BorderLayout.WEST);
        }
        if (formPanel != null) {
            panel.add(formPanel, BorderLayout.CENTER);
        }
        return panel;
    }

    public boolean hasFormPanel() {
        return true;
    }

    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
        this.formEnvironment = formEnvironment;
    }

    public boolean isScrollFormPanel() {
        return false;
    }

    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    public boolean isFillHorizontal() {
        return fillHorizontally;
    }

    public boolean isFillVertical() {
        return fillVertically;
    }
}
