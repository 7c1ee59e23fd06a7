/*
 * Base for configs that pass source and release through to a wrapped JdkSourceConfig; subclasses
 * supply jreDirectory.
 */
package com.install4j.jdk

internal abstract class DelegatingJdkSourceConfig(private val jdkSourceConfig: JdkSourceConfig) : JdkSourceConfig, JdkDirectoryConfig {
    override val source: String
        get() = jdkSourceConfig.source
    override val release: String
        get() = jdkSourceConfig.release
}
