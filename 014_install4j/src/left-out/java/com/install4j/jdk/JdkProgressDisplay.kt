/*
 * Adapts a GUI progress display for JDK downloads: the user is asked before a download starts,
 * cancelling is not offered, and completion callbacks are ignored.
 */
package com.install4j.jdk

import com.welneria.framework.gui.ProgressDisplay

class JdkProgressDisplay(progressDisplay: ProgressDisplay) : ProgressDisplay.ProgressAdapter(progressDisplay), JdkDownloadProgress {

    override fun isDownloadConfirmed(): Boolean = showDownloadPromptOnEdt()

    override fun isCancelable(): Boolean = false

    override fun setCompletionListener(callback: () -> Unit) {}
}
