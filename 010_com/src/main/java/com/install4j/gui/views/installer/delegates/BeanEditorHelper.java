package com.install4j.gui.views.installer.delegates;

import com.install4j.config.styles.ConfigItem;

import java.beans.PropertyDescriptor;
import java.util.List;

/**
 * The bean editor provider of a delegate: it holds the edited config item and resolves
 * navigation paths against the bean info of its bean.
 */
public class BeanEditorHelper implements BeanEditorProvider {
    private final ScreenBeanDelegate delegate;
    private ConfigItem editedConfig;

    public BeanEditorHelper(ScreenBeanDelegate delegate) {
        this.delegate = delegate;
    }

    public ScreenBeanDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void setEditedConfig(ConfigItem configItem) {
        this.editedConfig = configItem;
    }

    @Override
    public ConfigItem getEditedConfig() {
        return editedConfig;
    }

    /**
     * Only the first element of the path is a bean property; it must be one of the bean info.
     */
    @Override
    public boolean navigateTo(List path) {
        if (editedConfig == null || path.isEmpty() || !editedConfig.hasBean()) {
            return false;
        }
        for (PropertyDescriptor pd : editedConfig.getBeanInfo().getPropertyDescriptors()) {
            if (pd.getName().equals(path.get(0))) {
                return true;
            }
        }
        return false;
    }
}
