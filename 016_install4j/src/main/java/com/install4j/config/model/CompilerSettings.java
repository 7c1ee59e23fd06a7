package com.install4j.config.model;

/**
 * Compiler settings of the installer.
 */
public class CompilerSettings {
}
