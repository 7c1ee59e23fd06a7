package com.install4j.config;

/**
 * The media files of a project.
 */
public class MediaConfigs {
}
