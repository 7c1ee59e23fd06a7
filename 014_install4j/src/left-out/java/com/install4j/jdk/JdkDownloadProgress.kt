/*
 * Extends install progress with JDK download hooks; by default a download counts as confirmed, and
 * runWithStatusMessage sets the message before running the work.
 */
package com.install4j.jdk

import com.install4j.api.context.ProgressInterface

interface JdkDownloadProgress : ProgressInterface {

    fun isDownloadConfirmed(): Boolean = true

    fun <T> runWithStatusMessage(message: String, function: () -> T): T {
        setStatusMessage(message)
        return function()
    }

    fun isCancelable(): Boolean

    fun setCompletionListener(callback: () -> Unit)
}
