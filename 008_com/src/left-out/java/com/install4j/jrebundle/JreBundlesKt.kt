/*
 * Builds a JRE bundle archive for a media set and reuses a cached result when the same inputs were
 * seen before. generateJreBundle picks the effective config and calls generateForPlatform, which
 * finds a matching JDK and hands off to generateCachedBundle. generateCachedBundle hashes the
 * signing flag, specs, platform and module keys into a directory name, and calls its action only
 * when that directory does not already hold a single file. runBundleGeneration is the usual
 * action. For a macOS universal target without a direct JDK match, the two architecture bundles
 * are built separately and combined through the same cache path with a different action. One
 * JdkDownloadContext is shared across all these calls and is closed when generateJreBundle
 * finishes.
 */
package com.install4j.jrebundle

import com.melmedor.config.ConfigComponent
import com.melmedor.errors.CompilerException
import com.install4j.FileBundleGenerationResult
import com.install4j.Install4JApplication
import com.install4j.api.context.UserCanceledException
import com.install4j.config.common.JdkSourceConfig
import com.install4j.config.common.JreBundlesDefaultConfig
import com.install4j.config.common.ModulesConfig
import com.install4j.config.jrebundle.JreBundleConfig
import com.install4j.jdk.JdkDownloadContext
import com.install4j.jdk.JdkProvider
import com.install4j.jdk.JdkSpec
import com.install4j.jdk.JdkSpecHashing
import com.install4j.jdk.JdkUtil
import com.install4j.jdk.ModuleResolver
import com.install4j.jdk.PlatformNotAvailableException
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.jrebundle.ArchitectureCombiner
import com.install4j.jrebundle.generation.BundleGenerationRunner
import com.install4j.jrebundle.modules.CompilerComponentFactory
import com.install4j.jrebundle.preview.PreviewMediaSetCompiler
import java.io.File
import java.security.MessageDigest

fun generateJreBundle(mediaSetCompiler: MediaSetCompiler): FileBundleGenerationResult {
    val bundleConfig = mediaSetCompiler.mediaSetConfig.jreBundleConfig
    val defaultJreBundleConfig = mediaSetCompiler.config.applicationConfig.jreBundlesDefaultConfig

    // The release is read from the defaults even when the media set overrides them, so an empty
    // default release stops the build in either case.
    val defaultRelease = defaultJreBundleConfig.getRelease(true)
    if (defaultRelease.isEmpty()) {
        throw CompilerException("No release has been configured on the General Settings->JRE Bundles step. This is required for generated JRE bundles.")
    }

    // With override on, the media set's own config is the primary spec and the defaults are passed
    // as a second spec that also enters the cache key. With override off, the defaults are the
    // primary spec and no second spec is passed.
    val jreBundleConfig = if (bundleConfig.isOverrideDefaults) bundleConfig else defaultJreBundleConfig
    val jreBundlesDefaultConfig = if (bundleConfig.isOverrideDefaults) defaultJreBundleConfig else null

    val platform = mediaSetCompiler.jreBundlePlatform
    val jdk = JdkDownloadContext(mediaSetCompiler.messageSink, mediaSetCompiler.install4JCompiler)

    // use closes the download context once the block returns or throws.
    jdk.use {
        return try {
            generateForPlatform(jreBundleConfig, jdk, platform, bundleConfig, jreBundlesDefaultConfig, mediaSetCompiler, false)
        } catch (e: PlatformNotAvailableException) {
            // Only the universal macOS target has a fallback; for any other platform the
            // unavailability is rethrown.
            if (platform != CommonPlatforms.MACOS_UNIVERSAL) {
                throw e
            }

            // no universal JDK available: build both architectures and combine them
            val armBundle = generateForPlatform(jreBundleConfig, jdk, CommonPlatforms.MACOS_AARCH64, bundleConfig, jreBundlesDefaultConfig, mediaSetCompiler, true)
            val amdBundle = generateForPlatform(jreBundleConfig, jdk, CommonPlatforms.MACOS_AMD64, bundleConfig, jreBundlesDefaultConfig, mediaSetCompiler, true)

            // The combined archive is cached under its own key because the platform here is
            // MACOS_UNIVERSAL, and the lambda uses only the cache directory. Both
            // single-architecture bundles are built before this call, even when the combined
            // archive is already cached.
            val universalArchive = generateCachedBundle(bundleConfig, jreBundleConfig as JdkSpec, jreBundlesDefaultConfig, mediaSetCompiler, jdk, platform, true) { _, _, _, _, _, _, cacheDir ->
                val outputFile = File(cacheDir, "${CommonPlatforms.MACOS_UNIVERSAL}-${armBundle.release}.tar.gz")
                jdk.setStatusMessage("Combining JRE architectures")
                ArchitectureCombiner(
                    mediaSetCompiler.tempDir,
                    amdBundle.jreBundleFile,
                    armBundle.jreBundleFile
                ).combine(outputFile)
                // The combined archive is the only file written to the cache directory, which
                // matches what the cache check looks for on the next run.
                outputFile
            }

            // The fallback is reported only after the combined archive exists, and the release is
            // taken from the arm64 bundle.
            JdkProvider.reportFallback(e)
            FileBundleGenerationResult(
                universalArchive,
                CommonPlatforms.MACOS_UNIVERSAL,
                armBundle.release
            )
        }
    }
}

private fun generateForPlatform(
    jreBundleConfig: JdkSourceConfig,
    jdk: JdkDownloadContext,
    platform: String,
    bundleConfig: JreBundleConfig,
    jreBundlesDefaultConfig: JreBundlesDefaultConfig?,
    compiler: MediaSetCompiler,
    logPlatform: Boolean,
) : FileBundleGenerationResult {
    // The matched JDK is used here only to read the reported release; the bundle itself is
    // produced from the spec inside generateCachedBundle.
    val closestMatching = JdkProvider.findJdk(jreBundleConfig as JdkSpec, jdk, platform)
    if (closestMatching != null) {
        val bundle = generateCachedBundle(bundleConfig, jreBundleConfig as JdkSpec, jreBundlesDefaultConfig as JdkSpec?, compiler, jdk, platform, logPlatform, ::runBundleGeneration)
        return FileBundleGenerationResult(bundle, platform, JdkUtil.getRelease(closestMatching))
    } else {
        // When no matching JDK is found, this is raised as a UserCanceledException, not as a
        // CompilerException.
        throw UserCanceledException()
    }
}

/**
 * Each cache key gets its own subdirectory under generated/ in the application's data directory.
 */
private fun getGeneratedDirectory(cacheKey: String): File {
    val application = Install4JApplication.getInstance()
    return File(application.dataDirectory, "generated/$cacheKey")
}

private fun generateCachedBundle(
    bundleConfig: JreBundleConfig,
    jreBundleConfig: JdkSpec,
    jreBundlesDefaultConfig: JdkSpec?,
    compiler: MediaSetCompiler,
    jdk: JdkDownloadContext,
    platform: String,
    logPlatform: Boolean,
    action: (Boolean, JdkSpec, JdkSpec?, List<ConfigComponent>, JdkDownloadContext, String, File) -> File,
) : File {
    // The configured modules, plus those added for included launchers that are not external, form
    // the list that is hashed into the key and passed to the action.
    val modules = ModuleResolver.getModules(bundleConfig, compiler.config)

    val componentFactory = CompilerComponentFactory(compiler)

    val launcherConfigs =
        compiler.mediaSetConfig.includedLauncherConfigs.filterNot { it.isExternal }

    val allModules = ModuleResolver.addLauncherModules(modules, launcherConfigs, compiler.config) { componentFactory }

    // Preview compiles never use incremental signing, so their cache key differs from a normal
    // build that has the same settings.
    val incrementalSigning = bundleConfig.isIncrementalSigning && compiler !is PreviewMediaSetCompiler

    // The digest is fed in a fixed order: signing flag, JDK spec, fallback spec if any, platform,
    // then module keys in list order. Reordering any of these gives a different key.
    val cacheKey = JdkUtil.computeCacheKey { digest ->
        JdkUtil.addFlag(digest, incrementalSigning)
        JdkSpecHashing.addToDigest(digest, jreBundleConfig)
        jreBundlesDefaultConfig?.let { JdkSpecHashing.addToDigest(digest, it) }
        JdkUtil.addText(digest, platform)
        addModuleKeysToDigest(digest, allModules)
    }

    val cacheDir = getGeneratedDirectory(cacheKey)
    // a cache directory is only reused if it holds exactly one bundle
    if (cacheDir.exists()) {
        // listFiles can return null. A null result, an empty directory or a directory with two
        // files all lead to the directory being deleted and the bundle being generated again.
        val files = cacheDir.listFiles()
        if (files != null && files.size == 1) {
            if (logPlatform) {
                jdk.setStatusMessage("Cached JRE bundle was found for platform $platform")
            } else {
                jdk.setStatusMessage("Cached JRE bundle was found")
            }
            return files.single()
        }
        cacheDir.deleteRecursively()
    }

    // The action writes its result into this freshly created directory. The cache check above
    // depends on it leaving exactly one file there.
    cacheDir.mkdirs()

    return action(incrementalSigning, jreBundleConfig, jreBundlesDefaultConfig, allModules, jdk, platform, cacheDir)
}

/**
 * Runs the generator synchronously and turns its outcome into either the bundle file or an
 * exception.
 */
private fun runBundleGeneration(
    incrementalSigning: Boolean,
    jreBundleConfig: JdkSpec,
    jreBundlesDefaultConfig: JdkSpec?,
    allModules: List<ConfigComponent>,

    jdk: JdkDownloadContext,
    platform: String,
    cacheDir: File,
) : File {
    val context = JreBundleGenerator(
        incrementalSigning,
        cacheDir,
        jreBundleConfig,
        jreBundlesDefaultConfig,
        allModules,
        jdk,
        platform
    )

    val runner = BundleGenerationRunner(context)
    // Cancelling the download context is forwarded to the runner, so a cancel during run() reaches
    // the generation.
    jdk.addCancelListener {
        runner.cancel()
    }
    runner.run()
    val generatedBundle = context.bundleFile

    // Success needs both a cleared failure flag and a non-null bundle file.
    if (!context.isFailed && generatedBundle != null) {
        return generatedBundle
    } else {
        val exception = context.exception
        val errorMessage = context.errorMessage
        // Checks are made in this order. An explicit error message wins and wraps any exception.
        // Cancellation and interruption are rethrown unchanged. Any other exception is wrapped. A
        // cancelled context with no exception becomes UserCanceledException. Anything else becomes
        // a generic failure.
        when {
            errorMessage != null -> {
                throw CompilerException(errorMessage, exception)
            }
            exception is UserCanceledException || exception is InterruptedException -> throw exception
            exception != null -> {
                throw CompilerException(exception)
            }
            jdk.isCanceled -> throw UserCanceledException()
            else -> throw CompilerException("Bundle generation failed")
        }
    }
}

/**
 * Each component must be a ModulesConfig.ModuleElement, or the cast throws ClassCastException.
 * Keys are added in list order, so reordering the modules changes the cache key.
 */
private fun addModuleKeysToDigest(digest: MessageDigest, allModules: List<ConfigComponent>) {
    for (component in allModules) {
        val moduleKey = (component as ModulesConfig.ModuleElement).cacheKey
        JdkUtil.addText(digest, moduleKey)
    }
}
