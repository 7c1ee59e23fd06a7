/*
 * Builds the JRE bundles step: a JDK release chooser, then a numbered explanation of where bundled
 * modules come from, then a module selection editor. Every part reads and writes the
 * JreBundlesDefaultConfig of the current application config. loadValues fills the widgets from it
 * and saveValues writes them back. saveValues also runs directly when release text is set through
 * the chooser or the module list changes. Provider changes and module selection edits mark the
 * view as modified.
 */
package com.install4j.gui.views.jrebundles

import com.welneria.framework.gui.HelpTextUtil
import com.welneria.framework.gui.MultiLineLabel
import com.welneria.framework.gui.NumberLabel
import com.welneria.framework.gui.PanelUtil
import com.melmedor.modules.ModuleElement
import com.install4j.config.ApplicationConfig
import com.install4j.config.jrebundles.JreBundlesDefaultConfig
import com.install4j.config.launchers.LauncherConfig
import com.install4j.gui.views.AbstractView
import com.install4j.gui.views.ViewSection
import com.install4j.jdk.JdkSourceConfig
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout
import org.intellij.lang.annotations.Language

class JreBundlesView(section: ViewSection) : AbstractView(section) {
    companion object {
        const val TITLE = "JRE Bundles"

        /**
         * Gives the listeners of this view access to its application configuration.
         */
        internal fun applicationConfigOf(view: JreBundlesView): ApplicationConfig = view.applicationConfig
    }

    /**
     * Subclasses the panel to add a leading label column and to attach listeners to the widgets as
     * the base constructor creates them.
     */
    private val jdkChooser = object : JdkReleasePanel(section) {
        // Prepends a column for the label, giving "[][grow]" with the base constraint.
        override fun getLayoutConstraints() = "[]" + super.getLayoutConstraints()

        override fun buildLayout() {
            add(JLabel("JDK release:"))
            super.buildLayout()
        }

        override fun createProviderSelector() = super.createProviderSelector().apply {
            // The listener marks the view modified only when the newly selected provider id
            // differs from the one stored in the config.
            addActionListener(ProviderChangeListener(this, this@JreBundlesView))
        }

        override fun createReleaseTextField() = super.createReleaseTextField().apply {
            addFocusListener(this@JreBundlesView.focusListener)
            // ReleaseTextSource supplies the release stored in the config to the key handler,
            // reading it anew on each call.
            addKeyListener(ReleaseTextSource(this@JreBundlesView.frame, this@JreBundlesView))
        }

        override fun setReleaseText(s: String?) {
            super.setReleaseText(s)
            // Saves right after the text changes, so the config holds the new release without
            // waiting for a focus or key event.
            saveValues()
        }

        @Language("HTML")
        override fun getHelpText() = super.getHelpText() +
                "<p>For all media files that are configured to use a generated bundle on the \"Bundled JRE\" step,\n                        the selected JDK will be downloaded for the corresponding platform and the required modules will be linked into\n                        a JRE."
    }

    private val moduleTable = object : ModuleListBase() {
        // A getter rather than a stored value, so every access follows the application config the
        // view currently holds.
        private val jdkSourceConfig: JreBundlesDefaultConfig
            get() = this@JreBundlesView.config.applicationConfig.jreBundlesDefaultConfig

        override val config: JdkSourceConfig
            get() = jdkSourceConfig

        override val listElements: List<ModuleElement>
            get() = jdkSourceConfig.modulesConfig.elements

        override fun getFrame() = this@JreBundlesView.frame

        override val launchers: List<LauncherConfig>
            get() = this@JreBundlesView.config.launchersConfig.items

        override fun onModulesChanged() {
            // Saves first, so the config already contains the changed modules when the base
            // handling runs.
            saveValues()
            super.onModulesChanged()
        }
    }

    private val moduleSelection = ModuleSelectionView(this, section.frame,
            object : ModuleSelectionHost {
                override fun getModuleList() = moduleTable

                override fun getJdkReleasePanel() = jdkChooser

                // The chooser itself is handed out as JdkSourceConfig, so the module selection
                // sees the provider and release currently in the widgets rather than the saved
                // values.
                override fun getJdkSourceConfig(): JdkSourceConfig = jdkChooser
            }).apply {
        addPropertyChangeListener("configModified") { this@JreBundlesView.modified() }
    }

    init {
        // Placed after the property initializers so the chooser, module table and module selection
        // exist before initialize runs.
        initialize()
    }

    override fun isSkippable() = false

    override fun getTitle() = TITLE

    override fun getDescription(): String {
        return "In this step, you configure the JDK that will be used for generating JRE bundles that can be distributed with your media files."
    }

    override fun initUi() {
        super.initUi()
        addHeader()
        add(jdkChooser, "wrap unrel")
        add(createModulesPanel(), "growy, pushy")
    }

    override fun loadValues(flag: Boolean) {
        super.loadValues(flag)
        val jreBundlesConfig = applicationConfig.jreBundlesDefaultConfig
        jdkChooser.loadConfig(jreBundlesConfig)
        moduleSelection.loadElements(jreBundlesConfig.modulesConfig.elements)
    }

    override fun saveValues() {
        super.saveValues()
        val jreBundlesConfig = applicationConfig.jreBundlesDefaultConfig
        jdkChooser.saveConfig(jreBundlesConfig)
        moduleSelection.saveElements(jreBundlesConfig.modulesConfig.elements)
    }

    private fun createModulesPanel(): JPanel {
        val panel = PanelUtil.createTitledPanel("Included Modules")
        with(panel) {
            // Two columns: numbers sit in the first, and titles and the module editor sit in the
            // growing second, with an unrelated gap between them. "wrap" starts a new row after
            // every second cell.
            layout = MigLayout("insets 0, wrap", "[]unrel[grow]")
            add(MultiLineLabel("Which modules are included in a JRE bundle is determined from 3 sources, separately for each media file. "), "spanx, split")
            add(moduleTable, "wrap unrel")

            addModuleSection(1, "The minimum module requirements of the install4j runtime",
                    " Launchers created by install4j, including the installer, the uninstaller as well as generated launchers need\n            certain modules from the JDK in order to function. In particular, the <tt>java.desktop</tt> module is required\n            under all circumstances and cannot be excluded.")
            addModuleSection(2, "The module graph of all included launchers",
                    "Starting with the modules that are configured on the module paths of all included launchers,\n                install4j will build a module graph and include all transitively required modules from the JDK .")
            addModuleSection(3, "Selected additional modules",
                    "Modules can be included from the selected JDK or from external JMOD files.<p>\n            Selecting modules manually is required if the classpath is used instead of the module path.<p>\n            Platform-specific modules can be configured on the \"Bundled JRE\"\n            step of the media wizard."
            )

            // "skip" leaves the number column empty, so the editor lines up under the section
            // titles.
            add(moduleSelection, "skip, grow, pushy")
        }
        return panel
    }

    private fun JPanel.addModuleSection(number: Int, title: String, @Language("HTML") description: String) {
        // "newline unrel" starts a fresh row with an unrelated gap before each numbered section;
        // for example, section 2 starts below the title of section 1.
        add(createNumberedLabel(number), "newline unrel")
        HelpTextUtil.addLabelWithHelp(JLabel(title) as JComponent, this, description)
    }

    private fun createNumberedLabel(number: Int) = NumberLabel(0).apply { setNumber(number) }
}
