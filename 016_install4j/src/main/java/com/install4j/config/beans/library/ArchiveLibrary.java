package com.install4j.config.beans.library;

/**
 * A library that is an archive.
 */
public class ArchiveLibrary {
}
