/*
 * Describes the append-to-file text action. The constructor files it under Text files, visible in
 * the uninstaller and added to the context. It then declares four properties in display order: a
 * file chooser limited to files, the text, an optional encoding and a flag for escape processing.
 * validateBean requires only the file and the text.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.text.AppendToFileAction;

public class AppendToFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String FILE = "file";
    private static final String TEXT = "text";
    private static final String ENCODING = "encoding";
    private static final String ESCAPED = "escaped";

    public AppendToFileActionBeanInfo() {
        super("Append text to a file", "Append text to a file or write text to a new file.",
                ActionCategories.TEXT_FILES, true, true, null, AppendToFileAction.class);
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE, getBeanClass(), "File", "The file that the text should be appended to. If it doesn't exist it will be created.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TEXT, getBeanClass(), "Text", "The text that should be appended."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ENCODING, getBeanClass(), "Encoding", "The encoding of the file. If you leave this empty the system default will be used."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ESCAPED, getBeanClass(), "Escaped text", "If selected escape sequences like \\n,\\t or \\u1234 in the text property will be replaced."));
    }

    /**
     * Encoding and escaped are not checked, so both may be left empty; an empty encoding is
     * described as meaning the system default.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(FILE, bean);
        checkNotEmpty(TEXT, bean);
    }
}
