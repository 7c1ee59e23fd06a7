/*
 * Directory cell editor for the Java home column, with its own chooser title.
 */
package com.install4j.gui.views.jdk;

import com.jidesoft.grid.EditorContext;

public class JdkHomeEditor extends JdkDirectoryEditor {
    @Override
    protected String getDialogTitle() {
        return "Choose JDK home directory";
    }

    public final static EditorContext EDITOR_CONTEXT = new EditorContext("jdkHome");
}
