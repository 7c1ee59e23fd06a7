package com.common.product.license;

import com.framework.core.licensing.LicenseSettings;
import com.framework.core.licensing.LicensingDialogBase;

import java.net.URL;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Asks for a licence key when the program has none: it opens the licensing dialog over the
 * parent component and tells whether a key was accepted.
 */
public abstract class LicenseRequestDialogBase {
    private final JComponent parent;
    private final boolean modal;

    protected LicenseRequestDialogBase(JComponent parent, boolean modal) {
        this.parent = parent;
        this.modal = modal;
    }

    protected abstract LicensingDialogBase createLicensingDialog();

    protected abstract String getVersion();

    protected abstract LicenseSettings getLicenseSettings();

    protected abstract URL getHomepageUrl();

    public boolean isModal() {
        return modal;
    }

    /**
     * True if the program is licensed afterwards.
     */
    public boolean requestLicense() {
        if (getLicenseSettings().isLicensed()) {
            return true;
        }
        LicensingDialogBase dialog = createLicensingDialog();
        dialog.display(parent == null ? null : SwingUtilities.getWindowAncestor(parent));
        return !dialog.isCanceled() && getLicenseSettings().isLicensed();
    }
}
