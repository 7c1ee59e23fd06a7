/*
 * Describes the delete action to the installer editor: a file or directory path and a flag that
 * turns on recursive deletion of a directory's content. validateBean requires only the path.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.files.DeleteFileAction;

public class DeleteFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private static final String fileProperty = "file";
    private static final String recurseProperty = "recurse";

    public DeleteFileActionBeanInfo() {
        super("Delete a file or directory", "Deletes a file or directory. The directory can be deleted recursively.",
                "File operations", true, false, null, DeleteFileAction.class);
        // FILES_AND_DIRECTORIES lets one property hold either a single file or a directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The file to be deleted", FileSelectionMode.FILES_AND_DIRECTORIES));
        // Only takes effect when the path turns out to be a directory.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(recurseProperty, getBeanClass(), "Recurse into directories", "If checked and the file is a directory the action will delete all content of this directory."));
    }

    /**
     * Only the path is required; recurse is a boolean and is not checked.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
    }

}
