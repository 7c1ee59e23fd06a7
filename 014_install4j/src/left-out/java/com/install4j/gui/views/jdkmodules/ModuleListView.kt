/*
 * Shows a panel listing the JDK module configuration entries (modules, module sets, JMOD files and
 * JMOD directories) and keeps that list consistent as entries are added or edited. Typed module
 * names are split on commas, so one edit can produce several module entries. Each candidate must
 * pass isEntryValid, which refuses a second module set and any module entry whose raw name is
 * already listed. The nested renderer draws each entry as an icon plus a line of JIDE styled text,
 * and marks JMOD locations that cannot be found in red. modified() reports changes to listeners
 * through CONFIG_MODIFIED_PROPERTY.
 */
package com.install4j.gui.views.jdkmodules

import com.welneria.framework.gui.CommonIcons
import com.welneria.framework.gui.StyledLabelUtil
import com.welneria.framework.gui.renderer.ListRenderer
import com.welneria.framework.gui.renderer.StyledListRenderer
import com.melmedor.config.BaseConfigProvider
import com.melmedor.config.ConfigEntry
import com.melmedor.config.ConfigProvider
import com.melmedor.gui.components.TextFieldWrapper
import com.melmedor.gui.components.list.EntryListPanel
import com.melmedor.gui.components.list.ListEntryModel
import com.melmedor.util.FileUtil
import com.install4j.IconLoader
import com.install4j.config.jdk.modules.JmodDirectoryEntry
import com.install4j.config.jdk.modules.JmodEntry
import com.install4j.config.jdk.modules.ModuleEntry
import com.install4j.config.jdk.modules.ModuleSetEntry
import com.jidesoft.swing.StyledLabel
import com.jidesoft.swing.StyledLabelBuilder
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JList

/**
 * The text field wrapper and config provider are only passed on: both go to each entry model, and
 * the provider also goes to each cell renderer.
 */
class ModuleListView(parent: JComponent, private val textFieldWrapper: TextFieldWrapper, private val configProvider: ConfigProvider) : EntryListPanel<ConfigEntry>(parent) {

    init {
        // initialize is called from init, where textFieldWrapper and configProvider are already
        // assigned, so the factory methods below see them set if initialize calls them.
        this.initialize()
    }

    override fun allowsDuplicates(): Boolean {
        return false
    }

    protected fun createEntryModel(): EntryModel {
        return EntryModel(this, textFieldWrapper, configProvider)
    }

    /**
     * Builds a fresh EntryModel on every call rather than caching one.
     */
    override fun getEntryModel(): ListEntryModel {
        return this.createEntryModel()
    }

    override fun convertEntry(entry: ConfigEntry): ConfigEntry {
        return entry
    }

    protected fun createCellRenderer(): ModuleCellRenderer {
        return ModuleCellRenderer(configProvider)
    }

    /**
     * Also returns a new renderer on every call.
     */
    override fun getCellRenderer(): ListRenderer? {
        return this.createCellRenderer()
    }

    /**
     * A module entry is split on commas. Each non-blank piece becomes its own entry and goes to
     * the list only if it passes isEntryValid.
     */
    override fun addEntry(entry: ConfigEntry) {
        // Only the comma-split copies are added, never the passed ModuleEntry itself; for the name
        // "a,,b" new entries "a" and "b" are tried, and a blank name yields none.
        if (entry is ModuleEntry) {
            for (module in splitModuleNames(entry)) {
                val newEntry = createModuleEntry(module, entry)
                if (isEntryValid(newEntry)) super.addEntry(newEntry)
            }
        } else {
            super.addEntry(entry)
        }
    }

    override fun replaceEntry(entry: ConfigEntry) {
        // The position is taken before any splitting, and later insertions go after it, so it
        // still points at the edited entry when the final check runs.
        val index = getEntries().indexOf(entry)
        if (entry is ModuleEntry) {
            val rawModuleNames = entry.getName(false)
            // A comma-separated name keeps the first module in this entry and inserts one entry per further module
            if (rawModuleNames.contains(",")) {
                var offset = 0
                for (module in splitModuleNames(entry)) {
                    // The first non-blank piece renames the edited entry in place; for "a,b,c" at
                    // index 3 the entry becomes "a", with "b" inserted at 4 and "c" at 5.
                    if (offset == 0) entry.setName(module)
                    else {
                        val newEntry = createModuleEntry(module, entry)
                        if (isEntryValid(newEntry)) insertEntry(newEntry, index + offset)
                    }
                    ++offset
                }
            }
        }

        // The edited entry is checked last, against a list that already holds its split-off
        // entries, and is removed from its original position if it fails.
        if (!isEntryValid(entry)) removeEntry(index)
    }

    private fun splitModuleNames(e: ModuleEntry): List<String> {
        val names = e.getName(false)
        // Empty and whitespace-only pieces are dropped, so "a,,b" gives ["a", "b"]; other pieces
        // are returned exactly as split.
        return names.split(",").filter { s: String -> !s.isBlank() }
    }

    private fun createModuleEntry(module: String, source: ModuleEntry): ModuleEntry {
        // Only the source's parent config and the given name are set on the new entry here.
        val entry = ModuleEntry(source.getParentConfig())
        entry.setName(module)
        return entry
    }

    override fun modified() {
        // JComponent fires a boolean property change only when the old and new values differ, so
        // passing true then false makes every call reach the listeners.
        firePropertyChange(CONFIG_MODIFIED_PROPERTY, true, false)
    }

    override fun isEntryValid(entry: ConfigEntry?): Boolean {
        // Entries are compared by identity, so an entry already in the list skips itself instead
        // of matching itself, as happens when replaceEntry rechecks an edited entry.
        for (otherEntry in getEntries()) {
            if (otherEntry !== entry) {
                if (entry is ModuleSetEntry && otherEntry is ModuleSetEntry) {
                    // A second module set is reported to the user before it is refused; duplicate
                    // module names below are refused without a message.
                    IconLoader.showMessage(this, "This entry can only be contained once in the list of module elements.", null, 2)
                    return false
                }
                // Names are compared as raw strings from getName(false), so names that differ only
                // in case or spacing count as different modules.
                if (entry is ModuleEntry && otherEntry is ModuleEntry && entry.getName(false) == otherEntry.getName(false)) {
                    return false
                }
            }
        }
        // The base panel's own check decides only when no conflict is found; a null entry matches
        // neither type and goes straight to it.
        return super.isEntryValid(entry)
    }

    companion object {
        const val CONFIG_MODIFIED_PROPERTY: String = "configModified"
        /**
         * These icons are loaded once, when the companion object is first used, and are shared by
         * every renderer.
         */
        private val MODULE_ICON: Icon = IconLoader.loadIcon("module_16.png")
        private val JRE_MODULES_ICON: Icon = IconLoader.loadIcon("jre_modules_16.png")
        private val jmodIcon: Icon = CommonIcons.ICON_LEAF
        private val jmodDirectoryIcon: Icon = CommonIcons.ICON_FOLDER_CLOSED
    }

    /**
     * The same label is reused for each list cell and rebuilt from that entry's type and details.
     */
    class ModuleCellRenderer(val configProvider: BaseConfigProvider) : StyledListRenderer() {
        override fun customizeStyledLabel(list: JList<*>?, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus)
            // The cell is transparent unless selected, so unselected cells show the list's own
            // background.
            this.setOpaque(isSelected)
            // Clears the style ranges left by the previous cell, since one label draws every row.
            clearStyleRanges()
            if (value != null) {
                setIcon(this.getIconFor(value))
                val styledLabel = this as StyledLabel
                val builder = StringBuilder()
                builder.append(this.getLabelFor(value))
                builder.append(' ')
                this.appendEntryDetails(builder, value)
                // The assembled markup is parsed into the label; for example, a module named
                // java.sql becomes "Module {java.sql:b}", with the name in bold.
                StyledLabelBuilder.setStyledText(styledLabel, builder.toString())
            }
        }

        private fun getIconFor(value: Any): Icon? {
            return when (value) {
                is ModuleEntry -> MODULE_ICON
                is ModuleSetEntry -> JRE_MODULES_ICON
                is JmodEntry -> jmodIcon
                is JmodDirectoryEntry -> jmodDirectoryIcon
                else -> null
            }
        }

        private fun getLabelFor(value: Any?): String {
            // An unrecognised entry type gets a red label and, because no details are appended for
            // it, only a trailing space after that label.
            return when (value) {
                is ModuleEntry -> "Module"
                is ModuleSetEntry -> "Module set"
                is JmodEntry -> "JMOD"
                is JmodDirectoryEntry -> "JMOD directory"
                else -> "{unknown entry:f:(255,0,0)}"
            }
        }

        private fun appendEntryDetails(builder: StringBuilder, value: Any) {
            // Each known type appends one bold value, and a module set shows its defaultModulesSet
            // value; any other type appends nothing.
            when (value) {
                is ModuleEntry -> appendStyledName(builder, value.getName(false))
                is JmodEntry -> appendStyledLocation(builder, value.getLocation(false))
                is ModuleSetEntry -> appendStyledName(builder, value.defaultModulesSet.toString())
                is JmodDirectoryEntry -> appendStyledLocation(builder, value.getLocation(false))
            }
        }

        private fun appendStyledName(builder: StringBuilder, name: String) {
            builder.append("{")
            // Escaping stops braces or colons in a name from being read as markup.
            builder.append(StyledLabelUtil.escape(name))
            builder.append(":b}")
        }

        private fun appendStyledLocation(builder: StringBuilder, location: String) {
            builder.append("{")
            builder.append(StyledLabelUtil.escape(location))
            builder.append(":b")
            // A location that FileUtil.exists cannot find against the provider's base config is
            // also coloured red, e.g. "{jmods:b,f:(255,0,0)}".
            if (!FileUtil.exists(location, configProvider.baseConfig)) builder.append(",f:(255,0,0)")
            builder.append("}")
        }
    }
}
