package com.install4j.gui.views.jdkselect

import com.melmedor.config.ConfigComponent
import com.melmedor.gui.common.entries.EntryPanel
import com.melmedor.gui.common.entries.EntryType
import com.install4j.config.jre.ModulesConfig

/**
 * Each constant pairs a display name with its config entry class and the panel class that edits
 * it.
 */
enum class ModuleEntryType(private val verboseName: String,
                           private val configComponentClass: Class<out ConfigComponent>,
                           private val entryPanelClass: Class<out EntryPanel>): EntryType {
    SELECTED_MODULES("Selected JDK Modules", ModulesConfig.SelectedModulesEntry::class.java, ModuleNamesEditor::class.java),
    DEFAULT_MODULES("Default JDK modules", ModulesConfig.DefaultModulesEntry::class.java, DefaultModulesPanel::class.java),
    JMOD("JMOD", ModulesConfig.JmodEntry::class.java, JmodPanel::class.java),
    JMOD_DIRECTORY("JMOD directory", ModulesConfig.JmodDirectoryEntry::class.java, JmodDirectoryPanel::class.java);

    /**
     * The key is the constant name, so renaming a constant changes its key.
     */
    override fun getKey(): String = name

    /**
     * Where the type is shown as text, users see the readable name instead of the constant.
     */
    override fun toString(): String {
        return verboseName
    }

    override fun getConfigComponent(): Class<out ConfigComponent> = configComponentClass

    override fun getEntryPanelType(): Class<out EntryPanel> = entryPanelClass
}
