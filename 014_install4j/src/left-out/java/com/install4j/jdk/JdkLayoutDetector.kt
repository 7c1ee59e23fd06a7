/*
 * Returns the first JdkLayout whose appliesTo accepts the file, else null.
 */
package com.install4j.jdk

import java.io.File

fun detectLayout(file: File) = JdkLayout.values().firstOrNull { it.appliesTo(file) }
