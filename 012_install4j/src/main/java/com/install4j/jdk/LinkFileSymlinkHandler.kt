/*
 * Records a tar symbolic link by writing its target as text into a sibling file named after the
 * entry plus ".i4jlnk".
 */
package com.install4j.jdk

import com.install4j.runtime.beans.actions.files.ExtractTarFileAction
import java.io.File

internal object LinkFileSymlinkHandler : ExtractTarFileAction.SymlinkHandler {
    override fun handle(linkTarget: String, destFile: File) {
        val symlinkFile = File(destFile.absolutePath + ".i4jlnk")
        symlinkFile.writeText(linkTarget)
    }
}
