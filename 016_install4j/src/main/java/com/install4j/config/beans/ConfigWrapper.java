package com.install4j.config.beans;

/**
 * Wraps a config bean.
 */
public class ConfigWrapper {
}
