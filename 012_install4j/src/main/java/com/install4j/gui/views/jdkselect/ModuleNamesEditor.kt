/*
 * Provides the editor panel for a named-module entry: one text field of comma-separated module
 * names plus a chooser button. The button asks JdkLocator for the JDK described by the provider's
 * JDK source config and downloads it if needed. It then lists that JDK's modules in a
 * multi-selection dialog and writes the chosen names back into the field. loadEntry and saveEntry
 * copy the field to and from the entry's name, and ModuleEntryList later splits that comma list
 * into separate entries.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.internal.gui.FileChoosers
import com.welneria.internal.gui.ListSelectionDialog
import com.uikit.swing.widgets.MultiLineLabel as MultilineLabel
import com.welneria.internal.gui.ProgressDialog
import com.welneria.internal.gui.text.CustomTextField
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigProvider
import com.melmedor.config.ConfigRoot
import com.melmedor.gui.components.entrylist.EntryDialog
import com.melmedor.gui.components.entrylist.EntryEditorPanel
import com.install4j.MessageDialogs
import com.install4j.config.jre.ModulesConfig
import com.install4j.jdk.JdkDirectoryConfig
import com.install4j.jdk.JdkLocator
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.WindowProgressInterface
import com.install4j.jdk.toJdkSourceConfig
import net.miginfocom.swing.MigLayout
import java.awt.Window
import java.io.File
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.ListSelectionModel
import javax.swing.SwingUtilities

class ModuleNamesEditor(val configProvider: ConfigProvider) : EntryEditorPanel() {
    companion object {
        const val TEXT_FIELD_NAME = "moduleTextField"
    }

    private val textField = CustomTextField().apply {
        name = TEXT_FIELD_NAME
    }
    private val browseButton = FileChoosers.createChooserButton().apply {
        addActionListener {
            loadModulesFromJdk()
        }
    }

    /**
     * Created on first use, so the panel must already sit inside a window the first time the
     * chooser is used. Later uses reuse the same dialog.
     */
    private val moduleSelectionDialog: ModuleSelectionDialog by lazy {
        ModuleSelectionDialog(getParentWindow())
    }

    private fun loadModulesFromJdk() {
        // The provider must be a JdkSourceConfigProvider. This cast sits outside the try below, so
        // any other provider fails here with no message.
        val config = (configProvider as JdkSourceConfigProvider).jdkSourceConfig
        // A directory source becomes a config built from its jreDirectory file. Any other source
        // is passed on as is.
        if (config is JdkDirectoryConfig) {
            loadModulesFromFile(config.jreDirectory)
        } else {
            loadModulesFromConfig(config)
        }
    }

    private fun loadModulesFromFile(file: File) {
        loadModulesFromConfig(file.toJdkSourceConfig())
    }

    private fun loadModulesFromConfig(config: JdkSourceConfig) {
        try {
            val jdkLocator = JdkLocator
            // A null result from findOrDownloadJdk ends the action with no message. The progress
            // window is parented to the selection dialog's window.
            val bundledJdkFile = jdkLocator.findOrDownloadJdk(config, WindowProgressInterface(moduleSelectionDialog.parentWindow)) ?: return
            applyModules(JdkLocator.listModuleNames(bundledJdkFile))
        } catch (ex: ProgressDialog.CancelledException) {
            // cancelled, nothing to report
        } catch (ex: Exception) {
            // Any other failure, including one from listModuleNames, is shown with its message. A
            // cancelled progress dialog is not reported.
            MessageDialogs.showMessage(this, "Could not determine modules",
                    "There was an error while determining the modules.\n\nThe error message was: ${ex.message}", JOptionPane.ERROR_MESSAGE)
        }
    }

    private fun applyModules(modules: List<String>?) {
        // A null list means the JDK has no module information, so a notice is shown instead of the
        // dialog.
        if (modules == null) {
            showNonModularJdkNotice()
        } else {
            moduleSelectionDialog.setModules(modules)
            moduleSelectionDialog.setVisible(true)
            // The selection is read after setVisible returns. A cancelled dialog leaves the field
            // unchanged.
            if (!moduleSelectionDialog.isCancelled()) {
                val selectedModules = moduleSelectionDialog.selectedElements
                // Replaces the field text rather than appending to it, and joins with bare commas:
                // ["java.base", "java.sql"] gives "java.base,java.sql".
                textField.text = selectedModules.joinToString(",")
            }
        }
    }

    private fun getParentWindow() = SwingUtilities.getWindowAncestor(this)

    override fun loadEntry(entry: ConfigComponent) {
        entry as ModulesConfig.NamedModule
        textField.text = entry.getName(false)
    }

    override fun saveEntry(entry: ConfigComponent) {
        entry as ModulesConfig.NamedModule
        // Only leading and trailing whitespace is removed. Spaces after inner commas stay in the
        // stored name.
        entry.setName(textField.text.trim())
    }

    override fun createEntry(root: ConfigRoot): ModulesConfig.NamedModule {
        return ModulesConfig.NamedModule(root)
    }

    override fun setupComponents(entryDialog: EntryDialog) {
        layout = MigLayout("insets 0, wrap", "[][grow]")
        add(JLabel("Module names:"))
        add(FileChoosers.createChooserPanel(entryDialog.getTextFieldWrapper().wrapTextField(textField), browseButton), "growx, wrap unrel")
        add(MultilineLabel("Add one or more module names from the selected JDK separated by commas. Use the chooser button to select modules."), "spanx, grow, w 100")
    }

    override fun clearFields() {
        textField.text = ""
    }

    override fun validateInput(): Boolean {
        return validateNotEmpty(textField, "a module name")
    }

    class ModuleSelectionDialog(parentWindow: Window) : ListSelectionDialog<String>(parentWindow, emptyList(), "Select Modules", "Select one or more JDK modules:", 350, 450) {
        override fun getSelectionMode(): Int = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION

        /**
         * Clears the list before filling it, so repeated browsing does not pile up modules from
         * earlier JDKs.
         */
        fun setModules(modules: List<String>) {
            getListModel().removeAllElements()
            for (s in modules) {
                getListModel().addElement(s)
            }
        }
    }
}
