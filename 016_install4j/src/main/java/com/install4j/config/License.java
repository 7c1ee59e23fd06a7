package com.install4j.config;

/**
 * The licence in force for the compiler.
 */
public class License {
}
