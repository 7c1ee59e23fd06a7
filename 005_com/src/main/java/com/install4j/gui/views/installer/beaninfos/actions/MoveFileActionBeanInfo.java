/*
 * Reuses the copy action's descriptor for MoveFileAction, supplying only its own texts, bean class
 * and source-file help.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.runtime.beans.actions.files.MoveFileAction;

public class MoveFileActionBeanInfo extends CopyFileActionBeanInfo {
    public MoveFileActionBeanInfo() {
        super("Move a file", "Moves a file. The newly created file is subject to removal by the 'Uninstall files' action.", "File operations", true, false, null, MoveFileAction.class, "The file to be moved.");
    }
}
