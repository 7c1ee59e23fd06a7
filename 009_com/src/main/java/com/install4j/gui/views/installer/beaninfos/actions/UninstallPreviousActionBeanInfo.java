/*
 * Describes the UninstallPreviousAction bean and, as a SequenceValidator, controls where it can
 * sit in an action list. It asks to be inserted at index 0 and treats any InstallFilesAction being
 * placed as a barrier.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.FileActionIcons;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallPreviousAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.List;

public class UninstallPreviousActionBeanInfo extends ActionBeanInfo implements SequenceValidator{
    public UninstallPreviousActionBeanInfo() {
        super("Uninstall previous installation", "Uninstalls the previous installation of this application in the selected installation directory.",
                null, false, false, null, UninstallPreviousAction.class);
        // Sets the two uninstall icons directly instead of calling
        // FileActionIcons.setUninstallIcons.
        setIcons(FileActionIcons.uninstallIcon16, FileActionIcons.uninstallIcon24);
        setInstallerTargetScreen(InstallationScreen.class.getName());
    }

    /**
     * Returns 0 for any bean and any sequence, including an empty one, so the requested position
     * is always the front of the list.
     */
    public int getInsertIndex(Bean newBean, List sequence) {
        return 0;
    }

    /**
     * True only when the action being placed is an InstallFilesAction. actionInQuestion is
     * ignored, so the result does not depend on which existing action is checked.
     */
    public boolean isBarrier(Bean actionInQuestion, Bean actionToPlace) {
        return (actionToPlace instanceof InstallFilesAction);
    }
 }
