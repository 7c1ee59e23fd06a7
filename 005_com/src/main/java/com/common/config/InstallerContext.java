package com.common.config;

import com.framework.config.IdGenerator;

/**
 * The project as the launcher and sequence sections see it: it hands out the ids of their
 * entries. The project document (InstallerContext2) is one.
 */
public interface InstallerContext extends IdGenerator {
}
