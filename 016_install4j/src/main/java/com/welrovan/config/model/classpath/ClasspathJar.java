package com.welrovan.config.model.classpath;

import com.common.context.LocationContext;

/**
 * An archive on a launcher's class path.
 */
public class ClasspathJar extends ClassPathEntries.Archive {
    public ClasspathJar(LocationContext parentConfig) {
        super(parentConfig);
    }
}
