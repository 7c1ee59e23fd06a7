/*
 * Builds the wizard step where the user picks the JDK for generated JRE bundles and the extra
 * modules to link into them. The view reads and writes applicationConfig.jreBundlesDefaultConfig.
 * loadConfig fills the release selector and the module list from that config. reloadConfig first
 * writes the selector's state back into it and then refreshes the module list. Inner classes
 * connect child widgets to this view: the show-all-modules button reads the project config through
 * callbacks, and a property listener marks the frame modified whenever the module list reports a
 * change.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.internal.annotations.HtmlText as Html
import com.welneria.internal.gui.HelpLabels
import com.uikit.swing.widgets.MultiLineLabel
import com.welneria.internal.gui.NumberLabel
import com.welneria.internal.gui.TitledPanels
import com.ui.swing.widgets.text.ExtendedTextField
import com.melmedor.config.BaseConfig
import com.melmedor.config.ConfigComponent
import com.melmedor.wizard.common.TextFieldWrapper
import com.install4j.config.ProjectConfig
import com.install4j.config.jre.JreBundlesConfig
import com.install4j.config.launcher.ConfigResource
import com.install4j.gui.ProjectFrame as MainFrame
import com.install4j.gui.views.AbstractStepView
import com.install4j.gui.views.Section
import com.install4j.gui.views.jdkmodules.JdkProviderComboBox
import com.install4j.gui.views.shared.ReleaseKeyListener
import com.install4j.jdk.JdkSourceConfig
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import javax.swing.JLabel
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout

class JreBundlesView(section: Section) : AbstractStepView(section) {

    private val jdkReleaseSelector = JdkReleaseSelector(section, section)
    private val moduleSource = ModuleSourceDelegate()
    /**
     * Any "configModified" event from the module list sets the frame's modified flag through
     * ConfigModifiedListener, so edits to module entries count as unsaved project changes.
     */
    private val moduleSelector: ModuleEntryList = ModuleEntryList(this, section.frame, ConfigProvider()).also {
        it.addPropertyChangeListener("configModified", ConfigModifiedListener())
    }

    /**
     * Property initializers above run before this block in declaration order, so initView can lay
     * out the selector, source button and module list already created.
     */
    init {
        initView()
    }

    override fun isOptionalStep(): Boolean = false

    override fun getTitle(): String = TITLE

    override fun getDescription() = "In this step, you configure the JDK that will be used for generating JRE bundles that can be distributed with your media files."

    override fun layoutComponents() {
        super.layoutComponents()

        addDescription()

        // The selector takes its natural height and "growy, pushy" hands the remaining vertical
        // space to the modules panel.
        add(jdkReleaseSelector, "wrap unrel")
        add(createModulesPanel(), "growy, pushy")
    }

    /**
     * The selector loads from the default JRE bundle config and the module list is replaced with
     * that config's current module entries.
     */
    override fun loadConfig(fromMemory: Boolean) {
        super.loadConfig(fromMemory)

        applicationConfig.jreBundlesDefaultConfig.let { jdkConfig ->
            jdkReleaseSelector.loadConfig(jdkConfig)
            moduleSelector.setEntries(jdkConfig.modulesConfig.elements)
        }
    }

    /**
     * Unlike loadConfig, this writes the selector's current state into jdkConfig before refreshing
     * the module list. setReleaseText and showAllModules call it to commit the JDK choice before
     * anything reads the config.
     */
    override fun reloadConfig() {
        super.reloadConfig()
        applicationConfig.jreBundlesDefaultConfig.let { jdkConfig ->
            jdkReleaseSelector.saveConfig(jdkConfig)
            moduleSelector.setEntries(jdkConfig.modulesConfig.elements)
        }
    }

    /**
     * Two-column layout: the first column holds the number markers and the second, growing column
     * holds the titles and the module list. The intro label and the source button share the first
     * row through "spanx, split".
     */
    private fun createModulesPanel(): JPanel {
        return TitledPanels.createTitledPanel("Included Modules").apply {
            layout = MigLayout("insets 0, wrap", "[]unrel[grow]")
            add(MultiLineLabel("Which modules are included in a JRE bundle is determined from 3 sources, separately for each media file. "), "spanx, split")
            add(moduleSource, "wrap unrel")
            addHelpSection(this, 1, "The minimum module requirements of the install4j runtime",
                "Launchers created by install4j, including the installer, the uninstaller as well as generated launchers need\n" +
                            "            certain modules from the JDK in order to function. In particular, the <tt>java.desktop</tt> module is required\n" +
                            "            under all circumstances and cannot be excluded.")
            addHelpSection(this, 2, "The module graph of all included launchers",
                """Starting with the modules that are configured on the module paths of all included launchers,
                install4j will build a module graph and include all transitively required modules from the JDK .""")
            addHelpSection(this, 3, "Selected additional modules", """Modules can be included from the selected JDK or from external JMOD files.<p>
            Selecting modules manually is required if the classpath is used instead of the module path.</p><p>
            Platform-specific modules can be configured on the "Bundled JRE"
            step of the media wizard.</p>""")
            // "skip" leaves the number column empty, so the list lines up under the title of help
            // section 3.
            add(moduleSelector, "skip, grow, pushy")
        }
    }

    /**
     * Each call starts a new row with the number marker in the first column, followed by the title
     * carrying its HTML help text.
     */
    private fun addHelpSection(panel: JPanel, num: Int, title: String, @Html helpText: String) {
        panel.add(createNumberLabel(num), "newline unrel")
        HelpLabels.addWithHelp(JLabel(title), panel, helpText)
    }

    private fun createNumberLabel(num: Int): NumberLabel {
        return NumberLabel(0).apply {
            setNumber(num)
        }
    }

    /**
     * Supplies the show-all-modules button with the frame, the default JRE bundle config as JDK
     * source, its selected module entries and the project's launchers. Each call reads these fresh
     * from the project config.
     */
    private inner class ModuleSourceDelegate : ShowAllModulesButton() {
        override fun getParentFrame(): MainFrame = this@JreBundlesView.getSection().frame

        protected fun getJdkConfig(): JreBundlesConfig = this@JreBundlesView.getConfig().applicationConfig.jreBundlesDefaultConfig

        override fun getJdkSource(): JdkSourceConfig = getJdkConfig()

        override fun getSelectedEntries(): List<ConfigComponent> = getJdkConfig().modulesConfig.elements

        override fun getLauncherConfigs(): List<ConfigResource> = this@JreBundlesView.getConfig().launchersConfig.items

        /**
         * reloadConfig runs first so the JDK currently shown in the selector is written to the
         * config before the base implementation reads it as the JDK source.
         */
        override fun showAllModules() {
            reloadConfig()
            super.showAllModules()
        }
    }

    private inner class ConfigModifiedListener : PropertyChangeListener {
        override fun propertyChange(evt: PropertyChangeEvent) {
            getSection().frame.setModified(true)
        }
    }

    /**
     * Puts a "JDK release:" label in front of the inherited chooser, which is why an extra "[]"
     * column is prepended to the inherited column constraints.
     */
    private inner class JdkReleaseSelector(private val section: Section, wrapper: TextFieldWrapper) : JdkChooserPanel(wrapper) {
        override fun getColumnConstraints(): String = "[]" + super.getColumnConstraints()

        override fun initLayout() {
            add(JLabel("JDK release:"))
            super.initLayout()
        }

        override fun createProviderSelector(): JdkProviderComboBox {
            return super.createProviderSelector().apply {
                addActionListener(JdkReleaseActionListener(this))
            }
        }

        override fun createReleaseTextField(): ExtendedTextField {
            return super.createReleaseTextField().apply {
                addFocusListener(this@JreBundlesView.getFocusListener())
                addKeyListener(ReleaseTextSupplier(this@JreBundlesView.getSection().frame))
            }
        }

        override fun setReleaseText(releaseText: String?) {
            super.setReleaseText(releaseText)
            // store the changed release in the configuration right away
            reloadConfig()
        }

        @Html
        override val helpText: String get() {
            return super.helpText + """<p>For all media files that are configured to use a generated bundle on the "Bundled JRE" step,
                        the selected JDK will be downloaded for the corresponding platform and the required modules will be linked into
                        a JRE.</p>"""
        }

        /**
         * Calls modified() only when the chosen provider id differs from the one stored in the
         * default JRE bundle config, so picking the stored provider again flags no change.
         */
        private inner class JdkReleaseActionListener(private val selector: JdkProviderComboBox) : ActionListener {
            override fun actionPerformed(e: ActionEvent?) {
                val selectedProviderId = selector.getSelectedItem().getId()

                if (selectedProviderId != getApplicationConfig().getJreBundlesDefaultConfig().getJdkProviderId()) {
                    modified()
                }
            }
        }

        /**
         * Gives the key listener the release stored in the config, read with getRelease(false),
         * rather than the text currently typed in the field.
         */
        private inner class ReleaseTextSupplier(frame: MainFrame) : ReleaseKeyListener(frame) {
            override fun getReleaseText(): String = getApplicationConfig().getJreBundlesDefaultConfig().getRelease(false)
        }
    }

    /**
     * Hands this view's project config to the module list as its base config.
     */
    private inner class ConfigProvider : JdkSourceConfigProvider {
        override fun getBaseConfig(): BaseConfig = config

        fun getConfig(): ProjectConfig = this@JreBundlesView.getConfig()
    }

    companion object {
        const val TITLE = "JRE Bundles"
    }
}
