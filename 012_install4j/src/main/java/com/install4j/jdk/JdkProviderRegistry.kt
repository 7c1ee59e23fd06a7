/*
 * Loads each JdkProvider found by ServiceLoader once, when the object is first used, and sorts
 * them by display name. Configurable providers get the application's VM options location and JRE
 * directory. Lookups go by provider id.
 */
package com.install4j.jdk

import com.melmedor.config.ConfigurationException
import com.install4j.Install4JApplication
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.impl.ConfigurableJdkProvider
import java.util.ServiceLoader

@Suppress("MemberVisibilityCanBePrivate")
object JdkProviderRegistry {
    val providers: List<JdkProvider> = ServiceLoader.load(JdkProvider::class.java).iterator().asSequence().toList()
            .sortedBy { it.displayName }
            .apply {
                this.filterIsInstance<ConfigurableJdkProvider>().forEach {
                    it.configure(Install4JApplication.getVmOptionsLocation(), Install4JApplication.getInstance().jreDirectory)
                }
            }

    /**
     * Ids must match exactly. An unknown id throws ConfigurationException instead of returning
     * null, and duplicate ids resolve to the first provider by display name.
     */
    fun getProvider(id: String): JdkProvider = providers.firstOrNull { it.id == id }
            ?: throw ConfigurationException("JDK provider with id $id not found")

    @JvmStatic
    fun main(args: Array<String>) {
        val millis = System.currentTimeMillis()
        // Times one fetch of this provider's release list.
        getProvider("AdoptOpenJDK").releases
        println("Downloaded releases in ${System.currentTimeMillis() - millis} ms")
    }
}
