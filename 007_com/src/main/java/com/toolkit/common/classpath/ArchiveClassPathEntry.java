package com.toolkit.common.classpath;

/**
 * A JAR or ZIP archive on the class path.
 */
public class ArchiveClassPathEntry extends ClassPathEntry {
}
