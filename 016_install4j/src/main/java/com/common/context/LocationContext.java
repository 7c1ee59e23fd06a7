package com.common.context;

import java.io.File;

/**
 * What relative file names are resolved against, e.g. a project and the directory of its file.
 */
public interface LocationContext {

  /**
   * The directory relative names are resolved against; null for the current directory.
   */
  File getBaseDirectory();
}
