/*
 * Builds a license pane after setting two system properties and initialising the application with
 * the given home directory. validate returns the pane's own check result and then makes further
 * calls whose exceptions, apart from the first one, are swallowed.
 */
package com.install4j.installer;

import com.welneria.framework.e.a;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.config.b.l;
import com.install4j.config.k;
import com.install4j.h;

import java.io.File;

import javax.swing.JComponent;

public class LicenseInfoPaneWrapper {
    private l licenseInfoPane;

    public LicenseInfoPaneWrapper(File home) {
        // These properties are set before the initialisation and pane construction below.
        System.setProperty("ejt.autoEvalShow", "true");
        System.setProperty("install4j.installer", "true");
        Install4JApplication.b(home);
        licenseInfoPane = new l(Util.getParentWindow());
    }

    public JComponent getLicenseInfoPane() {
        return licenseInfoPane;
    }

    public boolean validate() {
        // The result is captured first, so the later calls cannot change what is returned. a.f()
        // sits outside the try, so its exceptions still propagate.
        boolean licenseResult = licenseInfoPane.f();
        a.f();
        try {
            h.d();
            k.D().v();
        } catch (Exception e) {
            // failures while refreshing the license state are ignored
        }
        return licenseResult;
    }
}
