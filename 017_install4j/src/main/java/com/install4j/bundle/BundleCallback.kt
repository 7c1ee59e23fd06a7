package com.install4j.bundle

import com.melmedor.config.ConfigElement as ModuleElement
import com.install4j.bundle.generation.BundleGenerationListener
import com.install4j.jdk.JdkProgressReporter
import com.install4j.jdk.JdkSourceConfig

import java.io.File

/**
 * Serves as the listener for a bundle generation task: it supplies the task's fixed inputs and
 * collects its outcome. The getters return the constructor values. The target platform also serves
 * as the bundle key, there is no release or version name, and every bundle file is accepted. The
 * three failure callbacks record a throwable or a message and set isFailed, and onBundleFileReady
 * stores the result. The caller reads bundleFile, failure and failureMessage after the task
 * finishes.
 */
internal class BundleCallback(private val cacheEnabled: Boolean, private val cacheDirectory: File, private val jdkSourceConfig: JdkSourceConfig, private val moduleElements: List<ModuleElement>, private val progressInterface: JdkProgressReporter, private val targetPlatform: String) : BundleGenerationListener {
    var bundleFile: File? = null
    var failure: Throwable? = null
    /**
     * Set by any failure callback and never cleared, so a bundle file reported earlier does not
     * cancel out a failure.
     */
    var isFailed = false
    var failureMessage: String? = null

    override fun onFailureMessage(message: String) {
        this.failureMessage = message
        this.isFailed = true
    }

    override fun onBundleFailed(t: Throwable, bundleFile: File) {
        this.failure = t
        this.isFailed = true
    }

    override fun onFailure(t: Throwable) {
        this.failure = t
        this.isFailed = true
    }

    override fun isCacheEnabled(): Boolean {
        return this.cacheEnabled
    }

    override fun getCacheDirectory(): File {
        return this.cacheDirectory
    }

    override fun getJdkSourceConfig(): JdkSourceConfig {
        return this.jdkSourceConfig
    }

    override fun getModuleElements(): List<ModuleElement> {
        return this.moduleElements
    }

    override fun getBundleKey(): String {
        return this.getTargetPlatform()
    }

    override fun getTargetPlatform(): String {
        return this.targetPlatform
    }

    override fun getReleaseName(): String? {
        return null
    }

    override fun getVersionName(): String? {
        return null
    }

    override fun getJdkProgress(): JdkProgressReporter {
        return this.progressInterface
    }

    override fun isBundleAcceptable(bundleFile: File): Boolean {
        return true
    }

    override fun onBundleFileReady(bundleFile: File) {
        this.bundleFile = bundleFile
    }
}
