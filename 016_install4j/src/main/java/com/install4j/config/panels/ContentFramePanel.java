package com.install4j.config.panels;

import com.welneria.framework.license.LicenseInfo;
import com.install4j.config.CommonSettings;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The licence part of a dialog: whom the program is licensed to, or that it runs as an evaluation
 * or without a key.
 */
public class ContentFramePanel extends JPanel {

  public ContentFramePanel(JPanel contentPane) {
    super(new MigLayout("insets 0, wrap", "[grow]"));
    LicenseInfo licenseInfo = CommonSettings.getInstance().getLicenseInfo();
    String key = licenseInfo == null ? null : licenseInfo.getKey();
    if (key == null || key.length() == 0) {
      add(new JLabel("No license key has been entered."));
    } else if (licenseInfo.isEvaluation()) {
      add(new JLabel("Evaluation version"));
    } else {
      add(new JLabel("Licensed to: " + licenseInfo.getName()));
      if (licenseInfo.getCompany() != null && licenseInfo.getCompany().length() > 0) {
        add(new JLabel(licenseInfo.getCompany()));
      }
    }
  }
}
