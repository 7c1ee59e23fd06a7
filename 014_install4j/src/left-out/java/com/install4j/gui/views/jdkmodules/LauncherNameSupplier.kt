/*
 * Adapts a LauncherConfig to a Supplier, reading the config's name again on every get() call, so
 * later renames show up.
 */
package com.install4j.gui.views.jdkmodules

import com.install4j.config.launcher.LauncherConfig
import java.util.function.Supplier

class LauncherNameSupplier(private val launcherConfig: LauncherConfig) : Supplier<String?> {
    override fun get(): String? = launcherName

    private val launcherName: String?
        get() = launcherConfig.getName()
}
