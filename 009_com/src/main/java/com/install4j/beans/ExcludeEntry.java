/*
 * A path entry that is written and read under the exclude element name; all other behavior comes
 * from PathEntry.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;

public class ExcludeEntry extends PathEntry {
    private static final String EXCLUDE_ELEMENT = "exclude";

    public ExcludeEntry(final ConfigContext context) {
        super(context);
    }

    @Override
    protected String getElementName() {
        return "exclude";
    }
}
