package com.install4j.jdk

import java.io.File

/**
 * Platform and version recorded next to a downloaded JDK archive when it was extracted.
 */
internal object PlatformCache {
    private const val PLATFORM_INFO_FILE = "install4j_platform_info"
    private const val VERSION_INFO_FILE = "install4j_version_info"

    fun cachedPlatform(jreBundleFile: File): String? = readInfo(jreBundleFile, PLATFORM_INFO_FILE)

    fun cachedVersion(jreBundleFile: File): String? = readInfo(jreBundleFile, VERSION_INFO_FILE)

    private fun readInfo(jreBundleFile: File, name: String): String? {
        val infoFile = jreBundleFile.resolveSibling(name)
        return if (infoFile.isFile) infoFile.readText().trim().ifEmpty { null } else null
    }
}
