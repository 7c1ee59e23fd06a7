/*
 * A BaseException subtype for JDK failures, built from a message only.
 */
package com.install4j.jdk

import com.melmedor.common.BaseException

class JdkException : BaseException {
    constructor(message: String) : super(message)
}
