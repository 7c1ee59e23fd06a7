package com.install4j.jdk

import java.io.File
import java.security.MessageDigest

/**
 * SHA-1 over what the block feeds in, as a lower-case hex string.
 */
fun computeDigest(block: MessageDigest.() -> Unit): String {
    val digest = MessageDigest.getInstance("SHA-1")
    digest.block()
    return digest.digest().joinToString("") { "%02x".format(it) }
}

/**
 * Feeds the UTF-8 bytes of the value followed by a zero byte, so "ab"+"c" and "a"+"bc" differ.
 */
fun update(digest: MessageDigest, value: String) {
    digest.update(value.toByteArray(Charsets.UTF_8))
    digest.update(0.toByte())
}

/**
 * Digest of a JDK directory: its canonical path and its "release" file, if there is one.
 */
fun fileDigest(file: File): String {
    return computeDigest {
        update(this, file.canonicalPath)
        File(file, "release").takeIf { it.isFile }?.let { update(it.readBytes()) }
    }
}
