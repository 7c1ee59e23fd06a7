package com.core.model.settings.classpath;

import com.framework.config.ConfigContext;

/**
 * A directory of classes on the class path.
 */
public class DirClassPathEntry extends ClassPathEntry {

    public DirClassPathEntry(ConfigContext context) {
        super(context);
    }
}
