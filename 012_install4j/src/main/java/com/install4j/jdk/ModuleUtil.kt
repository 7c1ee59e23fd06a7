package com.install4j.jdk

import java.io.File

/**
 * Module names of a JDK and of module files.
 */
object ModuleUtil {
    /**
     * Modules that every launcher of the runtime needs.
     */
    val DEFAULT_MODULES: List<String> = listOf("java.base", "java.desktop")

    fun getJdkModuleNames(jdkHome: File): List<String> = listJmodNames(jdkHome)

    fun getModuleNames(files: Sequence<File>): List<String> = files.toSortedBaseNames()
}
