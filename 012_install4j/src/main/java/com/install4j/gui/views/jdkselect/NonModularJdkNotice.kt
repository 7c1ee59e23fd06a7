/*
 * Shows a warning over the active frame saying the selected JDK is not modular and that all of its
 * classes are included in the JRE bundle.
 */
package com.install4j.gui.views.jdkselect

import com.welneria.internal.annotations.HtmlText as Html
import com.welneria.internal.gui.GuiUtil
import com.install4j.MessageDialogs
import javax.swing.JOptionPane

/**
 * No check happens here; the caller decides when the JDK counts as non-modular.
 */
fun showNonModularJdkNotice() {
    MessageDialogs.showMessage(GuiUtil.getActiveFrame(),
        "Non-modular JDK",
            "The selected JDK is not modular and all contained classes are included in the JRE bundle.", JOptionPane.WARNING_MESSAGE
    )
}

@Html
private const val JMOD_DESCRIPTION = "JMOD files contain classes, resource files and native libraries and are\n" +
                                     "        typically platform-specific. For example, JavaFX is distributed as a set of platform-specific JMOD files."
