package com.install4j.config.files;

/**
 * A root of the distribution tree.
 */
public class FileRoot {
}
