/*
 * Condition whose test always returns false, shared through one companion instance.
 */
package com.install4j.jdk

import com.welneria.internal.classpath.Condition

class RejectAllFilter: Condition {
    override fun test(): Boolean {
        return false
    }

    companion object {
        val instance = RejectAllFilter()
    }
}
