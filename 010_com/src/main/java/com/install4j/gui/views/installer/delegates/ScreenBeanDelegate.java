package com.install4j.gui.views.installer.delegates;

import com.install4j.config.app.ApplicationType;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;

import java.util.List;

/**
 * The part of a property editor that edits the bean of a screen, action or form component for
 * the application it belongs to.
 */
public interface ScreenBeanDelegate {
    BeanEditorProvider getBeanEditorProvider();

    ScreenBeanType getBeanType();

    ApplicationType getApplicationType();

    ConfigType getConfigKind();

    default void initBean(ConfigItem configItem) {
        getBeanEditorProvider().setEditedConfig(configItem);
    }

    default boolean navigateTo(List beanNavigationTargetPath) {
        return getBeanEditorProvider().navigateTo(beanNavigationTargetPath);
    }
}
