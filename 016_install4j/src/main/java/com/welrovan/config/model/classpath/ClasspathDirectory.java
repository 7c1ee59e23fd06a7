package com.welrovan.config.model.classpath;

import com.common.context.LocationContext;

/**
 * A directory of classes on a launcher's class path.
 */
public class ClasspathDirectory extends ClassPathEntries.Directory {
    public ClasspathDirectory(LocationContext parentConfig) {
        super(parentConfig);
    }
}
