package com.welrovan;

import com.app.BaseApplication;
import com.util.common.ComponentRegistry;

/**
 * How the program runs, as the builders ask it: whether the build is a test run.
 */
public class RuntimeContext {
    private static final RuntimeContext instance = new RuntimeContext();

    public static RuntimeContext getInstance() {
        return instance;
    }

    /**
     * Whether the running application builds a test run only; false without an application.
     */
    public boolean isTestRun() {
        BaseApplication application = ComponentRegistry.get(BaseApplication.class);
        return application != null && application.isTestRun();
    }
}
