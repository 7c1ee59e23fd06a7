/*
 * A configuration step that shows each application's screens, groups, links and actions as a tree
 * and edits the selected node in a card panel. getConfigRows turns the installer settings into one
 * BeanRow per application. applyRows walks the edited rows back into those settings. canProceed
 * validates the enabled applications before the step can be left. initCards creates the editor
 * panels that createCustomizer and handleDisabled later show, so both rely on it having run.
 */
package com.install4j.gui.views.installer.tree;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.GroupConfig;
import com.install4j.actions.LinkConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.config.InstallerSettings;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.installer.actions2.ActionProperties;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.BeanTreeView;
import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;
import com.install4j.gui.views.installer.editors2.RowUtils;
import com.install4j.gui.views.installer.screens.ScreenPropertiesEditor;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ScreensAndActionsStep extends BeanConfigPanel {

    public static final String STEP_TITLE = "Screens & Actions";

    private static final String STEP_ID = "install4j.steps.installer.screensAndActions";

    /**
     * Card keys tie each panel registered in initCards to the matching show calls on the card
     * layout.
     */
    private static final String APPLICATION_CARD = "application";

    private static final String SCREEN_CARD = "screen";

    private static final String ACTION_CARD = "action";

    private static final String STARTUP_SCREEN_CARD = "startupScreen";

    private static final String LINK_CARD = "link";

    private ApplicationEditorPanel applicationPanel;

    private ScreenPropertiesEditor screenPanel;

    private ActionProperties actionPanel;

    private LinkInfoPanel linkPanel;

    public ScreensAndActionsStep(InstallerStepPanel parent) {
        super(parent);
    }

    @Override
    protected String getHeader() {
        return STEP_ID;
    }

    public ApplicationEditorPanel getApplicationPanel() {
        return applicationPanel;
    }

    public ScreenPropertiesEditor getScreenPanel() {
        return screenPanel;
    }

    public ActionProperties getActionPanel() {
        return actionPanel;
    }

    @Override
    public String getTitle() {
        return STEP_TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you configure the screens and actions that are displayed in the installer and uninstaller, updater and in custom applications. Install4j offers a rich set of screens and actions to choose from.";
    }

    @Override
    protected BeanTreeView createTreeTable() {
        return new ApplicationsTreeView(this);
    }

    @Override
    protected String getNoSelectionText() {
        return "Please select a screen";
    }

    /**
     * Disabled applications are skipped entirely, and the first failed check returns false at
     * once. With no applications at all, the step may proceed.
     */
    @Override
    public boolean canProceed() {
        for (ApplicationConfig applicationConfig : getInstallerSettings().getApplications()) {
            if (!applicationConfig.isEnabled()) {
                continue;
            }
            if (!validateBean(applicationConfig)) {
                return false;
            }
            if (!isApplicationValid(applicationConfig)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The startup screen is checked only through its actions. After that, each enabled top-level
     * item is checked, and disabled items and their contents are ignored.
     */
    private boolean isApplicationValid(ApplicationConfig applicationConfig) {
        if (!isScreenConditionValid(applicationConfig.getStartupScreen())) {
            return false;
        }
        for (AbstractBeanNode item : applicationConfig.getScreens()) {
            if (item.isEnabled() && !isItemValid(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Screens must pass bean validation and action validation. Groups must pass bean validation,
     * then their enabled children are checked recursively, so a disabled screen inside an enabled
     * group is never validated. Links and any other node type pass unchecked.
     */
    private boolean isItemValid(AbstractBeanNode item) {
        if (item instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig) item;
            if (!validateBean(screenConfig)) {
                return false;
            }
            if (!isScreenConditionValid(screenConfig)) {
                return false;
            }
        } else if (item instanceof GroupConfig) {
            GroupConfig groupConfig = (GroupConfig) item;
            if (!validateBean(groupConfig)) {
                return false;
            }
            for (AbstractBeanNode beanConfig : groupConfig.getChildren()) {
                if (beanConfig.isEnabled() && !isItemValid(beanConfig)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates the screen's action list, not the screen bean itself.
     */
    private boolean isScreenConditionValid(ScreenConfig screenConfig) {
        return validateBeans(screenConfig.getActions());
    }

    @Override
    protected List<BeanRow> getConfigRows() {
        // Builds one row per application, in the order the settings return them, and TreeBuilder
        // fills in each row's children.
        List<BeanRow> apps = new ArrayList<BeanRow>();
        for (ApplicationConfig applicationConfig : getInstallerSettings().getApplications()) {
            // The application type is looked up from the config id, not from a separate type
            // field.
            ApplicationType applicationType = ApplicationType.fromTypeName(applicationConfig.getId());
            boolean installer = (applicationType == ApplicationType.INSTALL);
            boolean custom = (applicationType != ApplicationType.CUSTOM);
            BeanRow application = new BeanRow(applicationConfig, custom, installer);
            TreeBuilder.buildTree(application, applicationConfig);
            apps.add(application);
        }
        return apps;
    }

    @Override
    protected void applyRows(List<BeanRow> rows) {
        // The application list is rebuilt in row order, so reordering rows in the tree reorders
        // the applications in the settings. Each application's screen list is replaced from its
        // row's children before the application is stored.
        InstallerSettings installerSettings = getInstallerSettings();
        List<ApplicationConfig> applicationConfigs = new ArrayList<ApplicationConfig>();
        for (BeanRow row : rows) {
            ApplicationConfig applicationConfig = (ApplicationConfig) row.getBeanConfig();
            saveApplicationItems(applicationConfig, row);
            applicationConfigs.add(applicationConfig);
        }

        installerSettings.setApplications(applicationConfigs);
    }

    private void saveApplicationItems(ApplicationConfig applicationConfig, BeanRow applicationRow) {
        List<AbstractBeanNode> items = new ArrayList<AbstractBeanNode>();
        collectItems(applicationRow, items);
        applicationConfig.setScreens(items);
    }

    /**
     * Recursive walk over one level of rows. Each screen's actions are rebuilt from its child rows
     * before the screen is added, and group children are collected by the same method, so nested
     * groups keep their nesting. Any other bean type, such as an action sitting directly under an
     * application row, throws IllegalStateException.
     */
    private void collectItems(BeanRow row, List<AbstractBeanNode> items) {
        for (BeanRow itemRow : RowUtils.getChildItems(row)) {
            AbstractBeanNode bean = itemRow.getBeanConfig();
            if (bean instanceof ScreenConfig) {
                ScreenConfig screenConfig = (ScreenConfig) bean;
                List<AbstractBeanNode> actions = new ArrayList<AbstractBeanNode>();
                collectActionItems(itemRow, actions);
                screenConfig.setActions(actions);
                // fixed screens keep their actions but are not part of the screen list
                if (!itemRow.isFixed()) {
                    items.add(screenConfig);
                }
            } else if (bean instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) bean;
                List<AbstractBeanNode> children = new ArrayList<AbstractBeanNode>();
                collectItems(itemRow, children);
                groupConfig.setChildren(children);
                items.add(groupConfig);
            } else if (bean instanceof LinkConfig) {
                items.add(bean);
            } else {
                throw new IllegalStateException(bean.toString());
            }
        }
    }

    /**
     * Below a screen, only actions, action groups and links are allowed. Action groups recurse
     * through this method, and anything else, such as a screen, throws IllegalStateException.
     */
    private void collectActionItems(BeanRow screenRow, List<AbstractBeanNode> actions) {
        for (BeanRow actionRow : RowUtils.getChildItems(screenRow)) {
            AbstractBeanNode bean = actionRow.getBeanConfig();
            if (bean instanceof ActionNode) {
                actions.add(bean);
            } else if (bean instanceof GroupConfig) {
                GroupConfig groupConfig = (GroupConfig) bean;
                List<AbstractBeanNode> children = new ArrayList<AbstractBeanNode>();
                collectActionItems(actionRow, children);
                groupConfig.setChildren(children);
                actions.add(groupConfig);
            } else if (bean instanceof LinkConfig) {
                actions.add(bean);
            } else {
                throw new IllegalStateException(bean.toString());
            }
        }
    }

    @Override
    protected boolean handleDisabled(AbstractBeanNode beanConfig) {
        // The base class decides first. Link and startup-screen handling apply only to nodes it
        // did not treat as disabled, and returning true tells the caller that a card is already
        // shown.
        boolean isDisabled = super.handleDisabled(beanConfig);
        if (!isDisabled) {
            if (beanConfig instanceof LinkConfig) {
                // For a link, the row of the link's target is looked up in the tree and handed to
                // the link panel.
                linkPanel.showLink((BeanRow) getTable().findRowForBean(((LinkConfig) beanConfig).getTarget()));
                getCardLayout().show(getCardPanel(), LINK_CARD);
                return true;
            }
            // A startup screen gets no property editor, only the fixed explanatory card.
            if (beanConfig instanceof ScreenConfig && beanConfig.getBean() instanceof StartupScreen) {
                getCardLayout().show(getCardPanel(), STARTUP_SCREEN_CARD);
                return true;
            }
        }
        return isDisabled;
    }

    @Override
    protected PropertyEditorPanel createCustomizer(AbstractBeanNode beanConfig) {
        // Each supported type both switches the card layout and returns the editor for it. Any
        // node type not handled here or in handleDisabled throws IllegalArgumentException.
        if (beanConfig instanceof ApplicationConfig) {
            getCardLayout().show(getCardPanel(), APPLICATION_CARD);
            return applicationPanel;
        } else if (beanConfig instanceof ScreenConfig) {
            getCardLayout().show(getCardPanel(), SCREEN_CARD);
            return screenPanel;
        } else if (beanConfig instanceof ActionNode) {
            getCardLayout().show(getCardPanel(), ACTION_CARD);
            return actionPanel;
        }
        throw new IllegalArgumentException();
    }

    @Override
    protected void initCards() {
        // Base cards come first, so the card panel exists before the editors are added under the
        // keys used in createCustomizer and handleDisabled.
        super.initCards();
        addCard(STARTUP_SCREEN_CARD, "<html><center>" +
                "Actions contained in the <b>startup sequence</b><br>are executed before the first screen is displayed.");
        JPanel cardPanel = getCardPanel();
        applicationPanel = new ApplicationEditorPanel(this);
        cardPanel.add(applicationPanel, APPLICATION_CARD);
        screenPanel = new ScreenPropertiesEditor(this);
        cardPanel.add(screenPanel, SCREEN_CARD);
        actionPanel = new ActionProperties(this);
        cardPanel.add(actionPanel, ACTION_CARD);
        // The cast holds only because createTreeTable returns an ApplicationsTreeView.
        linkPanel = new LinkInfoPanel((ApplicationsTreeView) getTable());
        cardPanel.add(linkPanel, LINK_CARD);
    }
}
