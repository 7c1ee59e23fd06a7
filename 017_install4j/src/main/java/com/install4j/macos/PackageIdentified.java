/*
 * Declares a package id and an enabled flag for a type that carries both.
 */
package com.install4j.macos;

public interface PackageIdentified {

    public String getPackageId();

    public boolean isEnabled();

}
