/*
 * Picks the running machine's platform id: on Windows from its reported machine type, on macOS
 * arm64 or amd64, and the Linux amd64 id for every other system.
 */
package com.install4j.jdk

import com.install4j.api.Util
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.runtime.installer.platform.win32.Misc

internal object CurrentPlatformProvider {
    fun currentPlatform(): String =
        if (Util.isWindows()) {
            getPlatformForMachine(Misc.getMachine())
        } else if (isMacArm64()) {
            CommonPlatforms.MACOS_AARCH64
        } else if (Util.isMacOS()) {
            CommonPlatforms.MACOS_AMD64
        } else {
            CommonPlatforms.LINUX_AMD64
        }
}
