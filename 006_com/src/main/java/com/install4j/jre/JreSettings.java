/*
 * Abstract config node for a media set's JRE choice; subclasses tell whether a JRE exists and is
 * bundled.
 */
package com.install4j.jre;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

public abstract class JreSettings extends ConfigNode {
  protected JreSettings(ProjectConfig projectConfig) {
    super(projectConfig);
  }

  public abstract boolean hasJre();

  public abstract boolean isJreBundled();
}
