/*
 * Wraps a pane built for the parent window, after setting two system properties and passing the
 * external VM file to the application; validate returns the pane's result after running follow-up
 * calls.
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

    public LicenseInfoPaneWrapper(File externalVMFile) {
        // The properties are set first so they are already in place when the later calls run.
        System.setProperty("ejt.autoEvalShow", "true");
        System.setProperty("install4j.installer", "true");
        Install4JApplication.b(externalVMFile);
        licenseInfoPane = new k(Util.getParentWindow());
    }

    public JComponent getLicenseInfoPane() {
        return licenseInfoPane;
    }

    public boolean validate() {
        boolean valid = licenseInfoPane.f();
        // This call sits outside the try, so its exceptions still propagate.
        a.f();
        try {
            e.e();
            h.H().z();
        } catch (Exception ex) {
            // failures here are ignored; the pane's validation result is returned regardless
        }
        return valid;
    }
}
