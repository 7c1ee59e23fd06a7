/*
 * Text edit dialog for a multiline string property that tells the user what each line holds.
 * setProperty picks the item word from the property's editor context before the base class
 * receives the property. getLabelText then puts that word into the label.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.awt.Window;

public class MultilineStringDialog extends TextEditDialog {
    private static final String DEFAULT_TYPE = "string";

    /**
     * Reset on every setProperty call, so a word from an earlier property never carries over.
     */
    private String itemName = DEFAULT_TYPE;

    public static MultilineStringDialog create(BeanSelectionView beanSelectionView) {
        // The owner window's type picks the constructor; anything that is not a DialogWindow is
        // cast to FrameWindow.
        Window dialog = getOwnerWindow(beanSelectionView);
        if (dialog instanceof DialogWindow) {
            return new MultilineStringDialog((DialogWindow) dialog, beanSelectionView);
        }
        return new MultilineStringDialog((FrameWindow) dialog, beanSelectionView);
    }

    protected MultilineStringDialog(DialogWindow dialogWindow, BeanSelectionView beansTab) {
        super(dialogWindow, beansTab);
    }

    protected MultilineStringDialog(FrameWindow frameWindow, BeanSelectionView beansTab) {
        super(frameWindow, beansTab);
    }

    @Override
    public void setProperty(Property property) {
        EditorContext editorContext = property.getEditorContext();
        // A non-blank editor context name replaces itemName. Otherwise itemName returns to the
        // default.
        if (editorContext != null && editorContext.getName().trim().length() > 0) {
            itemName = editorContext.getName();
        } else {
            itemName = MultilineStringDialog.DEFAULT_TYPE;
        }
        if (itemName.trim().length() == 0) {
            itemName = MultilineStringDialog.DEFAULT_TYPE;
        }
        // Called after itemName is set, so a label built during the base call already uses the new
        // word.
        super.setProperty(property);
    }

    @Override
    protected String getLabelText(Property property) {
        // For display name "Arguments" with no context name, this gives "Arguments (one string per
        // line):".
        return property.getDisplayName() + " (one " + itemName + " per line):";
    }

}
