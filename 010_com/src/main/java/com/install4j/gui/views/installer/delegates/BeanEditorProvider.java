package com.install4j.gui.views.installer.delegates;

import com.install4j.config.styles.ConfigItem;

import java.util.List;

/**
 * Keeps the config item whose bean a delegate edits and leads to a property of it.
 */
public interface BeanEditorProvider {
    void setEditedConfig(ConfigItem configItem);

    ConfigItem getEditedConfig();

    /**
     * True if the path, the names of nested properties, leads to a property of the edited bean.
     */
    boolean navigateTo(List path);
}
