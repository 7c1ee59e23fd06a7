/*
 * Identifies a JDK by the name of its source and a release string.
 */
package com.install4j.jdk

interface JdkSourceConfig {
    val source: String
    val release: String
}
