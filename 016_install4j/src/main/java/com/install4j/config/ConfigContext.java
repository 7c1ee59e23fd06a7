package com.install4j.config;

/**
 * The context shared by the configuration while a project is edited or built: the licence in force.
 */
public class ConfigContext {
}
