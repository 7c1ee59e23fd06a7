package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

/**
 * The common base of screens and actions.
 */
public abstract class ActionBaseConfig<T extends Bean> extends ControlFlowConfig<T> {
    protected ActionBaseConfig(ConfigRoot r, T bean, String localizationPrefix) {
        super(r, bean, localizationPrefix);
    }

    protected ActionBaseConfig(ConfigRoot parent, String localizationPrefix) {
        super(parent, localizationPrefix);
    }

    @Override
    public boolean supportsStyles() {
        return true;
    }
}
