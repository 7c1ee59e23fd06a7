/*
 * Entry panel for choosing one predefined module set. It offers one button per ModuleSet value and
 * copies the choice to and from a ModuleFilter config. reset selects the config class's default
 * set.
 */
package com.install4j.gui.views.jdkmodules

import com.welneria.framework.gui.EnumButtonGroup
import com.uikit.swing.widgets.MultiLineLabel
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigRoot
import com.melmedor.gui.components.entrylist.EntryDialog
import com.melmedor.gui.views.entries.EntryPanel
import com.install4j.config.jre.ModulesConfig.ModuleSet
import com.install4j.config.jre.ModulesConfig.ModuleFilter as ModuleSetConfig
import net.miginfocom.swing.MigLayout
import javax.swing.JLabel

class ModuleSetPanel : EntryPanel() {
    /**
     * Built from ModuleSet.values(), so any new enum constant gets a button automatically.
     */
    private val moduleSetSelector = EnumButtonGroup<ModuleSet>(ModuleSet.values())

    override fun loadFromConfig(configComponent: ConfigComponent) {
        // A config of any other type makes this cast throw.
        configComponent as ModuleSetConfig
        moduleSetSelector.setSelectedValue(configComponent.moduleSet)
    }

    override fun saveToConfig(configComponent: ConfigComponent) {
        (configComponent as ModuleSetConfig).moduleSet = moduleSetSelector.getSelectedValue()
    }

    override fun createConfig(root: ConfigRoot): ModuleSetConfig = ModuleSetConfig(root)

    override fun initComponents(entryDialog: EntryDialog) {
        layout = MigLayout("insets 0, wrap", "[][grow]")
        add(JLabel("Module set:"))
        moduleSetSelector.addTo(this, "", "skip|", "skip|")
        add(MultiLineLabel("Adds a useful set of modules that corresponds to common requirements."),
                "newline para, growx, spanx")
    }

    override fun reset() {
        // A new entry starts with DEFAULT_MODULE_SET rather than having no selection.
        moduleSetSelector.setSelectedValue(ModuleSetConfig.DEFAULT_MODULE_SET)
    }

    /**
     * No check is made here; the selected value is saved as it is.
     */
    override fun validateEntry(): Boolean = true
}
