/*
 * Adapts a Kotlin function to ZipExtractor.EntryMapper by passing each entry name straight to it.
 */
package com.install4j.jdk

import com.welneria.internal.archive.ZipExtractor

private class EntryMapperAdapter(private val transform: (fileName: String) -> String?) : ZipExtractor.EntryMapper {
    override fun mapEntry(fileName: String): String? {
        return transform(fileName)
    }
}
