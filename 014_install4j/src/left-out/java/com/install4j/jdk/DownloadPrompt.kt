/*
 * Asks the user whether a JDK that has not been downloaded yet should be downloaded, running the
 * dialog through GuiUtil.invokeOnEDT.
 */
package com.install4j.jdk

import com.welneria.framework.gui.ConfirmOption
import com.welneria.framework.gui.GuiUtil
import com.welneria.framework.gui.WindowUtil
import com.install4j.IconLoader
import java.awt.Window
import java.util.concurrent.Callable

/**
 * Public entry point; a null window falls back to the default parent window.
 */
fun showDownloadPrompt(window: Window?): Boolean = showDownloadPromptOnEdt(window)

// Asks on the event dispatch thread whether the JDK should be downloaded
internal fun showDownloadPromptOnEdt(window: Window? = null): Boolean {
    // The chosen ConfirmOption is converted with toBoolean, and the result is cast back to Boolean
    // after the call on the event thread returns.
    return GuiUtil.invokeOnEDT(Callable {
        (IconLoader.showOptionDialog(
                window ?: WindowUtil.getDefaultParent(),
                "Download required",
                "The selected JDK has not been downloaded yet. Do you want to download it now?",
                ConfirmOption.PROCEED,
                ConfirmOption.CANCEL,
                3
        ) as ConfirmOption).toBoolean()
    }) as Boolean
}
