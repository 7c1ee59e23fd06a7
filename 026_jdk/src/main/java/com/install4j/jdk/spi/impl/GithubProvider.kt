package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.JdkCategoryNode
import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * A provider whose releases are listed by the GitHub releases API. The system property
 * "install4j.githubApiUrl" replaces the API's base URL, e.g. with a server on this machine.
 */
abstract class GithubProvider : JdkProvider {
    private var nodes: List<JdkNode>? = null

    /**
     * Adds the root nodes; returns false if a listing could not be fetched.
     */
    protected abstract fun fetchNodes(nodes: MutableList<JdkNode>): Boolean

    /**
     * A complete listing is kept for later calls; an incomplete one is fetched again next time.
     */
    @Synchronized
    override fun getReleases(): Collection<JdkNode> {
        nodes?.let { return it }
        val fetched = mutableListOf<JdkNode>()
        if (fetchNodes(fetched)) {
            nodes = fetched
        }
        return fetched
    }

    override fun getByConfigKey(configKey: String?): JdkReleaseNode? = findNode(getReleases(), configKey)

    private fun findNode(nodes: Collection<JdkNode>, configKey: String?): JdkReleaseNode? {
        for (node in nodes) {
            val found = when (node) {
                is JdkReleaseNode -> node.takeIf { it.configKey == configKey }
                is JdkCategoryNode -> findNode(node.children, configKey)
                else -> null
            }
            if (found != null) {
                return found
            }
        }
        return null
    }

    /**
     * Fetches all pages of a release listing and hands the releases to the handler. Listings that
     * were fetched before under the same cache key are not fetched again. Returns false if the
     * listing does not exist or cannot be read.
     */
    protected fun fetchReleases(url: String, cacheKey: String, handler: (List<JSONObject>) -> Unit): Boolean {
        val releases = responseCache[cacheKey] ?: try {
            fetchAllPages(resolveUrl(url))?.also { responseCache[cacheKey] = it }
        } catch (e: IOException) {
            null
        } ?: return false
        handler(releases)
        return true
    }

    private fun fetchAllPages(url: String): List<JSONObject>? {
        val releases = mutableListOf<JSONObject>()
        var next: String? = "$url?per_page=100"
        while (next != null) {
            val connection = URL(next).openConnection() as HttpURLConnection
            try {
                connection.setRequestProperty("Accept", "application/vnd.github+json")
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return null
                }
                val array = JSONArray(connection.inputStream.bufferedReader().use { it.readText() })
                for (i in 0 until array.length()) {
                    releases.add(array.getJSONObject(i))
                }
                next = nextPage(connection.getHeaderField("Link"))
            } finally {
                connection.disconnect()
            }
        }
        return releases
    }

    // Link: <https://api.github.com/...?page=2>; rel="next", <...>; rel="last"
    private fun nextPage(link: String?): String? =
        link?.split(",")?.firstOrNull { it.contains("rel=\"next\"") }?.substringAfter('<')?.substringBefore('>')

    private fun resolveUrl(url: String): String {
        val baseUrl = System.getProperty(BASE_URL_PROPERTY)
        return if (baseUrl != null && url.startsWith(GITHUB_API_URL)) baseUrl.removeSuffix("/") + url.removePrefix(GITHUB_API_URL) else url
    }

    companion object {
        const val BASE_URL_PROPERTY = "install4j.githubApiUrl"
        private const val GITHUB_API_URL = "https://api.github.com"
        private val responseCache = ConcurrentHashMap<String, List<JSONObject>>()
    }
}

/**
 * The archive of a release for one platform.
 */
class ArchiveAsset(val platform: String, val fileName: String, val url: String)

/**
 * A downloadable release with its archives per platform.
 */
open class JdkReleaseNodeImpl(val version: String, private val configKey: String, private val displayName: String, val archives: List<ArchiveAsset>) : JdkReleaseNode {
    override fun getConfigKey(): String = configKey

    override fun getDisplayName(): String = displayName

    override fun getPlatforms(): Collection<String> = archives.map { it.platform }

    override fun getDownloadUrl(platform: String): String? = archives.firstOrNull { it.platform == platform }?.url

    override fun getFileName(platform: String): String? = archives.firstOrNull { it.platform == platform }?.fileName
}

/**
 * A release of a GitHub provider within a major version.
 */
class ReleaseEntry(version: String, configKey: String, displayName: String, val major: Int, archives: List<ArchiveAsset>) :
    JdkReleaseNodeImpl(version, configKey, displayName, archives)

/**
 * The releases of one major version.
 */
class VersionGroup(private val displayName: String) : JdkCategoryNode {
    private val children = mutableListOf<ReleaseEntry>()

    fun add(entry: ReleaseEntry) {
        children.add(entry)
    }

    override fun getDisplayName(): String = displayName

    override fun getChildren(): Collection<JdkNode> = children
}
