/*
 * Identifies a JDK source by an id and a URL, both of which feed its cache key.
 */
package com.install4j.jdk

interface JdkSourceConfig {
    val sourceId: String
    val sourceUrl: String
}
