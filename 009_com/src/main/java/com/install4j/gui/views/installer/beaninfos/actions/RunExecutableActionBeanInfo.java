/*
 * Describes the run-executable action. The constructor registers the executable, the working
 * directory, the arguments, the wait and log flags, and four properties grouped under
 * "Redirection" by the public categoryRedirection helper. The working directory uses
 * FilePropertyDescriptor in directories-only mode, and all the other properties use plain
 * descriptors. validateBean requires both the executable and the working directory to be
 * non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.misc.RunExecutableAction;

public class RunExecutableActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * These names must match RunExecutableAction properties. The "arguments" property has no
     * constant and is passed as a literal.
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
        super("Run executable or batch file", "Runs an executable or a Windows batch file. The action can optionally wait for termination of the executable.", "Miscellaneous", true, false, null, RunExecutableAction.class);
        
        addPropertyDescriptor(Install4JPropertyDescriptor.create(executableProperty, getBeanClass(), "Executable", "The file that should be executed. Please do not add arguments here, there is a separate \"Arguments\" property."));
        // DIRECTORIES_ONLY restricts the selection for this property to directories; it is the
        // only FilePropertyDescriptor in these files.
        addPropertyDescriptor(FilePropertyDescriptor.create(workingDirectoryProperty, getBeanClass(), "Working directory", "The working directory for the execution.", FileSelectionMode.DIRECTORIES_ONLY));
        // The property name is written inline here, so renaming the action's property means
        // changing this literal.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("arguments", getBeanClass(), "Arguments", "The arguments passed to the executable. Please note that in the property sheet, arguments have to be separated by semicolons (;) and in the edit dialog each argument starts on a new line."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(waitProperty, getBeanClass(), "Wait for termination", "If the action should wait for termination of the process and check if the return value is 0."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(logArgumentsProperty, getBeanClass(), "Log arguments", "If the arguments should be written into the log file or not. Disabled by default due to security reasons."));
        // This and the next three descriptors go through categoryRedirection, so all four end up
        // in the "Redirection" category. The order of the calls sets the order in which they are
        // registered.
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(stdoutFileProperty, getBeanClass(), "Redirection file for stdout", "A file to which the stdout output of the executed process is saved. If empty, the stdout output will be discarded.")));
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(stderrFileProperty, getBeanClass(), "Redirection file for stderr", "A file to which the stderr output of the executed process is saved. If empty, the stderr output will be discarded.")));
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(stdinFileProperty, getBeanClass(), "Redirection file for stdin", "A file which should be fed to the input stream of the executed process. If empty, the stdin input will be empty.")));
        addPropertyDescriptor(categoryRedirection(Install4JPropertyDescriptor.create(failOnRedirectionErrorProperty, getBeanClass(), "Fail for redirection errors", "If selected, the action fails if the redirection files cannot be accessed. Otherwise, those errors are silently ignored.")));
    }

    /**
     * Checks the executable first and then the working directory, so if both are empty only the
     * executable failure is thrown. The remaining properties, including the redirection files, are
     * never required.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(executableProperty, bean);
        checkNotEmpty(workingDirectoryProperty, bean);
    }

    /**
     * Sets the category on the descriptor it is given and returns the same instance, so it can
     * wrap a factory call inline.
     */
    public Install4JPropertyDescriptor categoryRedirection(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Redirection");
        return descriptor;
    }
}
