package com.install4j.config.jre;

/**
 * JRE settings of a media file.
 */
public class JreSettings {
}
