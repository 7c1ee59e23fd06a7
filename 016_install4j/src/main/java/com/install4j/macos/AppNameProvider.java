/*
 * Declares a single method that reports an application's name.
 */
package com.install4j.macos;

public interface AppNameProvider {
    String getAppName();
}
