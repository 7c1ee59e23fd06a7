/*
 * Screen shown inside the preview envelope. Its component is the panel handed to setFormPanel, and
 * its title and subtitle are fixed texts. getDialogScreen and isScrollFormPanel forward to the
 * screen being previewed in PreviewDialog. next closes the dialog, and the back and cancel buttons
 * are hidden.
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
     * The form environment argument is dropped; getFormEnvironment returns null.
     */
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
    }

    public boolean isScrollFormPanel() {
        // The cast requires the previewed screen to implement FormPanelContainer; any other screen
        // causes a ClassCastException here.
        return ((FormPanelContainer)getDialogScreen()).isScrollFormPanel();
    }

    public FormEnvironment getFormEnvironment() {
        return null;
    }

    public Screen getDialogScreen() {
        return dialog.getPreviewScreen();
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
     * The dialog is hidden before it is disposed, so PreviewDialog's static reset and bean cleanup
     * run first. Returning false reports that the screen did not move forward.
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
