/*
 * Finds, downloads, caches and extracts JDK archives for a source configuration and platform,
 * keeping each archive under the application's JRE directory in "original/" plus a cache key.
 * findJdk and locate go through findJdkWithFallback and findOrDownloadJdk, which reuses a cached
 * archive or asks for confirmation and then downloads one. After a download, extractAndRecordJdk
 * writes platform and version marker files and a module map next to the archive, or extracts it.
 * The "extracted" directory, a sibling of the archive, becomes the JDK home. fallbackFailures is
 * shared by all callers, so a primary configuration that once failed is skipped on later calls
 * with the same arguments.
 */
package com.install4j.jdk

import com.welneria.internal.io.FileUtil
import com.melmedor.util.MelmedorException
import com.install4j.Install4JApplication
import com.install4j.jdk.spi.impl.JdkReleaseNodeImpl
import com.install4j.runtime.installer.helper.content.Downloader
import org.gjt.jclasslib.io.ClassFileReader
import java.io.File
import java.io.FileFilter
import java.util.zip.ZipFile

object JdkLocator {

    // Configurations for which the fallback configuration has already been used
    private val fallbackFailures: MutableSet<FallbackMemento> = mutableSetOf()

    /**
     * The marker files sit next to the archive, so for a home like original/<key>/extracted the
     * lookup falls back to the parent, original/<key>/install4j_platform_info. Homes outside the
     * JRE directory give null.
     */
    fun locatePlatform(jdkHome: File): String? {
        return if (jdkHome.isInsideJreDirectory()) {
            jdkHome.readPlatformInfo() ?: jdkHome.parentFile.readPlatformInfo()
        } else {
            null
        }
    }

    /**
     * Works like locatePlatform, but reads the install4j_version_info marker, which is only
     * written when the release node carried a version.
     */
    fun locateVersion(jdkHome: File): String? {
        return if (jdkHome.isInsideJreDirectory()) {
            jdkHome.readVersionInfo() ?: jdkHome.parentFile.readVersionInfo()
        } else {
            null
        }
    }

    /**
     * Gives the extractedJre child when it exists, otherwise jdkHome itself; unlike
     * resolveExtractedHome, it does not check where jdkHome lives.
     */
    fun resolveExtractedJre(jdkHome: File): File {
        return jdkHome.resolveExistingChild("extractedJre")
    }

    fun resolveExtractedHome(jdkHome: File): File {
        return if (jdkHome.isInsideJreDirectory()) {
            jdkHome.resolveExistingChild("extracted")
        } else {
            jdkHome
        }
    }

    private fun File.resolveExistingChild(name: String) = resolve(name).takeIf { it.exists() } ?: this

    /**
     * Both the search and the extraction use the current platform; the result is the "extracted"
     * directory beside the archive.
     */
    fun findJdk(jdkSourceConfig: JdkSourceConfig,
                fallbackJdkSourceConfig: JdkSourceConfig?,
                progress: JdkProgress): File? {
        return findJdkWithFallback(jdkSourceConfig, fallbackJdkSourceConfig, progress, getCurrentPlatform())?.let {
            extractArchiveTo(it, "extracted", jdkSourceConfig, getCurrentPlatform(), progress)
        }
    }

    fun findJdkWithFallback(jdkSourceConfig: JdkSourceConfig,
                            fallbackJdkSourceConfig: JdkSourceConfig?,
                            progress: JdkProgress,
                            platform: String = getCurrentPlatform()): File? {
        val fallbackMemento = FallbackMemento(jdkSourceConfig, fallbackJdkSourceConfig, platform)
        try {
            // A memento recorded by an earlier failed call sends this call straight to the
            // fallback, so the primary is not retried.
            val config = if (fallbackJdkSourceConfig != null && fallbackFailures.contains(fallbackMemento)) {
                fallbackJdkSourceConfig
            } else {
                jdkSourceConfig
            }
            return findOrDownloadJdk(config, progress, platform)
        } catch (e: JdkException) {
            if (fallbackJdkSourceConfig != null) {
                progress.setStatusMessage("${e.message}, trying project configuration as fallback")
                val result = findOrDownloadJdk(fallbackJdkSourceConfig, progress, platform)
                // Recorded only if the fallback returned without throwing. If the fallback throws,
                // its exception replaces e and no memento is stored.
                fallbackFailures.add(fallbackMemento)
                if (result != null) {
                    return result
                }
            }
            // Reached when there is no fallback or when the fallback download was declined (null),
            // so the caller sees the original failure.
            throw e
        }
    }

    /**
     * The home directory of the JDK for the config and platform: a local JDK directory (source
     * "directory", see toJdkSourceConfig) as it is, otherwise the found or downloaded archive,
     * extracted. Null if the download was declined.
     */
    fun locate(jdkSourceConfig: JdkSourceConfig, progress: JdkProgress, platform: String): File? {
        if (jdkSourceConfig.source == "directory") {
            return File(jdkSourceConfig.release)
        }
        // With a null fallback, any JdkException from the lookup goes straight to the caller.
        return findJdkWithFallback(jdkSourceConfig, null, progress, platform)?.let {
            extractArchiveTo(it, "extracted", jdkSourceConfig, platform, progress)
        }
    }

    fun findOrDownloadJdk(jdkSourceConfig: JdkSourceConfig, progress: JdkProgress, platform: String = getCurrentPlatform()): File? {
        // A cached archive is used without a prompt. Only on a cache miss does confirmDownload
        // decide, and a refusal yields null.
        return findCachedArchive(jdkSourceConfig, platform) ?: if (progress.confirmDownload()) {
            downloadJdkRelease(jdkSourceConfig, progress, platform)
        } else null
    }

    private fun findCachedArchive(jdkSourceConfig: JdkSourceConfig, platform: String): File? {
        val originalDir = resolveOriginalDir(jdkSourceConfig, platform)
        return if (originalDir.exists()) {
            // Takes the first entry that findArchiveType recognises; listFiles gives no order
            // guarantee, and a null listing gives null.
            originalDir.listFiles(FileFilter { f -> findArchiveType(f) != null })?.firstOrNull()
        } else null
    }

    /**
     * Path is <jreDirectory>/original/<cache key>; only the download path passes create=true.
     */
    private fun resolveOriginalDir(jdkSourceConfig: JdkSourceConfig, platform: String, create: Boolean = false): File =
        File(Install4JApplication.getInstance().jreDirectory, "original/${getCacheKey(jdkSourceConfig, platform)}").also {
            if (create) {
                it.mkdirs()
            }
        }

    private fun downloadJdkRelease(jdkSourceConfig: JdkSourceConfig,
                                   progress: JdkProgress,
                                   platform: String): File? {
        return progress.runWithMessage("Finding JDK release ${jdkSourceConfig.release} [$platform]") {
            val selectedVersion = jdkSourceConfig.release
            val jdkReleaseProvider = JdkProviderRegistry.getProvider(jdkSourceConfig.source)
            val node = jdkReleaseProvider.getByConfigKey(selectedVersion)
                    ?: throw MelmedorException("JDK release with key $selectedVersion not found")
            // Cancellation is checked once, after the release lookup and before any bytes are
            // fetched.
            if (progress.isCanceled()) {
                return@runWithMessage null
            }
            node.getDownloadUrl(platform)?.let { url ->
                val fileName = node.getFileName(platform)
                        ?: throw MelmedorException("File name for $url cannot be determined")
                val targetDirectory = File.createTempFile("jdk", null)
                // A failed download removes the temporary file before rethrowing, so no partial
                // file is left in the temp directory.
                try {
                    downloadArchive(url, targetDirectory, fileName, progress)
                } catch (e: Exception) {
                    targetDirectory.delete()
                    throw e
                }
                val dir = resolveOriginalDir(jdkSourceConfig, platform, true)
                val archive = File(dir, fileName)
                // renameTo can fail, for example across file systems, so the file is copied over
                // any existing archive and the temporary file is deleted.
                if (!targetDirectory.renameTo(archive)) {
                    targetDirectory.copyTo(archive, true)
                    targetDirectory.delete()
                }
                progress.setDetailMessage("")
                progress.setStatusMessage("Processing downloaded JDK archive")
                try {
                    extractAndRecordJdk(archive, jdkSourceConfig, platform, node as? JdkReleaseNodeImpl, progress)
                    archive
                } catch (e: Exception) {
                    // Boolean.getBoolean reads a system property; unless
                    // install4j.keepCacheDirOnError is "true", the whole cache directory is
                    // removed, so the next findCachedArchive misses and downloads again.
                    if (!java.lang.Boolean.getBoolean("install4j.keepCacheDirOnError")) {
                        dir.deleteRecursively()
                    }
                    throw e
                }
            } ?: throw JdkException("Platform $platform not found in JDK release")
        }
    }

    private fun extractAndRecordJdk(archive: File, jdkSourceConfig: JdkSourceConfig, platform: String, releaseNode: JdkReleaseNodeImpl?, progress: JdkProgress) {
        // An archive of unknown type gets no markers or extraction, but the caller still returns
        // it.
        val archiveType = findArchiveType(archive) ?: return
        extractJdkArchive(archive, archiveType, jdkSourceConfig, platform)
        archive.resolveSibling("install4j_platform_info").writeText(platform)
        releaseNode?.version?.let { version ->
            archive.resolveSibling("install4j_version_info").writeText(version)
        }
        // Release strings in the old "1.x" scheme are handled as a layout with a jre/
        // subdirectory, which is extracted separately. Otherwise, a JDK with jmods gets a module
        // map instead of a full extraction.
        if (detectJreVersion(archive).startsWith("1.")) {
            extractJre(archive, jdkSourceConfig, platform, progress)
        } else {
            val jmodsDir = archive.resolveSibling("jmods")
            if (jmodsDir.isDirectory) {
                // Record the module dependencies of all jmods as "module=dep1,dep2" lines
                jmodsDir.listFiles().orEmpty().associate {
                    it.nameWithoutExtension to readModuleNames(it)
                }.toSortedMap().takeIf {
                    it.isNotEmpty()
                }?.let {
                    archive.resolveSibling("modules").writeText(it.entries.joinToString("\n") { entry ->
                        "${entry.key}=${entry.value.joinToString(",")}"
                    })
                }
            } else {
                extractArchiveTo(archive, "extracted", jdkSourceConfig, platform, progress)
            }
        }
    }

    // Extracts only the release file, the jmods and the macOS bundle metadata next to the archive
    private fun extractJdkArchive(file: File, archiveType: ArchiveType, jdkSourceConfig: JdkSourceConfig, platform: String) {
        // The mapper returns the target path, or null to skip an entry: "release" and jmods
        // entries keep their entry path, and macOS framework and plist entries keep their full
        // name. overwrite=true replaces files from an earlier run.
        archiveType.extract(file, file.parentFile, jdkSourceConfig, platform, overwrite = true, mapper = { name, entry ->
            when {
                entry == "release" || entry?.startsWith("jmods") == true -> entry
                isNativeFoundationEntry(name) || isBundleInfoPlist(name) -> name
                else -> null
            }
        })
    }

    private fun extractJre(file: File,
                           jdkSourceConfig: JdkSourceConfig,
                           platform: String,
                           progress: JdkProgress) {
        val jrePrefix = "jre/"
        // Example: entry "jre/lib/rt.jar" becomes "Contents/Home/lib/rt.jar" for a "macos-"
        // platform and "lib/rt.jar" elsewhere; entries outside jre/ other than release and the
        // plist are dropped.
        val infix = if (platform.startsWith("macos-")) "Contents/Home/" else ""
        extractArchiveTo(file, "extractedJre", jdkSourceConfig, platform, progress, mapper = { name, entry ->
            when {
                entry != null && entry.startsWith(jrePrefix) -> infix + entry.substringAfter(jrePrefix)
                entry == "release" -> infix + entry
                isBundleInfoPlist(name) -> name
                else -> null
            }
        })
    }


    /**
     * Files under _CodeSignature are excluded, while the rest of the framework is kept.
     */
    private fun isNativeFoundationEntry(name: String): Boolean {
        return name.startsWith("Contents/Frameworks/JavaNativeFoundation.framework")
                && !name.contains("_CodeSignature")
    }

    /**
     * Exactly one slash is required, so "Contents/Info.plist" matches but
     * "Contents/Resources/x.plist" does not.
     */
    private fun isBundleInfoPlist(name: String): Boolean =
            name.startsWith("Contents") && name.endsWith(".plist") && name.count { it == '/' } == 1

    private fun extractArchiveTo(
        file: File,
        dirName: String,
        jdkSourceConfig: JdkSourceConfig,
        platform: String,
        progress: JdkProgress,
        mapper: (String , String?) -> String? = { name, _ -> name }
    ): File {
        val homeDir = file.resolveSibling(dirName)
        // An existing directory is reused as is, with no extraction and no status message; the
        // default mapper keeps every entry under its own name.
        if (!homeDir.exists()) {
            progress.setStatusMessage("Extracting JDK")
            val archiveType = findArchiveType(file)
                    ?: throw MelmedorException("Bundle file $file is not a JDK archive")
            archiveType.extract(file, homeDir, jdkSourceConfig, platform, overwrite = false, mapper = mapper)
        }
        return homeDir
    }

    /**
     * Reads classes/module-info.class from the jmod as a zip. A missing entry or any exception,
     * which is printed, gives an empty dependency list instead of failing.
     */
    private fun readModuleNames(file: File): List<String> =
        try {
            ZipFile(file).use { zipFile ->
                zipFile.entries().asSequence()
                    .firstOrNull { it.name == "classes/module-info.class" }
                    ?.let { entry -> readRequiredModules(ClassFileReader.readFromInputStream(zipFile.getInputStream(entry))) }
            } ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }

    private fun downloadArchive(url: String, targetDirectory: File, fileName: String, progress: JdkProgress) {
        progress.setStatusMessage("Downloading $fileName")
        val downloader = Downloader(downloadConnectionCount(), progress)
        // When progress completes, the callback cancels the downloader so a running transfer
        // stops.
        progress.addCompletionCallback {
            downloader.cancel()
        }
        val urlDownloader = downloader.connect(url)
        urlDownloader.download(targetDirectory, -1L, false)
    }

    private fun downloadConnectionCount(): Int {
        // Single-connection mode forces one connection; otherwise three are used.
        return if (Install4JApplication.getInstance().isSingleConnectionMode()) 1 else 3
    }

    /**
     * Parses the lines written by extractAndRecordJdk. A blank value gives an empty list, and with
     * duplicate keys the last line wins.
     */
    fun readModuleMap(jdkFile: File): Map<String, List<String>>? {
        val moduleFile = jdkFile.resolveSibling("modules")
        return if (moduleFile.exists()) {
            moduleFile.readLines().associate { line ->
                val key = line.substringBefore("=")
                val value = line.substringAfter("=")
                key to if (value.isNotBlank()) {
                    value.split(",")
                } else emptyList()
            }
        } else null
    }

    fun listModuleNames(jdkFile: File): List<String>? {
        return readModuleMap(jdkFile)?.let {
            // associate keeps line order, so the names come back in the sorted order in which they
            // were written.
            it.keys.toList()
        }
    }

    private fun File.isInsideJreDirectory(): Boolean {
        val canonicalFile = FileUtil.canonicalize(this)
        val application = Install4JApplication.getInstance()
        // Both sides are canonicalised, so symlinks or relative segments in jdkHome do not hide
        // that it lies under the JRE directory.
        return canonicalFile.startsWith(FileUtil.canonicalize(application.jreDirectory).absolutePath)
    }

    private fun File.readPlatformInfo(): String? {
        val file = resolve("install4j_platform_info")
        return if (file.isFile) {
            // Only spaces and line breaks are trimmed, so a trailing newline written by another
            // tool still compares equal.
            file.readText().trim(' ', '\n', '\r')
        } else null
    }

    private fun File.readVersionInfo(): String? {
        val file = resolve("install4j_version_info")
        return if (file.isFile) {
            file.readText().trim(' ', '\n', '\r')
        } else null
    }

    /**
     * Data-class equality lets fallbackFailures match a memento by value across calls.
     */
    private data class FallbackMemento(
        val jdkSourceConfig: JdkSourceConfig,
        val fallbackJdkSourceConfig: JdkSourceConfig?,
        val platform: String
    )
}
