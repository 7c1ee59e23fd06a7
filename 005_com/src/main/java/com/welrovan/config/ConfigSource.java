package com.welrovan.config;

import com.framework.beans.InstallerContext2;

/**
 * Anything that hands out the configuration that is being edited.
 */
public interface ConfigSource {
    InstallerContext2 getConfigHandle();
}
