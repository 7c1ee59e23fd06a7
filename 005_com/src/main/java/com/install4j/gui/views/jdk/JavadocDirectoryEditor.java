/*
 * Directory cell editor for the Javadoc column; its chooser is titled for a Javadoc directory.
 */
package com.install4j.gui.views.jdk;

import com.jidesoft.grid.EditorContext;

public class JavadocDirectoryEditor extends JdkDirectoryEditor {
    public final static EditorContext EDITOR_CONTEXT = new EditorContext("javadocDirectory");

    @Override
    protected String getDialogTitle() {
        return "Choose Javadoc Directory";
    }
}
