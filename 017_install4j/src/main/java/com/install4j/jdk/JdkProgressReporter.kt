package com.install4j.jdk

import com.melmedor.ProcessLog
import com.install4j.api.context.DefaultUnattendedProgressInterface
import com.install4j.media.MediaBuilder

/**
 * Progress of JDK lookup and JRE bundle generation during a build: status messages go to the
 * build log, and cancelling the build cancels the registered actions.
 */
class JdkProgressReporter(private val messageSink: ProcessLog, private val compiler: MediaBuilder) :
    DefaultUnattendedProgressInterface(), JdkProgress, AutoCloseable {
    private val cancelCallbacks = mutableListOf<() -> Unit>()
    private val completionCallbacks = mutableListOf<() -> Unit>()

    override fun setStatusMessage(message: String) {
        messageSink.info(message)
    }

    override fun isCanceled(): Boolean {
        if (compiler.isCanceled || Thread.currentThread().isInterrupted) {
            cancelCallbacks.forEach { it() }
            cancelCallbacks.clear()
            return true
        }
        return false
    }

    fun onCancel(callback: () -> Unit) {
        cancelCallbacks.add(callback)
    }

    override fun addCompletionCallback(callback: () -> Unit) {
        completionCallbacks.add(callback)
    }

    override fun close() {
        completionCallbacks.forEach { it() }
    }
}
