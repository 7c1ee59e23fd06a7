/*
 * Code editor dialog for multi-line properties whose label names the property and the kind of item
 * expected on each line. setProperty takes the item type from the property's editor context,
 * falling back to "string", before passing the property to CodeEditorDialog. For example, a
 * property shown as "Arguments" with context name "argument" gives the label "Arguments (one
 * argument per line):".
 */
package com.install4j.gui.views.installer.editors;

import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.awt.Window;

public class MultilineStringDialog extends CodeEditorDialog {
    private static final String DEFAULT_TYPE = "string";
    private String itemTypeName = DEFAULT_TYPE;

    /**
     * The owner window must be a BaseFrame or a BaseDialog2; any other type reaches the
     * BaseDialog2 cast.
     */
    public static MultilineStringDialog create(BeanConfigPanel ownerPanel) {
        final Window ownerWindow = ownerPanel.getOwnerWindow();
        if (ownerWindow instanceof BaseFrame)
            return new MultilineStringDialog((BaseFrame)ownerWindow, ownerPanel);
        else
            return new MultilineStringDialog((BaseDialog2) ownerWindow, ownerPanel);
    }

    protected MultilineStringDialog(BaseFrame ownerFrame, BeanConfigPanel ownerPanel) {
        super(ownerFrame, ownerPanel);
    }

    protected MultilineStringDialog(BaseDialog2 parent, BeanConfigPanel ownerPanel) {
        super(parent, ownerPanel);
    }

    public void setProperty(Property property) {
        final EditorContext editorContext = property.getEditorContext();
        // A missing context or a blank context name gives the default type name.
        if (editorContext != null && editorContext.getName().trim().length() > 0)
            itemTypeName = editorContext.getName();
        else
            itemTypeName = DEFAULT_TYPE;
        if (itemTypeName.trim().length() == 0)
            itemTypeName = DEFAULT_TYPE;
        // The type name is set first, so any label text built from this property uses the new
        // name.
        super.setProperty(property);
    }

    @Override
    protected String createLabelText(Property property) {
        return property.getDisplayName()+" (one "+itemTypeName+" per line):";
    }
}
