/*
 * Opens a dialog for defining one module entry, owned by the window that contains the module list
 * and offering every ModuleEntryType as an entry kind.
 */
package com.install4j.gui.views.jdkselect

import com.melmedor.wizard.common.TextFieldWrapper
import com.melmedor.gui.components.entrylist.EntryDialog
import javax.swing.SwingUtilities

class ModuleEntryDialog(moduleSelector: ModuleEntryList, textFieldWrapper: TextFieldWrapper, configProvider: JdkSourceConfigProvider) :
    EntryDialog(SwingUtilities.getWindowAncestor(moduleSelector), textFieldWrapper, configProvider) {

    init {
        initDialog()
    }

    override fun getEntryTypes(): List<ModuleEntryType> = ModuleEntryType.values().asList()

    override fun getSortOrder(): Int = -500

    override fun getDialogTitle(): String = "Define Module Entry"
}
