/*
 * Before a screen bean is added, confirmAdd looks for an "associatedAction" attribute on the
 * screen's bean descriptor and, when an action class is named there, helps the user place that
 * action. The add goes ahead without a prompt when the action class is unavailable or already has
 * a node. When no target screen is named, only a note is shown. Otherwise the user is asked
 * whether to add the action to the target screen, and that screen's node is created first if it is
 * missing. Every path returns true except Cancel in that prompt, and exceptions are printed rather
 * than blocking the add.
 */
package com.install4j.gui.views.installer.screenbeans;

import com.welneria.framework.gui.YesNoCancelOption;
import com.common.ui.util.BeanAttributes;
import com.install4j.GuiUtil;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.gui.views.installer.properties.AbstractActionScreenHandler;
import com.install4j.gui.views.installer.properties.ExpandableRow;
import com.install4j.gui.views.installer.properties.ScreenNodeContext;
import com.install4j.gui.views.installer.properties.TreeConfig;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;

public class AssociatedActionScreenHandler extends AbstractActionScreenHandler {

    public AssociatedActionScreenHandler(ScreenNodeContext screenNodeContext) {
        super(screenNodeContext);
    }

    protected ScreenConfig createScreenConfig(Bean bean) {
        return new ScreenConfig(getParentConfig(), (Screen) bean);
    }

    /**
     * The boolean becomes the answer of confirmAdd: true lets the add proceed and false aborts it.
     */
    protected boolean checkAssociatedAction(ScreenConfig screenConfig, TreeConfig treeConfig) {
        return handleAssociatedAction(screenConfig);
    }

    private boolean handleAssociatedAction(ScreenConfig screenConfig) {
        BeanDescriptor bd = screenConfig.getBeanInfo().getBeanDescriptor();
        String associatedActionClass = BeanAttributes.getString(bd, "associatedAction", "");
        // A missing attribute yields the default "", which means there is no associated action and
        // the screen is added without any prompt.
        if (associatedActionClass.length() > 0) {
            try {
                Class<? extends Action> actionClass = loadActionClass(associatedActionClass);
                if (isUnavailable(actionClass)) return true;

                // A node for the action class is already present, so there is nothing to offer.
                if (findNode(actionClass) != null) {
                    return true;
                }

                String targetScreenClassName = BeanAttributes.getString(bd, "associatedActionTargetScreen", "");
                // With no target screen named, the user only learns that the action must be added
                // elsewhere.
                if (targetScreenClassName.length() == 0) {
                    showAdditionalActionsNote(actionClass);
                    return true;
                }

                return associateWithTargetScreen(actionClass, targetScreenClassName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean associateWithTargetScreen(Class<? extends Action> actionClass, String targetScreenClassName) throws IntrospectionException {
        Class<? extends Screen> targetScreenClass = loadScreenClass(targetScreenClassName);
        // An unavailable target screen class skips the prompt and lets the add proceed.
        if (isUnavailable(targetScreenClass)) return true;

        String targetScreenName = getBeanName(targetScreenClass);
        StringBuilder bld = new StringBuilder();
        bld.append("This screen has an associated action. Do you wish to add the\n\n").append(getBeanName(actionClass)).append("\n\naction");
        bld.append(" to the \"").append(targetScreenName).append("\" screen?");
        ExpandableRow targetScreenNode = findNode(targetScreenClass);
        // When the target screen has no node yet, the prompt is extended with a creation note for
        // it.
        if (targetScreenNode == null) {
            appendCreationNote(bld, targetScreenName);
        }

        YesNoCancelOption retval = GuiUtil.showOptionDialog(getParentComponent(), "Add associated screen",
                bld.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, 3);
        // Yes adds the action. Cancel aborts the whole add. Any other answer adds nothing but
        // still returns true.
        if (retval == YesNoCancelOption.YES) {
            if (targetScreenNode == null) {
                // The screen bean is built lazily through the supplier. A null node means creation
                // failed, which is reported while the original screen is still added.
                targetScreenNode = getNodeContext().addScreenNode(() -> instantiateBean(targetScreenClass), targetScreenClass);
                if (targetScreenNode == null) {
                    GuiUtil.showMessage(getParentComponent(), "The target screen could not be created.", null, 0);
                    return true;
                }
            }
            // Adds the action under the target node, whether it was found or just created.
            addAction(actionClass, targetScreenNode);
        } else if (retval == YesNoCancelOption.CANCEL) {
            return false;
        }
        return true;
    }

    private void showAdditionalActionsNote(Class<? extends Action> actionClass) throws IntrospectionException {
        StringBuilder bld = new StringBuilder();
        bld.append("Note: This screen is only functional if you add\n\n").append(getBeanName(actionClass)).append("\n\nactions to any other screen after this screen.");
        GuiUtil.showMessage(getParentComponent(), "Additional actions required",
                bld.toString(), 1);
    }

    @Override
    protected boolean confirmAdd(ConfigItem configItem, TreeConfig treeConfig) {
        // The cast holds because createConfig builds the item as a ScreenConfig.
        return checkAssociatedAction((ScreenConfig) configItem, treeConfig);
    }

    @Override
    protected ConfigItem createConfig(Bean bean) {
        return createScreenConfig(bean);
    }

}
