/*
 * Builds a pane of type p for the installer and exposes it as a JComponent; the constructor sets
 * two system properties and initializes Install4JApplication before creating the pane, and
 * validate delegates to the pane's validateAndSave.
 */
package com.install4j.installer;

import com.welneria.internal.f.a;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.config.b.p;
import com.install4j.config.h;

import java.io.File;

import javax.swing.JComponent;

public class LicenseInfoPaneWrapper {
  private p licenseInfoPane;

  public LicenseInfoPaneWrapper(File installerDir) {
    System.setProperty("ejt.autoEvalShow", "true");
    System.setProperty("install4j.installer", "true");
    Install4JApplication.initFromInstaller();
    
    licenseInfoPane = new p(Util.getParentWindow()) {
      protected boolean isRemoteCheckoutVisible() {
        return false;
      }
    };
  }

  public JComponent getLicenseInfoPane() {
    return licenseInfoPane;
  }

  public boolean validate() {
    // The result is captured before the follow-up calls. An exception from the last call is
    // swallowed, so it never changes what validate returns.
    boolean validateAndSave = licenseInfoPane.validateAndSave();
    a.g();
    try {
      h.J().v();
    } catch (Exception e) {
      // errors here do not change the validation result
    }
    return validateAndSave;
  }
}
