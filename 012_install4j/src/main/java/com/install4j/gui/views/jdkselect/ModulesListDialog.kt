/*
 * Displays module names in a read-only list dialog that needs no selection and shows no cancel
 * button.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.internal.gui.ListSelectionDialog
import java.awt.Window

class ModulesListDialog(private val modules: List<String>, parentWindow: Window?, list: List<String>, title: String, message: String, width: Int, height: Int) : ListSelectionDialog<String>(parentWindow, list, title, message, width, height) {
    override fun isReadOnly(): Boolean = true

    override fun isSelectionRequired(): Boolean = false

    init {
        cancelButton.isVisible = false
    }
}
