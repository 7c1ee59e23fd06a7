/*
 * Starts the application: it can wrap stderr so that each println first dumps a stack trace, sets
 * an English default locale, and then configures, initializes and runs the singleton application
 * with the command-line arguments, in that order.
 */
package com.install4j

import java.io.PrintStream
import java.util.Locale

object Install4JGUI {

    @JvmStatic
    fun main(args: Array<String>) {
        // Boolean.getBoolean reads a system property, so tracking is on only when
        // install4j.trackStderr is set to true.
        if (java.lang.Boolean.getBoolean("install4j.trackStderr")) {
            // Dumps the current stack for every line printed to stderr; the flag prevents recursion
            System.setErr(object : PrintStream(System.err) {
                var trackingFlag: Boolean = false

                override fun println(x: String?) {
                    if (!trackingFlag) {
                        trackingFlag = true
                        Thread.dumpStack()
                        trackingFlag = false
                    }
                    super.println(x)
                }
            })
        }
        Locale.setDefault(Locale("en"))
        Install4JApplication.configure(true)
        val application = Install4JApplication.getInstance()
        application.initialize()
        application.run(args)
    }
}
