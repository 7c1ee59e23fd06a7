package com.install4j.config.styles;

import java.util.List;

/**
 * A screen or style that holds form components.
 */
public interface FormComponentContainer {
    List<ConfigItem> getFormComponentConfigs();

    void setFormComponentConfigs(List<ConfigItem> formComponentConfigs);
}
