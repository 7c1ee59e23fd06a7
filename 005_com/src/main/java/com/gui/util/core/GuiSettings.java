package com.gui.util.core;

/**
 * Settings of the look of editors. Boolean values are edited with check boxes unless the system
 * property "gui.checkBoxEditors" is false, then with a true/false combo box.
 */
public class GuiSettings {
    private static final boolean CHECK_BOX_EDITORS = !"false".equalsIgnoreCase(System.getProperty("gui.checkBoxEditors"));

    public static boolean useCheckBoxEditors() {
        return CHECK_BOX_EDITORS;
    }
}
