package com.common.launcher;

/**
 * Settings of the executable of a launcher.
 */
public class ExecutableSettings {

}
