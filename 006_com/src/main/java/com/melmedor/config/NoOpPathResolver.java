/*
 * A path resolver whose formatMessage hands back every message unchanged.
 */
package com.melmedor.config;

public class NoOpPathResolver extends MessageSinkHolder {
    public String formatMessage(String message, boolean resolveConfigurationDirectory) {
        return message;
    }
}
