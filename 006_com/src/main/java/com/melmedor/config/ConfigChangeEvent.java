/*
 * Carries a config change from ConfigContainer: the current config, the one it replaced and the
 * modified flag, all fixed at construction.
 */
package com.melmedor.config;

import java.util.EventObject;

public class ConfigChangeEvent extends EventObject {
  private ProjectConfig config;
  private ProjectConfig oldConfig;
  private boolean configModified;

  public ConfigChangeEvent(Object source, ProjectConfig config, ProjectConfig oldConfig, boolean configModified) {
    super(source);
    this.config = config;
    this.oldConfig = oldConfig;
    this.configModified = configModified;
  }

  /**
   * False both for flag-only changes and when the first config is set, since neither has a
   * previous config.
   */
  public boolean hasOldConfig() {
    return oldConfig != null;
  }

  public ProjectConfig getConfig() {
    return config;
  }

  public ProjectConfig getOldConfig() {
    return oldConfig;
  }

  public boolean isConfigModified() {
    return configModified;
  }
}
