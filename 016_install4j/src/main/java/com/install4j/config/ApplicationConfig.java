package com.install4j.config;

/**
 * The project-wide application settings: names, version, Java version range and the defaults the media files share.
 */
public class ApplicationConfig {
}
