/*
 * Combo box of the registered JDK providers that can also hold one entry for a provider ID with no
 * matching provider, so a stored ID is kept and shown rather than lost.
 */
package com.install4j.gui.views.jdkmodules

import com.welneria.framework.gui.TypedComboBox
import com.install4j.jdk.JdkProviderRegistry
import com.install4j.jdk.spi.JdkProvider

class JdkProviderComboBox : TypedComboBox<JdkProvider>(JdkProviderRegistry.providers.toTypedArray()) {

    init {
        renderer = JdkProviderRenderer()
    }

    /**
     * Assumes every item is a JdkProvider; the constructor and placeholders only add JdkProvider
     * instances.
     */
    override fun getSelectedItem(): JdkProvider = super.getSelectedItem() as JdkProvider

    val selectedProviderId: String
        get() = selectedItem.id

    /**
     * Any exception from the registry lookup is treated as "not found", and a placeholder for the
     * ID is selected instead.
     */
    fun selectProviderById(id: String) {
        selectedItem = try {
            JdkProviderRegistry.getProvider(id)
        } catch (e: Exception) {
            // provider not found
            selectPlaceholderProvider(id)
        }
    }

    /**
     * The new placeholder is added and selected first. Earlier placeholders are then removed,
     * scanning backwards so that removals do not shift indices still to be visited. At most one
     * placeholder remains afterwards.
     */
    fun selectPlaceholderProvider(jdkProviderId: String): JdkProvider {
        val placeholderProvider = PlaceholderJdkProvider(jdkProviderId)
        addItem(placeholderProvider)
        selectedItem = placeholderProvider
        for (i in itemCount - 1 downTo 0) {
            val item = getItemAt(i)
            if (item is PlaceholderJdkProvider && item != placeholderProvider) {
                removeItem(item)
            }
        }
        return placeholderProvider
    }
}
