/*
 * Unattended progress reporting that also serves as JDK download progress and keeps that
 * interface's defaults.
 */
package com.install4j.jdk

import com.install4j.api.context.DefaultUnattendedProgressInterface

abstract class UnattendedJdkProgress : DefaultUnattendedProgressInterface(), JdkDownloadProgress
