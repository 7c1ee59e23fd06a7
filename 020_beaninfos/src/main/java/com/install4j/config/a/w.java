package com.install4j.config.a;

import com.install4j.api.beans.Bean;
import com.install4j.config.i_2;

import java.util.List;

/**
 * Implemented by the bean info of a screen whose form is filled with preset form components.
 */
public interface w {

    /**
     * Return the form component configurations of the screen, built from the ones it has.
     */
    List<f> createFormComponentConfigs(i_2 screen, List<f> componentConfigs);

    /**
     * Return the first form component of the given class among the configurations, or a new one.
     */
    static <T extends Bean> T findOrCreateFormComponent(List<f> componentConfigs, Class<T> componentClass) {
        for (f config : componentConfigs) {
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
