/*
 * Works out which Java modules a runtime image gets from module configuration elements.
 * getModuleNames resolves named modules, filters, module files and module directories into one
 * sorted list without duplicates, checking names and filters against the JDK's modules.
 * addRequiredModules extends an element list with default modules and the modules that each
 * launcher's module-info classes require, read through jclasslib. getJreBundleModules merges the
 * application's default module elements with a bundle's own, letting bundle filters replace the
 * default filters.
 */
package com.install4j.jdk

import com.melmedor.config.ConfigElement
import com.melmedor.config.PathType
import com.melmedor.config.classpath.ClasspathContainerBuilder
import com.install4j.config.ProjectConfig
import com.install4j.config.jre.ModulesConfig
import com.install4j.config.jrebundle.JreBundleConfig
import com.install4j.config.launcher.LauncherConfig
import org.gjt.jclasslib.structures.ClassFile
import org.gjt.jclasslib.structures.InvalidByteCodeException
import org.gjt.jclasslib.structures.attributes.ModuleAttribute
import java.io.File

fun getModuleNames(jdkHome: File, moduleElements: List<ConfigElement>): List<String> {
    // Module names found in jdkHome; named modules and filters are resolved only against this set.
    val moduleNames = ModuleNames.getJdkModuleNames(jdkHome)

    val result = mutableListOf<String>()

    moduleElements.forEach { element ->
        when (element) {
            is ModulesConfig.NamedModule -> {
                // A named module that the JDK lacks is skipped without an error.
                val module = element.getName(true)
                if (module in moduleNames) {
                    result.add(module)
                }
            }
            is ModulesConfig.Filter -> {
                // A filter adds each JDK module name its pattern accepts; working on a copy leaves
                // moduleNames intact for later elements.
                val resolvedNames = moduleNames.toMutableSet()
                resolvedNames.retainAll { element.pattern.matches(it) }
                result.addAll(resolvedNames)
            }
            is ModulesConfig.ModuleFile -> {
                // A module file counts by its file name without extension and is not checked
                // against the JDK.
                result.add(element.moduleName)
            }
            is ModulesConfig.ModuleDirectory -> {
                // If listFiles returns null, for a missing or unreadable directory, nothing is
                // added.
                val contentNames = element.directory.listFiles()?.asSequence()?.let { ModuleNames.fromModuleFiles(it) }
                if (contentNames != null) {
                    result.addAll(contentNames)
                }
            }
            else -> error(element.javaClass.name)
        }
    }

    // Elements can yield the same name more than once, so the list is deduplicated and sorted,
    // e.g. [java.sql, java.base, java.sql] becomes [java.base, java.sql].
    return result.distinct().sorted()
}

/**
 * File name minus extension, e.g. a location ending in foo.jmod gives foo.
 */
val ModulesConfig.ModuleFile.moduleName: String
    get() = File(getLocation(true)).nameWithoutExtension

val ModulesConfig.ModuleFile.moduleFileName: String
    get() = File(getLocation(true)).name

fun addRequiredModules(
        moduleElements: List<ConfigElement>,
        launcherConfigs: List<LauncherConfig>,
        config: ProjectConfig,
        classpathContainerBuilderProvider: (LauncherConfig) -> ClasspathContainerBuilder
): List<ConfigElement> {
    // Builds on a copy, so the caller's list is never changed.
    val result = moduleElements.toMutableList()

    // Default modules come first; a name that already has a NamedModule is not added again.
    ModuleNames.defaultModules.forEach { moduleName ->
        result.addModuleIfAbsent(moduleName, config)
    }

    // Launcher requirements follow in launcher order, with the same check against existing names.
    launcherConfigs.forEach { launcherConfig ->
        getLauncherModuleNames(launcherConfig, classpathContainerBuilderProvider).forEach { moduleName ->
            result.addModuleIfAbsent(moduleName, config)
        }
    }

    return result
}

/**
 * Collects the module-info classes on the launcher's module path and returns every module they
 * require; duplicates are possible.
 */
private fun getLauncherModuleNames(launcherConfig: LauncherConfig, classpathContainerBuilderProvider: (LauncherConfig) -> ClasspathContainerBuilder): List<String> {
    val copy = launcherConfig.copy(false)
    val melmeDorConfig = copy.melmeDorConfig
    // only the copy is changed, the launcher configuration itself stays untouched
    melmeDorConfig.removeModules()
    // The builder comes from the original launcher, but the module path is read from the copy
    // after removeModules; only entries with class name module-info are kept.
    val dependencies = classpathContainerBuilderProvider(launcherConfig).build(PathType.MODULE, melmeDorConfig.javaConfig.modulePath.getEntries(true))
            .findEntries({ it.className == "module-info" }, { false })
    return dependencies
            .mapNotNull {
                // A class file that fails to read is reported and skipped, so the scan goes on.
                try {
                    it.readClassFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            .flatMap { classFile ->
                mutableListOf<String>().apply {
                    classFile.collectRequiredModules(this)
                }
            }
}

/**
 * Public form of collectRequiredModules that returns a new list.
 */
fun getRequiredModuleNames(classFile: ClassFile): List<String> {
    val moduleNames = mutableListOf<String>()
    classFile.collectRequiredModules(moduleNames)
    return moduleNames
}

/**
 * Appends the name of each requires entry in the Module attribute; a class without that attribute
 * adds nothing, and a bad constant pool index is reported and skipped.
 */
private fun ClassFile.collectRequiredModules(moduleNames: MutableList<String>) {
    (findAttribute(ModuleAttribute::class.java) as ModuleAttribute?)?.requiresEntries?.forEach { entry ->
        try {
            moduleNames.add(getConstantPoolEntryName(entry.index))
        } catch (e: InvalidByteCodeException) {
            e.printStackTrace()
        }
    }
}

private fun MutableList<ConfigElement>.addModuleIfAbsent(moduleName: String, config: ProjectConfig) {
    // Only NamedModule elements count as present, so a filter or module file already covering the
    // name does not prevent the add.
    if (!any { it is ModulesConfig.NamedModule && it.getName(true) == moduleName }) {
        // The new element is tied to config and carries the plain module name.
        add(ModulesConfig.NamedModule(config).apply {
            setName(moduleName)
        })
    }
}

fun getJreBundleModules(jreBundleConfig: JreBundleConfig, config: ProjectConfig): List<ConfigElement> {
    val appConfig = config.applicationConfig
    val defaultElements = appConfig.jreBundlesDefaultConfig.modulesConfig.elements
    val specificElements = jreBundleConfig.modulesConfig.elements
    // Any filter among the bundle's elements drops all default filters, while non-filter defaults
    // are always kept.
    val hasSpecificFilter = specificElements.any { it is ModulesConfig.Filter }

    val result = mutableListOf<ConfigElement>()
    defaultElements.forEach {
        if (!hasSpecificFilter || it !is ModulesConfig.Filter) {
            result.add(it)
        }
    }

    // Bundle elements follow the defaults, e.g. defaults [A, F1] with bundle elements [F2] give
    // [A, F2].
    result.addAll(specificElements)
    return result
}
