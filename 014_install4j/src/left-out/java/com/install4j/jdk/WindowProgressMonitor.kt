/*
 * Runs JDK download work under ProgressSupport progress on a parent window and asks the user
 * through a prompt before downloading.
 */
package com.install4j.jdk

import com.welneria.framework.gui.ProgressSupport
import java.awt.Window
import java.util.concurrent.Callable

class WindowProgressMonitor(parentWindow: Window) : ProgressSupport.WindowOwner(parentWindow), JdkDownloadProgress {
    /**
     * Becomes true once the registered cancel handler fires; isCancelable returns it.
     */
    private var canceled = false

    override fun isCancelable(): Boolean = canceled

    override fun isDownloadConfirmed(): Boolean = DownloadPrompt.showDownloadPrompt(ownerWindow)

    override fun <T> runWithStatusMessage(message: String, function: () -> T): T {
        return ProgressSupport.runWithProgress(message, ownerWindow, Callable {
            // The handler is registered inside the Callable before function runs; a cancel only
            // sets the flag and leaves function running.
            ProgressSupport.addCancelHandler(ownerWindow, Runnable {
                canceled = true
            })
            function()
        })
    }

    override fun setCompletionListener(callback: () -> Unit) {
        ProgressSupport.addCompletionHandler(ownerWindow, Runnable {
            callback()
        })
    }
}
