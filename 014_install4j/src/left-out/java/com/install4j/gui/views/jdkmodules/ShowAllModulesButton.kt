/*
 * Works out which modules a bundled JRE would include and shows them in a read-only list. On
 * click, it collects the required modules from the launchers and launcher configs that subclasses
 * supply. It then downloads the JDK from the subclass's source and resolves module names against
 * the download's parent directory. When a dependency map is available, each module's listed
 * dependencies are merged in, and the merged list is deduplicated, stripped of empty entries and
 * sorted. An empty result shows a nothing-found notice instead of the dialog.
 */
package com.install4j.gui.views.jdkmodules

import com.welneria.framework.gui.CustomFrame
import com.welneria.framework.gui.ListSelectionDialog
import com.melmedor.config.ConfigComponent
import com.install4j.config.launcher.LauncherConfig
import com.install4j.config.launcher.LauncherEntry
import com.install4j.gui.InstallerFrame
import com.install4j.jdk.JdkDownloader
import com.install4j.jdk.JdkModules
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.WindowProgressMonitor
import javax.swing.JButton

abstract class ShowAllModulesButton : JButton("Show All Modules") {
    protected abstract fun getInstallerFrame(): InstallerFrame

    protected abstract fun getLaunchers(): List<ConfigComponent>

    protected abstract fun getLauncherConfigs(): List<LauncherConfig>

    protected abstract fun getJdkSourceConfig(): JdkSourceConfig

    init {
        addActionListener {
            showAllModules()
        }
    }

    protected open fun showAllModules() {
        val config = getInstallerFrame().config
        // The lambda wraps each launcher config in a LauncherEntry whose name comes from a
        // LauncherNameSupplier, so the name is read when it is needed.
        val requiredModules = JdkModules.addRequiredModules(
            getLaunchers(),
            getLauncherConfigs(),
            config
        ) { launcherConfig: LauncherConfig ->
            LauncherEntry(
                getInstallerFrame(),
                LauncherNameSupplier(launcherConfig)
            )
        }
        val jdkSourceConfig = getJdkSourceConfig()
        // A null file skips the rest without any message. This method catches no exceptions from
        // the download.
        val file = JdkDownloader.download(
            jdkSourceConfig,
            WindowProgressMonitor(CustomFrame.getCurrentParentWindow())
        )
        if (file != null) {
            // The parent directory of the downloaded file is used as the Java home when resolving
            // names.
            val javaHome = file.parentFile
            val moduleNames = JdkModules.getModuleNames(javaHome, requiredModules)
            val moduleDeps = JdkDownloader.readModuleDependencies(
                file
            )
            val finalLines: List<String>
            // Only the entries listed for each module name are added, with one lookup per name.
            // For example, names [a] with dependencies {a: [b, ""]} give [a, b, ""], which becomes
            // [a, b].
            finalLines = if (moduleDeps != null) {
                val deps = ArrayList<String>()
                for (moduleName in moduleNames) {
                    deps.addAll(
                        moduleDeps[moduleName] ?: emptyList()
                    )
                }
                val all: MutableList<String> = ArrayList<String>()
                all.addAll(moduleNames)
                all.addAll(deps)
                all.distinct().filter { line: String -> !line.isEmpty() }.sorted()
            } else {
                // Without a dependency map, the names are shown as returned, without deduplicating
                // or sorting.
                moduleNames
            }
            if (finalLines.isEmpty()) {
                Notices.showNothingFound()
            } else {
                // The dialog is informational only: it is read-only, needs no selection and hides
                // its cancel button.
                val dialog: ListSelectionDialog<String> =
                    object : ListSelectionDialog<String>(
                        CustomFrame.getCurrentParentWindow(),
                        finalLines,
                        "Included modules",
                        "Modules for current platform if all launchers are included:",
                        -400,
                        500
                    ) {
                        init {
                            cancelButton.isVisible = false
                        }

                        override fun isReadOnly(): Boolean {
                            return true
                        }

                        override fun isSelectionRequired(): Boolean {
                            return false
                        }
                    }
                dialog.isVisible = true
            }
        }
    }
}
