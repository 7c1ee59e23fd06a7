package com.install4j.api.screens;

import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormEnvironment;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base of the screens that both the installer and the uninstaller show: the wizard shows the component the screen creates with its title
 * and subtitle, and asks the screen before it moves on.
 */
public abstract class AbstractInstallerOrUninstallerScreen implements InstallerScreen, UninstallerScreen {
    private Context context;

    public abstract JComponent createComponent();

    public abstract String getTitle();

    public abstract String getSubTitle();

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isFillVertical() {
        return false;
    }

    public boolean isFillHorizontal() {
        return false;
    }

    public boolean isHiddenForNext() {
        return false;
    }

    public boolean isHiddenForPrevious() {
        return false;
    }

    public void willActivate() {
    }

    public void activated() {
    }

    public void deactivated() {
    }

    /**
     * True for a screen that shows a form; the wizard then hands it the form panel.
     */
    public boolean hasFormPanel() {
        return false;
    }

    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
    }

    public boolean next() {
        return true;
    }

    public boolean previous() {
        return true;
    }

    public boolean cancel() {
        return true;
    }

    public boolean isPreviousVisible() {
        return true;
    }

    public boolean isNextVisible() {
        return true;
    }

    public boolean isCancelVisible() {
        return true;
    }
}
