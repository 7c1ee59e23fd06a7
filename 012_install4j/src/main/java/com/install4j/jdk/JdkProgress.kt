package com.install4j.jdk

import com.install4j.api.context.ProgressInterface

interface JdkProgress : ProgressInterface {
    /**
     * Checks whether the user requested cancellation.
     */
    fun isCanceled(): Boolean

    /**
     * Prompt the user whether the JDK should be downloaded. Returns `true`
     * if the download should proceed.
     */
    fun confirmDownload(): Boolean {
        // The default always proceeds; only implementations that override this can refuse.
        return true
    }

    /**
     * Sets the message text in the most suitable way and evaluates the function. If used in a GUI installer, an indeterminate
     * progress dialog should be displayed.
     *
     * * For unattended console usage, `message` should just be printed.
     * * For GUI installers, an indeterminate progress dialog with `message` should be shown.
     *
     *
     * @param message the message
     * @param function the action to run
     */
    fun <T> runWithMessage(message: String, function: () -> T): T {
        // The default sets the status message, then runs function on the calling thread;
        // exceptions propagate.
        setStatusMessage(message)
        return function()
    }

    fun addCompletionCallback(callback: () -> Unit)
}
