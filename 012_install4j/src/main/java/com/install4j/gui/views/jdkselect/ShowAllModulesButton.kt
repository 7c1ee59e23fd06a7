/*
 * A button that, when clicked, shows every module the bundled JDK would include for the current
 * selection. Subclasses supply the frame, JDK source, selected entries and launchers.
 * showAllModules adds the modules the launchers require, then finds or downloads the JDK and
 * resolves names against its jmods directory. Where the JDK has a module map, the names are
 * expanded through it, and the result is listed in a ModulesListDialog.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.framework.gui.CustomFrame
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigElement
import com.install4j.config.launcher.ConfigResource
import com.install4j.config.launcher.LauncherContext
import com.install4j.gui.ProjectFrame
import com.install4j.jdk.JdkLocator
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.WindowProgressInterface
import com.install4j.jdk.addRequiredModules
import com.install4j.jdk.resolveModuleNames
import java.util.function.Supplier
import javax.swing.JButton

abstract class ShowAllModulesButton : JButton("Show All Modules") {
    protected abstract fun getParentFrame(): ProjectFrame
    protected abstract fun getJdkSource(): JdkSourceConfig
    protected abstract fun getSelectedEntries(): List<ConfigComponent>
    protected abstract fun getLauncherConfigs(): List<ConfigResource>

    init {
        addActionListener { showAllModules() }
    }

    protected open fun showAllModules() {
        val config = getParentFrame().getConfig()
        val selectedEntries = getSelectedEntries()
        val launchers = getLauncherConfigs()
        // Only ConfigElement entries are passed on. Each launcher gets a LauncherContext that
        // reads the launcher's name only when asked for it.
        val selectedAndRequired = addRequiredModules(selectedEntries.filterIsInstance<ConfigElement>(), launchers, config) { launcherConfig ->
            LauncherContext(getParentFrame(), Supplier {
                launcherConfig.getName()
            })
        }
        val bundledJdk = JdkLocator.findOrDownloadJdk(getJdkSource(), WindowProgressInterface(CustomFrame.getCurrentParentWindow()))
        // If no JDK is found, the click does nothing further.
        bundledJdk?.let { jdkBundleFile ->
            val jmodsDir = jdkBundleFile.parentFile
            var modules = resolveModuleNames(jmodsDir, selectedAndRequired)
            val moduleMap = JdkLocator.readModuleMap(jdkBundleFile)
            // With a map, each module's listed dependencies are added, then duplicates and empty
            // names are dropped and the list is sorted. For example, [java.sql] with java.sql ->
            // [java.logging, java.xml] gives [java.logging, java.sql, java.xml]. Without a map,
            // the resolved list is shown unchanged.
            if (moduleMap != null) {
                val transitiveModules = modules.flatMap {
                    moduleMap[it] ?: emptyList()
                }
                modules = (modules + transitiveModules).distinct().filter { it.isNotEmpty() }.sorted()
            }
            // An empty result is treated as a non-modular JDK.
            if(modules.isEmpty()) {
                showNonModularJdkNotice();
            } else {
                val modulesDialog = ModulesListDialog(modules, CustomFrame.getCurrentParentWindow(), modules, "Included modules", "Modules for current platform if all launchers are included:", -400, 500)
                modulesDialog.isVisible = true
            }
        }
    }
}
