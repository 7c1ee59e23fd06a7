package com.install4j.jdk

import java.io.File

/**
 * Adds the JRE directory to a source and release.
 */
interface JdkDirectoryConfig : JdkSourceConfig {
    val jreDirectory: File
}

/**
 * A JDK in a local directory: its source is "directory" and its release the directory's path.
 */
fun File.toJdkSourceConfig(): JdkDirectoryConfig {
    val directory = this
    return object : JdkDirectoryConfig {
        override val source: String = "directory"
        override val release: String = directory.path
        override val jreDirectory: File = directory
    }
}
