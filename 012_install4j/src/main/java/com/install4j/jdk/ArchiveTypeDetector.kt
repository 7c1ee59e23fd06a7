/*
 * Picks the first ArchiveType that matches a file, or null if none does, and fixes the tar symlink
 * handler.
 */
package com.install4j.jdk

import com.install4j.runtime.beans.actions.files.ExtractTarFileAction
import java.io.File

fun findArchiveType(file: File): ArchiveType? {
    return ArchiveType.values().firstOrNull { it.matches(file) }
}

val symlinkHandler: ExtractTarFileAction.SymlinkHandler = LinkFileSymlinkHandler
