/*
 * Adapts a name function to TarEntryMapper; only the name is passed on, and hardLink and prepare
 * are ignored.
 */
package com.install4j.jdk

import com.install4j.runtime.beans.actions.files.AbstractExtractArchiveAction

internal class TarEntryNameMapper(private val mapper: (String) -> String?) : AbstractExtractArchiveAction.TarEntryMapper {
    override fun mapEntry(name: String, hardLink: Boolean, prepare: Boolean): String? = mapper(name)
}
