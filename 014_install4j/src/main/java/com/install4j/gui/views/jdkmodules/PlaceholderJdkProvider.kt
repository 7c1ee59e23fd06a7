/*
 * Empty JdkProvider that carries only an unmatched provider ID. It lists no releases, resolves no
 * config key and returns file paths unchanged.
 */
package com.install4j.gui.views.jdkmodules

import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import java.io.File

class PlaceholderJdkProvider(val providerId: String) : JdkProvider {
    override fun getId() = providerId

    override fun getReleases(): Collection<JdkNode> = emptyList()

    override fun getByConfigKey(configKey: String?): JdkReleaseNode? = null

    /**
     * The relative path comes back unchanged, because there are no archive details to strip.
     */
    override fun removeArchivePrefix(relativeFile: File, release: String, platform: String): File = relativeFile
}
