/*
 * Strips the last extension from a file name, e.g. java.base.jmod gives java.base.
 */
package com.install4j.jdk

import java.io.File

internal object BaseNameMapper {
    fun baseName(file: File): String = file.nameWithoutExtension
}
