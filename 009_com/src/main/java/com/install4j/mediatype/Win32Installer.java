/*
 * Windows installer media: it adds a run-as-admin flag to the InstallerMedia settings, uses
 * JreDownloadLauncher settings, builds with WindowsInstallerBuilder, reports the windows platform
 * and turns template support off. The flag is written and read after all inherited data, under the
 * runAsAdmin key.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.settings.JreDownloadLauncher;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.windowsinstaller.WindowsInstallerBuilder;

import org.jdom.Element;

public class Win32Installer extends InstallerMedia {

    public static final String MEDIA_TYPE_ID = "win32";

    private static final String DISPLAY_NAME = "Windows";

    private static final String PROP_RUN_AS_ADMIN = "runAsAdmin";

    private boolean runAsAdmin = false;

    public Win32Installer(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new WindowsInstallerBuilder(this, builder);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
    }

    @Override
    public String getPlatform() {
        return "windows";
    }

    @Override
    public MediaSettings createSettings() {
        return new JreDownloadLauncher(getContext());
    }

    /**
     * Overrides the Media default of true.
     */
    @Override
    public boolean supportsTemplates() {
        return false;
    }

    public boolean isRunAsAdmin() {
        return runAsAdmin;
    }

    public void setRunAsAdmin(boolean runAsAdmin) {
        // The event is fired after the field changes, so listeners read the new value.
        boolean oldValue = this.runAsAdmin;
        // The previous value was saved in oldValue first, because after this assignment the field
        // no longer holds it for the event.
        this.runAsAdmin = runAsAdmin;
        firePropertyChange(PROP_RUN_AS_ADMIN, oldValue, runAsAdmin);
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        writeBoolean(element, PROP_RUN_AS_ADMIN, runAsAdmin);
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        // Read after the inherited data, in the same order writeElement uses.
        runAsAdmin = readBoolean(element, PROP_RUN_AS_ADMIN, runAsAdmin);
    }

}
