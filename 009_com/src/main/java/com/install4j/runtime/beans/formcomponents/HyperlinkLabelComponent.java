package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The "Hyperlink label" form component; its properties are the ones its bean info describes.
 */
public class HyperlinkLabelComponent extends AbstractLabelComponent implements SystemLoaded {
    private String hyperlinkText;
    private String url;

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

    public JComponent createCenterComponent() {
        JLabel component = new JLabel(hyperlinkText);
        component.setEnabled(isEnabled());
        return component;
    }
}
