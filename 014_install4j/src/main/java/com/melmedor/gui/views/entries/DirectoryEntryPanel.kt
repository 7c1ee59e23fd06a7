package com.melmedor.gui.views.entries

/**
 * Edits the location of a directory.
 */
abstract class DirectoryEntryPanel(label: String, helpText: String) : FileEntryPanel(label, helpText, true) {
    override fun getExtensions(): Array<String> = arrayOf()

    override fun getExtensionDescription(): String = "Directories"
}
