package com.welrovan.model;

import com.core.model.JvmRequirements;
import com.core.model.ProjectSettings;

/**
 * A launcher with its settings and the extension module it is bundled with.
 */
public class LauncherModule {
    private final ProjectSettings settings;
    private final ExtensionModule extensionModule;

    public LauncherModule(ProjectSettings settings) {
        this.settings = settings;
        extensionModule = new ExtensionModule(settings.getContext());
    }

    public ProjectSettings getSettings() {
        return settings;
    }

    public LauncherSettings getLauncherSettings() {
        return settings.getLauncherSettings();
    }

    public JvmRequirements getJvmRequirements() {
        return settings.getJvmRequirements();
    }

    public ExtensionModule getExtensionModule() {
        return extensionModule;
    }
}
