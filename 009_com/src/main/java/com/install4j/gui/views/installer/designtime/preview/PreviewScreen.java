/*
 * Screen that hosts the preview form. The envelope passes it the form panel through setFormPanel,
 * and createComponent returns that panel, so setFormPanel must come first or createComponent
 * returns null. The forward action closes the dialog, and the back and cancel buttons are hidden.
 */
package com.install4j.gui.views.installer.designtime.preview;

import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerScreen;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PreviewScreen extends AbstractInstallerScreen {
    private JPanel panel;
    private PreviewDialog dialog;

    public PreviewScreen(PreviewDialog dialog) {
        this.dialog = dialog;
    }

    public boolean hasFormPanel() {
        return true;
    }

    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        // The form environment argument is not kept.
        this.panel = formPanel;
    }

    public JComponent createComponent() {
        return panel;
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

    public boolean next() {
        // Hiding first runs the dialog's cleanup before dispose, and returning false stops the
        // wizard from moving on.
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
