package com.install4j.jdk

import java.io.File

/**
 * Archive formats in which JDKs are distributed, told apart by file name.
 */
enum class ArchiveType(private vararg val extensions: String) {
    TAR_GZ(".tar.gz", ".tgz"),
    ZIP(".zip");

    fun matches(file: File): Boolean {
        val name = file.name.lowercase()
        return file.isFile && extensions.any { name.endsWith(it) }
    }
}

fun File.archiveType(): ArchiveType? = ArchiveType.values().firstOrNull { it.matches(this) }
