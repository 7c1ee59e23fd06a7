package com.install4j.jdk

import java.io.File

/**
 * Adds the JRE directory to a source and release.
 */
interface JdkDirectoryConfig : JdkSourceConfig {
    val jreDirectory: File
}
