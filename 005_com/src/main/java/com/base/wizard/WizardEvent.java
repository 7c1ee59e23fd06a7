package com.base.wizard;

import java.util.EventObject;

/**
 * An event that a page sends to its wizard (WizardDialog.onWizardEvent).
 */
public class WizardEvent extends EventObject {

    public WizardEvent(Object source) {
        super(source);
    }
}
