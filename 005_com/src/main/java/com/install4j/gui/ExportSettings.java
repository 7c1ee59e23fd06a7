/*
 * Holds whether export is enabled for one main window. The starting value comes from the shared
 * settings under the export key, and the setter changes only this object.
 */
package com.install4j.gui;

import com.install4j.config.CommonSettings;

public class ExportSettings {
  public static final String EXPORT_KEY = "export";

  private boolean exportEnabled;
  private MainWindow host;

  public ExportSettings(MainWindow host) {
    this.host = host;
    this.exportEnabled = CommonSettings.getInstance().isShowId(EXPORT_KEY);
  }

  public boolean isExportEnabled() {
    return exportEnabled;
  }

  public void setExportEnabled(boolean exportEnabled) {
    this.exportEnabled = exportEnabled;
  }

  public MainWindow getHost() {
    return host;
  }
}
