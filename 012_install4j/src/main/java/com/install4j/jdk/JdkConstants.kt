/*
 * Private directory and file names, visible only within this file.
 */
package com.install4j.jdk

private const val modulesDirName = "modules"
private const val extractedDirName = "extracted"
private const val extractedJreDirName = "extractedJre"
private const val platformInfoFileName = "install4j_platform_info"
private const val versionInfoFileName = "install4j_version_info"
