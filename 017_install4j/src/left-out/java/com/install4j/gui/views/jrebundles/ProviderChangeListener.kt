package com.install4j.gui.views.jrebundles

import com.install4j.gui.views.jrebundles.JreBundlesView.Companion.applicationConfigOf
import java.awt.event.ActionEvent
import java.awt.event.ActionListener

internal class ProviderChangeListener(private val providerSelector: JdkProviderSelector, private val owner: JreBundlesView) : ActionListener {
    /**
     * Marks the view as modified if the selected provider differs from the provider in the configuration.
     */
    override fun actionPerformed(e: ActionEvent) {
        // Setting the selector to the stored provider, as loadConfig does, compares equal and
        // leaves the view unmodified.
        if (providerSelector.selectedProvider.id != applicationConfigOf(owner).jreBundlesDefaultConfig.jdkProviderId) {
            owner.modified()
        }
    }
}
