package com.toolkit.common.classpath;

/**
 * A class folder on the class path.
 */
public class DirectoryClassPathEntry extends ClassPathEntry {
}
