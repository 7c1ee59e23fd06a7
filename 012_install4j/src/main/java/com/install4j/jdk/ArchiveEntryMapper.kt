/*
 * Maps archive entry names to target paths and extracts ZIP or gzip-compressed tar JDK archives.
 * extract gets the provider for the source from the registry. The provider supplies the
 * root-folder prefix and strips archive prefixes, and ArchiveEntryMapper applies both to each
 * entry before calling the caller's mapper. An entry is skipped if it maps to null, or if it maps
 * to an existing file while overwrite is off.
 */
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
        if (extractedPath.contains("/._")) { // exclude mac hidden files
            return null
        }
        // Drops a leading "./" so that "./bin/java" and "bin/java" map to the same path.
        val path = extractedPath.removePrefix("./")

        // invariantSeparatorsPath turns platform separators into "/", so the startsWith check
        // below also works on Windows.
        val jdkRelevantPath = provider.removeArchivePrefix(File(path), source.release, platform).invariantSeparatorsPath
        // With the root folder "jdk-17/", "jdk-17/bin/java" becomes "bin/java"; a path outside
        // that folder gives null, not the unchanged path.
        val stripped = if (jdkRelevantPath.startsWith(jdkArchiveRootFolder)) {
            jdkRelevantPath.removePrefix(jdkArchiveRootFolder)
        } else {
            null
        }
        // The caller's function gets the provider-adjusted path and the root-relative path (or
        // null), and it picks the final name.
        return next(jdkRelevantPath, stripped)
    }

}

/**
 * Extracts a JDK archive to targetDir. Each entry path goes through the provider's prefix handling
 * and then through mapper(name, jdkRelevantPath), which returns the target path or null to skip it.
 */
internal fun ArchiveType.extract(file: File, targetDir: File, source: JdkSourceConfig, platform: String,
                                 overwrite: Boolean, mapper: (String, String?) -> String?) {
    val provider = JdkProviderRegistry.getProvider(source.source)
    val entryMapper = ArchiveEntryMapper(provider, source, platform, provider.detectDirectoryLayoutPrefix(platform, file), mapper)
    // Null when the mapper skips the entry, or when the file already exists and overwrite is
    // false; existing directory entries are skipped the same way.
    fun target(name: String): File? = entryMapper(name)?.let { File(targetDir, it) }?.takeIf { overwrite || !it.exists() }
    targetDir.mkdirs()
    when (this) {
        ArchiveType.ZIP -> java.util.zip.ZipFile(file).use { zip ->
            for (entry in zip.entries()) {
                val dest = target(entry.name) ?: continue
                if (entry.isDirectory) {
                    dest.mkdirs()
                } else {
                    dest.parentFile.mkdirs()
                    zip.getInputStream(entry).use { input -> dest.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        ArchiveType.TAR_GZ -> org.apache.commons.compress.archivers.tar.TarArchiveInputStream(
                org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream(file.inputStream().buffered())).use { tar ->
            while (true) {
                val entry = tar.nextEntry ?: break
                val dest = target(entry.name) ?: continue
                when {
                    entry.isDirectory -> dest.mkdirs()
                    entry.isSymbolicLink -> {
                        dest.parentFile.mkdirs()
                        // No real link is created; the handler records the link target in a file
                        // instead.
                        symlinkHandler.handle(entry.linkName, dest)
                    }
                    else -> {
                        dest.parentFile.mkdirs()
                        dest.outputStream().use { tar.copyTo(it) }
                        // Tests the owner-execute bit of the Unix mode: 0755 has it set, so the
                        // file becomes executable, and 0644 does not.
                        if (entry.mode and 0b001_000_000 != 0) {
                            dest.setExecutable(true)
                        }
                    }
                }
            }
        }
    }
}
