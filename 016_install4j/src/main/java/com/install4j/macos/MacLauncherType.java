/*
 * Kinds of macOS launcher stub, selecting stub binary and Info.plist layout.
 */
package com.install4j.macos;

public enum MacLauncherType {
    APPLE,
    ORACLE_INSTALLER,
    ORACLE_LAUNCHER;
}
