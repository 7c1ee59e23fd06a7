/*
 * Defines the default installer flow: welcome, installation directory, components, program group,
 * installation and finished screens. The installation screen carries actions to install files,
 * create a program group and register the add/remove entry. SequenceBase then sorts these screens
 * by their ScreenSorter keys, so the order of the add calls matters only among screens with equal
 * keys.
 */
package com.install4j.sequence;

import com.framework.beans.InstallerContext2;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ScreenConfig;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.screens.ComponentsScreen;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;

import java.util.ArrayList;
import java.util.List;

public class InstallSequence extends SequenceBase {
    
    @Override
    protected void addScreens(ArrayList<AbstractBeanNode> screens, InstallerContext2 context) {
        screens.add(new ScreenConfig(context, new WelcomeScreen()));
        screens.add(new ScreenConfig(context, new InstallationDirectoryScreen()));
        screens.add(new ScreenConfig(context, new ComponentsScreen()));
        screens.add(new ScreenConfig(context, new StandardProgramGroupScreen()));
        // The screen is kept in a variable so its actions can be set before it is added to the
        // list.
        ScreenConfig installationScreen = new ScreenConfig(context, new InstallationScreen());
        installationScreen.setActions(createInstallActions(context));
        screens.add(installationScreen);
        screens.add(new ScreenConfig(context, new FinishedScreen()));
    }

    /**
     * Adds nothing, so getExtraScreens returns an empty list for the install flow.
     */
    @Override
    protected void addExtraScreens(ArrayList<AbstractBeanNode> screens, InstallerContext2 context) {
    }

    @Override
    protected boolean shouldSortScreens() {
        return true;
    }

    /**
     * Each action is wrapped in its own ActionNode with the same context; the list is built anew
     * for each call.
     */
    private List<AbstractBeanNode> createInstallActions(InstallerContext2 context) {
        ArrayList<AbstractBeanNode> actions = new ArrayList<AbstractBeanNode>();
        actions.add(new ActionNode(context, new InstallFilesAction()));
        actions.add(new ActionNode(context, new CreateProgramGroupAction()));
        actions.add(new ActionNode(context, new RegisterAddRemoveAction()));
        return actions;
    }

}
