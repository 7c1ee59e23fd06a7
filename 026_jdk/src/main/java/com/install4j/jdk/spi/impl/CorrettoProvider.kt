/*
 * Gathers Amazon Corretto JDK releases from GitHub release listings and sorts them into one
 * version group per major version. fetchNodes first reads the "jdk" repository, then probes the
 * per-major repositories from 18 upward, then 17, 11 and 8. Every release body is scanned with
 * per-platform regexes for corretto.aws download links, and releases without any link are dropped.
 * All fetches share one map keyed by major version, and it is emitted even when fetching stops
 * early.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.jdk.spi.JdkNode
import org.json.JSONObject

class CorrettoProvider : GithubProvider() {
    override fun getId(): String {
        return "Corretto"
    }

    override fun getDisplayName(): String {
        return "Amazon Corretto"
    }

    override fun fetchNodes(nodes: MutableList<JdkNode>): Boolean {
        val versionGroups = mutableMapOf<Int, VersionGroup>()
        try {
            if (!fetchJdkReleases(versionGroups)) {
                return false
            }
            // Newer major versions are probed until the first one fails
            for (major in 18..199) {
                // A failing probe only ends the loop, not the whole call, so fetchNodes can still
                // succeed. A gap in the majors leaves the later ones unprobed.
                if (!fetchMajorVersion(major, versionGroups)) {
                    break
                }
            }
            // The && chain short-circuits, so if 17 fails then 11 and 8 are never fetched and
            // false is returned.
            return fetchMajorVersion(17, versionGroups)
                    && fetchMajorVersion(11, versionGroups)
                    && fetchMajorVersion(8, versionGroups)
        } finally {
            // This runs from finally, so groups fetched so far are kept even on a false return or
            // an exception. The ascending sorted map is reversed, giving an order such as 21, 17,
            // 11, 8.
            nodes.addAll(versionGroups.toSortedMap().values.reversed())
        }
    }

    private fun fetchJdkReleases(versionGroups: MutableMap<Int, VersionGroup>): Boolean {
        return fetchReleases(releasesUrl("jdk"), cacheKey("jdk")) { releases ->
            releases.forEach { release ->
                val version = release.getString("tag_name")
                // A tag like "21.0.1.12.1" gives major 21. A tag whose text before the first dot
                // is not a number is skipped.
                val major = version.substringBefore('.').toIntOrNull()
                if (major != null) {
                    val versionGroup = versionGroups.getOrPut(major) { createGroup(major) }
                    addRelease(release, version, versionGroup, major)
                }
            }
        }
    }

    private fun fetchMajorVersion(major: Int, versionGroups: MutableMap<Int, VersionGroup>): Boolean {
        // The fresh group is only stored at the end after a successful fetch. Releases for a major
        // already found in the "jdk" repository join that existing group.
        val versionGroup = versionGroups.getOrDefault(major, createGroup(major))
        val fetchOk = fetchReleases(releasesUrl(major.toString()), cacheKey(major.toString())) { releases ->
            releases.forEach { release ->
                val tagName = release.getString("tag_name")
                // Tags without "preview-" are kept whole, because substringAfter returns the full
                // string when the delimiter is missing.
                addRelease(release, tagName.substringAfter("preview-"), versionGroup, major)
            }
        }
        if (!fetchOk) {
            return false
        }
        versionGroups.putIfAbsent(major, versionGroup)
        return true
    }

    private fun createGroup(major: Int): VersionGroup {
        return VersionGroup(major.toString())
    }

    private fun archivePatterns(platform: String): List<String> {
        return when (platform) {
            CommonPlatforms.WINDOWS_AMD64 -> {
                // The patterns are tried in order, and the first one that matches supplies the
                // URL.
                listOf("amazon-corretto-.*?-windows-x64.zip", "amazon-corretto-.*?-windows-x64-jdk.zip")
            }
            CommonPlatforms.WINDOWS_X86 -> {
                listOf("amazon-corretto-.*?-windows-x86.zip", "amazon-corretto-.*?-windows-x86-jdk.zip")
            }
            CommonPlatforms.LINUX_AMD64 -> {
                // The negative lookahead keeps Alpine archives from matching the plain Linux
                // platform.
                listOf("amazon-corretto-((?!-alpine).)*?-linux-x64.tar.gz")
            }
            ALPINE_LINUX_AMD64 -> {
                listOf("amazon-corretto-.*?-alpine-linux-x64.tar.gz")
            }
            LINUX_AARCH64 -> {
                listOf("amazon-corretto-.*?-linux-aarch64.tar.gz")
            }
            CommonPlatforms.MACOS_AMD64 -> {
                listOf("amazon-corretto-.*?-macosx-x64.tar.gz")
            }
            CommonPlatforms.MACOS_AARCH64 -> {
                listOf("amazon-corretto-.*?-macosx-aarch64.tar.gz")
            }
            else -> {
                listOf("amazon-corretto-.*?-$platform.tar.gz")
            }
        }
    }


    private fun addRelease(release: JSONObject, version: String, versionGroup: VersionGroup, major: Int) {
        val archives = findArchives(release)
        if (archives.isNotEmpty()) {
            // The entry path joins the group name and version, e.g. "21/21.0.1.12.1".
            versionGroup.add(ReleaseEntry(version, "${versionGroup.displayName}/$version", version, major, archives))
        }
    }

    private fun findArchives(release: JSONObject): MutableList<ArchiveAsset> {
        val body = release.getString("body")
        val archives: MutableList<ArchiveAsset> = mutableListOf()
        // A body without this prefix yields an empty list, so addRelease skips the release.
        if (body.contains("https://corretto.aws/downloads/resources/")) {
            for (platform in PLATFORMS) {
                var archiveUrl: String? = null
                for (pattern in archivePatterns(platform)) {
                    // The lazy ".*?/" matches the shortest path segment before the file pattern.
                    // Only the first match in the body is used.
                    archiveUrl = Regex(
                        Regex.escape("https://corretto.aws/downloads/resources/")
                                + ".*?/" + pattern
                    ).find(body)?.value
                    if (archiveUrl != null) {
                        break
                    }
                }
                if (archiveUrl != null) {
                    val fileName = archiveUrl.substringAfterLast('/')
                    archives.add(ArchiveAsset(platform, fileName, archiveUrl))
                }
            }
        }
        return archives
    }

    private fun releasesUrl(id: String): String {
        return "https://api.github.com/repos/corretto/corretto-$id/releases"
    }

    private fun cacheKey(id: String): String {
        return "corretto$id"
    }

    companion object {
        private const val LINUX_AARCH64 = "linux-aarch64"
        private const val ALPINE_LINUX_AMD64 = "alpine-linux-amd64"
        /**
         * This list fixes both which platforms are searched and the order of the archives.
         */
        private val PLATFORMS: List<String> = listOf(
            CommonPlatforms.WINDOWS_AMD64,
            CommonPlatforms.WINDOWS_X86,
            CommonPlatforms.LINUX_AMD64,
            CommonPlatforms.MACOS_AMD64,
            CommonPlatforms.MACOS_AARCH64,
            LINUX_AARCH64,
            ALPINE_LINUX_AMD64
        )
    }
}
