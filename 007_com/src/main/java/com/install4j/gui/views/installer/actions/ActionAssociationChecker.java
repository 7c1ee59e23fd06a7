/*
 * Before an action bean is accepted into the installer tree, this code reads companion hints from
 * the bean's BeanDescriptor and offers to set them up through Yes/Cancel dialogs. There are four
 * hints: a preferred target screen, a confirmation checkbox, an associated screen and a startup
 * action. checkPrerequisites runs the four checks in a fixed order. Each check does nothing when
 * its attribute is empty, returns false only when the user picks Cancel, and otherwise returns
 * true. The confirmation step rewrites the action's condition to read a boolean variable. It then
 * adds a checkbox bound to that same variable, named after the action's class.
 */
package com.install4j.gui.views.installer.actions;

import com.shared.base.swing.DialogChoice;
import com.common.ui.util.BeanAttributes;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ConfigType;
import com.install4j.config.beans.FormContainerConfig;
import com.install4j.config.beans.FormItem;
import com.install4j.config.beans.SetupType;
import com.install4j.InstallerEnvironment;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.gui.views.installer.tree.AssociationChecker;
import com.install4j.gui.views.installer.tree.ScreenNode;
import com.install4j.gui.views.installer.tree.ScreenTree;
import com.install4j.gui.views.installer.tree.ScreenTreeView;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;
import com.jidesoft.grid.ExpandableRow;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;

import javax.swing.JOptionPane;

public class ActionAssociationChecker extends AssociationChecker<ActionConfig> {
    public ActionAssociationChecker(ScreenTree tree) {
        super(tree);
    }

    @Override
    protected ActionConfig createActionConfig(Bean bean) {
        return new ActionConfig(getProjectConfig(), (Action)bean);
    }

    @Override
    protected boolean checkPrerequisites(ActionConfig config, ScreenTreeView screenTreeView) {
        // The && chain short-circuits, so a Cancel in an earlier check skips every later check and
        // its dialog. The order is preferred screen, confirmation, associated screen, startup
        // action.
        return checkPreferredScreen(config, screenTreeView) && checkConfirmation(config, screenTreeView) && checkAssociatedScreen(config) && checkStartupAction(config);
    }

    /**
     * The associatedStartupAction attribute names an action class that should sit in the "Startup"
     * sequence. The check returns true when the attribute is empty, when a node for that class is
     * already found, or when introspection fails. It returns false only on Cancel.
     */
    private boolean checkStartupAction(ActionConfig config) {
        final BeanDescriptor beanDescriptor = config.getBeanWrapper().getBeanDescriptor();
        String className = BeanAttributes.getStringAttribute(beanDescriptor, "associatedStartupAction", "");
        if (className.length() > 0) {
            try {
                final Class actionClass = loadActionClass(className);
                // When associatedStartupActionInstallerAndUninstaller is true, both the dialog
                // text and addStartupActions cover the installer and the uninstaller.
                final boolean forBoth = BeanAttributes.getBoolean(beanDescriptor, "associatedStartupActionInstallerAndUninstaller", false);
                ScreenTree tree = getTree();
                // Any existing node for the class counts as present, so the user is not asked
                // again.
                if (findScreenNode(actionClass) != null) {
                    return true;
                }
                StringBuilder mb = new StringBuilder("<html>It is recommended that you add the<br><br><b>");
                mb.append(getScreenTitle(actionClass));
                mb.append("</b><br><br>to the \"Startup\" action sequence");
                if (forBoth) {
                    mb.append(" for both installation and uninstallation");
                }
                mb.append(".<br><br>Do you want to add ");
                if (forBoth) {
                    mb.append("these actions");
                } else {
                    mb.append("this action");
                }
                mb.append(" now?");
                // Only YES and CANCEL are offered; any other returned choice takes the final
                // branch and returns true without adding anything.
                DialogChoice choice = InstallerEnvironment.showChoiceDialog(getFrame(), mb.toString(), DialogChoice.YES, DialogChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (choice == DialogChoice.YES) {
                    // The insertion runs inside runAndRefresh, which is also given the action
                    // class.
                    tree.runAndRefresh(new Runnable() {
                        public void run() {
                            addStartupActions(forBoth, actionClass);
                        }
                    }, actionClass);
                    return true;
                } else if (choice == DialogChoice.CANCEL) {
                    return false;
                } else {
                    return true;
                }
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * In a CUSTOM setup, or when only one sequence is wanted, the action is added once under the
     * APPLICATION node's bean id. Otherwise it goes under both the install and the uninstall
     * screen ids. For example, forBoth=true in an INSTALL setup makes two addActionToParent calls.
     */
    private void addStartupActions(boolean forBoth, Class<? extends Action> actionClass) {
        if (getSetupType() == SetupType.CUSTOM || !forBoth) {
            addActionToParent(actionClass, ((ScreenNode) getTree().findNodeByType(ConfigType.APPLICATION)).getBeanConfig().getId());
        } else {
            addActionToParent(actionClass, SetupType.INSTALL.getScreenId());
            addActionToParent(actionClass, SetupType.UNINSTALL.getScreenId());
        }
    }

    /**
     * This does nothing if the action already exists under the parent, or if no node has that id.
     * The new node goes under the parent's first child, so the parent must have at least one
     * child.
     */
    private void addActionToParent(Class<? extends Action> actionClass, String installId) {
        if (findActionNode(actionClass, installId) == null) {
            ScreenNode screenNode = getTree().findNodeById(installId);
            if (screenNode == null) {
                return;
            }
            addActionNode(actionClass, (ScreenNode) screenNode.getChildAt(0));
        }
    }

    /**
     * Returns null when the parent id is not in the tree. Otherwise it leaves the search to
     * findChildAction.
     */
    private ScreenNode findActionNode(Class<? extends Action> actionClass, String installId) {
        ScreenTree tree = getTree();
        final ScreenNode parentNode = tree.findNodeById(installId);
        if (parentNode == null) {
            return null;
        }
        return tree.findChildAction(actionClass, parentNode);
    }

    /**
     * The associatedConfirmation attribute is the checkbox text. The checkbox goes on the owning
     * screen when that screen is a FormPanelContainer; otherwise it goes on the "Additional
     * confirmations" screen, which is added if missing.
     */
    private boolean checkConfirmation(ActionConfig config, ScreenTreeView screenTreeView) {
        final BeanDescriptor beanDescriptor = config.getBeanWrapper().getBeanDescriptor();
        String confirmationText = BeanAttributes.getStringAttribute(beanDescriptor, "associatedConfirmation", "");

        if (confirmationText.length() > 0) {
            StringBuilder mb = new StringBuilder("<html>Do you wish to query the user ");
            ScreenNode screenNode = getOwningScreenNode(screenTreeView);
            // getOwningScreenNode throws IllegalStateException if the selected row is not a
            // ScreenNode.
            boolean showOnCheckScreen = screenNode.getBeanConfig().getScreen() instanceof FormPanelContainer;
            if (showOnCheckScreen) {
                mb.append("with a check box form component");
            } else {
                mb.append("on the \"Additional confirmations\" screen");
            }
            mb.append("<br>whether this action should be performed or not?");

            // The hint about the missing screen is appended only when the checkbox needs that
            // screen and no node for it exists yet.
            if (!showOnCheckScreen && findScreenNode(AdditionalConfirmationsScreen.class) == null) {
                appendScreenHint(mb, "Additional confirmations");
            }

            final DialogChoice choice = InstallerEnvironment.showChoiceDialog(getFrame(), mb.toString(), DialogChoice.YES, DialogChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (choice == DialogChoice.YES) {
                if (!showOnCheckScreen) {
                    // When hasScreen reports the confirmations screen, the method returns at once,
                    // leaving the condition and the form items unchanged.
                    if (hasScreen(AdditionalConfirmationsScreen.class)) {
                        return true;
                    }
                    screenNode = findScreenNode(AdditionalConfirmationsScreen.class);
                    if (screenNode == null) {
                        // If adding the screen still yields no node, the check fails with false
                        // rather than writing a condition with no checkbox behind it.
                        addScreenNode(AdditionalConfirmationsScreen.class);
                        screenNode = findScreenNode(AdditionalConfirmationsScreen.class);
                        if (screenNode == null) {
                            return false;
                        }
                    }
                }
                String variableName = getActionVariableName(config.getAction());
                String condition = config.getCondition(false).trim();
                // a condition written as statements cannot be combined into the new expression
                if (condition.endsWith(";") || condition.endsWith("}")) {
                    condition = "";
                }
                // For example, an action class com.x.DeleteFilesAction with the condition "a > 1"
                // becomes context.getBooleanVariable("deleteFilesAction") && (a > 1). An empty or
                // dropped condition leaves only the variable test.
                config.setCondition("context.getBooleanVariable(\"" + variableName + "\")" + (condition.length() > 0 ? " && (" + condition + ")" : ""));

                CheckboxComponent checkboxComponent = new CheckboxComponent();
                checkboxComponent.setCheckboxText(confirmationText);
                // The checkbox starts selected and uses the same variable name the condition
                // reads.
                checkboxComponent.setInitiallySelected(true);
                checkboxComponent.setVariableName(variableName);

                // The duplicate check keeps a second action of the same class from adding a second
                // checkbox for the same variable.
                if (!hasCheckboxFor(screenNode, variableName)) {
                    FormItem item = new FormItem(getProjectConfig(), checkboxComponent);
                    // The item is labelled with the bean's display name. The init and visibility
                    // scripts are set only when their attributes are non-empty.
                    item.setLabel(beanDescriptor.getDisplayName());
                    final String initScript = BeanAttributes.getStringAttribute(beanDescriptor, "associatedConfirmationInitScript", "");
                    if (initScript.length() > 0) {
                        item.setInitScript(initScript);
                    }
                    final String visibilityScript = BeanAttributes.getStringAttribute(beanDescriptor, "associatedConfirmationVisibilityScript", "");
                    if (visibilityScript.length() > 0) {
                        item.setVisibilityScript(visibilityScript);
                    }
                    ((FormContainerConfig) screenNode.getBeanConfig()).getFormItems().add(item);
                }
            } else if (choice == DialogChoice.CANCEL) {
                // Only Cancel stops the chain; any other non-YES choice returns true with nothing
                // changed.
                return false;
            }
        }
        return true;
    }

    /**
     * This is a linear scan over the form items of the screen's FormContainerConfig, matching
     * checkbox components by exact variable name. Other component types are ignored.
     */
    private boolean hasCheckboxFor(ScreenNode screenNode, String variableName) {
        for (FormItem formItem : ((FormContainerConfig) screenNode.getBeanConfig()).getFormItems()) {
            final FormComponent formComponent = formItem.getFormComponent();
            if (formComponent instanceof CheckboxComponent) {
                CheckboxComponent checkboxComponent = (CheckboxComponent) formComponent;
                if (checkboxComponent.getVariableName().equals(variableName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The associatedScreen attribute names a screen class. The check returns true when that screen
     * is already reported by hasScreen or findScreenNode. Otherwise Yes adds the screen and Cancel
     * returns false. Any exception, including a failed class load, is printed and treated as
     * success.
     */
    private boolean checkAssociatedScreen(ActionConfig config) {
        final BeanDescriptor beanDescriptor = config.getBeanWrapper().getBeanDescriptor();

        final String className = BeanAttributes.getStringAttribute(beanDescriptor, "associatedScreen", "");
        if (className.length() > 0) {
            try {
                final Class screenClass = loadScreenClass(className);

                if (hasScreen(screenClass)) {
                    return true;
                }

                final ScreenNode screenNode = findScreenNode(screenClass);
                if (screenNode != null) {
                    return true;
                }

                StringBuilder mb = new StringBuilder("<html>This action has an associated screen. Do you wish to add the<br><br><b>");
                mb.append(getScreenTitle(screenClass));
                mb.append("</b><br><br>screen to the screen sequence?");

                DialogChoice choice = InstallerEnvironment.showChoiceDialog(getFrame(), mb.toString(), DialogChoice.YES, DialogChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (choice == DialogChoice.YES) {
                    addScreenNode(screenClass);
                } else if (choice == DialogChoice.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The preferred screen comes from an attribute chosen by setup type. The check passes when
     * that screen is reported by hasScreen or the action already sits on it. Otherwise Yes adds
     * the screen if needed and then adds the action to it through the view.
     */
    private boolean checkPreferredScreen(ActionConfig config, ScreenTreeView screenTreeView) {
        final String propertyName = getPreferredScreenProperty(config);

        if (propertyName.length() > 0) {
            try {
                final Class screenClass = loadScreenClass(propertyName);
                if (hasScreen(screenClass)) {
                    return true;
                }

                Screen selectedScreen = getOwningScreenNode(screenTreeView).getBeanConfig().getScreen();
                // This compares exact classes, so a subclass of the preferred screen does not
                // count as a match.
                if (selectedScreen.getClass() == screenClass) {
                    return true;
                }

                StringBuilder mb = new StringBuilder("<html>It is recommended that this action is added to the<br><br><b>");
                final String screenTitle = getScreenTitle(screenClass);
                mb.append(screenTitle);
                mb.append("</b><br><br>screen. Do you wish to add this action to the above screen?");

                ScreenNode screenNode = findScreenNode(screenClass);
                if (screenNode == null) {
                    appendScreenHint(mb, screenTitle);
                }

                DialogChoice choice = InstallerEnvironment.showChoiceDialog(getFrame(), mb.toString(), DialogChoice.YES, DialogChoice.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (choice == DialogChoice.YES) {
                    if (screenNode == null) {
                        screenNode = addScreenNode(screenClass);
                        // If the screen could not be added, the check gives up quietly and still
                        // returns true.
                        if (screenNode == null) {
                            return true;
                        }
                    }
                    screenTreeView.addActionTo(screenNode);
                } else if (choice == DialogChoice.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * INSTALL and CUSTOM share the installer attribute, and UNINSTALL uses the uninstaller one.
     * Any other setup type throws AssertionError.
     */
    private String getPreferredScreenProperty(ActionConfig config) {
        final String propertyName;
        SetupType setupType = getSetupType();
        switch (setupType) {
            case INSTALL:
            case CUSTOM:
                propertyName = "preferredTargetInstallerScreen";
                break;
            case UNINSTALL:
                propertyName = "preferredTargetUninstallerScreen";
                break;
            default:
                throw new AssertionError(setupType);
        }

        return BeanAttributes.getStringAttribute(config.getBeanWrapper().getBeanDescriptor(), propertyName, "");
    }

    /**
     * Walks up from the selected row to its nearest owner of type SCREEN. A row that is not a
     * ScreenNode gives IllegalStateException.
     */
    private ScreenNode getOwningScreenNode(ScreenTreeView screenTreeView) {
        final ExpandableRow row = screenTreeView.getRow();
        if (row instanceof ScreenNode) {
            return (ScreenNode) getTree().findOwnerNode((ScreenNode) row, ConfigType.SCREEN);
        }
        throw new IllegalStateException();
    }

    /**
     * The package is stripped and the result is decapitalized, so "com.x.InstallServiceAction"
     * becomes "installServiceAction". Introspector.decapitalize leaves a name that starts with two
     * capitals, such as "URLAction", unchanged. A nested class keeps its "Outer$Inner" form.
     */
    private String getActionVariableName(Action action) {
        String name = action.getClass().getName();
        if (name.indexOf('.') > -1) {
            name = name.substring(name.lastIndexOf(".") + 1);
        }
        return Introspector.decapitalize(name);
    }

}
