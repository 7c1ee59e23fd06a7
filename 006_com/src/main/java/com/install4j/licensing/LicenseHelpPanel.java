/*
 * A LicenseDialogPanel that uses EditionSelectionPanel as its content, attaches context help to
 * its window and button, and saves the common settings when it closes.
 */
package com.install4j.licensing;

import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseKeyPanel;
import com.install4j.Install4JGUIHelper;
import com.install4j.config.CommonSettings;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class LicenseHelpPanel extends LicenseDialogPanel implements ActionListener {

    private static final String HELP_ID = "install4j.licensing";

    protected void onShow() {
        Install4JGUIHelper.addHelpToWindow(getRootPane(), HELP_ID);
    }

    protected LicenseKeyPanel createModel() {
        return new EditionSelectionPanel(this);
    }

    protected Icon createIcon() {
        return Install4JGUIHelper.ICON_HELP;
    }

    protected void configureButton(JButton button) {
        Install4JGUIHelper.makeHelpButton(button, HELP_ID);
    }

    protected void onClose() {
        // Any exception from saving is swallowed, so closing the dialog cannot fail because of it.
        try {
            CommonSettings.getInstance().saveConfig();
        } catch (Exception e) {
        }
    }

}
