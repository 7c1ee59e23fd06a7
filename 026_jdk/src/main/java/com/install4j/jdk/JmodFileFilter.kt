/*
 * Treats a file as a jmod only when its extension is exactly jmod.
 */
package com.install4j.jdk

import java.io.File

internal object JmodFileFilter {
    fun isJmodFile(file: File): Boolean = file.extension == "jmod"
}
