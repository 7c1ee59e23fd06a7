package com.appframework;

import com.common.Application;
import com.framework.AppContext;

import java.awt.GraphicsEnvironment;

/**
 * Registers the application when it starts and tells whether it shows a GUI.
 */
public class ApplicationLauncher {
    private static boolean gui;

    private ApplicationLauncher() {
    }

    /**
     * A GUI is only shown where a display exists.
     */
    public static void init(boolean showGUI, Application application) {
        gui = showGUI && !GraphicsEnvironment.isHeadless();
        AppContext.register(application);
    }

    public static boolean isGui() {
        return gui;
    }
}
