/*
 * Prints download progress to standard output for unattended use; it never reports cancellation
 * and drops completion callbacks.
 */
package com.install4j.jdk

import kotlin.math.max

internal class ConsoleProgressInterface : UnattendedJdkProgress() {
    private var messagePrinted = false
    override fun setStatusMessage(message: String) {
        if (messagePrinted) {
            println()
        }
        print(message)
        System.out.flush()
        messagePrinted = true
    }

    override fun setPercentCompleted(value: Int) {
        // Prints one dot per percent gained before super stores the new value, so going from 40 to
        // 45 prints five dots and going backwards prints none.
        print(".".repeat(max(0, value - percentCompleted)))
        System.out.flush()
        super.setPercentCompleted(value)
    }

    override fun isCanceled(): Boolean {
        return false
    }

    override fun addCompletionCallback(callback: () -> Unit) {
        // Callbacks are ignored
    }
}
