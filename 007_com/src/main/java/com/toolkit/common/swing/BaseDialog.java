package com.toolkit.common.swing;

import com.B.A.B.ModalDialog;
import com.B.A.B.FrameworkFrame;

/**
 * A modal dialog of the toolkit; the toolkit's dialogs are the framework's dialogs.
 */
@SuppressWarnings("serial")
public class BaseDialog extends ModalDialog {

    public BaseDialog(FrameworkFrame owner) {
        super(owner);
    }

    public BaseDialog(ModalDialog owner) {
        super(owner);
    }
}
