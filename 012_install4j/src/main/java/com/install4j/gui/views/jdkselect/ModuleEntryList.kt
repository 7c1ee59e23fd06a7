/*
 * Shows and edits an ordered list of module entries for a JDK bundle: named modules, a module set,
 * JMOD files and JMOD directories. Editing goes through a fresh ModuleEntryDialog and drawing
 * through ModuleEntryRenderer, and both get the same configProvider. A named-module entry whose
 * name holds commas becomes one entry per name, whether it is added or updated in place. Each
 * resulting entry must pass isEntryValid, which drops duplicate module names and allows only one
 * module set. Changes are reported as a CONFIG_MODIFIED property change.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.framework.gui.CommonIcons
import com.welneria.internal.gui.StyledLabelUtil
import com.welneria.internal.gui.renderer.ListRendererBase
import com.welneria.internal.gui.renderer.StyledListRendererBase
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigProvider
import com.melmedor.wizard.common.TextFieldWrapper
import com.melmedor.gui.components.entrylist.EntryDialog
import com.melmedor.gui.components.entrylist.EntryList
import com.melmedor.util.LocationUtil
import com.install4j.Install4JGUIHelper
import com.install4j.MessageDialogs
import com.install4j.config.jre.ModulesConfig
import com.jidesoft.swing.StyledLabelBuilder
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JOptionPane

class ModuleEntryList(parent: JComponent, private val textFieldWrapper: TextFieldWrapper, private val configProvider: JdkSourceConfigProvider) : EntryList<ConfigComponent>(parent) {
    companion object {
        private val MODULE_ICON: Icon = Install4JGUIHelper.loadIcon("module_16.png")
        private val JRE_MODULES_ICON: Icon = Install4JGUIHelper.loadIcon("jre_modules_16.png")
        private val LEAF_ICON: Icon = CommonIcons.ICON_LEAF
        private val FOLDER_ICON: Icon = CommonIcons.ICON_FOLDER_CLOSED
        /**
         * Property name fired by modified(). Listeners register for it to learn that the list
         * content changed.
         */
        const val CONFIG_MODIFIED = "configModified"
    }

    init {
        initComponents()
    }

    /**
     * Sorting is turned off, so entries stay in the order that addEntry and updateEntry give them.
     */
    override fun isSortable(): Boolean {
        return false
    }

    /**
     * Builds a new dialog on every call, so no editing state carries over between getEntryModel
     * calls.
     */
    protected fun createEntryModel(): ModuleEntryDialog {
        return ModuleEntryDialog(this, textFieldWrapper, configProvider)
    }

    override fun getEntryModel(): EntryDialog {
        return createEntryModel()
    }

    override fun toConfigEntry(entry: ConfigComponent): ConfigComponent {
        return entry
    }

    protected fun createRenderer(): ModuleEntryRenderer {
        return ModuleEntryRenderer(configProvider)
    }

    override fun getListRenderer(): ListRendererBase {
        return createRenderer()
    }

    /**
     * A named module typed as "java.base,java.sql" is never added itself. Instead one copy is made
     * per non-blank name, and each copy that isEntryValid accepts is added. A name already in the
     * list is skipped while the other names still go in. Other entry types are added unchanged.
     */
    override fun addEntry(entry: ConfigComponent) {
        if (entry is ModulesConfig.NamedModule) {
            for (name in splitModuleNames(entry)) {
                val newEntry = copyEntryWithName(name, entry)
                if (isEntryValid(newEntry)) {
                    super.addEntry(newEntry)
                }
            }
        } else {
            super.addEntry(entry)
        }
    }

    /**
     * oldIndex is looked up before any insertion, so it still points at the edited entry when the
     * extra names are placed after it.
     */
    override fun updateEntry(entry: ConfigComponent) {
        val listSelectionModelEntries = listSelectionModelEntries
        val oldIndex = listSelectionModelEntries.indexOf(entry)
        if (entry is ModulesConfig.NamedModule) {
            val newName = entry.getName(false)
            // For a comma list, the edited entry keeps the first name and each later valid name is
            // inserted just below it. After a rejected copy, i is decremented so the next name
            // reuses that slot. Example: at oldIndex 3 with "a,b,c", b goes to index 4 and c to 5.
            // If b were a duplicate, c would go to 4.
            if (newName.contains(",")) {
                var i = 0
                for (name in splitModuleNames(entry)) {
                    if (i++ == 0) {
                        entry.setName(name)
                    } else {
                        val newEntry = copyEntryWithName(name, entry)
                        if (isEntryValid(newEntry)) {
                            insertEntry(newEntry, oldIndex + i - 1)
                        } else {
                            i--
                        }
                    }
                }
            }
        }
        // This runs for every entry type. If the edited entry now clashes with another one, for
        // example when its first name matches an existing module, it is removed from its old
        // position.
        if (!isEntryValid(entry)) {
            removeEntry(oldIndex)
        }
    }

    /**
     * Splits on commas and drops empty or blank parts, so "a,,b," gives ["a", "b"]. The parts are
     * not trimmed.
     */
    private fun splitModuleNames(moduleEntry: ModulesConfig.NamedModule): List<String> {
        val name = moduleEntry.getName(false)
        return name.split(",").filter { it.isNotBlank() }
    }

    /**
     * The copy shares the original's config root but starts as a new NamedModule, so only the name
     * carries over.
     */
    private fun copyEntryWithName(name: String, moduleEntry: ModulesConfig.NamedModule): ModulesConfig.NamedModule {
        return ModulesConfig.NamedModule(moduleEntry.getRoot()).apply { setName(name) }
    }

    /**
     * The old and new values differ because a property change with equal values is not delivered
     * to listeners.
     */
    override fun modified() {
        firePropertyChange(CONFIG_MODIFIED, true, false)
    }

    /**
     * The candidate is compared with every listed entry except itself, so an entry being updated
     * does not count as its own duplicate.
     */
    override fun isEntryValid(candidate: ConfigComponent?): Boolean {
        for (entry in listSelectionModelEntries) {
            if (entry === candidate) continue
            // A second module set is refused with a warning. A duplicate module name below is
            // refused without a message. All other checks are left to the base class.
            if (candidate is ModulesConfig.ModuleFilter && entry is ModulesConfig.ModuleFilter) {
                MessageDialogs.showMessage(this, "This entry can only be contained once in the list of module elements.", null, JOptionPane.WARNING_MESSAGE)
                return false
            }
            if (candidate is ModulesConfig.NamedModule && entry is ModulesConfig.NamedModule && candidate.getName(false) == entry.getName(false)) {
                return false
            }
        }
        return super.isEntryValid(candidate)
    }

    /**
     * Draws each entry as an icon plus styled text such as "Module {java.sql:b}": a fixed kind
     * label, a space, then the name or location in bold.
     */
    class ModuleEntryRenderer(val configProvider: ConfigProvider) : StyledListRendererBase() {
        override fun customizeStyledLabel(list: JList<*>?, value: Any?, index: Int, selected: Boolean, focus: Boolean) {
            super.customizeStyledLabel(list, value, index, selected, focus)
            // The background is painted only for the selected row.
            isOpaque = selected
            // Clears style ranges left from the previous cell, since the same label draws every
            // row.
            clearStyleRanges()
            if (value != null) {
                icon = iconFor(value)
                StyledLabelBuilder.setStyledText(this, buildString {
                    append(labelFor(value))
                    append(' ')
                    appendEntry(value)
                })
            }
        }

        /**
         * Types not listed here get no icon.
         */
        private fun iconFor(value: Any) = when (value) {
            is ModulesConfig.NamedModule -> MODULE_ICON
            is ModulesConfig.ModuleFilter -> JRE_MODULES_ICON
            is ModulesConfig.ModuleFile -> LEAF_ICON
            is ModulesConfig.ModuleDirectory -> FOLDER_ICON
            else -> null
        }

        private fun labelFor(o: Any) = when (o) {
            is ModulesConfig.NamedModule -> "Module"
            is ModulesConfig.ModuleFilter -> "Module set"
            is ModulesConfig.ModuleFile -> "JMOD"
            is ModulesConfig.ModuleDirectory -> "JMOD directory"
            else -> "{unknown entry:f:(255,0,0)}"
        }

        /**
         * Unknown types append nothing, which leaves only their label and a trailing space.
         */
        private fun StringBuilder.appendEntry(o: Any) {
            when (o) {
                is ModulesConfig.NamedModule -> appendStyledName(o.getName(false))
                is ModulesConfig.ModuleFile -> appendLocation(o.getLocation(false))
                is ModulesConfig.ModuleFilter -> appendStyledName(o.defaultModulesSet.toString())
                is ModulesConfig.ModuleDirectory -> appendLocation(o.getLocation(false))
            }
        }

        /**
         * Escaping keeps braces, colons and similar characters in a name from being read as style
         * markup.
         */
        private fun StringBuilder.appendStyledName(name: String) {
            append("{")
            append(StyledLabelUtil.escape(name))
            append(":b}")
        }

        private fun StringBuilder.appendLocation(loc: String) {
            append("{")
            append(StyledLabelUtil.escape(loc))
            append(":b")
            // A location that LocationUtil rejects against the base config gets an extra
            // foreground color so it stands out.
            if (!LocationUtil.isValid(loc, configProvider.getBaseConfig())) {
                append(",f:(255,0,0)")
            }
            append("}")
        }
    }
}
