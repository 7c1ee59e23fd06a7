package com.common.gui.steps;

import com.common.config.ExecutableSettings;
import com.core.gui.steps.AbstractRedirectionStep;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;

import java.awt.Component;

/**
 * The redirection step of a launcher wizard (the redirection step of com.core under the name the
 * launcher wizard uses).
 */
public abstract class SimpleStep extends AbstractRedirectionStep {

    protected SimpleStep(Component owner) {
        super(owner);
    }

    protected void load() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher != null) {
            ExecutableSettings settings = launcher.getSettings().getExecutableSettings();
            setStderrFile(settings.isRedirectStderr() ? settings.getStderrFile(false) : null);
            setStdoutFile(settings.isRedirectStdout() ? settings.getStdoutFile(false) : null);
        }
    }

    protected void save() {
        ExecutableSettings settings = ((LauncherEditor) getWizard()).getLauncher().getSettings().getExecutableSettings();
        settings.setRedirectStderr(getStderrFile() != null);
        if (getStderrFile() != null) {
            settings.setStderrFile(getStderrFile());
        }
        settings.setRedirectStdout(getStdoutFile() != null);
        if (getStdoutFile() != null) {
            settings.setStdoutFile(getStdoutFile());
        }
    }
}
