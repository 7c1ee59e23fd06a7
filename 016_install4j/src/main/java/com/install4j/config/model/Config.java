package com.install4j.config.model;

/**
 * A configured screen, action or application.
 */
public class Config {
}
