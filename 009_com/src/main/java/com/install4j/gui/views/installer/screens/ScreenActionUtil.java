/*
 * Static helpers for adding screens: they load a screen class from its name, find the project's
 * screen of that class for the panel's current mode, and append an HTML note to a confirmation
 * message when that screen is not yet in the sequence.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.config.InstallerConfig;
import com.install4j.beans.ComponentRef;
import com.install4j.config.InstallMode;
import com.install4j.api.screens.Screen;
import com.install4j.gui.views.installer.beans.SequencePanel;
import com.install4j.runtime.beans.screens.StartupScreen;

public class ScreenActionUtil {

    private ScreenActionUtil() {
    }

    /**
     * Appends HTML markup, so the target message must already be an HTML string, as the
     * confirmation text begun with <html> is.
     */
    public static void appendNotInSequenceNote(StringBuilder message, String screenName) {
        message.append("<br><br><b>Note</b>: The \"");
        message.append(screenName);
        message.append("\" screen is currently not in the screen sequence,<br>it will be added automatically.");
    }

    public static Class<? extends Screen> loadScreenClass(String associatedActionTargetScreenClassName) {
        try {
            // asSubclass throws ClassCastException for a class that is not a Screen; only a
            // missing class is turned into null.
            return Class.forName(associatedActionTargetScreenClassName).asSubclass(Screen.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ComponentRef findTargetScreen(SequencePanel<?> context, Class<? extends Screen> screenClass) {
        if (screenClass == null) {
            return null;
        }
        final InstallerConfig config = context.getProjectConfig();
        final InstallMode mode = context.getActionType();
        // The startup screen is looked up through its own config accessor instead of by class.
        if (screenClass == StartupScreen.class) {
            return config.getStartup(mode);
        }
        return config.getScreen(screenClass, mode);
    }

}
