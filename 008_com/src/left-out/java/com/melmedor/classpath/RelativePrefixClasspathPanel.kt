/*
 * Provides an editor panel for a classpath entry that reads a list of paths from a compiler
 * variable, with an optional relative prefix. buildLayout must run before reset, isInputValid,
 * loadFromConfig or saveToConfig, because those use the path list panel it creates. loadFromConfig
 * and saveToConfig copy the variable name, separator, prefix flag and prefix text between the
 * widgets and a CompilerVariableClasspathEntry, which is also the type createConfigComponent
 * produces.
 */
package com.melmedor.classpath

import com.welneria.internal.gui.GuiUtil
import com.welneria.internal.gui.HelpLabel
import com.welneria.internal.gui.MultiLineLabel
import com.welneria.internal.gui.text.ExtendedTextField
import com.melmedor.config.ConfigComponent
import com.melmedor.config.ConfigRoot
import com.melmedor.config.model.classpath.CompilerVariableClasspathEntry
import com.melmedor.gui.base.entry.ClasspathEntryPanel
import com.melmedor.gui.base.entry.CompilerVariablePathListPanel
import com.melmedor.gui.base.entry.EntryDialog
import javax.swing.JCheckBox
import javax.swing.JTextField
import net.miginfocom.swing.MigLayout

class RelativePrefixClasspathPanel : ClasspathEntryPanel() {
    private val useRelativePrefixCheckBox = JCheckBox("Relative path prefix:")
    private val relativePrefixField: ExtendedTextField
    /**
     * Assigned only in buildLayout; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var compilerVariablePathListPanel: CompilerVariablePathListPanel

    init {
        // The text field is tied to the checkbox through GuiUtil, and the returned component is
        // cast back to ExtendedTextField.
        relativePrefixField = GuiUtil.associateWithToggleButton(ExtendedTextField(), useRelativePrefixCheckBox) as ExtendedTextField
    }

    override fun buildLayout(entryDialog: EntryDialog) {
        // Each text-field check from the path list panel is delegated to validateTextField of the
        // enclosing panel.
        compilerVariablePathListPanel = CompilerVariablePathListPanel(entryDialog.variableSupport, object : CompilerVariablePathListPanel.TextFieldChecker {
            override fun checkTextField(textField: JTextField, filter: String): Boolean {
                return validateTextField(textField, filter)
            }
        }).also {
            it.add(useRelativePrefixCheckBox)
            // The field wrapped by variableSupport is what gets laid out and is handed to the
            // HelpLabel together with the checkbox.
            val relativePrefixFieldWrapper = entryDialog.variableSupport.wrapTextField(relativePrefixField, true)
            it.add(relativePrefixFieldWrapper, "growx")
            it.add(HelpLabel("If enabled, just use the file names without path information and prepend the relative path.<br/>The relative path may be empty to transform absolute paths to paths directly in the installation directory.", arrayOf(relativePrefixFieldWrapper, useRelativePrefixCheckBox)))
        }

        // Uses a single growing column, with an unrelated gap before the row that holds the
        // description label.
        layout = MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]")
        add(compilerVariablePathListPanel, "growx")
        add(MultiLineLabel("Reads a compiler variable that contains a list of relative JAR files paths, separated with the specified separator. The files are resolved in the distribution tree, absolute file names will not work."), "grow, w 100")
    }

    /**
     * Returns every input to the state of a new entry: an empty path list, the prefix turned off
     * and an empty prefix.
     */
    override fun reset() {
        compilerVariablePathListPanel.clear()
        useRelativePrefixCheckBox.isSelected = false
        relativePrefixField.text = ""
    }

    override fun createConfigComponent(root: ConfigRoot): ConfigComponent {
        return CompilerVariableClasspathEntry(root)
    }

    override fun isInputValid(): Boolean {
        return compilerVariablePathListPanel.isInputValid()
    }

    override fun loadFromConfig(configComponent: ConfigComponent) {
        // The cast throws ClassCastException for any other component type, and it smart-casts
        // configComponent for the lines below.
        configComponent as CompilerVariableClasspathEntry
        compilerVariablePathListPanel.setVariableName(configComponent.getVariableName(false))
        compilerVariablePathListPanel.setSeparator(configComponent.getSeparator(false))
        useRelativePrefixCheckBox.isSelected = configComponent.isUseRelativePrefix()
        relativePrefixField.text = configComponent.getRelativePrefix(false)
    }

    override fun saveToConfig(configComponent: ConfigComponent) {
        configComponent as CompilerVariableClasspathEntry
        configComponent.setVariableName(compilerVariablePathListPanel.getVariableName())
        configComponent.setSeparator(compilerVariablePathListPanel.getSeparator())
        configComponent.setUseRelativePrefix(useRelativePrefixCheckBox.isSelected)
        // Trimming with it <= ' ' removes leading and trailing spaces and control characters, so "
        // lib " is stored as "lib". The variable name and separator are saved exactly as the panel
        // returns them.
        configComponent.setRelativePrefix(relativePrefixField.text.trim { it <= ' ' })
    }
}
