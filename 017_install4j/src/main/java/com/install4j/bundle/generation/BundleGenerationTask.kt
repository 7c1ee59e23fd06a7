package com.install4j.bundle.generation

import com.melmedor.util.LocationUtil
import com.install4j.api.context.UserCanceledException
import com.install4j.config.jre.ModulesConfig
import com.install4j.jdk.JdkLocator
import com.install4j.jdk.getJmodsDir
import com.install4j.jdk.resolveModuleNames
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.file.Files
import java.util.spi.ToolProvider
import java.util.zip.GZIPOutputStream

/**
 * Generates a JRE bundle: links the listener's modules from the JDK's jmods (and the module files
 * and directories of the project) with jlink into a runtime image and packs the image as
 * "<bundle key>.tar.gz". With caching on, the archive is written to the cache directory, else to a
 * temporary file. The outcome goes to the listener.
 */
class BundleGenerationTask(private val listener: BundleGenerationListener) : Runnable {
    @Volatile
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    override fun run() {
        val progress = listener.getJdkProgress()
        val workDir = Files.createTempDirectory("jrebundle").toFile()
        try {
            val jdkHome = JdkLocator.locate(listener.getJdkSourceConfig(), progress, listener.getTargetPlatform())
                ?: throw UserCanceledException()
            checkCancelled()
            val moduleElements = listener.getModuleElements()
            val moduleNames = resolveModuleNames(jdkHome, moduleElements)
            if (moduleNames.isEmpty()) {
                listener.onFailureMessage("The JDK in $jdkHome has none of the modules of the JRE bundle")
                return
            }
            val modulePath = mutableListOf(getJmodsDir(jdkHome))
            for (element in moduleElements) {
                when (element) {
                    is ModulesConfig.ModuleFile -> modulePath.add(LocationUtil.getFile(element.getLocation(true), element.root))
                    is ModulesConfig.ModuleDirectory -> modulePath.add(element.directory)
                }
            }
            val jlink = ToolProvider.findFirst("jlink").orElse(null)
            if (jlink == null) {
                listener.onFailureMessage("jlink is not available in the running Java")
                return
            }
            progress.setStatusMessage("Generating JRE bundle for ${listener.getTargetPlatform()}")
            val image = File(workDir, "image")
            val output = StringWriter()
            val exitCode = jlink.run(PrintWriter(output, true), PrintWriter(output, true),
                "--module-path", modulePath.joinToString(File.pathSeparator),
                "--add-modules", moduleNames.joinToString(","),
                "--output", image.path)
            if (exitCode != 0) {
                listener.onFailureMessage("jlink failed: " + output.toString().trim())
                return
            }
            checkCancelled()
            val bundleDirectory = if (listener.isCacheEnabled()) listener.getCacheDirectory() else workDir
            val bundleFile = File(bundleDirectory, listener.getBundleKey() + ".tar.gz")
            try {
                // macOS bundles keep the runtime below Contents/Home like a JDK bundle does
                writeTarGz(image, bundleFile, if (listener.getTargetPlatform().startsWith("macos")) "Contents/Home/" else "")
            } catch (e: Exception) {
                bundleFile.delete()
                listener.onBundleFailed(e, bundleFile)
                return
            }
            if (!listener.isCacheEnabled()) {
                val kept = File.createTempFile("jrebundle", ".tar.gz")
                kept.deleteOnExit()
                bundleFile.copyTo(kept, true)
                bundleFile.delete()
                listener.onBundleFileReady(kept)
            } else if (listener.isBundleAcceptable(bundleFile)) {
                listener.onBundleFileReady(bundleFile)
            } else {
                listener.onFailureMessage("The generated JRE bundle $bundleFile was not accepted")
            }
        } catch (t: Throwable) {
            listener.onFailure(t)
        } finally {
            workDir.deleteRecursively()
        }
    }

    private fun checkCancelled() {
        if (cancelled || listener.getJdkProgress().isCanceled()) {
            throw UserCanceledException()
        }
    }

    private fun writeTarGz(image: File, bundleFile: File, prefix: String) {
        TarArchiveOutputStream(GZIPOutputStream(BufferedOutputStream(FileOutputStream(bundleFile)))).use { out ->
            out.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX)
            image.walkTopDown().filter { it != image }.forEach { file ->
                val name = prefix + file.relativeTo(image).invariantSeparatorsPath
                val path = file.toPath()
                if (Files.isSymbolicLink(path)) {
                    val entry = TarArchiveEntry(name, TarArchiveEntry.LF_SYMLINK)
                    entry.linkName = Files.readSymbolicLink(path).toString()
                    out.putArchiveEntry(entry)
                    out.closeArchiveEntry()
                } else if (file.isDirectory) {
                    out.putArchiveEntry(TarArchiveEntry(file, "$name/"))
                    out.closeArchiveEntry()
                } else {
                    val entry = TarArchiveEntry(file, name)
                    entry.mode = if (file.canExecute()) "100755".toInt(8) else "100644".toInt(8)
                    out.putArchiveEntry(entry)
                    file.inputStream().use { it.copyTo(out) }
                    out.closeArchiveEntry()
                }
            }
        }
    }
}
