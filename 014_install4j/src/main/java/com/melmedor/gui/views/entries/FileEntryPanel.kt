package com.melmedor.gui.views.entries

import com.melmedor.config.ConfigComponent
import com.melmedor.config.LocationEntry
import com.melmedor.gui.components.entrylist.EntryDialog
import com.uikit.swing.widgets.MultiLineLabel
import com.welneria.internal.gui.FileChoosers
import com.welneria.internal.gui.text.CustomTextField
import javax.swing.JFileChooser
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.filechooser.FileNameExtensionFilter
import net.miginfocom.swing.MigLayout

/**
 * Edits the location of a [LocationEntry]: a path field with a chooser button and a help text.
 * The chooser offers files with the given extensions.
 */
abstract class FileEntryPanel internal constructor(private val label: String, private val helpText: String, private val directory: Boolean) : EntryPanel() {
    constructor(label: String, helpText: String) : this(label, helpText, false)

    private val pathField = CustomTextField()

    abstract fun getExtensions(): Array<String>

    abstract fun getExtensionDescription(): String

    abstract fun getChooserTitle(): String

    fun getPathField(): JTextField = pathField

    protected fun checkNotEmpty(textField: JTextField, name: String): Boolean = validateNotEmpty(textField, name)

    override fun initComponents(entryDialog: EntryDialog) {
        val chooserButton = FileChoosers.createChooserButton()
        chooserButton.addActionListener {
            val fileChooser = JFileChooser()
            fileChooser.dialogTitle = getChooserTitle()
            fileChooser.fileSelectionMode = if (directory) JFileChooser.DIRECTORIES_ONLY else JFileChooser.FILES_ONLY
            if (getExtensions().isNotEmpty()) {
                fileChooser.fileFilter = FileNameExtensionFilter(getExtensionDescription(), *getExtensions())
            }
            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                pathField.text = fileChooser.selectedFile.path
            }
        }
        layout = MigLayout("insets 0, wrap", "[][grow]")
        add(JLabel(label))
        add(FileChoosers.createChooserPanel(entryDialog.getTextFieldWrapper().wrapTextField(pathField), chooserButton), "growx")
        add(MultiLineLabel(helpText), "newline para, growx, spanx")
    }

    override fun loadFromConfig(configComponent: ConfigComponent) {
        pathField.text = (configComponent as LocationEntry).getLocation(false)
    }

    override fun saveToConfig(configComponent: ConfigComponent) {
        (configComponent as LocationEntry).setLocation(pathField.text.trim())
    }

    override fun reset() {
        pathField.text = ""
    }
}
