package com.core.model.settings.classpath;

import com.framework.config.ConfigContext;

/**
 * All jar and zip archives of a directory on the class path.
 */
public class WildcardClassPathEntry extends ClassPathEntry {

    public WildcardClassPathEntry(ConfigContext context) {
        super(context);
    }
}
