/*
 * An AbstractEntryList of LauncherEntry items stored under an "exclude" element; it adds no header
 * attributes of its own.
 */
package com.install4j.config2;

import com.melmedor.config.ProjectConfig;

public class ExcludeEntries extends AbstractEntryList {

    private static final String EXCLUDE_ELEMENT = "exclude";

    public ExcludeEntries(ProjectConfig rootConfig) {
        super(rootConfig);
    }

    protected String getElementName() {
        return EXCLUDE_ELEMENT;
    }
}
