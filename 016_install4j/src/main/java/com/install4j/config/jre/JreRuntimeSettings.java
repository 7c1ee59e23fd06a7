package com.install4j.config.jre;

/**
 * JRE runtime settings.
 */
public class JreRuntimeSettings {
}
