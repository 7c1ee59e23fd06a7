/*
 * Decides whether a screen bean may be added by looking for an associated action class named in
 * the screen's bean descriptor. For each candidate bean it builds a ScreenConfig and reads the
 * "associatedAction" attribute. If the action is named, is not enabled and has no row in the tree
 * yet, it either shows an information note or asks whether to add the action to the screen named
 * by "associatedActionTargetScreen". matchesConfig returns false only when the user picks CANCEL
 * in that question. Every other path, including exceptions, returns true.
 */
package com.install4j.gui.views.installer.screens;

import com.common.ui.util.BeanAttributes;
import com.ui.swing.widgets.DialogOption;
import com.install4j.Install4jGui;
import com.install4j.actions.ScreenConfig;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.gui.views.installer.editors2.BeanConfigLookup;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.BeanTreeView;
import com.install4j.gui.views.installer.editors2.ExpandableRowHolder;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

public class AssociatedActionValidator extends BeanConfigLookup<ScreenConfig> {

    public AssociatedActionValidator(BeanTreeView beanTreeView) {
        super(beanTreeView);
    }

    @Override
    protected ScreenConfig createConfig(Bean bean) {
        return new ScreenConfig(getProject(), (Screen) bean);
    }

    @Override
    protected boolean matchesConfig(final ScreenConfig config, ExpandableRowHolder holder) {
        // The holder is not consulted, so the answer depends only on the screen's descriptor and
        // on the user's choice.
        return checkAssociatedAction(config);
    }

    /**
     * An empty attribute skips all checks and returns true, and so does a present action that
     * isBeanEnabled accepts or that getBeanItem already finds.
     */
    private boolean checkAssociatedAction(final ScreenConfig config) {
        BeanDescriptor beanDescriptor = config.getBeanInfo().getBeanDescriptor();
        String actionName = BeanAttributes.getString(beanDescriptor, "associatedAction", "");
        if (actionName.length() > 0) {
            try {
                Class<? extends Action> actionClass = loadActionClass(actionName);
                if (isBeanEnabled(actionClass)) {
                    return true;
                }
                if (getBeanItem(actionClass) != null) {
                    return true;
                }
                String targetScreen = BeanAttributes.getString(beanDescriptor, "associatedActionTargetScreen", "");
                if (targetScreen.length() == 0) {
                    // Without a target screen the user gets no choice: the note is informational
                    // and the screen is still accepted.
                    showFunctionalityNote(actionClass);
                    return true;
                } else {
                    return confirmTargetScreen(actionClass, targetScreen);
                }
            } catch (Exception e) {
                // A class that fails to load, or an IntrospectionException, is printed and then
                // falls through to the final return true, so adding the screen is not blocked.
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The target screen is loaded first. If it is enabled, the question is skipped and true is
     * returned without adding the action.
     */
    private boolean confirmTargetScreen(final Class<? extends Action> actionClass, String targetScreen) throws IntrospectionException {
        Class<? extends Screen> screenClass = loadScreenClass(targetScreen);
        if (isBeanEnabled(screenClass)) {
            return true;
        }
        String screenClassName = getBeanClassDisplayName(screenClass);
        StringBuilder message = new StringBuilder("<html>This screen has an associated action. Do you wish to add the<br><br><b>");
        message.append(getBeanClassDisplayName(actionClass)).append("</b><br><br>action to the \"");
        message.append(screenClassName).append("\" screen?");
        BeanRow screenItem = getBeanItem(screenClass);
        // A target screen with no row yet gets an extra note appended through appendScreenNote,
        // and it is created only if the user answers YES.
        if (screenItem == null) {
            appendScreenNote(message, screenClassName);
        }
        final DialogOption result = Install4jGui.showConfirmDialog(getWindow(), message.toString(), DialogOption.YES, DialogOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
        if (result == DialogOption.YES) {
            if (screenItem == null) {
                // Creation runs through callInContext with the screen class. A null row leads to
                // an error message and then true: the screen is accepted, but the action is not
                // added.
                screenItem = getContext().callInContext(new Callable<BeanRow>() {
                    public BeanRow call() throws Exception {
                        return getScreenItem(screenClass);
                    }
                }, screenClass);
                if (screenItem == null) {
                    Install4jGui.showMessage(getWindow(), "The target screen could not be created.", JOptionPane.ERROR_MESSAGE);
                    return true;
                }
            }
            addAction(actionClass, screenItem);
        } else if (result == DialogOption.CANCEL) {
            return false;
        }
        return true;
    }

    /**
     * Only informs the user: nothing is added and nothing is returned.
     */
    private void showFunctionalityNote(Class<? extends Action> actionClass) throws IntrospectionException {
        StringBuilder message = new StringBuilder("<html>Note: This screen is only functional if you add<br><br><b>");
        message.append(getBeanClassDisplayName(actionClass)).append("</b><br><br>actions to any other screen after this screen.");
        Install4jGui.showMessage(getWindow(), message.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

}
