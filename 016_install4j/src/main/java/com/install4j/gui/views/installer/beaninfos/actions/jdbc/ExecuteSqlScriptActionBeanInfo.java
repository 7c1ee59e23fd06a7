/*
 * Describes the SQL-script action. On top of the shared connection properties it adds a script
 * source switch whose value decides which fields are shown: the inline script, or the script file
 * and its encoding. It also adds three execution options. visibleForSource places a dependent
 * property under scriptSource with a visibility test bound to one ScriptSource constant.
 * validateBean switches on the same constants to pick which field to check.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.welneria.framework.util.StringUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.actions.jdbc.ExecuteSqlScriptAction;
import com.install4j.runtime.beans.actions.jdbc.ScriptSource;

@AutoRegisteredBeanInfo
public class ExecuteSqlScriptActionBeanInfo extends AbstractJdbcActionBeanInfo {

    private static final String PROPERTY_SCRIPT_SOURCE = "scriptSource",
            PROPERTY_SCRIPT = "script",
            PROPERTY_SCRIPT_FILE = "scriptFile",
            PROPERTY_ENCODING = "encoding";

    /**
     * Unlike the other property names, these three are public, so code outside this class can
     * refer to them.
     */
    public static final String PROPERTY_DELIMITER = "delimiter",
            PROPERTY_COMMIT_EACH_STATEMENT = "commitEachStatement",
            PROPERTY_IGNORE_ERRORS = "ignoreErrors";

    public ExecuteSqlScriptActionBeanInfo() {
        super("Execute SQL script", "Execute a single SQL statement or a script of SQL statements.", ExecuteSqlScriptAction.class);

        // The local withConnectionCategory files these properties under "Script Execution", not
        // "Connection".
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_SCRIPT_SOURCE, getBeanClass(), "Script source",
                "You can either enter the SQL statements directly in the install4j IDE, or read a file that contains the SQL script. " +
                "In both cases, installer variables will be replaced.")));
        // Shared by the inline and the file property so both describe the same delimiter rules.
        // The file variant lowercases its first letter through StringUtils.decapitalize to
        // continue a sentence.
        final String scriptDescription = "Either a single SQL statement or a sequence of statements separated by the configured delimiter. " +
                "Installer variables will be replaced before the execution.";
        // Shown only while scriptSource is DIRECT, with "multiline" passed to create as an extra
        // argument.
        addPropertyDescriptor(visibleForSource(ScriptSource.DIRECT, Install4JPropertyDescriptor.create(PROPERTY_SCRIPT, getBeanClass(),
                "SQL script",
                scriptDescription + " If no delimiter is found, the entire input is treated as a single SQL statement.",
                "multiline")));
        // Shown only for FILE, like the encoding below, so switching the source hides one group
        // and shows the other.
        addPropertyDescriptor(visibleForSource(ScriptSource.FILE, FilePropertyDescriptor.create(PROPERTY_SCRIPT_FILE, getBeanClass(),
                "SQL script file",
                "A file containing the SQL script, " + StringUtils.decapitalize(scriptDescription) +
                        "The file may also be gzipped (with the Unix gzip command line utility), the action will then " +
                        "automatically decompress the file on the fly.",
                FileSelectionMode.FILES_ONLY, "externalOrInternal")));
        addPropertyDescriptor(visibleForSource(ScriptSource.FILE, Install4JPropertyDescriptor.create(PROPERTY_ENCODING, getBeanClass(), "Encoding",
                "The encoding of the file. If you leave this empty the system default will be used. " +
                        "Common encodings are UTF-8, UTF-16, ISO-8859-1.")));

        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_DELIMITER, getBeanClass(), "Statement delimiter",
                "A regular expression that separates SQL statements. To match line breaks, enter <tt>\\n</tt>. " +
                "If the delimited contains characters that have a special meaning in regular expressions, you have " +
                "to quote them, like in <tt>\\.</tt> for a literal dot.")));
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_COMMIT_EACH_STATEMENT, getBeanClass(), "Commit each statement",
                "If selected, each SQL statement will be committed separately. Otherwise, the entire script will be committed at the end. " +
                "If the script contains a single statement, the setting has no effect.")));
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_IGNORE_ERRORS, getBeanClass(), "Ignore errors",
                "If selected, errors from single SQL statements will be ignored, and processing will not be stopped. " +
                "Otherwise, processing stops at the first error and a database rollback will be performed unless " +
                "\"Commit each statement\" is selected.")));
    }

    /**
     * Makes scriptSource the parent property and attaches a discriminator that returns true only
     * when the value it receives is the same object as source. Since source is an enum constant,
     * this identity test picks exactly one constant. Example: for FILE, isVisible returns true for
     * ScriptSource.FILE and false for DIRECT. The parameter is final because the anonymous class
     * captures it.
     */
    private Install4JPropertyDescriptor visibleForSource(final ScriptSource source, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_SCRIPT_SOURCE);
        descriptor.setVisibilityDiscriminator(new VisibilityDiscriminator() {
            @Override
            public boolean isVisible(Bean bean, Object o) {
                return o == source;
            }
        });
        return descriptor;
    }

    /**
     * Same name as the base helper but a separate private method, so calls in this class set
     * "Script Execution".
     */
    private Install4JPropertyDescriptor withConnectionCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Script Execution");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // The cast assumes an ExecuteSqlScriptAction; a null source makes the switch throw
        // NullPointerException.
        ScriptSource source = ((ExecuteSqlScriptAction)bean).getScriptSource();
        // Example: with DIRECT, only the inline script is checked and an empty scriptFile passes;
        // with FILE it is the reverse. The encoding is never checked.
        switch (source) {
            case DIRECT:
                checkNotEmpty(PROPERTY_SCRIPT, bean);
                break;
            case FILE:
                checkNotEmpty(PROPERTY_SCRIPT_FILE, bean);
                break;
        }
    }
}
