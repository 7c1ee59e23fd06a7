package com.welrovan.model;

/**
 * A launcher with its settings.
 */
public class LauncherModule {

}
