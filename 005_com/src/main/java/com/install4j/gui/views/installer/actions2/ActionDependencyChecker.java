/*
 * Offers follow-up changes when an action bean is placed in the screens-and-actions tree, driven
 * by string attributes on the action's BeanDescriptor. matchesConfig runs four checks: preferred
 * screen, confirmation checkbox, associated screen and startup action. Each check shows a
 * YES/CANCEL dialog and changes the tree or the action's condition on YES. A check returns false
 * only on CANCEL, and that stops the checks after it. checkPreferredScreen can move the holder's
 * row to another screen, and checkAdditionalConfirmation then reads the screen that holds that
 * row, so the call order matters.
 */
package com.install4j.gui.views.installer.actions2;

import com.common.ui.util.BeanAttributes;
import com.ui.swing.widgets.DialogOption;
import com.install4j.Install4jGui;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.actions.FormComponentConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.gui.views.installer.editors2.BeanConfigLookup;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.BeanTreeView;
import com.install4j.gui.views.installer.editors2.ExpandableRowHolder;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;
import com.jidesoft.grid.ExpandableRow;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;

import javax.swing.JOptionPane;

public class ActionDependencyChecker extends BeanConfigLookup<ActionNode> {
    public ActionDependencyChecker(BeanTreeView context) {
        super(context);
    }

    @Override
    protected ActionNode createConfig(Bean bean) {
        // The bean is cast to Action, so this lookup only accepts action beans.
        return new ActionNode(getProject(), (Action) bean);
    }

    @Override
    protected boolean matchesConfig(ActionNode beanConfig, ExpandableRowHolder holder) {
        // The && chain short-circuits, so after a CANCEL no further dialog is shown. The
        // preferred-screen check must come first because it may call holder.setRow, and the
        // confirmation check resolves its screen from that row.
        return checkPreferredScreen(beanConfig, holder) &&
                checkAdditionalConfirmation(beanConfig, holder) &&
                checkAssociatedScreen(beanConfig) &&
                checkStartupAction(beanConfig);
    }

    /**
     * Reads the "associatedStartupAction" attribute, and an empty value means there is nothing to
     * check. If a bean of that class is already found, it returns true. Otherwise it asks the
     * user. YES schedules addStartupActions and returns true, and CANCEL returns false. Any other
     * dialog result, or an IntrospectionException after printing, falls through to true.
     */
    private boolean checkStartupAction(ActionNode beanConfig) {
        BeanDescriptor beanDescriptor = beanConfig.getBeanInfo().getBeanDescriptor();
        final String screenClassName = BeanAttributes.getString(beanDescriptor, "associatedStartupAction", "");
        if (screenClassName.length() > 0) {
            try {
                final Class<? extends Action> actionClass = (Class<? extends Action>) loadActionClass(screenClassName);
                // This flag changes both the dialog wording ("these actions" rather than "this
                // action") and whether addStartupActions targets the install and uninstall nodes
                // or just the current application.
                final boolean installAndUninstall = BeanAttributes.getBoolean(beanDescriptor, "associatedStartupActionInstallerAndUninstaller", false);
                BeanTreeView treeView = getContext();

                BeanRow beanRow = getBeanItem(actionClass);
                if (beanRow != null) {
                    return true;
                } else {

                    StringBuilder message = new StringBuilder("<html>");
                    message.append("It is recommended that you add the<br><br><b>");
                    message.append(getBeanClassDisplayName(actionClass));
                    message.append("</b><br><br>to the \"Startup\" action sequence");
                    if (installAndUninstall) {
                        message.append(" for both installation and uninstallation");
                    }
                    message.append(".<br><br>Do you want to add ");
                    if (installAndUninstall) {
                        message.append("these actions");
                    } else {
                        message.append("this action");
                    }
                    message.append(" now?");

                    DialogOption result = Install4jGui.showConfirmDialog(getWindow(), message.toString(), DialogOption.YES, DialogOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                    if (result == DialogOption.YES) {
                        // The addition is not run here; it is passed to runInContext together with
                        // the action class.
                        treeView.runInContext(new Runnable() {
                            public void run() {
                                addStartupActions(installAndUninstall, actionClass);
                            }
                        }, actionClass);
                        return true;
                    } else if (result == DialogOption.CANCEL) {
                        return false;
                    }
                }
            } catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * In a CUSTOM flow, or when the flag is false, it adds one action under the application
     * ancestor of the current selection, using that config's id as the node id. Otherwise it adds
     * to both the INSTALL and UNINSTALL nodes, for example two additions in an install flow with
     * the flag set.
     */
    private void addStartupActions(boolean installAndUninstall, Class<? extends Action> actionClass) {
        if (getFlowType() == ApplicationType.CUSTOM || !installAndUninstall) {
            BeanRow application = (BeanRow) getContext().getAncestorRowOfSelection(ConfigType.APPLICATION);
            addActionIfMissing(actionClass, application.getBeanConfig().getId());
        } else {
            addActionIfMissing(actionClass, ApplicationType.INSTALL.getTypeName());
            addActionIfMissing(actionClass, ApplicationType.UNINSTALL.getTypeName());
        }
    }

    /**
     * Does nothing if the class already exists under the node or if the node id is unknown. The
     * new action is added under the node's first child row, so the node must have at least one
     * child.
     */
    private void addActionIfMissing(Class<? extends Action> actionClass, String nodeId) {
        BeanRow startupRow = findActionNode(actionClass, nodeId);
        if (startupRow == null) {
            startupRow = getContext().findRowById(nodeId);
            if (startupRow != null) {
                addAction(actionClass, (BeanRow) startupRow.getChildAt(0));
            }
        }
    }

    /**
     * Returns null for an unknown node id; otherwise it searches only that node's subtree for a
     * row of the given class.
     */
    private BeanRow findActionNode(Class<? extends Action> actionClass, String nodeId) {
        BeanTreeView treeView = getContext();
        BeanRow startupRow = treeView.findRowById(nodeId);
        if (startupRow == null) return null;

        return treeView.findBeanRowIn(actionClass, startupRow);
    }

    /**
     * The "associatedConfirmation" attribute holds the checkbox label. If the action's screen is a
     * FormPanelContainer, the checkbox goes on that screen; otherwise it goes on the Additional
     * confirmations screen. A note is appended to the dialog when that screen does not exist yet.
     * Returns false on CANCEL, or when that screen cannot be created.
     */
    private boolean checkAdditionalConfirmation(ActionNode bean, ExpandableRowHolder holder) {
        BeanDescriptor beanDescriptor = bean.getBeanInfo().getBeanDescriptor();
        String confirmationText = BeanAttributes.getString(beanDescriptor, "associatedConfirmation", "");
        if (confirmationText.length() > 0) {
            StringBuilder message = new StringBuilder("<html>");
            message.append("Do you wish to query the user ");
            BeanRow screenRow = getScreenRow(holder);
            boolean hasFormPanel = screenRow.getBeanConfig().getBean() instanceof FormPanelContainer;
            if (hasFormPanel) {
                message.append("with a check box form component");
            } else {
                message.append("on the \"Additional confirmations\" screen");
            }
            message.append("<br>whether this action should be performed or not?");
            if (!hasFormPanel) {
                BeanRow acrsRow = getBeanItem(AdditionalConfirmationsScreen.class);
                if (acrsRow == null) {
                    appendScreenNote(message, "Additional confirmations");
                }
            }
            DialogOption result = Install4jGui.showConfirmDialog(getWindow(), message.toString(), DialogOption.YES, DialogOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
            if (result == DialogOption.YES) {
                if (!hasFormPanel) {
                    // On a non-form screen the checkbox target is switched to the Additional
                    // confirmations screen. If no row exists, getScreenItem is called and the
                    // lookup is repeated.
                    if (!isBeanEnabled(AdditionalConfirmationsScreen.class)) {
                        screenRow = getBeanItem(AdditionalConfirmationsScreen.class);
                        if (screenRow == null) {
                            getScreenItem(AdditionalConfirmationsScreen.class);
                            screenRow = getBeanItem(AdditionalConfirmationsScreen.class);
                            if (screenRow == null) return false;
                        }
                    } else return true;
                }

                // Worked example: for class a.b.CopyFilesAction with old condition "x > 1", the
                // new condition is context.getBooleanVariable("copyFilesAction") && (x > 1). With
                // an empty old condition, only the variable check remains.
                String name = getActionVariableName(bean.getBean());
                String oldCondition = bean.getCondition(false).trim();
                // Only a plain expression can be combined with the new check; script bodies are discarded
                if (oldCondition.endsWith(";") || oldCondition.endsWith("}")) oldCondition = "";
                bean.setCondition("context.getBooleanVariable(\"" + name + "\")" + (oldCondition.length() > 0 ? " && (" + oldCondition + ")" : ""));
                CheckboxComponent sf = new CheckboxComponent();
                sf.setCheckboxText(confirmationText);
                // The checkbox writes to the same variable the new condition reads, so when
                // initially selected the action still runs unless the user clears it.
                sf.setInitiallySelected(true);
                sf.setVariableName(name);
                // The variable name depends only on the action class, so two actions of the same
                // class share one checkbox. The condition is still rewritten each time, but the
                // checkbox is added only once.
                if (!hasConfirmationCheckbox(screenRow, name)) {
                    FormComponentConfig iconfig = new FormComponentConfig(getProject(), sf);
                    iconfig.setDisplayName(beanDescriptor.getDisplayName());
                    // The optional "associatedConfirmationInitScript" attribute becomes the init
                    // script of the new form component.
                    String script = BeanAttributes.getString(beanDescriptor, "associatedConfirmationInitScript", "");
                    if (script.length() > 0) {
                        iconfig.setInitScript(script);
                    }
                    ((ScreenConfig) screenRow.getBeanConfig()).getFormComponents().add(iconfig);
                }
            } else if (result == DialogOption.CANCEL) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only CheckboxComponent entries are compared, by their variable name; other form components
     * are ignored.
     */
    private boolean hasConfirmationCheckbox(BeanRow screenRow, String name) {
        ScreenConfig sconfig = (ScreenConfig) screenRow.getBeanConfig();
        for (FormComponentConfig fc : sconfig.getFormComponents()) {
            FormComponent c = fc.getBean();
            if (c instanceof CheckboxComponent) {
                CheckboxComponent cc = (CheckboxComponent) c;
                if (cc.getVariableName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the "associatedScreen" attribute. It returns true without asking if isBeanEnabled
     * reports the class or if a bean row of it already exists. YES adds the screen through
     * getScreenItem. Any exception is printed, and the method then returns true.
     */
    private boolean checkAssociatedScreen(ActionNode bean) {
        BeanDescriptor descriptor = bean.getBeanInfo().getBeanDescriptor();
        String screenClassName = BeanAttributes.getString(descriptor, "associatedScreen", "");
        if (screenClassName.length() > 0) {
            try {
                Class actionClass = loadScreenClass(screenClassName);
                if (isBeanEnabled(actionClass)) return true;
                BeanRow item = getBeanItem(actionClass);
                if (item != null) return true;
                StringBuilder message = new StringBuilder("<html>");
                message.append("This action has an associated screen. Do you wish to add the<br><br><b>");
                message.append(getBeanClassDisplayName(actionClass));
                message.append("</b><br><br>screen to the screen sequence?");
                DialogOption result = Install4jGui.showConfirmDialog(getWindow(), message.toString(), DialogOption.YES, DialogOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (result == DialogOption.YES) {
                    getScreenItem(actionClass);
                } else if (result == DialogOption.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The attribute it reads depends on the flow type. It returns true without asking when the
     * action's enclosing screen is exactly the preferred class. On YES, a missing screen is first
     * created via getScreenItem; if that yields null, it returns true with the holder unchanged.
     */
    private boolean checkPreferredScreen(ActionNode bean, ExpandableRowHolder holder) {
        String screenClassName = getPreferredScreenProperty(bean);
        if (screenClassName.length() > 0) {
            try {
                Class actionClass = loadScreenClass(screenClassName);
                if (isBeanEnabled(actionClass)) return true;
                BeanRow screenRow = getScreenRow(holder);
                if (screenRow.getBeanConfig().getBean().getClass() == actionClass) return true;
                StringBuilder message = new StringBuilder("<html>");
                message.append("It is recommended that this action is added to the<br><br><b>");
                String className = getBeanClassDisplayName(actionClass);
                message.append(className);
                message.append("</b><br><br>screen. Do you wish to add this action to the above screen?");
                BeanRow beanRow = getBeanItem(actionClass);
                if (beanRow == null) {
                    appendScreenNote(message, className);
                }
                DialogOption result = Install4jGui.showConfirmDialog(getWindow(), message.toString(), DialogOption.YES, DialogOption.CANCEL, JOptionPane.QUESTION_MESSAGE);
                if (result == DialogOption.YES) {
                    if (beanRow == null) {
                        beanRow = getScreenItem(actionClass);
                        if (beanRow == null) return true;
                    }
                    // Redirects the target row to the preferred screen, which the later
                    // confirmation check then uses as the action's screen.
                    holder.setRow(beanRow);
                } else if (result == DialogOption.CANCEL) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * INSTALL and CUSTOM both read "preferredTargetInstallerScreen", and UNINSTALL reads
     * "preferredTargetUninstallerScreen". Any other ApplicationType throws an AssertionError.
     */
    private String getPreferredScreenProperty(ActionNode bean) {
        ApplicationType flowType = getFlowType();
        final String screenClassName;
        switch (flowType) {
            case INSTALL:
            case CUSTOM:
                screenClassName = "preferredTargetInstallerScreen";
                break;
            case UNINSTALL:
                screenClassName = "preferredTargetUninstallerScreen";
                break;
            default:
                throw new AssertionError(flowType);
        }
        BeanDescriptor descriptor = bean.getBeanInfo().getBeanDescriptor();
        return BeanAttributes.getString(descriptor, screenClassName, "");
    }

    /**
     * Climbs from the holder's row to its nearest SCREEN ancestor, and throws if the row is not a
     * BeanRow.
     */
    private BeanRow getScreenRow(ExpandableRowHolder holder) {
        final ExpandableRow row = holder.getRow();
        if (row instanceof BeanRow) {
            return (BeanRow) getContext().findAncestorRow((BeanRow) row, ConfigType.SCREEN);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Takes the text after the last dot, or the whole name if there is no dot, then decapitalizes
     * it. For example, a.b.Outer$Inner becomes "outer$Inner", and a.b.URLCheck stays "URLCheck"
     * because Introspector.decapitalize leaves names that start with two capitals unchanged.
     */
    private String getActionVariableName(Action action) {
        String className = action.getClass().getName();
        if (className.indexOf('.') > -1) {
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        return Introspector.decapitalize(className);
    }
}
