/*
 * A JDK source config that also has a local directory.
 */
package com.install4j.jdk

import java.io.File

interface LocalJdkSourceConfig : JdkSourceConfig {
    val localDirectory: File
}
