package com.install4j.jdk.spi.impl

import java.io.File

/**
 * A JDK provider that needs to know where the IDE keeps its VM options and its JREs; the
 * registry configures it before first use.
 */
interface ConfigurableJdkProvider {
    fun configure(vmOptionsLocation: File?, jreDirectory: File?)
}
