/*
 * Builds a cache key for a JDK source on one platform by hashing the source id, the source URL and
 * the platform name, in that order.
 */
package com.install4j.jdk

import java.security.MessageDigest

fun getCacheKey(jdkSourceConfig: JdkSourceConfig, platform: String) = ModuleNames.computeHash { updateDigest(this, jdkSourceConfig); ModuleNames.update(this, platform) }

fun updateDigest(digest: MessageDigest, jdkSourceConfig: JdkSourceConfig) {
    ModuleNames.update(digest, jdkSourceConfig.sourceId)
    ModuleNames.update(digest, jdkSourceConfig.sourceUrl)
}
