package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A screen that shows a form of form components under a title and a subtitle.
 */
public class FormScreen implements Screen, FormPanelContainer {
    private String title;
    private String subTitle;
    private boolean fillHorizontally = true;
    private boolean fillVertically;
    private Anchor horizontalAnchor = Anchor.CENTER;
    private Anchor verticalAnchor = Anchor.NORTH;
    private boolean scrollable = true;

    public boolean isFillHorizontal() {
        return fillHorizontally;
    }

    public boolean isFillVertical() {
        return fillVertically;
    }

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

    public Anchor getHorizontalAnchor() {
        return horizontalAnchor;
    }

    public void setHorizontalAnchor(Anchor horizontalAnchor) {
        this.horizontalAnchor = horizontalAnchor;
    }

    public Anchor getVerticalAnchor() {
        return verticalAnchor;
    }

    public void setVerticalAnchor(Anchor verticalAnchor) {
        this.verticalAnchor = verticalAnchor;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    private JPanel formPanel;
    private FormEnvironment formEnvironment;

    public boolean hasFormPanel() {
        return true;
    }

    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
        this.formEnvironment = formEnvironment;
    }

    public boolean isScrollFormPanel() {
        return scrollable;
    }

    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    /**
     * The form panel that the wizard handed in.
     */
    public JComponent createComponent() {
        return formPanel == null ? new JPanel() : formPanel;
    }
}
