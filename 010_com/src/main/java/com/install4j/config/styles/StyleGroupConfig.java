package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

/**
 * A group of styles.
 */
public class StyleGroupConfig extends GroupConfig<Bean> {
    public StyleGroupConfig(ConfigRoot root) {
        super(root, ConfigType.STYLE);
    }
}
