/*
 * Wraps a JdkSourceConfig and forwards sourceId and sourceUrl to it, leaving subclasses to supply
 * localDirectory.
 */
package com.install4j.jdk

abstract class DelegatingJdkSourceConfig(jdkSourceConfig: JdkSourceConfig) : JdkSourceConfig by jdkSourceConfig, LocalJdkSourceConfig
