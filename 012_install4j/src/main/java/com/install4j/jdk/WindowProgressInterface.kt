/*
 * Shows JDK progress in dialogs owned by a window. runWithMessage runs the work under a progress
 * dialog and installs a cancel handler that sets the flag isCanceled reads. Download confirmation
 * uses the shared prompt with the same owner, and completion callbacks go to
 * ProgressDialogs.runAfterCompletion for that window.
 */
package com.install4j.jdk

import com.welneria.internal.gui.ProgressDialogs
import java.awt.Window
import java.util.concurrent.Callable

class WindowProgressInterface(parentWindow: Window) : ProgressDialogs.WindowProgress(parentWindow), JdkProgress {
    /**
     * Volatile because the cancel handler and the code polling isCanceled may run on different
     * threads.
     */
    @Volatile
    private var cancelled: Boolean = false

    override fun isCanceled(): Boolean {
        return cancelled
    }

    override fun confirmDownload(): Boolean {
        return promptDownload(ownerWindow)
    }

    override fun <T> runWithMessage(message: String, function: () -> T): T {
        return ProgressDialogs.runWithProgress<T>(message, ownerWindow, Callable {
            // The handler only sets a flag, so the running function must poll isCanceled to stop.
            ProgressDialogs.setCancelHandler(ownerWindow, Runnable { cancelled = true })
            function()
        })
    }

    override fun addCompletionCallback(callback: () -> Unit) {
        ProgressDialogs.runAfterCompletion(ownerWindow, CallbackRunnable(callback))
    }

    private class CallbackRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            callback.invoke()
        }

    }
}
