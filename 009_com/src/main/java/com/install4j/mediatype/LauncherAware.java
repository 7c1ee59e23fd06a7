/*
 * Marks media bound to one launcher, persisted under launcherId.
 */
package com.install4j.mediatype;

public interface LauncherAware {
    String PROP_LAUNCHER_ID = "launcherId";

    String getLauncherId();

    void setLauncherId(String launcherId);
}
