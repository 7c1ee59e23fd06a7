/*
 * Describes the "Run executable or batch file" action. It has an executable, a working directory,
 * an arguments list, wait and logging flags, and four stdin/stdout/stderr redirection settings
 * grouped by categoryRedirection. Validation requires both the executable and the working
 * directory.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.misc.RunExecutableAction;

public class RunExecutableActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * The property-name constants must match bean properties of RunExecutableAction. The arguments
     * property has no constant and is written as a literal below.
     */
    private static final String executableProperty = "executable";
    private static final String workingDirectoryProperty = "workingDirectory";
    private static final String waitProperty = "wait";
    private static final String logArgumentsProperty = "logArguments";
    private static final String stdoutFileProperty = "stdoutFile";
    private static final String stderrFileProperty = "stderrFile";
    private static final String stdinFileProperty = "stdinFile";
    private static final String failOnRedirectionErrorProperty = "failOnRedirectionError";

    public RunExecutableActionBeanInfo() {
        super("Run executable or batch file", "Runs an executable or a Windows batch file. The action can optionally wait for termination of the executable.",
                "Miscellaneous", true, false, null, RunExecutableAction.class);
        // The executable uses a plain descriptor rather than a FilePropertyDescriptor, unlike the
        // working directory.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(executableProperty, getBeanClass(),
                "Executable", "The file that should be executed. Please do not add arguments here, there is a separate \"Arguments\" property."));
        addPropertyDescriptor(FilePropertyDescriptor.create(workingDirectoryProperty, getBeanClass(),
                "Working directory", "The working directory for the execution.", FileSelectionMode.DIRECTORIES_ONLY));
        // The literal "arguments" appears twice, for the descriptor and for the separator help,
        // and both must match the bean property name.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("arguments", getBeanClass(),
                "Arguments", "The arguments passed to the executable. Please note that in the property sheet, arguments have to be separated by semicolons (;) and in the edit dialog each argument starts on a new line." +
            BeanInfoHelper.listSeparatorHelp("arguments")));
        // Per its text, waiting also checks that the process exits with 0.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(waitProperty, getBeanClass(),
                "Wait for termination", "If the action should wait for termination of the process and check if the return value is 0."));
        // Per its text, this flag is off by default, so arguments are not logged unless it is
        // switched on.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(logArgumentsProperty, getBeanClass(),
                "Log arguments", "If the arguments should be written into the log file or not. Disabled by default due to security reasons."));
        // Each redirection descriptor is wrapped by categoryRedirection before being added, so all
        // four appear under "Redirection".
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(stdoutFileProperty, getBeanClass(),
                "Redirection file for stdout", "A file to which the stdout output of the executed process is saved. If empty, the stdout output will be discarded.")));
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(stderrFileProperty, getBeanClass(),
                "Redirection file for stderr", "A file to which the stderr output of the executed process is saved. If empty, the stderr output will be discarded.")));
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(stdinFileProperty, getBeanClass(),
                "Redirection file for stdin", "A file which should be fed to the input stream of the executed process. If empty, the stdin input will be empty.")));
        // Per its text, when cleared, errors accessing the redirection files are ignored instead
        // of failing the action.
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(failOnRedirectionErrorProperty, getBeanClass(),
                "Fail for redirection errors", "If selected, the action fails if the redirection files cannot be accessed. Otherwise, those errors are silently ignored.")));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // The checks run in order, and each can throw. A missing executable is reported before the
        // working directory is examined.
        checkNotEmpty(executableProperty, bean);
        checkNotEmpty(workingDirectoryProperty, bean);
    }

    /**
     * Sets the "Redirection" category on the given descriptor and returns the same object, so it
     * can wrap create() inline. It changes its argument and is public, unlike the private helper
     * in the install-files bean info.
     */
    public Install4JPropertyDescriptor categoryRedirection(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory("Redirection");
        return pd;
    }

}
