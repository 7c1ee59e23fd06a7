package com.install4j.config.beans.library;

/**
 * A library that is a folder.
 */
public class FolderLibrary {
}
