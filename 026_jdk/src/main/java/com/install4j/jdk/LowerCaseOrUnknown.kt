/*
 * Lowercases a release value with the default locale, or gives unknown for null.
 */
package com.install4j.jdk

import java.util.Locale

internal object LowerCaseOrUnknown {
    fun toLowerCaseOrUnknown(propertyValue: String?): String =
        propertyValue?.lowercase(Locale.getDefault()) ?: UNKNOWN_VALUE
}
