package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;

/**
 * A group of styles.
 */
public class StyleGroupConfig extends GroupConfig {
    public StyleGroupConfig(ConfigRoot root) {
        super(root, ConfigType.STYLE);
    }
}
