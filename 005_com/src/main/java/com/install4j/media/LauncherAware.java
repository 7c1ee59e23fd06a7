/*
 * Marks media bound to one launcher id; MediaFile then skips its excluded-launcher list.
 */
package com.install4j.media;

public interface LauncherAware {
  String LAUNCHER_ID_KEY = "launcherId";
  
  String getLauncherId();

  void setLauncherId(String launcherId);
}
