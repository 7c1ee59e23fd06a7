/*
 * Runs a chain of follow-up checks for an action config passed to checkEntry, offering the related
 * setup that the action's bean descriptor asks for: a preferred target screen, a startup link in
 * the complementary application, an uninstaller startup action, a confirmation check box, an
 * associated screen, a startup action and a full-privileges request. Each check reads string or
 * boolean attributes from the action's BeanDescriptor, inspects the tree held by the
 * ScreenNodeFactory and, when something is missing, shows a Yes/No/Cancel dialog. Yes changes the
 * tree or the action's config, No skips the suggestion, and Cancel returns false, which ends the
 * chain. Several checks use the screen selected in the ScreenValidator, and the startup sequence
 * is taken to be the first child of the application node.
 */
package com.install4j.gui.views.installer.actions;

import com.common.ui.util.BeanAttributes;
import com.welneria.framework.gui.YesNoCancelOption;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.config.model.ActionConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.Config;
import com.install4j.config.model.GroupConfig;
import com.install4j.config.beans.ConfigWrapper;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.model.ScreenConfig;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.installer.beanproperties.ScreenAssociationHandler;
import com.install4j.gui.views.installer.beanproperties.ScreenNodeFactory;
import com.install4j.gui.views.installer.beanproperties.ScreenTreeItem;
import com.install4j.gui.views.installer.beanproperties.ScreenValidator;
import com.install4j.IconLoader;
import com.jidesoft.grid.ExpandableRow;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.beans.BeanDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.List;

import javax.swing.JOptionPane;

public class ActionDependencyChecker extends ScreenAssociationHandler {
    public ActionDependencyChecker(ScreenNodeFactory nodeFactory) {
        super(nodeFactory);
    }


    /**
     * Wraps the bean as an ActionConfig for the current project; the cast throws
     * ClassCastException if the bean is not an Action.
     */
    protected ActionConfig createActionConfig(Bean bean) {
        return new ActionConfig(getProject(), (Action) bean);
    }


    protected boolean passesChecks(ActionConfig actionConfig, ScreenValidator validator) {
        // Order matters because && short-circuits: a Cancel in one check returns false at once and
        // suppresses every dialog after it.
        return checkRecommendedAction(actionConfig, validator) &&
                checkStartupLink(actionConfig, validator) &&
                checkUninstallerStartup(actionConfig, validator) &&
                checkConfirmation(actionConfig, validator) &&
                checkAssociatedScreen(actionConfig) &&
                checkStartupAction(actionConfig) &&
                checkFullPrivileges(actionConfig);
    }

    private boolean checkFullPrivileges(final ActionConfig actionConfig) {
        final BeanDescriptor bd = actionConfig.getBeanInfo().getBeanDescriptor();
        // Actions without the fullPrivilegesRequired attribute, or with it set to false, pass
        // without any dialog.
        if (!BeanAttributes.getBoolean(bd, "fullPrivilegesRequired", false)) {
            return true;
        }

        final ScreenTreeItem applicationConfig = (ScreenTreeItem) getNodeFactory().getNode(ScreenType.APPLICATION);
        final ScreenNodeFactory factory = getNodeFactory();
        // The first child of the application node is used as the startup sequence that holds the
        // Request privileges action.
        final ScreenTreeItem startupConfig = (ScreenTreeItem) applicationConfig.getChildAt(0);
        ScreenTreeItem existingPrivilegesConfig = factory.findAction(RequestPrivilegesAction.class, startupConfig, true);
        if (existingPrivilegesConfig != null) {
            final RequestPrivilegesAction action = getPrivilegesAction(existingPrivilegesConfig);
            // An existing action that already requests all privileges needs no dialog; otherwise
            // Yes upgrades it in place and No keeps it as it is.
            if (!action.isAllRequested()) {
                final YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Full privileges required", "This action requires full privileges>.\n\n" +
                        "Do you want to change the existing \"Request privileges\" action\n" +
                        "in the \"Startup\" sequence accordingly?", YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (answer == YesNoCancelOption.YES) {
                    action.setAllRequested();
                } else if (answer == YesNoCancelOption.CANCEL) {
                    return false;
                }
            }
        } else {
            final YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Full privileges required", "This action requires full privileges>.\n\n" +
                    "Do you want to add an according \"Request privileges\" action\n" +
                    "to the \"Startup\" sequence?", YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (answer == YesNoCancelOption.YES) {
                // After performAdd runs the addition, the new action is found again in the startup
                // sequence and switched to request all privileges.
                factory.performAdd(new Runnable() {
                    @Override
                    public void run() {
                        addAction(RequestPrivilegesAction.class, startupConfig);
                    }
                }, RequestPrivilegesAction.class);
                getPrivilegesAction(factory.findAction(RequestPrivilegesAction.class, startupConfig, true)).setAllRequested();
            } else if (answer == YesNoCancelOption.CANCEL) {
                return false;
            }
        }
        return true;
    }

    private RequestPrivilegesAction getPrivilegesAction(ScreenTreeItem existingPrivilegesConfig) {
        final Config config = existingPrivilegesConfig.getConfig();
        Config targetConfig = config;
        // a wrapped entry refers to the actual action config
        if (config instanceof ConfigWrapper) {
            targetConfig = ((ConfigWrapper) config).getWrappedConfig();
        }
        // The cast relies on callers passing only nodes found by searching for the
        // RequestPrivilegesAction class.
        return (RequestPrivilegesAction) targetConfig.getBean();
    }

    private boolean checkStartupLink(ActionConfig actionConfig, ScreenValidator validator) {
        ScreenTreeItem entry = getSelectedEntry(validator);
        // With no complementary application type there is nowhere to place a link, so the check
        // passes.
        ApplicationType applicationType = getApplicationType().getComplementaryType();

        if (applicationType == null) {
            return true;
        }

        BeanDescriptor bd = actionConfig.getBeanInfo().getBeanDescriptor();
        // The link is offered only when the action has the complementary-startup-link attribute
        // and the selected screen is a StartupScreen.
        if (BeanAttributes.getBoolean(bd, ActionBeanInfo.ATTRIBUTE_COMPLEMENTARY_STARTUP_LINK, false)
                && getScreenClass(entry.getConfig().getBeanClassName()) == StartupScreen.class) {
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("It is recommended that you add a link in the ");
            messageBuilder.append(applicationType.getDisplayName());
            messageBuilder.append(" that points to\nthe \"");
            messageBuilder.append(actionConfig.getBeanInfo().getBeanDescriptor().getDisplayName());
            messageBuilder.append("\" action.\n\nDo you want to add this link now?");
            YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Link in startup node recommended", messageBuilder.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (answer == YesNoCancelOption.YES) {
                // Yes links the action into the first child of the complementary application's
                // node; linkEntryTo does nothing if that node is not found.
                linkEntryTo(actionConfig, applicationType.getId());
            } else if (answer == YesNoCancelOption.CANCEL) {
                return false;
            }
        }
        return true;
    }

    private boolean checkUninstallerStartup(ActionConfig actionConfig, ScreenValidator validator) {
        final ScreenTreeItem entry = getSelectedEntry(validator);

        // Only install projects adding to a startup screen are checked; the attribute names an
        // action class that the uninstaller should also contain.
        if (getApplicationType() == ApplicationType.INSTALL &&
                getScreenClass(entry.getConfig().getBeanClassName()) == StartupScreen.class) {
            String startupAction = BeanAttributes.getString((FeatureDescriptor) actionConfig.getBeanInfo().getBeanDescriptor(),
                    ActionBeanInfo.ATTRIBUTE_UNINSTALLER_STARTUP_ACTION, (String) null);
            if (startupAction != null) {
                try {
                    final Class<? extends Action> actionClass = getActionClass(startupAction);
                    final ScreenTreeItem existingAction = findAction(actionClass, ApplicationType.UNINSTALL.getId());
                    // The dialog appears only when no action of that class is found under the
                    // uninstaller node.
                    if (existingAction == null) {
                        StringBuilder messageBuilder = new StringBuilder();
                        messageBuilder.append("It is recommended that you also add the \"");
                        messageBuilder.append(getDisplayName(actionClass));
                        messageBuilder.append("\"\nto the uninstaller>. Do you want to add this action now?");
                        final YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Uninstaller startup action recommended", messageBuilder.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                        if (answer == YesNoCancelOption.YES) {
                            getNodeFactory().performAdd(new Runnable() {
                                @Override
                                public void run() {
                                    ensureActionInScreen(actionClass, ApplicationType.UNINSTALL.getId());
                                }
                            }, actionClass);
                        } else if (answer == YesNoCancelOption.CANCEL) {
                            return false;
                        }

                    }
                } catch (IntrospectionException e) {
                    // An IntrospectionException while resolving the class or its display name is
                    // printed, and the check passes.
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return true;
    }

    private boolean checkStartupAction(ActionConfig actionConfig) {
        final BeanDescriptor bd = actionConfig.getBeanInfo().getBeanDescriptor();
        // The attribute names an action class that should be present in the current application's
        // startup sequence; an empty value means there is none.
        String associatedStartupAction = BeanAttributes.getString(bd, "associatedStartupAction", "");
        if (associatedStartupAction.length() > 0) {
            try {
                final Class<? extends Action> actionClass = getActionClass(associatedStartupAction);
                final ScreenNodeFactory factory = getNodeFactory();
                // Only the startup folder of the application node is searched, not the whole tree.
                final ScreenTreeItem existingAction = findStartupAction(actionClass);
                if (existingAction == null) {
                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append("It is recommended that you add the\n\n");
                    messageBuilder.append(getDisplayName(actionClass));
                    messageBuilder.append("\n\nto the \"Startup\" action sequence. Do you want to add this action now?");
                    final YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Startup action recommended", messageBuilder.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                    if (answer == YesNoCancelOption.YES) {
                        factory.performAdd(new Runnable() {
                            @Override
                            public void run() {
                                addStartupAction(actionClass);
                            }
                        }, actionClass);
                    } else if (answer == YesNoCancelOption.CANCEL) {
                        return false;
                    }
                }
            } catch (IntrospectionException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    private void addStartupAction(Class<? extends Action> actionClass) {
        // The application node's own config ID is passed so that ensureActionInScreen can look the
        // node up again by ID.
        ensureActionInScreen(actionClass, ((ScreenTreeItem) getNodeFactory().getNode(ScreenType.APPLICATION)).getConfig().getId());
    }

    private void ensureActionInScreen(Class<? extends Action> actionClass, String screenId) {
        // The action is added to the screen's first child only when no action of that class is
        // found in the screen, so repeated requests do not add duplicates.
        final ScreenTreeItem existingAction = findAction(actionClass, screenId);
        if (existingAction == null) {
            final ScreenTreeItem screen = getNodeFactory().findById(screenId);
            ScreenTreeItem folderEntry = (ScreenTreeItem) screen.getChildAt(0);
            addAction(actionClass, folderEntry);
        }
    }

    private void linkEntryTo(ActionConfig actionConfig, String screenId) {
        ScreenTreeItem screen = getNodeFactory().findById(screenId);
        if (screen != null) {
            ScreenTreeItem folderEntry = (ScreenTreeItem) screen.getChildAt(0);
            addLink(actionConfig, folderEntry);
        }
    }

    private ScreenTreeItem findAction(Class<? extends Action> actionClass, String screenId) {
        final ScreenNodeFactory factory = getNodeFactory();
        final ScreenTreeItem screen = factory.findById(screenId);
        // Returns null both when the screen ID is unknown and when no matching action exists.
        if (screen == null) {
            return null;
        }
        return factory.findAction(actionClass, screen, true);
    }

    private ScreenTreeItem findStartupAction(Class<? extends Action> actionClass) {
        final ScreenTreeItem sequence = (ScreenTreeItem) getNodeFactory().getNode(ScreenType.APPLICATION);
        // Without an application node there can be no startup action, so null is returned.
        if (sequence == null) {
            return null;
        }
        ScreenTreeItem existingActionFolder = (ScreenTreeItem) sequence.getChildAt(0);
        return getNodeFactory().findAction(actionClass, existingActionFolder, true);
    }

    private boolean checkConfirmation(final ActionConfig actionConfig, ScreenValidator validator) {
        BeanDescriptor bd = actionConfig.getBeanInfo().getBeanDescriptor();
        // The attribute holds the check box text; an empty value means the action needs no
        // confirmation.
        String associatedConfirmation = BeanAttributes.getString(bd, "associatedConfirmation", "");
        if (associatedConfirmation.length() > 0) {
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("Do you wish to query the user ");
            ScreenTreeItem entry = getSelectedEntry(validator);
            // If the selected screen's bean is a FormPanelContainer the check box goes on that
            // screen; otherwise it goes on the Additional confirmations screen.
            boolean onFormPanel = entry.getConfig().getBean() instanceof FormPanelContainer;
            if (onFormPanel) {
                messageBuilder.append("with a check box form component");
            } else {
                messageBuilder.append("on the \"Additional confirmations\" screen");
            }
            messageBuilder.append("\nwhether this action should be performed or not?");
            if (!onFormPanel && findScreen(AdditionalConfirmationsScreen.class) == null) {
                appendMissingScreenNote(messageBuilder, "Additional confirmations");
            }

            YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Create additional confirmation", messageBuilder.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (answer == YesNoCancelOption.YES) {
                if (!onFormPanel) {
                    // An excluded confirmations screen ends the check as passed, without changing
                    // the condition or adding a check box.
                    if (isScreenExcluded(AdditionalConfirmationsScreen.class)) {
                        return true;
                    }
                    entry = findScreen(AdditionalConfirmationsScreen.class);
                    if (entry == null) {
                        // The screen is looked up again after adding, and if it still cannot be
                        // found the check fails as if cancelled.
                        addScreen(AdditionalConfirmationsScreen.class);
                        entry = findScreen(AdditionalConfirmationsScreen.class);
                        if (entry == null) {
                            return false;
                        }
                    }
                }
                // The variable name comes only from the action's class name, so two actions of the
                // same class share one confirmation variable and one check box.
                final String varName = getActionName((Action) actionConfig.getBean());
                // an existing condition is kept only if it is a single expression
                String s = actionConfig.getConditionExpression(false);
                s = s.trim();
                if (s.endsWith(";") || s.endsWith("}")) {
                    s = "";
                }
                // Example: for a class named RunScriptAction with condition x > 1 the result is
                // context.getBooleanVariable("runScriptAction") && (x > 1); a condition such as
                // return x; ends with a semicolon, is dropped, and only the variable check
                // remains.
                s = "context.getBooleanVariable(\"" + varName + "\")" + (s.length() > 0 ? " && (" + s + ")" : "");
                actionConfig.setConditionExpression(s);

                CheckboxComponent checkboxComponent = new CheckboxComponent();
                checkboxComponent.setCheckboxText(associatedConfirmation);
                checkboxComponent.setInitiallySelected(true);
                checkboxComponent.setVariableName(varName);
                // The check box is added only when the screen has no check box for this variable,
                // groups included, but the condition above is rewritten in both cases.
                if (!hasConfirmationFor(varName, ((ScreenConfig) entry.getConfig()).getFormComponents())) {
                    FormComponentConfig c = new FormComponentConfig(getProject(), checkboxComponent);
                    c.setDisplayName(bd.getDisplayName());
                    // Optional init and visibility scripts from the descriptor are copied only
                    // when they are non-empty.
                    String script = BeanAttributes.getString(bd, "associatedConfirmationInitScript", "");
                    if (script.length() > 0) {
                        c.setInitScript(script);
                    }
                    script = BeanAttributes.getString(bd, "associatedConfirmationVisibilityScript", "");
                    if (script.length() > 0) {
                        c.setVisibilityScript(script);
                    }
                    ((ScreenConfig) entry.getConfig()).getFormComponents().add(c);
                }
            } else if (answer == YesNoCancelOption.CANCEL) {
                return false;
            }
        }
        return true;
    }

    private boolean hasConfirmationFor(String varName, List<Config> elements) {
        // Depth-first search through form components that descends into groups; a match needs a
        // CheckboxComponent whose variable name equals varName exactly.
        for (Config element : elements) {
            if (element instanceof FormComponentConfig) {
                FormComponentConfig fcc = (FormComponentConfig) element;
                FormComponent formComponent = (FormComponent) fcc.getBean();
                if (formComponent instanceof CheckboxComponent && ((CheckboxComponent) formComponent).getVariableName().equals(varName)) {
                    return true;
                }
            } else if (element instanceof GroupConfig && hasConfirmationFor(varName, ((GroupConfig) element).getBeanConfigs())) {
                return true;
            }
        }
        return false;
    }


    private boolean checkAssociatedScreen(ActionConfig actionConfig) {
        BeanDescriptor bd = actionConfig.getBeanInfo().getBeanDescriptor();
        String associatedScreen = BeanAttributes.getString(bd, "associatedScreen", "");
        if (associatedScreen.length() > 0) {
            try {
                final Class<? extends Screen> screenClass = getScreenClass(associatedScreen);
                // An excluded screen, or one already present in the sequence, ends the check as
                // passed without a dialog.
                if (isScreenExcluded(screenClass)) {
                    return true;
                }
                if (findScreen(screenClass) != null) {
                    return true;
                }
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("This action has an associated screen. Do you wish to add the\n\n");
                messageBuilder.append(getDisplayName(screenClass));
                messageBuilder.append("\n\nscreen to the screen sequence?");

                YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Add associated screen", messageBuilder.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (answer == YesNoCancelOption.YES) {
                    addScreen(screenClass);
                    return true;
                } else if (answer == YesNoCancelOption.CANCEL) {
                    return false;
                }
            } catch (Exception tException) {
                // Any exception, including a failure to resolve the screen class, is printed, and
                // the check passes.
                tException.printStackTrace();
                return true;
            }
        }
        return true;
    }


    private boolean checkRecommendedAction(ActionConfig actionConfig, ScreenValidator validator) {
        // The attribute read depends on the application type, and an empty value means the action
        // has no preferred screen.
        final String preferredScreenKey = getPreferredScreenKey(actionConfig);
        if (preferredScreenKey.length() > 0) {
            try {
                Class<? extends Screen> key = getScreenClass(preferredScreenKey);
                if (isScreenExcluded(key)) {
                    return true;
                }
                final ScreenTreeItem entry = getSelectedEntry(validator);
                // This is an exact class comparison, so a subclass of the preferred screen does
                // not count as a match.
                if (entry.getConfig().getBean().getClass() == key) {
                    return true;
                }
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("It is recommended that this action is added to the\n\n");
                final String screenTitle = getDisplayName(key);
                messageBuilder.append(screenTitle);
                messageBuilder.append("\n\nscreen. Do you wish to add this action to the above screen?");

                ScreenTreeItem screen = findScreen(key);
                if (screen == null) {
                    appendMissingScreenNote(messageBuilder, screenTitle);
                }
                final YesNoCancelOption answer = IconLoader.showOptionDialog(getParentComponent(), "Add recommended action", messageBuilder.toString(), YesNoCancelOption.YES, YesNoCancelOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (answer == YesNoCancelOption.YES) {
                    // Yes moves nothing itself: it sets the validator's target screen, adding that
                    // screen first if it is missing, and if adding yields no screen the check
                    // still passes.
                    if (screen == null) {
                        screen = addScreen(key);
                        if (screen == null) {
                            return true;
                        }
                    }
                    validator.setTargetScreen(screen);
                    return true;
                } else if (answer == YesNoCancelOption.CANCEL) {
                    return false;
                }
            } catch (Exception tException) {
                tException.printStackTrace();
                return true;
            }
        }
        return true;
    }

    private String getPreferredScreenKey(ActionConfig actionConfig) {
        final ApplicationType applicationType = getApplicationType();
        String key;
        switch (applicationType) {
            case INSTALL:
            case CUSTOM:
                key = "preferredTargetInstallerScreen";
                break;
            case UNINSTALL:
                key = "preferredTargetUninstallerScreen";
                break;
            default:
                // Any application type other than install, custom or uninstall is treated as an
                // impossible state.
                throw new AssertionError(applicationType);
        }
        String s = BeanAttributes.getString(actionConfig.getBeanInfo().getBeanDescriptor(), key, "");
        // The value #startup stands for the StartupScreen class.
        if (s.equals("#startup")) {
            s = StartupScreen.class.getName();
        }
        return s;
    }

    private ScreenTreeItem getSelectedEntry(ScreenValidator validator) {
        final ExpandableRow selectedValue = validator.getSelectedRow();
        if (selectedValue instanceof ScreenTreeItem) {
            // Climbs from the selected row to its nearest ancestor of type SCREEN; a selection
            // that is not a ScreenTreeItem, null included, throws IllegalStateException.
            return (ScreenTreeItem) getNodeFactory().findAncestor((ScreenTreeItem) selectedValue, ScreenType.SCREEN);
        } else {
            throw new IllegalStateException();
        }
    }

    private String getActionName(Action action) {
        String classBaseName = action.getClass().getName();
        // Example: com.foo.RunScriptAction becomes RunScriptAction and then runScriptAction;
        // decapitalize leaves a name such as URLAction unchanged because its first two letters are
        // upper case.
        if (classBaseName.indexOf('.') > -1) {
            classBaseName = classBaseName.substring(classBaseName.lastIndexOf(".") + 1);
        }
        return Introspector.decapitalize(classBaseName);
    }

    @Override
    protected boolean checkEntry(Config element, ScreenValidator validator) {
        // Casts to ActionConfig, so only action configs may be passed here.
        return passesChecks((ActionConfig) element, validator);
    }

    @Override
    protected Config createEntry(Bean element) {
        return createActionConfig(element);
    }
}
