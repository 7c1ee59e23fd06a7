package com.install4j.config.styles;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles of a project document, with those in style groups, in list order.
 */
public class StyleSet {
    private final List<ConfigItem> items;

    public StyleSet(List<ConfigItem> items) {
        this.items = items;
    }

    public List<Style> getStyles() {
        List<Style> result = new ArrayList<Style>();
        collect(items, result);
        return result;
    }

    private static void collect(List<ConfigItem> items, List<Style> result) {
        for (ConfigItem item : items) {
            if (item instanceof Style) {
                result.add((Style)item);
            } else if (item instanceof ContainerConfig) {
                collect(((ContainerConfig)item).getBeanConfigs(), result);
            }
        }
    }
}
