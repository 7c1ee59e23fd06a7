/*
 * Works out which modules a bundled runtime needs and which module names they stand for.
 * addRequiredModules extends the configured module elements with the default modules and with the
 * modules required by each launcher's module-info classes. resolveModuleNames turns the resulting
 * elements into a sorted list of unique names, and getJreBundleModules merges a bundle's module
 * elements with the defaults.
 */
package com.install4j.jdk

import com.melmedor.config.ConfigElement
import com.melmedor.config.PathType
import com.melmedor.config.classpath.ClasspathContainerBuilder
import com.install4j.config.ProjectConfig
import com.install4j.config.jre.JreBundleConfig
import com.install4j.config.launcher.ConfigResource
import com.install4j.config.jre.ModulesConfig
import java.io.File
import org.gjt.jclasslib.structures.ClassFile
import org.gjt.jclasslib.structures.InvalidByteCodeException
import org.gjt.jclasslib.structures.attributes.ModuleAttribute

/**
 * Returns a new list and leaves moduleElements unchanged; default modules are appended before any
 * launcher's modules.
 */
fun addRequiredModules(
    moduleElements: List<ConfigElement>,
    launcherConfigs: List<ConfigResource>,
    config: ProjectConfig,
    classpathContainerBuilderProvider: (ConfigResource) -> ClasspathContainerBuilder
): List<ConfigElement> = moduleElements.toMutableList().apply {
    ModuleUtil.DEFAULT_MODULES.forEach {
        addModuleIfAbsent(it, config)
    }
    for (launcherConfig in launcherConfigs) {
        val requiredModules = getLauncherRequiredModules(launcherConfig, classpathContainerBuilderProvider)
        for (module in requiredModules) {
            addModuleIfAbsent(module, config)
        }
    }
}

// Reads the "requires" entries of all module-info classes on the launcher's module path.
private fun getLauncherRequiredModules(
    launcherConfig: ConfigResource,
    classpathContainerBuilderProvider: (ConfigResource) -> ClasspathContainerBuilder
): List<String> {
    // prepare() is called on the config of the copy, not on that of launcherConfig.
    val exeParameters = launcherConfig.copy(false)
    val classpathSettings = exeParameters.melmeDorConfig.also { it.prepare() }
    val moduleInfoEntries = classpathContainerBuilderProvider(launcherConfig)
        .build(PathType.MODULE, classpathSettings.javaConfig.classPath.getEntries(true))
        .findEntries(ModuleInfoFilter.instance, RejectAllFilter.instance)
    // A module-info entry that fails to read is printed and skipped, so one bad entry does not
    // stop the others.
    val classFiles = moduleInfoEntries.mapNotNull {
        try {
            it.readClassFile()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    return classFiles.flatMap { readRequiredModules(it) }
}

fun readRequiredModules(classFile: ClassFile): List<String> {
    val result = mutableListOf<String>()
    classFile.collectRequiredModules(result)
    return result
}

private fun ClassFile.collectRequiredModules(result: MutableList<String>) {
    // A class without a Module attribute adds nothing.
    val moduleAttribute = (this.findAttribute(ModuleAttribute::class.java)) ?: return
    moduleAttribute.requiresEntries?.forEach { requiresEntry ->
        try {
            // A requires entry whose constant pool name cannot be read is printed and skipped.
            result += this.getConstantPoolEntryName(requiresEntry.index)
        } catch (e: InvalidByteCodeException) {
            e.printStackTrace()
        }
    }
}

private fun MutableList<ConfigElement>.addModuleIfAbsent(name: String, config: ProjectConfig) {
    // Only named modules are compared, so a filter or module file covering the name does not stop
    // it being added; with java.base already named, a second java.base is not added.
    if (none { it is ModulesConfig.NamedModule && it.getName(true) == name }) {
        add(ModulesConfig.NamedModule(config).apply {
            setName(name)
        })
    }
}

fun resolveModuleNames(jdkHome: File, moduleElements: List<ConfigElement>): List<String> {
    val moduleNamesList = ModuleUtil.getJdkModuleNames(jdkHome)
    return moduleElements
        .flatMap { element ->
            when (element) {
                is ModulesConfig.NamedModule -> {
                    val moduleName = element.getName(true)
                    // A named module that is not in the JDK is dropped without error.
                    if (moduleNamesList.contains(moduleName)) listOf(moduleName) else emptyList()
                }

                is ModulesConfig.ModuleFilter -> {
                    // A filter yields every JDK module name it matches.
                    moduleNamesList.toMutableSet().apply {
                        retainAll { element.filter.matches(it) }
                    }
                }

                is ModulesConfig.ModuleFile -> listOf(element.moduleName)
                is ModulesConfig.ModuleDirectory -> {
                    // A directory that cannot be listed yields no names.
                    element.directory.listFiles()?.asSequence()?.let { ModuleUtil.getModuleNames(it) } ?: emptyList()
                }

                else -> throw IllegalStateException(element::class.java.name)
            }
        }
        .distinct()
        .sorted()
}

val ModulesConfig.ModuleFile.moduleName: String
    get() {
        return getLocation(true).let { File(it).nameWithoutExtension }
    }

val ModulesConfig.ModuleFile.moduleFileName: String
    get() {
        return getLocation(true).let { File(it).name }
    }

// Module filters of the JRE bundle replace the default module filters.
fun getJreBundleModules(jreBundleConfig: JreBundleConfig, config: ProjectConfig): List<ConfigElement> {
    val defaultModules = config.applicationConfig.jreBundlesDefaultConfig.modulesConfig.let { it.elements }
    val jreBundles = jreBundleConfig.modulesConfig.let { it.elements }
    // One filter in the bundle drops every default filter; other default elements are kept either
    // way.
    val isJreBundleSpecific = jreBundles.any { it is ModulesConfig.ModuleFilter }
    // Defaults [named a, filter f1] with bundle [filter f2] give [a, f2]; with bundle [named b]
    // they give [a, f1, b].
    return ArrayList<ConfigElement>(defaultModules.filter { element -> !isJreBundleSpecific || element !is ModulesConfig.ModuleFilter }).apply {
        addAll(jreBundles)
    }
}
