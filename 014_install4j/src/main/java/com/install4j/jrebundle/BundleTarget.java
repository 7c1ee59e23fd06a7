/*
 * Declares two constants, INSTALLER and LAUNCHER, with no behavior of their own.
 */
package com.install4j.jrebundle;

public enum BundleTarget {
    INSTALLER,
    LAUNCHER
}
