package com.install4j.gui.views.installer.editors2;

import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;

/**
 * Cache key for the bean choosers of a tree view: the kind of bean and the application type of the
 * row it is added to.
 */
public class SelectorKey {
    private final ApplicationType applicationType;
    private final ConfigType configType;

    public SelectorKey(ApplicationType applicationType, ConfigType configType) {
        this.applicationType = applicationType;
        this.configType = configType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectorKey)) {
            return false;
        }
        SelectorKey other = (SelectorKey)o;
        return applicationType == other.applicationType && configType == other.configType;
    }

    @Override
    public int hashCode() {
        return 31 * (applicationType == null ? 0 : applicationType.hashCode()) + (configType == null ? 0 : configType.hashCode());
    }
}
