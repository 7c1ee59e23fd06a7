/*
 * Adapts a Kotlin function to the tar entry mapper; it passes only the file name and ignores the
 * included and permission flags.
 */
package com.install4j.jdk

import com.install4j.runtime.beans.actions.files.AbstractExtractArchiveAction

private class TarEntryMapperAdapter(private val transform: (fileName: String) -> String?) : AbstractExtractArchiveAction.TarEntryMapper {
    override fun mapEntry(fileName: String, included: Boolean, isPermissionsSupported: Boolean): String? {
        return transform(fileName)
    }
}
