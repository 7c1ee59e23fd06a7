/*
 * Exposes the installer script of media types that carry one.
 */
package com.install4j.media;

import com.install4j.launcher.LauncherScript;

public interface InstallerScriptHolder {
  LauncherScript getInstallerScript();
}
