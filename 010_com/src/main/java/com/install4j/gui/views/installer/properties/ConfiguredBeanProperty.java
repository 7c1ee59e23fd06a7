/*
 * Bean property row tied to a ConfigOwner, so code holding only the row can reach the config item
 * it edits. PropertyComparator uses that item's bean info to find the row's sort key. getConfig
 * asks the owner on every call instead of caching the item.
 */
package com.install4j.gui.views.installer.properties;

import com.welneria.framework.gui.grid.PropertyGroup;
import com.install4j.config.styles.ConfigItem;
import com.jidesoft.introspector.BeanProperty;

import java.beans.PropertyDescriptor;

public class ConfiguredBeanProperty extends BeanProperty {
    private final ConfigOwner owner;

    public ConfiguredBeanProperty(PropertyDescriptor pd, ConfigOwner owner) {
        super(pd);
        this.owner = owner;
    }

    public ConfiguredBeanProperty(String name, ConfigOwner owner, Class<?> type) {
        super(name, (Class) type);
        this.owner = owner;
    }

    public ConfigItem getConfig() {
        return owner.getConfig();
    }

    /**
     * Under a PropertyGroup, takes the row's level so it is indented like the row, not one level
     * deeper.
     */
    @Override
    public int getLevel() {
        if (getParent() instanceof PropertyGroup) {
            return getParent().getLevel();
        } else {
            return super.getLevel();
        }
    }
}
