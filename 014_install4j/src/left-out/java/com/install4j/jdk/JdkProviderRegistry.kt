/*
 * Loads each JdkProvider found through ServiceLoader once, sorted by display name, and lets
 * callers look up a provider by its id.
 */
package com.install4j.jdk

import com.melmedor.util.ApplicationException
import com.install4j.Install4JApplication
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.impl.ConfigurableJdkProvider
import java.util.ServiceLoader

object JdkProviderRegistry {

    /**
     * Built when the object is first accessed; each configurable provider receives the VM options
     * location and the application's JRE directory before use.
     */
    val providers = ServiceLoader.load(JdkProvider::class.java)
        .sortedBy { it.displayName }
        .onEach {
            if (it is ConfigurableJdkProvider) {
                it.configure(
                    Install4JApplication.getVmOptionsLocation(),
                    Install4JApplication.getInstance().jreDirectory
                )
            }
        }

    /**
     * Looks up a provider by exact id and throws ApplicationException for an unknown id instead of
     * returning null.
     */
    fun getProvider(id: String): JdkProvider {
        return providers.find { it.id == id } ?: throw ApplicationException("JDK provider with id $id not found")
    }

    /**
     * Times how long it takes to fetch the AdoptOpenJDK provider's releases and prints the elapsed
     * milliseconds.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        val t0 = System.currentTimeMillis()
        val provider = getProvider("AdoptOpenJDK")
        provider.releases
        println("Downloaded releases in ${System.currentTimeMillis() - t0} ms")
    }
}
