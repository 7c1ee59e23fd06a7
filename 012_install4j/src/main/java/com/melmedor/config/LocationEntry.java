package com.melmedor.config;

/**
 * A config entry that holds the location of a file or directory.
 */
public interface LocationEntry {
    String getLocation(boolean resolve);

    void setLocation(String location);
}
