package com.common.files;

import com.common.context.LocationContext;

import java.io.File;

/**
 * Resolves file names given in a project against the project's location.
 */
public class FileLocator {

  /**
   * An absolute name is returned as it is; a relative one is resolved against the base directory
   * of the context, e.g. "jres/x.tar.gz" in a project in /p gives /p/jres/x.tar.gz.
   */
  public static File locate(String name, LocationContext context) {
    File file = new File(name);
    if (file.isAbsolute() || context == null || context.getBaseDirectory() == null) {
      return file;
    }
    return new File(context.getBaseDirectory(), name);
  }
}
