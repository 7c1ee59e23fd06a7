/*
 * Text value wizard step with a fixed title and description. Its validation accepts any text
 * written as a whole ${...} reference and passes everything else to the base check.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.gui.steps.TextValueStep;
import com.install4j.gui.views.launcher.LauncherEditor;

import javax.swing.JTextField;

public class WindowsVersionStep extends TextValueStep {
    private static final String className = WindowsVersionStep.class.getName();
    private static final String windowsVersionKey = "install4j.steps.launcher.wizard.windowsVersion";
    private static final String versionHelpText
            = "The file version must consist of 4 numbers separated by spaces, commas or dots. If you leave the file version empty, it will be the same as the application version.\n";

    public WindowsVersionStep(LauncherEditor owner) {
        super(owner, className);
        initialize();
    }

    public String getStepKey() {
        return windowsVersionKey;
    }

    protected String getTitle() {
        return "Configure Windows version info resource";
    }

    protected String getDescription() {
        return versionHelpText;
    }

    protected boolean validateValue(JTextField valueField, String value) {
        // The check reads the trimmed field text rather than the value argument; e.g. " ${ver} "
        // passes here, while "1.${x}" goes to the base check.
        String trimmed = valueField.getText().trim();
        // a variable reference like ${...} is accepted as is
        if (trimmed.startsWith("${") && trimmed.endsWith("}")) {
            return true;
        }
        return super.validateValue(valueField, value);
    }
}
