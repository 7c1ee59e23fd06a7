/*
 * JRE settings standing for no JRE: hasJre and isJreBundled both always return false.
 */
package com.install4j.jre;

import com.melmedor.config.ProjectConfig;

public class NoJreSettings extends JreSettings {

  public NoJreSettings(ProjectConfig projectConfig) {
    super(projectConfig);
  }

  public boolean hasJre() {
    return false;
  }

  public boolean isJreBundled() {
    return false;
  }

}
