/*
 * Contract reporting a bundle identifier and whether that bundle needs signing.
 */
package com.install4j.jrebundle;

public interface JreBundleInfo {

  String getBundleId();

  boolean isSigningRequired();
}
