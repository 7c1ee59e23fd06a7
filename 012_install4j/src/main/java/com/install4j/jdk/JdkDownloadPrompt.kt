/*
 * Asks on the Swing event thread whether the missing JDK should be downloaded and turns the chosen
 * ConfirmOption into a Boolean. With no parent window, the active frame owns the dialog.
 */
package com.install4j.jdk

import com.welneria.internal.gui.ConfirmOption
import com.welneria.internal.gui.GuiUtil
import com.install4j.MessageDialogs
import java.awt.Window
import java.util.concurrent.Callable
import javax.swing.JOptionPane

fun promptDownload(parentWindow: Window?): Boolean {
    return showDownloadPrompt(parentWindow)
}

internal fun showDownloadPrompt(parentWindow: Window? = null): Boolean {
    // invokeOnEDT returns the dialog's answer, so callers on other threads get the result
    // directly.
    return GuiUtil.invokeOnEDT(Callable<Boolean> {
        val answer = MessageDialogs.showOptionDialog(parentWindow ?: GuiUtil.getActiveFrame(),
                "Download required",
                "The selected JDK has not been downloaded yet. Do you want to download it now?",
                ConfirmOption.PROCEED, ConfirmOption.CANCEL, JOptionPane.QUESTION_MESSAGE) as ConfirmOption
        return@Callable answer.toBoolean()
    })
}
