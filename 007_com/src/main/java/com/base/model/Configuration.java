package com.base.model;

import java.io.File;

/**
 * A configuration that is saved to a file: relative paths in it are resolved against its base
 * directory, and changes mark it modified.
 */
public interface Configuration {

    File getBaseDirectory();

    void setModified(boolean modified);
}
