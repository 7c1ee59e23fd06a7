package com.welrovan.model;

/**
 * An extension module bundled with a launcher.
 */
public class ExtensionModule {

}
