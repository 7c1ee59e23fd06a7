package com.install4j.config.beans.library;

/**
 * A library that is a list of files.
 */
public class FileListLibrary {
}
