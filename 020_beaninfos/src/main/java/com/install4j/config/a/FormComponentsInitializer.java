package com.install4j.config.a;

import com.install4j.api.beans.Bean;
import com.install4j.config.ScreenConfig;

import java.util.List;

/**
 * Implemented by the bean info of a screen whose form is filled with preset form components.
 */
public interface FormComponentsInitializer {

    /**
     * Return the form component configurations of the screen, built from the ones it has.
     */
    List<FormComponentConfig> createFormComponentConfigs(ScreenConfig screen, List<FormComponentConfig> componentConfigs);

    /**
     * Return the first form component of the given class among the configurations, or a new one.
     */
    static <T extends Bean> T findOrCreateFormComponent(List<FormComponentConfig> componentConfigs, Class<T> componentClass) {
        for (FormComponentConfig config : componentConfigs) {
            if (componentClass.isInstance(config.getBean())) {
                return componentClass.cast(config.getBean());
            }
        }
        try {
            return componentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(componentClass.getName(), e);
        }
    }
}
