package com.install4j.config.launcher;

/**
 * VM options settings.
 */
public class VmOptionsSettings {
}
