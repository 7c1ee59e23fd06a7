/*
 * Lists the kinds of module entries a JRE bundle can include. Each kind ties a display name to the
 * config class that stores the entry and to the panel class that edits it. The entry dialog offers
 * these kinds in declaration order.
 */
package com.install4j.gui.views.jdkselect

import com.melmedor.config.ConfigComponent
import com.melmedor.gui.components.entrylist.EntryEditorPanel as EntryPanel
import com.melmedor.gui.components.entrylist.EntryType
import com.install4j.config.jre.ModulesConfig
import com.install4j.gui.views.jdkmodules.JmodDirectoryPanel
import com.install4j.gui.views.jdkmodules.JmodFilePanel
import com.install4j.gui.views.jdkmodules.ModuleSetPanel

enum class ModuleEntryType(private val verboseName: String,
                           private val configComponentClass: Class<out ConfigComponent>,
                           private val entryPanelClass: Class<out EntryPanel>): EntryType {
    SELECTED_MODULES("Selected JDK Modules", ModulesConfig.NamedModule::class.java, ModuleNamesEditor::class.java),
    DEFAULT_MODULES("Default JDK modules", ModulesConfig.ModuleFilter::class.java, ModuleSetPanel::class.java),
    JMOD("JMOD", ModulesConfig.ModuleFile::class.java, JmodFilePanel::class.java),
    JMOD_DIRECTORY("JMOD directory", ModulesConfig.ModuleDirectory::class.java, JmodDirectoryPanel::class.java);

    /**
     * The key is the constant's name, e.g. "JMOD_DIRECTORY", so renaming a constant changes its
     * key.
     */
    override fun getKey(): String = name

    /**
     * Returns the display name, e.g. "Default JDK modules" for DEFAULT_MODULES, instead of the
     * constant name.
     */
    override fun toString(): String {
        return verboseName
    }

    override fun getConfigComponent(): Class<out ConfigComponent> = configComponentClass

    override fun getEntryPanelType(): Class<out EntryPanel> = entryPanelClass
}
