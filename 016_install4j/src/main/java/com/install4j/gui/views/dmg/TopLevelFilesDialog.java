/*
 * Builds the dialog in which top-level DMG entries are added or edited, offering the DmgEntryType
 * constants as the entry kinds. create picks a constructor by the kind of window that contains the
 * panel. Both constructors pass the panel's ConfigContext twice and then call init.
 */
package com.install4j.gui.views.dmg;

import com.beans.gui.list.typed.EntryType;
import com.beans.gui.list.typed.TypedEntryDialog;
import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * The configuration dialog for the entries in the DMG media file.
 */
public class TopLevelFilesDialog extends TypedEntryDialog {

    private static final int DEFAULT_HEIGHT = 450;

    public static TopLevelFilesDialog create(TopLevelFilesPanel owner) {
        // If the window that contains the panel is a BaseFrame, the frame constructor is used. Any
        // other value is cast to BaseDialog.
        final Window ancestor = (Window) SwingUtilities.getAncestorOfClass(Window.class, owner);
        if (ancestor instanceof BaseFrame) {
            return new TopLevelFilesDialog((BaseFrame) ancestor, owner);
        } else {
            return new TopLevelFilesDialog((BaseDialog) ancestor, owner);
        }
    }

    private TopLevelFilesDialog(BaseFrame owner, TopLevelFilesPanel panel) {
        super(owner, panel.getConfigContext(), panel.getConfigContext());
        init();
    }

    private TopLevelFilesDialog(BaseDialog owner, TopLevelFilesPanel panel) {
        super(owner, panel.getConfigContext(), panel.getConfigContext());
        init();
    }

    @Override
    protected EntryType[] getEntryTypes() {
        return DmgEntryType.values();
    }

    @Override
    protected String getHelpTopic() {
        // Uses the same help key as the wizard step that owns the list.
        return TopLevelFilesPanel.TOP_LEVEL_FILES_KEY;
    }

    @Override
    protected String getTitle() {
        return "Configure Additional Files in the DMG";
    }

    @Override
    protected int getInitialHeight() {
        return DEFAULT_HEIGHT;
    }

}
