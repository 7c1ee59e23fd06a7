/*
 * Entry panel for choosing a directory whose JMOD files are all added. It creates a
 * ModuleDirectory config and rejects an empty path.
 */
package com.install4j.gui.views.jdkmodules

import com.melmedor.config.ConfigRoot
import com.melmedor.gui.views.entries.DirectoryEntryPanel
import com.install4j.config.jre.ModulesConfig.ModuleDirectory as JmodDirectoryConfig

class JmodDirectoryPanel : DirectoryEntryPanel("Directory:", "Add all JMOD files in a directory. JMOD files contain classes, resource files and native libraries and are\n        typically platform-specific. For example, JavaFX is distributed as a set of platform-specific JMOD files.") {
    override fun getChooserTitle(): String = "Choose JMOD file"

    override fun createConfig(root: ConfigRoot): JmodDirectoryConfig = JmodDirectoryConfig(root)

    /**
     * The entry is accepted only when the path field is not empty.
     */
    override fun validateEntry(): Boolean = checkNotEmpty(getPathField(), "a JMOD file")
}
