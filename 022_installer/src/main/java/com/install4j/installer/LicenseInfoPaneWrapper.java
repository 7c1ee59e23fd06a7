/*
 * Sets two system properties, hands the given file to Install4JApplication, then builds a pane
 * parented to the current window; callers embed the pane and later call validate on it.
 */
package com.install4j.installer;

import com.welneria.framework.e.a;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.config.b.p;
import com.install4j.config.j;

import java.io.File;

import javax.swing.JComponent;

public class LicenseInfoPaneWrapper {
    private p licenseInfoPane;

    public LicenseInfoPaneWrapper(File file) {
        System.setProperty("ejt.autoEvalShow", "true");
        System.setProperty("install4j.installer", "true");

        Install4JApplication.b(file);
        licenseInfoPane = new p(Util.getParentWindow());
    }

    public JComponent getLicenseInfoPane() {
        return licenseInfoPane;
    }

    public boolean validate() {
        // The pane's result is captured first, so the calls that follow never change what validate
        // returns.
        boolean validated = licenseInfoPane.f();
        a.f();
        try {
            // Any exception here is swallowed, so validate still returns the pane's result.
            j.K().C();
        } catch (Exception e) {
            // ignore
        }
        return validated;
    }
}
