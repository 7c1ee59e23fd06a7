package com.install4j.gui.views.jrebundles

import com.install4j.gui.MainFrame
import com.install4j.gui.views.editing.TextFieldKeyHandler
import com.install4j.gui.views.jrebundles.JreBundlesView.Companion.applicationConfigOf

/**
 * Key listener for the release text field that supplies the release stored in the configuration.
 */
class ReleaseTextSource(frame: MainFrame, private val owner: JreBundlesView) : TextFieldKeyHandler(frame) {
    /**
     * The configuration is read on each call, so this gives the last saved release, not the
     * field's text.
     */
    override fun getStoredValue(): String = applicationConfigOf(owner).jreBundlesDefaultConfig.getRelease(false)
}
