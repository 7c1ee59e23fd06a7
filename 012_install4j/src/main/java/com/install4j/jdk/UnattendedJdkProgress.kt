/*
 * Combines the default unattended progress behaviour with the JdkProgress contract.
 */
package com.install4j.jdk

import com.install4j.api.context.DefaultUnattendedProgressInterface

internal abstract class UnattendedJdkProgress : DefaultUnattendedProgressInterface(), JdkProgress
