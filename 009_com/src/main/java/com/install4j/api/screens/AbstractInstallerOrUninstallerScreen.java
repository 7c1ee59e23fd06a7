package com.install4j.api.screens;

import com.install4j.api.context.Context;

import javax.swing.JComponent;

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
