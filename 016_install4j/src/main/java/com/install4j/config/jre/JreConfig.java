package com.install4j.config.jre;

/**
 * The JRE bundle of a media file.
 */
public class JreConfig {
}
