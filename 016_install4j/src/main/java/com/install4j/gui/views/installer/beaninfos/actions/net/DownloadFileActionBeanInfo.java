/*
 * Describes the "Download file" action for the installer editor. The inherited constructor first
 * adds the connection, URL and request properties; the addRequestProperties override places the
 * target file just before the request headers. The download superclass then adds its error option,
 * and this constructor appends the retry, md5 checksum, progress and cleanup options. The two md5
 * follow-up options are nested under the checksum option and are visible only when the value
 * passed to their discriminator is Boolean.TRUE. Validation extends the inherited URL check with a
 * check that the target file is not empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.actions.net.DownloadFileAction;

@AutoRegisteredBeanInfo
public class DownloadFileActionBeanInfo extends DownloadActionBeanInfo {

    private static final String TARGET_FILE_PROPERTY = "targetFile";
    private static final String RETRY_IF_INTERRUPTED_PROPERTY = "retryIfInterrupted";
    private static final String CHECK_FOR_MD5_SUMS_PROPERTY = "checkForMd5Sums";
    private static final String MD5_URL_PROPERTY = "md5Url";
    private static final String DONT_ASK_FOR_RETRY_PROPERTY = "dontAskForRetry";
    private static final String SHOW_PROGRESS_PROPERTY = "showProgress";
    private static final String DELETE_ON_EXIT_PROPERTY = "deleteOnExit";
    private static final String SHOW_FILE_NAME_PROPERTY = "showFileName";

    public DownloadFileActionBeanInfo() {
        super("Download file", "Download a URL and save it to a file", "HTTP and network", true, false, null, DownloadFileAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(RETRY_IF_INTERRUPTED_PROPERTY, getBeanClass(), "Retry if interrupted", "If selected, ask the user to retry if a successfully started download is interrupted."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(CHECK_FOR_MD5_SUMS_PROPERTY, getBeanClass(), "Check for md5sums",
                "If selected, the action will try to download a file named <tt>md5sums</tt> from either the directory of the above URL or from "
                        + "the optional URL given below. If the download is successful and the file contains an entry for the target file name, it will be checked. "
                        + "If the MD5 checksums do not match and the \"Silent failure\" option is not selected, a dialog will be shown that offers the possibility to retry the download."));
        // Both md5 options go through dependOnMd5Check, which makes them children of the "Check
        // for md5sums" option.
        addPropertyDescriptor(dependOnMd5Check(Install4JPropertyDescriptor.create(MD5_URL_PROPERTY, getBeanClass(), "Optional md5sums URL", "An optional URL for the <tt>md5ums</tt> file. If specified, only this URL will be used.")));
        addPropertyDescriptor(dependOnMd5Check(Install4JPropertyDescriptor.create(DONT_ASK_FOR_RETRY_PROPERTY, getBeanClass(), "Silent failure", "If selected, the action will fail immediately if a mismatch in the MD5 checksums occurs. Otherwise the user will be presented with a dialog box that explains the failure and offers the possibility to retry the download.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_PROGRESS_PROPERTY, getBeanClass(), "Show progress", "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
        // childOf nests the file-name option under "Show progress".
        addPropertyDescriptor(BeanInfoHelper.childOf(SHOW_PROGRESS_PROPERTY, Install4JPropertyDescriptor.create(SHOW_FILE_NAME_PROPERTY, getBeanClass(), "Show file name", "If selected, the name of the downloaded file and the target directory will be displayed. This setting has no effect if \"Show progress\" is not selected.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(DELETE_ON_EXIT_PROPERTY, getBeanClass(), "Delete downloaded file on exit", "If selected, the downloaded file will be deleted when the installer application terminates."));
        setDefaultActionElevationType(ActionElevationType.ELEVATE_TO_MAXIMUM);
    }

    @Override
    protected String getUrlShortDescription() {
        // Appends the shared URL format note to the download-specific sentence.
        return "The URL from which the file should be downloaded." + TEXT_URL_FORMAT;
    }

    /**
     * This runs from the base constructor right after the URL descriptor, so the target file comes
     * before the request headers that super adds.
     */
    @Override
    protected void addRequestProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TARGET_FILE_PROPERTY, getBeanClass(), "Target file", "The file to which the downloaded URL will be saved."));
        super.addRequestProperties();
    }

    /**
     * Makes the descriptor a child of the checksum option and attaches a discriminator that
     * reports it visible only for Boolean.TRUE; a null value, FALSE or any non-Boolean hides it.
     * The same descriptor is modified and returned, so the call can be nested inside
     * addPropertyDescriptor.
     */
    private Install4JPropertyDescriptor dependOnMd5Check(Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(CHECK_FOR_MD5_SUMS_PROPERTY);
        descriptor.setVisibilityDiscriminator(new VisibilityDiscriminator() {
            @Override
            public boolean isVisible(Bean bean, Object propertyValue) {
                return Boolean.TRUE.equals(propertyValue);
            }
        });
        return descriptor;
    }

    /**
     * The inherited URL checks run first, and the target file check follows them.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(TARGET_FILE_PROPERTY, bean);
    }
}
