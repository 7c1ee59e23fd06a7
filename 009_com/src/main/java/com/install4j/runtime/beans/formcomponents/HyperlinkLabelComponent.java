package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The "Hyperlink label" form component; its properties are the ones its bean info describes.
 */
public class HyperlinkLabelComponent extends AbstractFormComponent implements SystemLoaded {
    private String hyperlinkText;
    private String url;
    private String labelText;
    private ExternalFile labelIconFile;
    private int iconTextGap;
    private Color labelColor;
    private Font labelFont;

    public String getHyperlinkText() {
        return hyperlinkText;
    }

    public void setHyperlinkText(String hyperlinkText) {
        this.hyperlinkText = hyperlinkText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public ExternalFile getLabelIconFile() {
        return labelIconFile;
    }

    public void setLabelIconFile(ExternalFile labelIconFile) {
        this.labelIconFile = labelIconFile;
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public JComponent createCenterComponent() {
        JLabel component = new JLabel(hyperlinkText);
        component.setEnabled(isEnabled());
        return component;
    }

    public JComponent createLeftComponent() {
        return labelText == null || labelText.length() == 0 ? null : new JLabel(labelText);
    }
}
