/*
 * Shows a JDK provider selector beside a release text field and chooser button, and doubles as a
 * JdkSourceConfig whose provider id and release text are read straight from those widgets. The
 * widgets are built through open factory methods, and the init block then lays them out.
 * Subclasses can therefore add listeners or extra cells by overriding the factories and layout
 * hooks. loadConfig copies a JreBundlesConfig into the widgets, and saveConfig writes them back.
 */
package com.install4j.gui.views.jrebundles

import com.welneria.framework.gui.ChooserUtil
import com.welneria.framework.gui.HelpTextUtil
import com.welneria.framework.gui.text.TextInputField
import com.melmedor.gui.components.TextFieldWrapper
import com.install4j.config.jrebundles.JreBundlesConfig
import com.install4j.jdk.JdkSourceConfig
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout
import org.intellij.lang.annotations.Language

/**
 * A panel for selecting a JDK provider and a release of that provider.
 */
internal open class JdkReleasePanel(private val textFieldWrapper: TextFieldWrapper) : JPanel(), JdkSourceConfig {
    /**
     * Property initializers run in declaration order before the init block below, so these widgets
     * already exist when buildLayout adds them.
     */
    val providerSelector: JdkProviderSelector = createProviderSelector()
    private val releaseTextField: TextInputField = createReleaseTextField()
    private val chooserButton: JButton = ChooserUtil.createChooserButton().apply {
        name = CHOOSER_BUTTON_NAME
        addActionListener(ChooserButtonListener(this, this@JdkReleasePanel))
    }

    /**
     * The text field that holds the release identifier.
     */
    fun getReleaseTextField(): TextInputField = releaseTextField

    /**
     * The selection button for choosing one of the available releases.
     */
    fun getChooserButton(): JButton = chooserButton

    private val jdkReleaseSelectionDialog by lazy {
        JdkReleaseSelectionDialog()
    }

    /**
     * Reflects the current widget state rather than the last saved config, so callers see unsaved
     * edits.
     */
    override val jdkProviderId: String
        get() = providerSelector.selectedProviderId

    override val releaseText: String
        get() = this.releaseTextField.getText()

    init {
        layout = MigLayout("insets 0", getLayoutConstraints())
        buildLayout()
    }

    protected open fun getLayoutConstraints() = "[grow]"

    protected open fun buildLayout() {
        // "split" puts the selector and the chooser panel added next into the same layout cell.
        add(providerSelector, "split")
        HelpTextUtil.addWithHelp((ChooserUtil.createChooserPanel(textFieldWrapper.wrap(releaseTextField), chooserButton)) as JComponent, "growx", this, getHelpText())
    }

    @Language("HTML")
    protected open fun getHelpText(): String = """
            The release is not a Java version number, but a release identifier specific to the the selected JDK provider.
            Use the selection button to select one of the available releases."""

    protected open fun createReleaseTextField(): TextInputField = TextInputField()
    protected open fun createProviderSelector(): JdkProviderSelector = JdkProviderSelector()
    protected open fun setReleaseText(s: String?) {
        releaseTextField.setText(s)
    }

    fun loadConfig(jreBundlesConfig: JreBundlesConfig) {
        providerSelector.selectedProviderId = jreBundlesConfig.jdkProviderId
        releaseTextField.setText(jreBundlesConfig.getRelease(false))
    }

    fun saveConfig(jreBundlesDefaultConfig: JreBundlesConfig) {
        jreBundlesDefaultConfig.jdkProviderId = providerSelector.selectedProviderId
        // Surrounding whitespace is trimmed on save, while loadConfig puts the stored release into
        // the field unchanged.
        jreBundlesDefaultConfig.setRelease(releaseTextField.getText().trim())
    }

    /**
     * Ignores the given size and reports the release field's baseline at its preferred size, so a
     * parent MigLayout aligns neighbouring labels with the field's text.
     */
    override fun getBaseline(width: Int, height: Int): Int {
        return releaseTextField.getBaseline(releaseTextField.preferredSize.width, releaseTextField.preferredSize.height)
    }

    override fun getBaselineResizeBehavior() = releaseTextField.baselineResizeBehavior

    companion object {
        const val CHOOSER_BUTTON_NAME = "jdkChooserButton"
    }
}
