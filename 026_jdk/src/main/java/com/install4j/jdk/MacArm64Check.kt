/*
 * Tells whether this is an ARM64 Mac, always false off macOS; when the JVM's reported arch is
 * neither aarch64 nor arm64, it runs uname -mv, waits for it, and searches the lowercased output
 * for arm64.
 */
package com.install4j.jdk

import com.welneria.internal.process.ProcessOutput
import com.welneria.internal.util.OsInfo
import com.install4j.api.Util
import java.util.Locale

internal object MacArm64Check {
    fun isArm64(): Boolean {
        if (!Util.isMacOS()) {
            return false
        }

        // use a quick check first to avoid running the uname process
        return if (OsInfo.osArch == "aarch64" || OsInfo.osArch == "arm64") {
            true
        } else {
            val p = ProcessBuilder(listOf("uname", "-mv")).apply { redirectErrorStream() }.start()
            val buf = StringBuffer()
            ProcessOutput.collect(p, buf, false)
            p.waitFor()
            buf.toString().lowercase(Locale.getDefault()).contains("arm64")
        }
    }
}
