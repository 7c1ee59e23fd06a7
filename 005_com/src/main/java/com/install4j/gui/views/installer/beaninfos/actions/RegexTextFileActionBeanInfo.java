/*
 * Describes the regular-expression text file action as a subclass of
 * AbstractModifyTextFileActionBeanInfo. It adds the file, match expression, replacement, a
 * replace-all flag and a variable-quoting flag, then the shared text-file properties and a minimum
 * Java version. Validation requires the file and the match expression.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.text.RegexTextFileAction;

public class RegexTextFileActionBeanInfo extends AbstractModifyTextFileActionBeanInfo implements BeanValidator {
    /**
     * The property-name constants must match bean properties of RegexTextFileAction. file and
     * regex are also read by validateBean.
     */
    private static final String fileProperty = "file";
    private static final String regexProperty = "regex";
    private static final String replacementProperty = "replacement";
    private static final String replaceAllProperty = "replaceAll";
    private static final String quoteVariablesProperty = "quoteVariables";

    public RegexTextFileActionBeanInfo() {
        super("Modify a text file with regular expressions", "Modify an installed text file by applying a regular expression.",
                "Text files", true, true, null, RegexTextFileAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(),
                "Text file", "The text file that should be modified.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(regexProperty, getBeanClass(),
                "Match expression", "The match expression."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replacementProperty, getBeanClass(),
                "Replacement", "The replacement."));
        // Per its text, when the flag is cleared only the first match is replaced.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replaceAllProperty, getBeanClass(),
                "Replace all", "If all occurrences should be replaced or only the first one."));
        // Per its text, with quoting on a variable whose value is C:\tmp is inserted literally, so
        // its backslash is not read as an escape in the match or replacement.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(quoteVariablesProperty, getBeanClass(),
                "Quote variables", "If values of installer variables in the match and replacement expressions " +
                        "should be quoted. This means that the characters of replaced installer variables will be treated literally " +
                        "instead of modifying the search or replace expressions with special charaters such as \\ or $."));
        // The shared text-file descriptors are added after this action's own properties.
        addTextFileProperties();
        // Declares Java 1.4 as the minimum Java version for this action.
        setMinimumJavaVersion("1.4");
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
        // The replacement is not checked, so an empty replacement passes validation.
        checkNotEmpty(regexProperty, bean);
    }
}
