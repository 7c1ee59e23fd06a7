/*
 * Edits the ordered screen list for one install or uninstall mode, on top of the generic sequence
 * panel's add, edit, rename, clipboard, move and delete commands. It adds a go-to-actions command
 * that switches the actions step to the selected screen. Before a deletion, it warns how many
 * attached actions will go with the screens. It also limits addable beans by interface and
 * superclass for each mode. When a new screen's bean descriptor names an associated action,
 * createItem runs a dialog flow that may attach that action to a target screen, creating that
 * screen first if needed. A class stack lets nested creations skip classes already being created.
 */
package com.install4j.gui.views.installer.screens;

import com.common.ui.util.BeanAttributes;
import com.ui.widgets.BoxFactory;
import com.ui.widgets.ComponentStyler;
import com.ui.widgets.DialogResult;
import com.ui.widgets.KeyBindings;
import com.toolkit.base.types.TypeRule;
import com.toolkit.base.types.TypeRule.Kind;
import com.install4j.beans.ComponentRef;
import com.install4j.config.InstallMode;
import com.install4j.Dialogs;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.Screen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.MainView;
import com.install4j.gui.views.installer.actions.ActionIconPanel;
import com.install4j.gui.views.installer.actions.ActionUtil;
import com.install4j.gui.views.installer.actions.ActionsStep;
import com.install4j.gui.views.installer.beans.BeanCellRenderer;
import com.install4j.gui.views.installer.beans.BeanTreeDialog;
import com.install4j.gui.views.installer.beans.SequencePanel;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ScreenListPanel extends SequencePanel<ComponentRef> {

    /**
     * Collector names returned by getCollectorName for INSTALL and UNINSTALL.
     */
    public static final String INSTALLER_SCREEN_NAME = "Installer-Screen";
    public static final String UNINSTALLER_SCREEN_NAME = "Uninstaller-Screen";

    /**
     * Data flavor used for this panel's cut, copy and paste of screen entries.
     */
    private static final DataFlavor SCREEN_FLAVOR = new DataFlavor(ComponentRef.class, "application/x-install4j.screens");

    /**
     * Ctrl+Shift+A: shown in the button tooltip, set as the menu accelerator and bound to the
     * button.
     */
    private static final KeyStroke GO_TO_ACTIONS_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);

    private JButton goToActionsButton;
    private JMenuItem goToActionsMenuItem;

    public ScreenListPanel(ScreensStep stepContext) {
        super(stepContext);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object source = e.getSource();
        // The toolbar button and the popup menu item share this handler; every other event source
        // goes to the base panel's commands.
        if (source == goToActionsButton || source == goToActionsMenuItem) {
            goToActions();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected DataFlavor getClipboardFlavor() {
        return SCREEN_FLAVOR;
    }

    @Override
    protected ComponentRef readItem(Object userO) {
        return (ComponentRef)userO;
    }

    @Override
    protected String getItemTypeName(boolean plural) {
        return plural ? "screens" : "screen";
    }

    @Override
    public BeanCellRenderer createRenderer(boolean largeIcons) {
        return new ScreenListCellRenderer(largeIcons, false);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Both controls use the actions icon. These fields stay null until this method runs, and
        // addListeners, registerShortcut, createContentPanel, addMenuItems and updateState all
        // read them.
        goToActionsButton = new JButton(ActionIconPanel.smallIcon);
        goToActionsButton.setToolTipText("Go to the associated actions" + KeyBindings.formatKeyStroke(GO_TO_ACTIONS_KEY));
        ComponentStyler.style(goToActionsButton);
        goToActionsMenuItem = new JMenuItem("Go To Actions", ActionIconPanel.smallIcon);
        goToActionsMenuItem.setAccelerator(GO_TO_ACTIONS_KEY);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        goToActionsButton.addActionListener(this);
        goToActionsMenuItem.addActionListener(this);
    }

    @Override
    protected void registerShortcut() {
        super.registerShortcut();
        KeyBindings.bind(JComponent.WHEN_FOCUSED, goToActionsButton, getRootPanel(), this, GO_TO_ACTIONS_KEY.getKeyCode(), GO_TO_ACTIONS_KEY.getModifiers());
    }

    @Override
    protected Box createContentPanel() {
        // Vertical toolbar: editing buttons, then clipboard buttons, then glue that pushes the
        // go-to-actions button and the move buttons to the bottom.
        Box buttonsPanel = BoxFactory.createBox(new Component[]{getAddButton(),
                getEditButton(),
                getRenameButton(),
                Box.createVerticalStrut(10),
                getCutButton(),
                getCopyButton(),
                getPasteButton(),
                Box.createVerticalGlue(),
                goToActionsButton,
                Box.createVerticalStrut(10),
                getMoveUpButton(),
                getMoveDownButton()}, 0);
        return buttonsPanel;
    }

    @Override
    protected void addMenuItems() {
        super.addMenuItems();
        getPopupMenu().addSeparator();
        getPopupMenu().add(goToActionsMenuItem);
    }

    @Override
    protected void updateState() {
        super.updateState();

        // Enabled only when exactly one row is selected, matching the guard in goToActions.
        goToActionsButton.setEnabled(getSelectedIndices().length == 1);
    }

    @Override
    protected void appendDeletionWarning(StringBuffer buf, int[] indices) {
        super.appendDeletionWarning(buf, indices);
        // Sums the actions of every row about to be deleted; indices are positions in getItems.
        // Example: screens with 2 and 1 actions make the warning report 3 associated actions. With
        // a total of 0, no attention text is added.
        final List list = getItems();
        int actionCount = 0;
        for (int idx: indices) {
            ComponentRef ref = (ComponentRef)list.get(idx);
            actionCount += ref.getActions().size();
        }
        if (actionCount > 0) {
            buf.append("<br><br><b>Attention:</b> There ");
            buf.append(actionCount == 1 ? " is " : " are ");
            buf.append("<b>");
            buf.append(actionCount);
            buf.append("</b> associated ");
            buf.append(actionCount == 1 ? "action" : "actions");
            buf.append(" that will be deleted as well.");
        }
    }

    @Override
    protected boolean hasInstalledFiles(Bean item) {
        // Only the installation and uninstallation screens report installed files.
        return (item instanceof InstallationScreen || item instanceof UninstallationScreen);
    }

    @Override
    protected String getCollectorName(InstallMode mode) {
        switch (mode) {
            case INSTALL:
                return INSTALLER_SCREEN_NAME;
            case UNINSTALL:
                return UNINSTALLER_SCREEN_NAME;
            default:
                // Any mode other than INSTALL or UNINSTALL is treated as impossible.
                throw new AssertionError(mode);
        }
    }

    @Override
    protected BeanTreeDialog collect(String beanName, String defaultTitle) {
        return new ScreenBeanNode(getEditor(), beanName, defaultTitle);
    }

    @Override
    protected ComponentRef createItem(Bean node) {
        // The bean must be a Screen; any other bean throws ClassCastException here.
        final Screen s = (Screen)node;
        ComponentRef screen = new ComponentRef(getContext().getInstallerConfig(), s);
        // The new screen's class stays on the stack while its associated action is checked, so
        // nested creations started from that check can see it. The finally block pops it even when
        // the check throws.
        final Stack<Class<?>> classStack = getClassStack();
        classStack.add(s.getClass());
        try {
            // Returns null when the user cancels the associated-action dialog.
            return checkAssociatedAction(screen) ? screen : null;
        } finally {
            classStack.pop();
        }
    }

    // Returns false only if the user cancels adding the action that the screen's bean descriptor associates with it
    private boolean checkAssociatedAction(ComponentRef screen) {
        // Both descriptor attributes default to empty strings, so a screen without an
        // associatedAction attribute is accepted with no prompt.
        final BeanDescriptor bd = screen.getBean().getBeanDescriptor();
        final String associatedActionClassName = BeanAttributes.getStringAttribute(bd, "associatedAction", "");
        if (associatedActionClassName.length() > 0) {
            try {
                final Class<? extends Action> associatedAction = ActionUtil.loadActionClass(associatedActionClassName);
                // No prompt when the actions list is already creating an action of this class.
                if (getStepContext().getBeanList().getClassStack().contains(associatedAction)) {
                    return true;
                }
                // No prompt when an action bean of this class is already found.
                if (ActionUtil.getActionBean(this, associatedAction) != null) {
                    return true;
                }

                final String associatedActionTargetScreenClassName = BeanAttributes.getStringAttribute(bd, "associatedActionTargetScreen", "");
                // Without a target screen attribute, the user gets only an informational note and
                // the screen is added anyway.
                if (associatedActionTargetScreenClassName.length() == 0) {
                    showActionOnlyFunctionalNote(associatedAction);
                    return true;
                } else {
                    return confirmAddActionToScreen(associatedAction, associatedActionTargetScreenClassName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    private boolean confirmAddActionToScreen(Class<? extends Action> associatedAction, String associatedActionTargetScreenClassName) throws IntrospectionException {
        final Class<? extends Screen> screenClass = ScreenActionUtil.loadScreenClass(associatedActionTargetScreenClassName);
        // No prompt when the target screen class is itself being created further up this flow.
        if (getClassStack().contains(screenClass)) {
            return true;
        }
        final String targetScreenName = getBeanDisplayName(screenClass);
        StringBuilder message = new StringBuilder("<html>This screen has an associated action. Do you wish to add the<br><br><b>");
        message.append(getBeanDisplayName(associatedAction));
        message.append("</b><br><br>action to the \"");
        message.append(targetScreenName);
        message.append("\" screen?");
        // Null means the project has no screen of that class in the current mode, so the note
        // warns that one will be added.
        ComponentRef targetScreen = ScreenActionUtil.findTargetScreen(this, screenClass);
        if (targetScreen == null) {
            ScreenActionUtil.appendNotInSequenceNote(message, targetScreenName);
        }
        final DialogResult result = Dialogs.showOptionDialog(getOwnerWindow(), message.toString(), DialogResult.YES, DialogResult.CANCEL, JOptionPane.QUESTION_MESSAGE);
        // Only CANCEL rejects the new screen. YES attaches the action, and any other result keeps
        // the screen without the action.
        if (result == DialogResult.YES) {
            if (targetScreen == null) {
                // The target class is on the stack while createScreen runs, so any nested prompt
                // that targets this same class returns early instead of asking again.
                final Stack<Class<?>> classStack = getClassStack();
                classStack.push(screenClass);
                try {
                    targetScreen = ((ScreensStep)getEditor()).createScreen(screenClass, getActionType());
                } finally {
                    classStack.pop();
                }
                if (targetScreen == null) {
                    // A failed creation is reported, but the screen being added is still kept.
                    Dialogs.showMessage(getOwnerWindow(), "The target screen could not be created.", JOptionPane.ERROR_MESSAGE);
                    return true;
                }
            }
            // The action is attached to the target screen through the actions step, in this
            // panel's install or uninstall mode.
            getStepContext().addAction(associatedAction, targetScreen, getActionType());

        } else if (result == DialogResult.CANCEL) {
            return false;
        }
        return true;
    }

    private void showActionOnlyFunctionalNote(Class<? extends Action> associatedAction) throws IntrospectionException {
        // Only informs the user; nothing in the project changes.
        StringBuilder noteText = new StringBuilder("<html>Note: This screen is only functional if you add<br><br><b>");
        noteText.append(getBeanDisplayName(associatedAction));
        noteText.append("</b><br><br>actions to any other screen after this screen.");
        Dialogs.showMessage(getOwnerWindow(), noteText.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    protected List<TypeRule> getInstallItems() {
        List<TypeRule> result = new ArrayList<TypeRule>();
        // For installers, a bean qualifies if it implements InstallerScreen or extends either
        // installer superclass. The shared installer-or-uninstaller superclass appears in both
        // rule lists.
        result.add(new TypeRule(InstallerScreen.class,                  Kind.INTERFACE));
        result.add(new TypeRule(AbstractInstallerScreen.class,          Kind.SUPERCLASS));
        result.add(new TypeRule(AbstractInstallerOrUninstallerScreen.class, Kind.SUPERCLASS));
        return result;
    }

    @Override
    protected List<TypeRule> getUninstallItems() {
        List<TypeRule> result = new ArrayList<TypeRule>();
        result.add(new TypeRule(UninstallerScreen.class,                   Kind.INTERFACE));
        result.add(new TypeRule(AbstractUninstallerScreen.class,           Kind.SUPERCLASS));
        result.add(new TypeRule(AbstractInstallerOrUninstallerScreen.class,Kind.SUPERCLASS));
        return result;
    }

    @Override
    protected Class<?> getItemInterface() {
        // Returns a single interface, chosen by the editor's current mode.
        final InstallMode mode = getEditor().getMode();
        switch (mode) {
            case INSTALL:
                return InstallerScreen.class;
            case UNINSTALL:
                return UninstallerScreen.class;
            default:
                throw new AssertionError(mode);
        }
    }

    private void goToActions() {
        // Does nothing unless exactly one row is selected.
        final int[] selIndices = getSelectedIndices();
        if (selIndices.length != 1) {
            return;
        }
        final ActionsStep step = getStepContext();
        // The order is: set the actions step to this panel's mode, select the screen there, notify
        // the main view, then refresh the actions list.
        step.setMode(getActionType());
        step.selectItem((ComponentRef)getItems().get(selIndices[0]));
        ((MainView)step.getStepView()).onActionsChanged(step);
        step.getBeanList().refresh();
    }

    private ActionsStep getStepContext() {
        // The editor's step view must be an InstallerStepView, or the cast throws.
        return ((InstallerStepView)getEditor().getStepView()).getActionsStep();
    }

}
