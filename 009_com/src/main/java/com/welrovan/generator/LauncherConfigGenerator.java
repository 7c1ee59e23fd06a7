package com.welrovan.generator;

/**
 * Base of the launcher configuration generators.
 */
public abstract class LauncherConfigGenerator {

}
