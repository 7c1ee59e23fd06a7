package com.install4j.config.styles;

import java.util.List;

/**
 * A config item that holds other config items.
 */
public interface ContainerConfig {
    List<ConfigItem> getBeanConfigs();
}
