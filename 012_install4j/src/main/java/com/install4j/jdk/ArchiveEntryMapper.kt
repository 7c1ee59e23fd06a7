package com.install4j.jdk

import com.install4j.jdk.spi.JdkProvider
import java.io.File

private class ArchiveEntryMapper(private val provider: JdkProvider,
                                 private val source: JdkSourceConfig,
                                 private val platform: String,
                                 private val jdkArchiveRootFolder: String,
                                 private val next: (extractedPath: String, jdkRelevantPath: String?) -> String?) : (String) -> String? {
    override fun invoke(extractedPath: String): String? {
        return mapArchiveEntry(extractedPath)
    }

    fun mapArchiveEntry(extractedPath: String): String? {
        // Only segments after a slash are checked; a leading "._" with no slash is kept.
        if (extractedPath.contains("/._")) { // exclude mac hidden files
            return null
        }
        // "./jdk/bin" becomes "jdk/bin".
        val path = extractedPath.removePrefix("./")

        val jdkRelevantPath = provider.removeArchivePrefix(File(path), source.release, platform).invariantSeparatorsPath
        // Null outside the root folder; next still receives the unstripped path.
        val stripped = if (jdkRelevantPath.startsWith(jdkArchiveRootFolder)) {
            jdkRelevantPath.removePrefix(jdkArchiveRootFolder)
        } else {
            null
        }
        return next(jdkRelevantPath, stripped)
    }

}
