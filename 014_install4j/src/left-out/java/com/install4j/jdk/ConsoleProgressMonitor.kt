/*
 * Prints JDK progress to standard output: each status message starts on its own line, percent
 * gains show as dots, and cancellation is never offered.
 */
package com.install4j.jdk

import kotlin.math.max

class ConsoleProgressMonitor : UnattendedJdkProgress() {
    private var statusPrinted = false
    override fun isCancelable(): Boolean = false

    override fun setStatusMessage(message: String) {
        if (statusPrinted) {
            println()
        }
        print(message)
        System.out.flush()
        statusPrinted = true
    }

    override fun setPercentCompleted(value: Int) {
        // Dots cover only the rise over percentCompleted read before the super call, e.g. 40 then
        // 45 prints five dots; a drop prints none.
        val behind = max(0, value - percentCompleted)
        print(".".repeat(behind))
        System.out.flush()
        super.setPercentCompleted(value)
    }

    override fun setCompletionListener(callback: () -> Unit) {
    }

}
