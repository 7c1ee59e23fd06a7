/*
 * Class entry filter that accepts only entries whose class name is module-info, shared through one
 * companion instance.
 */
package com.install4j.jdk

import com.welneria.internal.classpath.ClassEntry
import com.welneria.internal.classpath.ClassEntryFilter

class ModuleInfoFilter: ClassEntryFilter {
    override fun accept(entry: ClassEntry): Boolean {
        return entry.className == "module-info"
    }

    companion object {
        val instance = ModuleInfoFilter()
    }
}
