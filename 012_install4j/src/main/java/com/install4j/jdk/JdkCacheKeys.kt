/*
 * Builds a JDK cache key by digesting source, release and then platform, so all three feed the key
 * in that order.
 */
package com.install4j.jdk

import java.security.MessageDigest

fun getCacheKey(jdkSourceConfig: JdkSourceConfig, platform: String): String {
    return computeDigest {
        updateDigest(this, jdkSourceConfig)
        update(this, platform)
    }
}

fun updateDigest(digest: MessageDigest, jdkSourceConfig: JdkSourceConfig) {
    update(digest, jdkSourceConfig.source)
    update(digest, jdkSourceConfig.release)
}
