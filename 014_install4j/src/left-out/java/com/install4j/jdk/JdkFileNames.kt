/*
 * Holds private constant names for module, extraction and install4j info files and directories.
 */
package com.install4j.jdk

object JdkFileNames {
    private const val MODULES_DIR = "modules"
    private const val EXTRACTED_DIR = "extracted"
    private const val EXTRACTED_JRE_DIR = "extractedJre"
    private const val PLATFORM_INFO_FILE = "install4j_platform_info"
    private const val VERSION_INFO_FILE = "install4j_version_info"
}
