package com.install4j.config.global;

import com.common.config.paths.AbstractPathRemapper;

/**
 * Remaps the paths stored in the global settings file; the global settings keep their paths as
 * they are.
 */
public class GlobalConfigLoader extends AbstractPathRemapper {
}
