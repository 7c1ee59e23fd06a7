package com.install4j.config.b;

import com.install4j.licensing.EditionSelectionPanel;

import java.awt.Component;

/**
 * The licence key pane of the program's own installer: the edition licence panel, whose floating
 * licence ("remote checkout") choice a subclass may hide.
 */
public class p extends EditionSelectionPanel {

    public p(Component parent) {
        super(parent);
    }

    /**
     * Checks the entered key and, if it is valid, stores it in the settings.
     */
    public boolean validateAndSave() {
        return submitLicense();
    }

    protected boolean isRemoteCheckoutVisible() {
        return true;
    }

    protected boolean showsTypeSelector() {
        return isRemoteCheckoutVisible();
    }
}
