package com.install4j.bundle

import com.melmedor.compiler.CompilerException as BundleException
import com.melmedor.config.ConfigElement as ModuleElement
import com.install4j.Install4JApplication
import com.install4j.JreBundleResult
import com.install4j.api.context.UserCanceledException
import com.install4j.bundle.compiler.BundleCompilerAdapter
import com.install4j.bundle.generation.BundleGenerationTask
import com.install4j.macos.UnsignedMediaSetCompiler
import com.install4j.config.jre.ModulesConfig
import com.install4j.config.jre.JreBundleConfig
import com.install4j.jdk.JdkLocator as JdkSourceLocator
import com.install4j.jdk.JdkProgressReporter
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.addRequiredModules
import com.install4j.jdk.computeDigest
import com.install4j.jdk.fileDigest
import com.install4j.jdk.getJreBundleModules
import com.install4j.jdk.update
import com.install4j.jdk.updateDigest
import com.install4j.media.MediaFileBuilder as MediaSetCompiler

import java.io.File
import java.security.MessageDigest

/**
 * Produces the JRE bundle for a media set. generateJreBundle requires a configured release and
 * uses the media set's own JDK source when it is customized, or the project defaults otherwise. It
 * then locates the JDK and calls resolveJreBundleDir. That function hashes the cache flag, JDK
 * source, platform and module cache keys into a digest that names a directory under generated/. It
 * reuses the single file found there, or clears the directory and runs a bundle generation task
 * whose callback outcome becomes the file or an exception.
 */
fun generateJreBundle(mediaSetCompiler: MediaSetCompiler): JreBundleResult {
    val mediaSetConfig = mediaSetCompiler.mediaFileConfig
    val jreBundleConfig = mediaSetConfig.jreBundleConfig
    val config = mediaSetCompiler.builder.config
    val applicationConfig = config.applicationConfig
    val jreBundlesDefaultConfig = applicationConfig.jreBundlesDefaultConfig
    val release = jreBundlesDefaultConfig.getRelease(true)
    // An empty release stops compilation before any JDK lookup or bundle work.
    if (release.isEmpty()) {
        throw BundleException("No release has been configured on the General Settings->JRE Bundles step. This is required for generated JRE bundles.")
    } else {
        val jdkSourceConfig: JdkSourceConfig
        if (jreBundleConfig.isCustomized) {
            jdkSourceConfig = jreBundleConfig as JdkSourceConfig
        } else {
            jdkSourceConfig = jreBundlesDefaultConfig as JdkSourceConfig
        }

        val targetPlatform = mediaSetCompiler.jreBundlePlatform
        val messageSink = mediaSetCompiler.log
        val install4JCompiler = mediaSetCompiler.builder
        val progressReporter = JdkProgressReporter(messageSink, install4JCompiler)
        // use closes the reporter whether the block returns or throws.
        progressReporter.use { progressInterface ->
            val jdkDirectory = JdkSourceLocator.locate(jdkSourceConfig, progressInterface, targetPlatform) ?: throw UserCanceledException()
            val bundleFile = resolveJreBundleDir(jreBundleConfig, jdkSourceConfig, mediaSetCompiler, progressInterface, targetPlatform)
            // This digest is of the JDK directory and is separate from the cache digest computed
            // in resolveJreBundleDir.
            return JreBundleResult(bundleFile, targetPlatform, fileDigest(jdkDirectory))
        }
    }
}

fun resolveJreBundleDir(jreBundleConfig: JreBundleConfig, jdkSourceConfig: JdkSourceConfig, mediaSetCompiler: MediaSetCompiler, progressInterface: JdkProgressReporter, targetPlatform: String): File {
    val config = mediaSetCompiler.builder.config
    val bundleModules = getJreBundleModules(jreBundleConfig, config)
    val compilerAdapter = BundleCompilerAdapter(mediaSetCompiler)
    val launcherConfigs = mediaSetCompiler.mediaFileConfig.includedLauncherConfigs
        .filter { !it.isExcluded() }

    val projectConfig = mediaSetCompiler.builder.config
    val moduleElements = addRequiredModules(bundleModules, launcherConfigs, projectConfig) { compilerAdapter }
    // Caching is turned off for UnsignedMediaSetCompiler even when the config enables it, and the
    // resulting flag is also part of the digest.
    val cacheEnabled = jreBundleConfig.isCacheEnabled() && mediaSetCompiler !is UnsignedMediaSetCompiler
    // The generated directory is keyed by a digest of all inputs that affect the bundle
    val digest = computeDigest {
        update(this, cacheEnabled.toString())
        updateDigest(this, jdkSourceConfig)
        update(this, targetPlatform)
        addModuleKeys(this, moduleElements)
    }
    val generatedDirectory = getGeneratedDirectory(digest)
    // A directory with exactly one entry counts as a cache hit; an empty, unlistable or
    // multi-entry directory is deleted and rebuilt.
    if (generatedDirectory.exists()) {
        val files = generatedDirectory.listFiles()
        if (files != null && files.size == 1) {
            progressInterface.setStatusMessage("Cached JRE bundle was found")
            return files.single()
        }

        generatedDirectory.deleteRecursively()
    }

    generatedDirectory.mkdirs()
    return buildJreBundle(cacheEnabled, jdkSourceConfig, moduleElements, progressInterface, targetPlatform, generatedDirectory)
}

private fun getGeneratedDirectory(digest: String): File {
    val application = Install4JApplication.getInstance()
    return File(application.getJreDirectory(), "generated/" + digest)
}

private fun buildJreBundle(cacheEnabled: Boolean, jdkSourceConfig: JdkSourceConfig, moduleElements: List<ModuleElement>, progressInterface: JdkProgressReporter, targetPlatform: String, cacheDirectory: File): File {
    val callback = BundleCallback(cacheEnabled, cacheDirectory, jdkSourceConfig, moduleElements, progressInterface, targetPlatform)
    val task = BundleGenerationTask(callback)
    // Canceling through the reporter cancels the task, and the callback is read only after run
    // returns.
    progressInterface.onCancel { task.cancel() }
    task.run()
    val bundleFile = callback.bundleFile
    // A missing file also counts as failure. A failure message wins and keeps the throwable as
    // cause. A user cancel or interrupt is rethrown unchanged, and any other throwable is wrapped.
    // With neither, a canceled reporter gives UserCanceledException, and otherwise a generic
    // BundleException is thrown.
    return if (callback.isFailed || bundleFile == null) {
        val failure = callback.failure
        val failureMessage = callback.failureMessage
        throw if (failureMessage != null) {
            BundleException(failureMessage, failure)
        } else if (failure !is UserCanceledException && failure !is InterruptedException) {
            if (failure != null) BundleException(failure) else if (progressInterface.isCanceled()) UserCanceledException() else BundleException("Bundle generation failed")
        } else {
            failure
        }
    } else {
        bundleFile
    }
}

/**
 * Each element is cast to JreModuleElement, and its cacheKey is added in list order, so reordering
 * the modules changes the digest.
 */
private fun addModuleKeys(digest: MessageDigest, moduleElements: List<ModuleElement>) {
    val iterator = moduleElements.iterator()

    while (iterator.hasNext()) {
        val cacheKey = (iterator.next() as ModulesConfig.JreModuleElement).cacheKey
        update(digest, cacheKey)
    }
}
