package com.core.model;

import com.core.model.parts.JavaSearchSources;
import com.framework.config.ConfigContext;

/**
 * The JRE settings of a launcher: its Java requirements and where it searches for a JRE.
 */
public class JreSettings extends AbstractModel {
    private final JvmRequirements jvmRequirements;

    public JreSettings(ConfigContext context) {
        super(context);
        jvmRequirements = new JvmRequirements(context);
    }

    public JvmRequirements getJvmRequirements() {
        return jvmRequirements;
    }

    public JavaSearchSources getSearchSettings() {
        return jvmRequirements.getJavaSearchSources();
    }
}
