package com.core.model.settings.classpath;

import com.framework.config.ConfigContext;

/**
 * A jar or zip archive on the class path.
 */
public class ArchiveClassPathEntry extends ClassPathEntry {

    public ArchiveClassPathEntry(ConfigContext context) {
        super(context);
    }
}
