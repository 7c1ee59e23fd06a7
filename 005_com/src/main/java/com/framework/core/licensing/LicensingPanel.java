package com.framework.core.licensing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel of the licensing dialog that shows and takes the licence key.
 */
public abstract class LicensingPanel extends JPanel {

    protected LicensingPanel() {
    }

    protected LicensingPanel(LayoutManager layout) {
        super(layout);
    }

    public abstract LicenseSettings getSettings();

    /**
     * Shows the values of the settings.
     */
    public void initValues() {
    }

    /**
     * Takes over the values; false when the key is not accepted.
     */
    public abstract boolean commit();
}
