/*
 * A Swing panel for picking a JDK provider from a combo box and a release identifier from a text
 * field, which the user can type or fill from a ReleaseDialog. As a JdkSourceConfig it reads
 * source and release live from those two widgets on each access. loadConfig and saveConfig copy
 * the same two values to and from a JreBundlesConfig. Subclasses can swap the widgets, the column
 * constraints, the layout, the help text and how a chosen release is written back.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.internal.annotations.HtmlText as HelpText
import com.welneria.internal.gui.FileChoosers
import com.welneria.framework.gui.CustomFrame
import com.welneria.internal.gui.HelpLayout
import com.ui.swing.widgets.text.ExtendedTextField
import com.melmedor.wizard.common.TextFieldWrapper
import com.install4j.MessageDialogs
import com.install4j.config.jre.JreBundlesConfig
import com.install4j.gui.views.jdkmodules.JdkProviderComboBox
import com.install4j.gui.views.jdkmodules.PlaceholderJdkProvider
import com.install4j.jdk.JdkSourceConfig
import java.awt.Component
import javax.swing.JButton
import javax.swing.JOptionPane
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout

open class JdkChooserPanel(private val textFieldWrapper: TextFieldWrapper) : JPanel(), JdkSourceConfig {
    /**
     * Property initializers run in declaration order before the init block, so both widgets exist
     * when the button and its listener are built. Both factory methods are open and run during
     * construction.
     */
    private val providerSelector: JdkProviderComboBox = createProviderSelector()
    private val releaseTextField: ExtendedTextField = createReleaseTextField()
    private val chooserButton: JButton

    init {
        chooserButton = FileChoosers.createChooserButton().apply {
            name = CHOOSER_BUTTON_NAME
            addActionListener {
                val provider = providerSelector.getSelectedItem()
                if (provider is PlaceholderJdkProvider) {
                    // Here this is the button, the apply receiver, so the warning is parented to
                    // it.
                    MessageDialogs.showMessage(this, "Please select a valid JDK provider first.", null, JOptionPane.WARNING_MESSAGE)
                } else {
                    // The dialog is built on the first click and then reused, so its tree and
                    // provider survive between clicks. A null result leaves the text field
                    // unchanged.
                    val selectedRelease = dialog.chooseRelease(provider)
                    if (selectedRelease != null) {
                        setReleaseText(selectedRelease)
                    }
                }
            }
        }
        // The layout is set before initLayout adds the components.
        layout = MigLayout("insets 0", getColumnConstraints())
        initLayout()
    }

    private val dialog: ReleaseDialog by lazy { ReleaseDialog(CustomFrame.getCurrentParentWindow()) }

    fun getProviderSelector(): JdkProviderComboBox {
        return providerSelector
    }

    fun getReleaseTextField(): ExtendedTextField {
        return releaseTextField
    }

    fun getChooserButton(): JButton {
        return chooserButton
    }

    /**
     * Not cached: each read reflects the combo box's current selection.
     */
    override val source: String get() {
        return providerSelector.selectedProviderId
    }

    override val release: String get() {
        return releaseTextField.text
    }

    protected open fun getColumnConstraints(): String {
        return "[grow]"
    }

    protected open fun initLayout() {
        add(providerSelector, "split")
        HelpLayout.addWithHelp(FileChoosers.createChooserPanel(textFieldWrapper.wrapTextField(releaseTextField), chooserButton), "growx", this, helpText)
    }

    @get:HelpText
    protected open val helpText: String
        get() = "\n            The release is not a Java version number, but a release identifier specific to the " +
                "the selected JDK provider.\n" +
                "            Use the selection button to select one of the available releases."

    protected open fun createReleaseTextField(): ExtendedTextField {
        return ExtendedTextField()
    }

    protected open fun createProviderSelector(): JdkProviderComboBox {
        return JdkProviderComboBox()
    }

    protected open fun setReleaseText(text: String?) {
        releaseTextField.text = text
    }

    fun loadConfig(jreBundlesConfig: JreBundlesConfig) {
        providerSelector.selectProviderById(jreBundlesConfig.getJdkProviderId())
        // Unlike saveConfig, the loaded release is shown untrimmed.
        releaseTextField.text = jreBundlesConfig.getJdkRelease(false)
    }

    fun saveConfig(jreBundlesDefaultConfig: JreBundlesConfig) {
        jreBundlesDefaultConfig.setJdkProviderId(providerSelector.selectedProviderId)
        // Trimmed on save, so " 17 " is stored as "17".
        jreBundlesDefaultConfig.setJdkRelease(releaseTextField.text.trim())
    }

    /**
     * Ignores the given size and reports the text field's baseline at its preferred size, so
     * parent layouts align this panel on the text field's text.
     */
    override fun getBaseline(width: Int, height: Int): Int {
        return releaseTextField.getBaseline(releaseTextField.preferredSize.width, releaseTextField.preferredSize.height)
    }

    override fun getBaselineResizeBehavior(): Component.BaselineResizeBehavior {
        return releaseTextField.baselineResizeBehavior
    }

    companion object {
        const val CHOOSER_BUTTON_NAME = "jdkChooserButton"
    }
}
