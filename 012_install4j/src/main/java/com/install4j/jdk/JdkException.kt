/*
 * Exception for JDK handling that passes only a message to BaseException.
 */
package com.install4j.jdk

import com.melmedor.common.BaseException

class JdkException(message: String) : BaseException(message)
