package com.install4j.config.platform;

/**
 * Platform settings of a JRE bundle.
 */
public class JreBundleSettings {
}
