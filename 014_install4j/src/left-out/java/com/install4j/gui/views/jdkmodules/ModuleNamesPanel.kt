/*
 * Edits a comma-separated list of JDK module names for a ModuleNamesConfig entry. The chooser
 * button looks up the JDK source through the config provider. A local source has its module names
 * read straight from its directory, and any other source is downloaded first under a progress
 * monitor. The names found fill a reused multi-selection dialog, and a confirmed selection
 * replaces the text field's contents. loadFromConfig and saveToConfig copy the text between the
 * field and the config, trimming it on save.
 */
package com.install4j.gui.views.jdkmodules

import com.welneria.framework.gui.CancelSupport
import com.welneria.framework.gui.ChooserButtons
import com.welneria.framework.gui.ListSelectionDialog
import com.welneria.framework.gui.MultiLineLabel
import com.welneria.framework.gui.text.ExtendedTextField
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigProvider
import com.melmedor.config.ConfigRoot
import com.melmedor.gui.views.entries.EntryDialog
import com.melmedor.gui.views.entries.EntryPanel
import com.install4j.IconLoader
import com.install4j.config.jre.modules.ModuleNamesConfig
import com.install4j.jdk.JdkDownloader
import com.install4j.jdk.JdkSourceConfig
import com.install4j.jdk.LocalJdkSourceConfig
import com.install4j.jdk.ModuleNames
import com.install4j.jdk.WindowProgressMonitor
import net.miginfocom.swing.MigLayout
import java.awt.Window
import java.io.File
import javax.swing.JLabel
import javax.swing.ListSelectionModel
import javax.swing.SwingUtilities

class ModuleNamesPanel(val configProvider: ConfigProvider) : EntryPanel() {
    companion object {
        const val moduleTextFieldName = "moduleTextField"
    }

    /**
     * The field is given the companion constant as its component name, so it can be looked up by
     * that name.
     */
    private val textField = ExtendedTextField().apply { name = moduleTextFieldName }
    private val chooseButton = ChooserButtons.create().apply {
        addActionListener {
            populateFromJdkSource()
        }
    }

    /**
     * Built on first use, once the panel sits inside a window, because parentWindow needs a window
     * ancestor. The same dialog is reused afterwards, which is why setModules clears the list
     * first.
     */
    private val moduleSelectionDialog: ModuleSelectionDialog by lazy {
        ModuleSelectionDialog(parentWindow)
    }

    private fun populateFromJdkSource() {
        // The provider must also implement JdkSourceConfigProvider; otherwise this cast throws a
        // ClassCastException.
        val jdkSourceConfig = (configProvider as JdkSourceConfigProvider).getJdkSourceConfig()
        if (jdkSourceConfig is LocalJdkSourceConfig) {
            populateFromFile(jdkSourceConfig.getLocalDirectory())
        } else {
            determineModules(jdkSourceConfig)
        }
    }

    private fun populateFromFile(file: File) {
        applyModules(ModuleNames.readModuleNames(file))
    }

    private fun determineModules(jdkSourceConfig: JdkSourceConfig) {
        try {
            // Reading parentWindow through the dialog forces the lazy dialog to be created before
            // the download starts. A null file skips everything without any message.
            val file = JdkDownloader.download(jdkSourceConfig, WindowProgressMonitor(moduleSelectionDialog.parentWindow))
            if (file != null) {
                applyModules(JdkDownloader.readModules(file))
            }
        } catch (ignored: CancelSupport.CanceledException) {
        } catch (e: Exception) {
            // A cancel in the progress monitor is swallowed without a message. Any other failure
            // is reported with the exception's message.
            IconLoader.showErrorDialog(this, "Could not determine modules", "There was an error while determining the modules.\n\nThe error message was: ${e.message}", 0)
        }
    }

    /**
     * A null list means nothing was found and shows a notice. An empty list still opens the
     * dialog, with no entries in it.
     */
    private fun applyModules(modules: List<String>?) {
        if (modules == null) {
            Notices.showNothingFound()
        } else {
            moduleSelectionDialog.setModules(modules)
            moduleSelectionDialog.isVisible = true
            // Cancelling leaves the text unchanged. Selecting java.base and java.sql gives
            // "java.base,java.sql", with no spaces.
            if (!moduleSelectionDialog.isCanceled()) {
                textField.text = moduleSelectionDialog.selectedElements.joinToString(",")
            }
        }
    }

    private val parentWindow: Window
        get() = SwingUtilities.getWindowAncestor(this)

    override fun loadFromConfig(configComponent: ConfigComponent) {
        configComponent as ModuleNamesConfig
        textField.text = configComponent.getModuleNames(false)
    }

    override fun saveToConfig(configComponent: ConfigComponent) {
        configComponent as ModuleNamesConfig
        // The trimmed text is stored, so surrounding blanks never reach the config.
        configComponent.setModuleNames(textField.text.trim())
    }

    override fun createConfig(root: ConfigRoot): ModuleNamesConfig = ModuleNamesConfig(root)

    override fun initComponents(entryDialog: EntryDialog) {
        layout = MigLayout("insets 0, wrap", "[][grow]")
        add(JLabel("Module names:"))
        add(ChooserButtons.createPanel(entryDialog.getFieldDecorator().decorate(textField), chooseButton), "growx, wrap unrel")
        add(MultiLineLabel("Add one or more module names from the selected JDK separated by commas. Use the chooser button to select modules."), "spanx, grow, w 100")
    }

    override fun reset() {
        textField.text = ""
    }

    /**
     * The entry is rejected while the field is empty.
     */
    override fun validateEntry(): Boolean = checkNotEmpty(textField, "a module name")

    class ModuleSelectionDialog(parentWindow: Window) : ListSelectionDialog<String>(parentWindow, emptyList(), "Select Modules", "Select one or more JDK modules:", 350, 450) {
        // Removes any modules left over from an earlier use before adding the new ones in their
        // given order.
        fun setModules(modules: List<String>) {
            getListModel().removeAllElements()
            for (module in modules) {
                getListModel().addElement(module)
            }
        }

        // Lets the user pick several modules that are not next to each other.
        override fun getSelectionMode(): Int {
            return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
        }
    }
}
