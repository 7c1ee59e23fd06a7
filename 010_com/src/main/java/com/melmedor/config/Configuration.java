package com.melmedor.config;

import java.io.File;

/**
 * A configuration whose relative file paths are resolved against its base directory.
 */
public interface Configuration {
    File getBaseDirectory();
}
