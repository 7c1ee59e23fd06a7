package com.install4j.config.global;

import com.install4j.config.CommonSettings;
import com.toolkit.base.settings.SettingsFactory;

/**
 * Creates the parts of the global settings and answers what the licence in force allows.
 */
public class GlobalSettingsFactory implements SettingsFactory {

    /**
     * Whether the licence in force allows the features that evaluation keys leave out; the same
     * answer as the common settings give.
     */
    public boolean isEvaluationAllowed() {
        return CommonSettings.getInstance().isEvaluationValid();
    }
}
