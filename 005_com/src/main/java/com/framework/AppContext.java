package com.framework;

import com.common.Application;

/**
 * The running application, reachable from code that is not handed it.
 */
public class AppContext {
    private static AppContext instance;

    private final Application application;

    private AppContext(Application application) {
        this.application = application;
    }

    public static synchronized void register(Application application) {
        instance = new AppContext(application);
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("no application is running");
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isTestRun() {
        return application.isTestRun();
    }
}
