/*
 * Describes the line-feed conversion action to the installer editor. It takes a file or directory,
 * an optional suffix filter, and a flag that makes directory processing descend into
 * subdirectories. validateBean requires only the file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;

public class FixCrLfActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private static final String fileProperty = "file";
    private static final String suffixesProperty = "suffixes";
    private static final String recursiveProperty = "recursive";

    public FixCrLfActionBeanInfo() {
        super("Fix line feeds", "Changes the line feeds of a text file to the platform specific type.", "Text files",
                true, false, null, FixCrLfAction.class);
        // FILES_AND_DIRECTORIES is needed because the suffix and recursive options only apply when
        // this is a directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The file or directory that the line feeds should be fixed for.", FileSelectionMode.FILES_AND_DIRECTORIES));
        // Suffixes include the leading dot, for example ".txt", and are ignored when "File" is a
        // single file.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(suffixesProperty, getBeanClass(), "Suffixes", "The suffixes with a leading dot of the files to be fixed if the \"File\" property is a directory. If empty, all files will be used."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(recursiveProperty, getBeanClass(), "Recursive", "If true and file is a directory the operation will be performed recursively. If false and file is a directory the files in this directory will be fixed, but no subdirectories will be entered."));
    }

    /**
     * Only the file is required; empty suffixes mean all files, and recursive is a flag.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
    }

}
