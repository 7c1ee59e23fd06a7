package com.install4j.config;

import com.melmedor.model.Document;
import com.install4j.config.styles.ActionListsConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ContainerConfig;
import com.install4j.config.styles.FormComponentContainer;
import com.install4j.config.styles.ScreenConfig;

import java.util.List;

/**
 * The project document of the installer editor: the installer GUI settings with their
 * applications and styles, and the action lists.
 */
public class ConfigDocument extends Document {
    private final InstallerGuiConfig installerGuiConfig = new InstallerGuiConfig(null);
    private final ActionListsConfig actionLists = new ActionListsConfig();

    public InstallerGuiConfig getInstallerGuiConfig() {
        return installerGuiConfig;
    }

    public ActionListsConfig getActionLists() {
        return actionLists;
    }

    /**
     * Searches the applications (with their startup screens, screens, actions and form
     * components) and then the styles for the item with the given id; null if there is none.
     */
    public ConfigItem findItemById(String id) {
        for (Object application : installerGuiConfig.getApplications()) {
            ApplicationConfig applicationConfig = (ApplicationConfig)application;
            if (applicationConfig.getId().equals(id)) {
                return applicationConfig;
            }
            ConfigItem item = findItem(applicationConfig.getStartupScreen().getActionConfigs(), id);
            if (item == null) {
                item = findItem(applicationConfig.getScreenConfigs(), id);
            }
            if (item != null) {
                return item;
            }
        }
        return findItem(installerGuiConfig.getStyles(), id);
    }

    private ConfigItem findItem(List<ConfigItem> items, String id) {
        for (ConfigItem item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
            ConfigItem found = null;
            if (item instanceof ContainerConfig) {
                found = findItem(((ContainerConfig)item).getBeanConfigs(), id);
            }
            if (found == null && item instanceof ScreenConfig) {
                found = findItem(((ScreenConfig)item).getActionConfigs(), id);
            }
            if (found == null && item instanceof FormComponentContainer) {
                found = findItem(((FormComponentContainer)item).getFormComponentConfigs(), id);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
