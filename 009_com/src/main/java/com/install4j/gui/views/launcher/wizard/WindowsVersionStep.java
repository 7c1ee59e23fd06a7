/*
 * Configures the Windows version info resource with its own title and help text on top of the
 * shared version-info step. Field validation accepts any trimmed text that starts with "${" and
 * ends with "}" as it stands and passes everything else to the superclass check.
 */
package com.install4j.gui.views.launcher.wizard;

import com.core.gui.steps.AbstractVersionInfoStep;
import com.install4j.gui.views.launcher.LauncherEditor;

import javax.swing.JTextField;

public class WindowsVersionStep extends AbstractVersionInfoStep {
    private static final String className = WindowsVersionStep.class.getName();
    private static final String stepKey = "install4j.steps.launcher.wizard.windowsVersion";
    private static final String helpText = "The file version must consist of 4 numbers separated by spaces, commas or dots. If you leave the file version empty, it will be the same as the application version.\n";

    public WindowsVersionStep(LauncherEditor w) {
        // The class name passed here is the one the superclass constructor receives, as with the
        // other steps.
        super(w, className);
        initStep();
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    protected String getTitle() {
        return "Configure Windows version info resource";
    }

    @Override
    protected String getHelpText() {
        return helpText;
    }

    @Override
    protected boolean validateField(JTextField field, String name) {
        // Trimming first means " ${app.version} " is accepted, while "1.2.${x}" does not match and
        // goes to the superclass check.
        String t = field.getText().trim();
        // Variable references like ${...} are accepted as they are.
        if (t.startsWith("${") && t.endsWith("}"))
            return true;
        else
            return super.validateField(field, name);
    }


}
