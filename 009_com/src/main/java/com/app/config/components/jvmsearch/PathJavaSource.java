package com.app.config.components.jvmsearch;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

/**
 * A place to look for a JVM: the java executable found on the search path.
 */
public class PathJavaSource extends AbstractModel {

    public PathJavaSource(ConfigContext context) {
        super(context);
    }
}
