package com.install4j.config.jre;

/**
 * Settings for downloaded JREs.
 */
public class DownloadJreSettings {
}
