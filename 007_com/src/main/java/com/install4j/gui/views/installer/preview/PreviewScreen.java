/*
 * A screen shown by PreviewScreenEnvelope that displays the panel handed in through setFormPanel,
 * under a fixed title and subtitle. isScrollFormPanel defers to the screen being previewed, which
 * must be a FormPanelContainer for the cast to work. Next closes and disposes the dialog, while
 * back and cancel stay hidden.
 */
package com.install4j.gui.views.installer.preview;

import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PreviewScreen extends AbstractInstallerScreen implements FormPanelContainer {
    private JPanel formPanel;
    private PreviewDialog dialog;

    public PreviewScreen(PreviewDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The form environment argument is dropped; getFormEnvironment always returns null.
     */
    public void setFormPanel(JPanel panel, FormEnvironment formEnvironment) {
        formPanel = panel;
    }

    public boolean isScrollFormPanel() {
        return ((FormPanelContainer)getPreviewedScreen()).isScrollFormPanel();
    }

    public FormEnvironment getFormEnvironment() {
        return null;
    }

    public Screen getPreviewedScreen() {
        return dialog.getPreviewedScreen();
    }

    public JComponent createComponent() {
        return formPanel;
    }

    public String getTitle() {
        return "This is a structural preview of your form";
    }

    public String getSubTitle() {
        return "Note that the appearance of your screen might be different";
    }

    public boolean isFillVertical() {
        return true;
    }

    public boolean isFillHorizontal() {
        return true;
    }

    /**
     * This hides and disposes the dialog, and returns false.
     */
    public boolean next() {
        dialog.setVisible(false);
        dialog.dispose();
        return false;
    }

    public boolean previous() {
        return false;
    }

    public boolean isPreviousVisible() {
        return false;
    }

    public boolean isCancelVisible() {
        return false;
    }
}
