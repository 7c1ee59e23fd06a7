/*
 * Checks, when a screen bean is validated, whether its bean descriptor names an associated action,
 * and helps the user place that action in the project. The base handler calls createConfig and
 * validateScreen(Config, ...), which narrow to ScreenConfig and delegate here. The action is
 * skipped if it is already present as a bean or tree item. If no target screen is named, an
 * informational note is shown. Otherwise the user is offered to add the action to the named target
 * screen, creating that screen if needed. A false result, given only when the user cancels that
 * offer, marks validation as failed.
 */
package com.install4j.gui.views.installer.screens;

import com.common.ui.util.BeanAttributes;
import com.welneria.framework.gui.YesNoCancelOption;
import com.install4j.IconLoader;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.model.Config;
import com.install4j.config.model.ScreenConfig;
import com.install4j.gui.views.installer.beanproperties.ScreenAssociationHandler;
import com.install4j.gui.views.installer.beanproperties.ScreenNodeFactory;
import com.install4j.gui.views.installer.beanproperties.ScreenTreeItem;
import com.install4j.gui.views.installer.beanproperties.ScreenValidator;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.util.concurrent.Callable;
import javax.swing.JOptionPane;

public class ScreenActionAssociator extends ScreenAssociationHandler {
    public ScreenActionAssociator(ScreenNodeFactory screenNodeFactory) {
        super(screenNodeFactory);
    }

    protected ScreenConfig createScreenConfig(Bean bean) {
        return new ScreenConfig(getProjectConfig(), (Screen)bean);
    }

    protected boolean validateScreen(ScreenConfig config, ScreenValidator screenValidator) {
        // screenValidator is not used; the result depends only on the associated-action check.
        return checkAssociatedAction(config);
    }

    // handles the action that the screen's bean descriptor names as associated
    private boolean checkAssociatedAction(ScreenConfig config) {
        BeanDescriptor beanDescriptor = config.getBeanInfo().getBeanDescriptor();
        String associatedAction = BeanAttributes.getStringAttribute(beanDescriptor, "associatedAction", "");
        // An empty or absent attribute, which defaults to "", means there is no associated action,
        // and validation passes.
        if (associatedAction.length() > 0) {
            try {
                Class<? extends Action> actionClass = loadActionClass(associatedAction);
                // An action already in the project, either as a bean or as a tree item, needs no
                // prompt.
                if (containsBean(actionClass)) {
                    return true;
                }
                if (findItem(actionClass) != null) {
                    return true;
                }
                final String targetScreenName = BeanAttributes.getStringAttribute(beanDescriptor, "associatedActionTargetScreen", "");
                // With no target screen named, the user is only told the action is needed, and
                // validation still passes.
                if (targetScreenName.length() == 0) {
                    showActionsRequiredNote(actionClass);
                    return true;
                }
                return addAssociatedScreen(actionClass, targetScreenName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns false only when the user picks Cancel; Yes adds the action, No adds nothing, and
     * both of those return true.
     */
    private boolean addAssociatedScreen(final Class<? extends Action> actionClass, String targetScreenName) throws IntrospectionException {
        final Class<?> targetScreenClass = loadScreenClass(targetScreenName);
        // If the target screen class is already among the beans, the method returns without
        // asking.
        if (containsBean(targetScreenClass)) {
            return true;
        }
        String displayName = getDisplayName(targetScreenClass);
        StringBuilder message = new StringBuilder("This screen has an associated action. Do you wish to add the\n\n");
        message.append(getDisplayName(actionClass));
        message.append("\n\naction to the \"");
        message.append(displayName);
        message.append("\" screen?");
        ScreenTreeItem targetScreen = findItem(targetScreenClass);
        // When no tree item exists yet for the target screen, appendCreateScreenNote extends the
        // message with its display name before it is shown.
        if (targetScreen == null) {
            appendCreateScreenNote(message, displayName);
        }
        YesNoCancelOption result = IconLoader.showYesNoCancelDialog(getParentComponent(), "Add associated screen", message.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
        if (result == YesNoCancelOption.YES) {
            if (targetScreen == null) {
                // The node factory receives a Callable that builds the screen item, plus the
                // class; a null result is reported as a failed creation but still returns true, so
                // the screen being validated is kept.
                targetScreen = getNodeFactory().createNode(new Callable<ScreenTreeItem>() {
                    @Override
                    public ScreenTreeItem call() throws Exception {
                        return createScreenItem(targetScreenClass);
                    }
                }, targetScreenClass);
                if (targetScreen == null) {
                    IconLoader.showMessageDialog(getParentComponent(), "The target screen could not be created.", null, JOptionPane.ERROR_MESSAGE);
                    return true;
                }
            }
            addAction(actionClass, targetScreen);
        } else if (result == YesNoCancelOption.CANCEL) {
            return false;
        }
        return true;
    }

    /**
     * Shows information only; nothing in the project is changed.
     */
    private void showActionsRequiredNote(Class<? extends Action> actionClass) throws IntrospectionException {
        StringBuilder message = new StringBuilder("Note: This screen is only functional if you add\n\n");
        message.append(getDisplayName(actionClass));
        message.append("\n\nactions to any other screen after this screen.");
        IconLoader.showMessageDialog(getParentComponent(), "Additional actions required", message.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    protected boolean validateScreen(Config config, ScreenValidator screenValidator) {
        // The cast relies on the config being a ScreenConfig, which is what createConfig produces.
        return validateScreen((ScreenConfig)config, screenValidator);
    }

    @Override
    protected Config createConfig(Bean bean) {
        return createScreenConfig(bean);
    }
}
