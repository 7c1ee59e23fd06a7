/*
 * Renders JDK providers by display name and draws placeholder providers as an error-colored "not
 * found" notice showing their ID.
 */
package com.install4j.gui.views.jdkmodules

import com.welneria.framework.gui.UiColors
import com.welneria.framework.gui.renderer.StyledListCellRenderer
import com.install4j.jdk.spi.JdkProvider
import com.jidesoft.swing.StyledLabelBuilder
import java.awt.Font
import javax.swing.JList

class JdkProviderRenderer : StyledListCellRenderer() {
    override fun customize(builder: StyledLabelBuilder, list: JList<*>, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean) {
        // PlaceholderJdkProvider is also a JdkProvider, so it must be matched first. Any other
        // value adds nothing to the label.
        when (value) {
            is PlaceholderJdkProvider -> {
                val color = getColor(UiColors.ERROR)
                builder.add("Provider with ID ", color)
                builder.add("\"${value.providerId}\"", Font.BOLD, color)
                builder.add(" not found", color)
            }
            is JdkProvider -> {
                builder.add(value.displayName)
            }
        }
    }
}
