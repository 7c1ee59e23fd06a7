/*
 * Sends JDK progress to a MessageSink and ties cancellation to a ProjectCompiler. The constructor
 * registers this monitor as a cancel listener, a cancel notification runs the stored completion
 * callbacks, and close unregisters it. Close the monitor after use, or the compiler keeps a
 * reference to it.
 */
package com.install4j.jdk

import com.melmedor.MessageSink
import com.melmedor.common.Cancelable
import com.install4j.build.ProjectCompiler

class SinkProgressMonitor(private val messageSink: MessageSink, private val compiler: ProjectCompiler) : UnattendedJdkProgress(), Cancelable.Listener, AutoCloseable {

    private val callbacks = mutableListOf<() -> Unit>()

    init {
        compiler.addCancelListener(this)
    }

    override fun setStatusMessage(message: String) {
        messageSink.printMessage(message, false)
    }

    override fun setPercentCompleted(value: Int) {
        messageSink.setProgress(value)
    }

    override fun isCancelable(): Boolean = compiler.isCanceled

    override fun setCompletionListener(callback: () -> Unit) {
        callbacks.add(callback)
    }

    /**
     * Runs the callbacks in the order they were added, only when the compiler reports a cancel.
     */
    override fun canceled() {
        callbacks.forEach { it() }
    }

    override fun close() {
        compiler.removeCancelListener(this)
    }

}
