/*
 * Reuses a ProgressDisplay for JDK progress and asks about downloads through the modal prompt; it
 * never reports cancellation and ignores completion callbacks.
 */
package com.install4j.jdk

import com.welneria.framework.gui.ProgressDisplay

internal class GuiProgressInterface(progressDisplay: ProgressDisplay) : ProgressDisplay.Adapter(progressDisplay), JdkProgress {
    override fun confirmDownload(): Boolean {
        return showDownloadPrompt()
    }

    override fun isCanceled(): Boolean {
        return false
    }

    override fun addCompletionCallback(callback: () -> Unit) {
        // Callbacks are ignored
    }
}
