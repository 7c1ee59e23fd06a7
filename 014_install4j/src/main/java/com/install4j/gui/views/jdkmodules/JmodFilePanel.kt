/*
 * Entry panel for choosing one JMOD file. It limits the chooser to the "jmod" extension, creates a
 * ModuleFile config and rejects an empty path.
 */
package com.install4j.gui.views.jdkmodules

import com.melmedor.config.ConfigRoot
import com.melmedor.gui.views.entries.FileEntryPanel
import com.install4j.config.jre.ModulesConfig.ModuleFile as JmodFileConfig

class JmodFilePanel :
    FileEntryPanel("File:", "Add a single JMOD file. JMOD files contain classes, resource files and native libraries and are\n        typically platform-specific. For example, JavaFX is distributed as a set of platform-specific JMOD files.") {
    companion object {
        /**
         * This single array is shared by every panel instance through getExtensions.
         */
        private val extensions = arrayOf("jmod")
    }

    override fun getExtensions() = extensions

    override fun getChooserTitle(): String = "Choose JMOD file"

    override fun createConfig(root: ConfigRoot): JmodFileConfig = JmodFileConfig(root)

    /**
     * The entry is accepted only when the path field is not empty.
     */
    override fun validateEntry(): Boolean = checkNotEmpty(getPathField(), "a JMOD file")

    override fun getExtensionDescription(): String = "JMOD files"
}
