/*
 * Rewrites the preset directory through InstallerProject.resolveRelativePath when a project
 * location moves, and stores the result with setDirectory.
 */
package com.install4j.config;

import com.melmedor.license.DirectoryPresets;

import java.io.File;

public class RelocatableFilesSettings extends DirectoryPresets {
  public void updatePaths(File modifiedPath, File newPath) {
    String curPath = getDirectory();
    curPath = InstallerProject.resolveRelativePath(curPath, modifiedPath, newPath);
    setDirectory(curPath);
  }
}
