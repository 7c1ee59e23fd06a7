package com.install4j.config.jre;

/**
 * JRE settings of a launcher.
 */
public class JreLauncherSettings {
}
