/*
 * Sends JDK download progress to a MessageSink and takes cancellation from a BuildLogger: status
 * text and percentages go to the sink, and isCanceled reads the logger. Building the object
 * registers it as a completion listener on the logger, and close removes it. When the logger calls
 * completed, each callback collected through addCompletionCallback runs in the order it was added.
 */
package com.install4j.jdk

import com.melmedor.MessageSink
import com.melmedor.base.CompletionNotifier
import com.install4j.build.BuildLogger

internal class MessageSinkProgressInterface(private val messageSink: MessageSink,
                                            private val compiler: BuildLogger) : UnattendedJdkProgress(), CompletionNotifier.Listener, AutoCloseable {
    private val completionCallbacks = mutableListOf<() -> Unit>()

    init {
        compiler.addCompletionListener(this)
    }

    override fun setStatusMessage(message: String) {
        messageSink.showMessage(message, false)
    }

    override fun setPercentCompleted(value: Int) {
        messageSink.showProgress(value)
    }

    override fun isCanceled(): Boolean {
        return compiler.isCanceled
    }

    override fun addCompletionCallback(callback: () -> Unit) {
        completionCallbacks.add(callback)
    }

    override fun completed() {
        completionCallbacks.forEach { it() }
    }

    override fun close() {
        compiler.removeCompletionListener(this)
    }

}
