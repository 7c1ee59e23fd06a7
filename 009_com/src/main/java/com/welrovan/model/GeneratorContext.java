package com.welrovan.model;

/**
 * What a launcher configuration generator needs from the program's settings: the directory of
 * the executable templates.
 */
public interface GeneratorContext extends com.launcherkit.config.ToolSettings {
}
