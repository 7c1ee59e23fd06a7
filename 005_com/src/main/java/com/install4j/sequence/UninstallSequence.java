/*
 * Defines the default uninstaller flow: welcome, uninstallation, success and failure screens. Only
 * the uninstallation screen has an action, which removes the installed files. SequenceBase sorts
 * the screens by ScreenSorter keys, so the final order comes from those keys rather than from the
 * add calls.
 */
package com.install4j.sequence;

import com.framework.beans.InstallerContext2;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ScreenConfig;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.ArrayList;
import java.util.List;

public class UninstallSequence extends SequenceBase {
    
    @Override
    protected void addScreens(ArrayList<AbstractBeanNode> screens, InstallerContext2 context) {
        screens.add(new ScreenConfig(context, new UninstallWelcomeScreen()));
        ScreenConfig uninstallationScreen = new ScreenConfig(context, new UninstallationScreen());
        // The action list has to be attached before the screen is added, because the screen is not
        // touched again afterwards.
        uninstallationScreen.setActions(createUninstallActions(context));
        screens.add(uninstallationScreen);
        screens.add(new ScreenConfig(context, new UninstallSuccessScreen()));
        // Success and failure screens are both part of the list, and sorting may place them
        // anywhere relative to the others.
        screens.add(new ScreenConfig(context, new UninstallFailureScreen()));
    }

    /**
     * Adds nothing, so getExtraScreens returns an empty list for the uninstall flow.
     */
    @Override
    protected void addExtraScreens(ArrayList<AbstractBeanNode> screens, InstallerContext2 context) {
    }

    @Override
    protected boolean shouldSortScreens() {
        return true;
    }

    private List<AbstractBeanNode> createUninstallActions(InstallerContext2 context) {
        ArrayList<AbstractBeanNode> actions = new ArrayList<AbstractBeanNode>();
        actions.add(new ActionNode(context, new UninstallFilesAction()));
        return actions;
    }

}
