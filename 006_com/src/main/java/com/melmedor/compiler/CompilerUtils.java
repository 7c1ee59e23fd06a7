package com.melmedor.compiler;

import com.melmedor.config.ProjectConfig;

import java.io.File;

public class CompilerUtils {
  public static File fileRelativeToConfig(String path, ProjectConfig config) {
    File relativeFile = new File(path);
    String configPath = config.getFilePath();

    // Relative paths resolve against the config file's directory, e.g. "lib/a.jar" next to
    // "/p/x.melmedor" gives "/p/lib/a.jar"; with no file path or a read-only config the path is
    // returned unchanged.
    if (configPath != null && !relativeFile.isAbsolute() && !config.isReadOnly()) {
      File configFile = new File(configPath);
      File parent = configFile.getParentFile();
      relativeFile = new File(parent, path);
    }

    return relativeFile;
  }
}
