package com.welrovan.config;

/**
 * A launcher project loaded from a template file.
 */
public class LauncherProject {

}
