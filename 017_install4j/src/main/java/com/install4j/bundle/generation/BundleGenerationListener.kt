package com.install4j.bundle.generation

import com.melmedor.config.ConfigElement
import com.install4j.jdk.JdkProgressReporter
import com.install4j.jdk.JdkSourceConfig
import java.io.File

/**
 * What a bundle generation run needs (JDK, modules, platform, cache directory) and where it
 * reports its outcome.
 */
interface BundleGenerationListener {
    fun onFailureMessage(message: String)
    fun onBundleFailed(t: Throwable, bundleFile: File)
    fun onFailure(t: Throwable)
    fun isCacheEnabled(): Boolean
    fun getCacheDirectory(): File
    fun getJdkSourceConfig(): JdkSourceConfig
    fun getModuleElements(): List<ConfigElement>
    fun getBundleKey(): String
    fun getTargetPlatform(): String
    fun getReleaseName(): String?
    fun getVersionName(): String?
    fun getJdkProgress(): JdkProgressReporter
    fun isBundleAcceptable(bundleFile: File): Boolean
    fun onBundleFileReady(bundleFile: File)
}
