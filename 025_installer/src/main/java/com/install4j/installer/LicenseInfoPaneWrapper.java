/*
 * Builds a panel from a config file and exposes it for display and for checking its input; the
 * constructor does its property and config steps before it creates the panel.
 */
package com.install4j.installer;

import com.welneria.framework.e.a;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.config.b.k;
import com.install4j.config.h;
import com.install4j.e;

import java.io.File;

import javax.swing.JComponent;

public class LicenseInfoPaneWrapper {
    private k licenseInfoPane;

    public LicenseInfoPaneWrapper(File configFile) {
        // Both properties are set first, so they already exist when the config is loaded and the
        // panel is built.
        System.setProperty("ejt.autoEvalShow", "true");
        System.setProperty("install4j.installer", "true");
        Install4JApplication.b(configFile);
        licenseInfoPane = new k(Util.getParentWindow());
    }

    public JComponent getLicenseInfoPane() {
        return licenseInfoPane;
    }

    public boolean validate() {
        boolean result = licenseInfoPane.f();
        a.f();
        try {
            e.e();
            h.F().x();
        } catch (Exception ignored) {
            // follow-up failures do not change the validation result
        }
        return result;
    }
}
