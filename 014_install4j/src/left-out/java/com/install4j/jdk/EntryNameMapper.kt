/*
 * Adapts a name function to ArchiveExtractor.EntryMapper, passing each entry name on unchanged.
 */
package com.install4j.jdk

import com.welneria.framework.archive.ArchiveExtractor

internal class EntryNameMapper(private val mapper: (String) -> String?) : ArchiveExtractor.EntryMapper {
    override fun mapEntry(name: String): String? = mapper(name)
}
