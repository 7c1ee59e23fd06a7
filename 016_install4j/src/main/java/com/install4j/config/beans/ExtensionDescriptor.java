package com.install4j.config.beans;

/**
 * An installed extension.
 */
public class ExtensionDescriptor {
}
