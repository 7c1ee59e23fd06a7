/*
 * Normalizes JDK archive entry names for one release and platform, then passes the normalized path
 * and its remainder after prefix to a caller mapper. The remainder is null when the path lies
 * outside prefix, and the mapper's result becomes the target name or null.
 */
package com.install4j.jdk

import com.install4j.jdk.spi.JdkProvider
import java.io.File

internal class JdkEntryNameMapper(private val jdkProvider: JdkProvider,
                                  private val sourceConfig: JdkSourceConfig,
                                  private val platform: String,
                                  private val prefix: String,
                                  private val mapper: (String, String?) -> String?) : (String) -> String? {
    override fun invoke(entryName: String): String? {
        // Names containing "/._" yield null at once and never reach the mapper.
        if (entryName.contains("/._")) {
            return null
        }
        val archivePrefixRemoved = jdkProvider.removeArchivePrefix(File(entryName.removePrefix("./")), sourceConfig.release, platform).invariantSeparatorsPath
        val pathWithinPlatform = if (archivePrefixRemoved.startsWith(prefix)) archivePrefixRemoved.removePrefix(prefix) else null
        return mapper(archivePrefixRemoved, pathWithinPlatform)
    }
}
