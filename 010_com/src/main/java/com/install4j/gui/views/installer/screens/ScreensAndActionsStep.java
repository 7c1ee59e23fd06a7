/*
 * Configuration step for the installer applications, their screens and their actions. createRows
 * turns each application config into a tree of ConfigRows through ScreenTreeUtil, and the user
 * edits that tree. applyRows walks the tree back and rewrites each screen's actions, each group's
 * members and each application's screen list in row order. Selecting a row shows a card in the
 * card panel: links and startup screens get special cards, while applications, screens and actions
 * get property panels registered in initComponents. isStepValid checks every enabled application
 * together with its startup screen actions and its enabled screens and groups.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.styles.ActionConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.gui.views.MainView;
import com.install4j.gui.views.common.icons.IconSettings;
import com.install4j.gui.views.installer.actions.ActionPropertiesPanel;
import com.install4j.gui.views.installer.properties.ConfigRow;
import com.install4j.gui.views.installer.properties.ConfigRows;
import com.install4j.gui.views.installer.properties.ConfigStep;
import com.install4j.gui.views.installer.properties.ConfigTreePanel;
import com.install4j.gui.views.installer.properties.GroupPropertyBuilder;
import com.install4j.gui.views.installer.properties.PropertiesPanel;
import com.install4j.gui.views.installer.properties.PropertyEditor;
import com.install4j.gui.views.installer.properties.ScreenPropertyBuilder;
import com.install4j.gui.views.installer.screenbeans.ScreenBeanProperties;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ScreensAndActionsStep extends ConfigStep {
    public static final String TITLE = "Screens & Actions";
    public static final String SCREENS_AND_ACTIONS_KEY = "install4j.steps.installer.screensAndActions";
    private static final String APPLICATION_TYPE = "application";
    private static final String SCREEN_TYPE = "screen";
    private static final String ACTION_TYPE = "action";
    private static final String STARTUP_SCREEN_TYPE = "startupScreen";
    /**
     * Card names. Each must match the name its panel was added under in initComponents, because
     * CardLayout.show does nothing for an unknown name.
     */
    private static final String LINK_TYPE = "link";


    /**
     * Created in initComponents, so they stay null until it runs; refreshPanels and the getters
     * depend on that order.
     */
    private ApplicationPropertiesPanel applicationPanel;
    private ScreenBeanProperties screenPanel;
    private ActionPropertiesPanel actionPanel;
    private LinkPropertiesPanel linkPanel;

    public ScreensAndActionsStep(MainView view) {
        super(view);
    }

    @Override
    public String getStepKey() {
        return SCREENS_AND_ACTIONS_KEY;
    }

    public ApplicationType getProjectType() {
        ApplicationConfig selectedApplication = getSelectedApplication();
        // With nothing selected, or with the step not showing, the type falls back to CUSTOM.
        return selectedApplication != null ? ApplicationType.fromId(selectedApplication.getId()) : ApplicationType.CUSTOM;
    }

    public ApplicationConfig getSelectedApplication() {
        // A hidden step reports no selection, so callers get null rather than a stale tree
        // selection.
        if (!isShowing()) {
            return null;
        }
        ConfigRow config = (ConfigRow)getTreePanel().getSelectedRow(ConfigType.APPLICATION);
        return config == null ? null : (ApplicationConfig)config.getConfig();
    }

    public ScreenConfig getSelectedScreen() {
        if (!isShowing()) {
            return null;
        }
        ConfigRow config = (ConfigRow)getTreePanel().getSelectedRow(ConfigType.SCREEN);
        return config == null ? null : (ScreenConfig)config.getConfig();
    }

    public ApplicationPropertiesPanel getApplicationPanel() {
        return applicationPanel;
    }

    public ScreenBeanProperties getScreenPanel() {
        return screenPanel;
    }

    public ActionPropertiesPanel getActionPanel() {
        return actionPanel;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you configure the screens and actions that are displayed in the installer " +
                "and uninstaller, updater and in custom applications. Install4j offers a rich set of screens and actions to choose from.";
    }

    @Override
    protected ConfigTreePanel createTreePanel() {
        return new ScreenTreePanel(this);
    }

    @Override
    protected String getNoSelectionMessage() {
        return "Please select a screen";
    }

    @Override
    public boolean isStepValid() {
        for (ApplicationConfig applicationConfig : getInstallerGuiConfig().getApplications()) {
            // Disabled applications are not validated at all.
            if (!applicationConfig.isEnabled()) {
                continue;
            }
            // The application config is checked first, then its contents; the first failure ends
            // the whole check.
            if (!validateConfig(applicationConfig)) {
                return false;
            }
            if (!isApplicationValid(applicationConfig)) {
                return false;
            }
        }
        return true;
    }

    private boolean isApplicationValid(ApplicationConfig applicationConfig) {
        // The startup screen is checked regardless of its enabled flag, and only through its
        // actions.
        if (!isScreenValid(applicationConfig.getStartupScreen())) {
            return false;
        }
        for (ConfigItem configItem : applicationConfig.getScreenConfigs()) {
            if (configItem.isEnabled()) {
                if (!isConfigValid(configItem)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isConfigValid(ConfigItem configItem) {
        // A screen is validated itself and then through its actions. A group is validated itself
        // and then through its enabled members, recursively. Links and any other items pass
        // unchecked.
        if (configItem instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig)configItem;
            if (!validateConfig(screenConfig)) {
                return false;
            }
            if (!isScreenValid(screenConfig)) {
                return false;
            }
        } else if (configItem instanceof GroupConfig) {
            GroupConfig bundleConfig = (GroupConfig)configItem;
            if (!validateConfig(bundleConfig)) {
                return false;
            }
            for (ConfigItem item : bundleConfig.getBeanConfigs()) {
                if (item.isEnabled()) {
                    if (!isConfigValid(item)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isScreenValid(ScreenConfig screenConfig) {
        // The full action list is passed, with no enabled filter applied here.
        return validateConfigs(screenConfig.getActionConfigs());
    }

    @Override
    protected List<ConfigRow> createRows() {
        List<ConfigRow> result = new ArrayList<ConfigRow>();
        for (ApplicationConfig applicationConfig : getInstallerGuiConfig().getApplications()) {
            ApplicationType applicationType = ApplicationType.fromId(applicationConfig.getId());
            // Example: the install application starts expanded. Every type except CUSTOM is built
            // as a root row, so only custom applications are not.
            boolean expanded = applicationType == ApplicationType.INSTALL;
            boolean root = applicationType != ApplicationType.CUSTOM;
            ConfigRow treeNode = new ConfigRow(applicationConfig, root, expanded);
            ScreenTreeUtil.addApplicationNodes(treeNode, applicationConfig);
            result.add(treeNode);
        }
        return result;
    }

    @Override
    protected void applyRows(List<ConfigRow> nodes) {
        List<ApplicationConfig> applications = new ArrayList<ApplicationConfig>();
        InstallerGuiConfig config = getInstallerGuiConfig();
        // The list is rebuilt in row order, so moving application rows reorders the applications.
        for (ConfigRow node : nodes) {
            ApplicationConfig applicationConfig = (ApplicationConfig)node.getConfig();
            applyApplicationNodes(applicationConfig, node);
            applications.add(applicationConfig);
        }
        config.setApplications(applications);
    }

    private void applyApplicationNodes(ApplicationConfig applicationConfig, ConfigRow node) {
        List<ConfigItem> configs = new ArrayList<ConfigItem>();
        collectConfigs(node, configs);
        // Replaces the screen list with what the tree holds, so deleted rows drop out and moved
        // rows take their new place.
        applicationConfig.setScreenConfigs(configs);
    }

    private void collectConfigs(ConfigRow parent, List<ConfigItem> configs) {
        for (ConfigRow childRow : ConfigRows.getChildRows(parent)) {
            final ConfigItem configItem = childRow.getConfig();
            if (configItem instanceof ScreenConfig) {
                ScreenConfig screenConfig = (ScreenConfig)configItem;
                List<ConfigItem> actionConfigs = new ArrayList<ConfigItem>();
                // Actions are written back for every screen row, including fixed rows that are
                // left out of the list below.
                collectActions(childRow, actionConfigs);
                screenConfig.setActionConfigs(actionConfigs);
                // Fixed rows are kept out of the application's screen list.
                if (!childRow.isFixed()) {
                    configs.add(screenConfig);
                }
            } else if (configItem instanceof GroupConfig) {
                GroupConfig bundleConfig = (GroupConfig)configItem;
                List<ConfigItem> childConfigs = new ArrayList<ConfigItem>();
                collectConfigs(childRow, childConfigs);
                bundleConfig.setBeanConfigs(childConfigs);
                configs.add(bundleConfig);
            } else if (configItem instanceof LinkConfig) {
                // Links are kept as they are; nothing is written back into their targets.
                configs.add(configItem);
            } else {
                // Only screens, groups and links are expected at the screen level, so any other
                // row ends the write-back with an exception.
                throw new IllegalStateException(configItem.toString());
            }
        }
    }

    private void collectActions(ConfigRow parent, List<ConfigItem> actionConfigs) {
        for (ConfigRow childRow : ConfigRows.getChildRows(parent)) {
            final ConfigItem configItem = childRow.getConfig();
            if (configItem instanceof ActionConfig) {
                actionConfigs.add(configItem);
            } else if (configItem instanceof GroupConfig) {
                GroupConfig bundleConfig = (GroupConfig)configItem;
                List<ConfigItem> childConfigs = new ArrayList<ConfigItem>();
                collectActions(childRow, childConfigs);
                bundleConfig.setBeanConfigs(childConfigs);
                actionConfigs.add(bundleConfig);
            } else if (configItem instanceof LinkConfig) {
                actionConfigs.add(configItem);
            } else {
                // Only actions, groups and links are expected below a screen, so a screen row here
                // is rejected.
                throw new IllegalStateException(configItem.toString());
            }
        }
    }

    @Override
    protected boolean showSpecialCard(ConfigItem configItem) {
        // The base class gets the first chance; this step only adds the link and startup screen
        // cards for items it left unhandled.
        boolean handled = super.showSpecialCard(configItem);
        if (!handled) {
            if (configItem instanceof LinkConfig) {
                linkPanel.setLink((LinkConfig)configItem);
                getCardLayout().show(getCardPanel(), LINK_TYPE);
                return true;
            } else if (configItem instanceof ScreenConfig) {
                // May create the bean if the config has none yet, which is needed to tell a
                // startup screen from other screens.
                final Object bean = configItem.getOrInstantiateBean();
                if (bean instanceof StartupScreen) {
                    getCardLayout().show(getCardPanel(), STARTUP_SCREEN_TYPE);
                    return true;
                }
            }
        }
        // Other screens fall through with false and are left to selectPropertiesPanel.
        return handled;
    }

    @Override
    public void refreshPanels() {
        super.refreshPanels();
        // Both panels exist only after initComponents has run.
        linkPanel.refreshLink();
        applicationPanel.refreshApplication();
    }

    @Override
    protected PropertiesPanel selectPropertiesPanel(ConfigItem config) {
        PropertiesPanel newPanel;
        if (config instanceof ApplicationConfig) {
            getCardLayout().show(getCardPanel(), APPLICATION_TYPE);
            newPanel = applicationPanel;
        } else if (config instanceof ScreenConfig) {
            getCardLayout().show(getCardPanel(), SCREEN_TYPE);
            newPanel = screenPanel;
        } else if (config instanceof ActionConfig) {
            getCardLayout().show(getCardPanel(), ACTION_TYPE);
            newPanel = actionPanel;
        } else {
            // Groups, links and other types have no panel here and are rejected.
            throw new IllegalArgumentException();
        }
        return newPanel;
    }

    public ScreenPropertyBuilder getPropertyBuilder() {
        // Calls the base implementation explicitly. Calling the overridden getGroupPropertyBuilder
        // here would recurse without end, because that method calls back into this one.
        return (ScreenPropertyBuilder)super.getGroupPropertyBuilder();
    }

    @Override
    protected void initComponents() {
        // The base class sets up the card panel and the tree panel used below, so it must run
        // first.
        super.initComponents();
        addMessageCard(STARTUP_SCREEN_TYPE, "<html><center>Actions contained in the <b>startup sequence</b><br>are executed before the first screen is displayed.");
        JPanel p = getCardPanel();
        applicationPanel = new ApplicationPropertiesPanel(this);
        p.add(applicationPanel, APPLICATION_TYPE);
        screenPanel = new ScreenBeanProperties(this);
        p.add(screenPanel, SCREEN_TYPE);
        actionPanel = new ActionPropertiesPanel(this);
        p.add(actionPanel, ACTION_TYPE);
        // The tree panel comes from createTreePanel, which always builds a ScreenTreePanel, so the
        // cast holds.
        linkPanel = new LinkPropertiesPanel((ScreenTreePanel)getTreePanel());
        p.add(linkPanel, LINK_TYPE);
    }

    public IconSettings getIconSettings() {
        IconSettings iconSettings = new IconSettings();
        ApplicationConfig applicationConfig = getSelectedApplication();
        // Without a selected application, including when the step is not showing, default settings
        // are returned.
        if (applicationConfig == null) {
            return new IconSettings();
        }
        // The bean is cast to Application; the custom icon flag and files are copied from it, and
        // the executable name and directory from the config.
        Application application = (Application)applicationConfig.getOrInstantiateBean();
        iconSettings.setUseCustomIcon(application.isUseCustomIcon());
        iconSettings.setCustomIconFiles(application.getCustomIconImageFiles().toArray(new File[0]));
        iconSettings.setExecutableName(applicationConfig.getExecutableName(false));
        iconSettings.setExecutableDirectory(applicationConfig.getExecutableDirectory(false));
        return iconSettings;
    }

    @Override
    public GroupPropertyBuilder getGroupPropertyBuilder() {
        return getPropertyBuilder();
    }

    public PropertyEditor getApplicationEditor() {
        return applicationPanel;
    }

    public PropertyEditor getScreenEditor() {
        return screenPanel;
    }

    public PropertyEditor getActionEditor() {
        return actionPanel;
    }

    public PropertyEditor getGroupEditor() {
        // Groups are edited through the property builder rather than through a card panel.
        return getGroupPropertyBuilder();
    }

}
