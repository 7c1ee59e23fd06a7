package com.app;

import com.util.common.ComponentRegistry;

/**
 * Start-up steps that run once the application object exists: the application is registered,
 * and without a GUI the program runs headless.
 */
public class Bootstrap {

    private Bootstrap() {
    }

    public static void initialize(boolean gui, BaseApplication application) {
        if (!gui) {
            System.setProperty("java.awt.headless", "true");
        }
        ComponentRegistry.register(application);
    }
}
