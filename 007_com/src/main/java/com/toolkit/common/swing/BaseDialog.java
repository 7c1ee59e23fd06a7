package com.toolkit.common.swing;

import com.B.A.B.N_2;
import com.B.A.B.O_2;

/**
 * A modal dialog of the toolkit; the toolkit's dialogs are the framework's dialogs.
 */
@SuppressWarnings("serial")
public class BaseDialog extends N_2 {

    public BaseDialog(O_2 owner) {
        super(owner);
    }

    public BaseDialog(N_2 owner) {
        super(owner);
    }
}
