/*
 * Gives the editor the download action's settings: source URL, target file, progress and file name
 * display, an error message flag and deletion on exit. validateBean requires a non-empty URL, has
 * BeanInfoHelper validate it as a URL, and then requires a target file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.runtime.beans.actions.update.DownloadFileAction;

public class DownloadFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * URL and TARGET_FILE are the only mandatory properties; the four display and cleanup flags
     * are never checked.
     */
    private static final String URL = "url";
    private static final String TARGET_FILE = "targetFile";
    private static final String SHOW_PROGRESS = "showProgress";
    private static final String DELETE_ON_EXIT = "deleteOnExit";
    private static final String SHOW_ERROR = "showError";
    private static final String SHOW_FILE_NAME = "showFileName";

    public DownloadFileActionBeanInfo() {
        super(
                "Download file",
                "Download a URL and save it to a file",
                "Update",
                true,
                false,
                null,
                DownloadFileAction.class
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        URL,
                        getBeanClass(),
                        "URL",
                        "The URL from which the file should be downloaded. The URL must start with http://."
                )
        );


        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        TARGET_FILE,
                        getBeanClass(),
                        "Target file",
                        "The file to which the downloaded URL will be saved."
                )
        );


        // Progress appears in the progress bar, and the showFileName flag below depends on this
        // one being selected.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        SHOW_PROGRESS,
                        getBeanClass(),
                        "Show progress",
                        "If the action should show its progress with the progress bar."
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        SHOW_FILE_NAME,
                        getBeanClass(),
                        "Show file name",
                        "If selected, the name of the downloaded file and the target directory will be displayed. This " +
                                "setting has no effect if \"Show progress\" is not selected."
                )
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        SHOW_ERROR,
                        getBeanClass(),
                        "Show error message",
                        "Show a default error message if the download fails."
                )
        );

        // Per its text, deletion happens when the installer application ends, so the file remains
        // available to later actions in the same run.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(
                        DELETE_ON_EXIT,
                        getBeanClass(),
                        "Delete downloaded file on exit",
                        "If selected, the downloaded file will be deleted when the installer application terminates."
                )
        );

    }

    public void validateBean(final Bean bean) throws BeanValidationException {
        // The emptiness check comes first, so validateUrlProperty is never reached with an empty
        // URL; the target file is checked last, so a bean with an empty URL and an empty target
        // reports only the URL.
        checkNotEmpty(URL, bean);
        BeanInfoHelper.validateUrlProperty(URL, this, bean);
        checkNotEmpty(TARGET_FILE, bean);
    }
}
