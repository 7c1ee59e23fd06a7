/*
 * File sources a file property allows; FileModeDialog yields EXTERNAL or INTERNAL.
 */
package com.install4j.gui.views.installer.propertyeditor;

public enum FileLocation {
    INTERNAL,
    EXTERNAL,
    INTERNAL_OR_EXTERNAL
}
