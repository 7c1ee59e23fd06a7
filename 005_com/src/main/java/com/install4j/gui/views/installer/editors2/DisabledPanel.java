/*
 * Panel that centers one HTML label saying an element is disabled and how to enable it. The config
 * type's name is placed into the text each time showDisabledMessage is called.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.actions.ConfigType;
import com.framework.swing.form.ConfigPanel;
import com.welneria.framework.gui.HtmlLabel;

import net.miginfocom.swing.MigLayout;

public class DisabledPanel extends ConfigPanel {
    private HtmlLabel disabledLabel;

    public DisabledPanel() {
        // One growing column and one growing row, with the label aligned at 50% both ways, keep
        // the message centered.
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        disabledLabel = new HtmlLabel("");
        add(disabledLabel, "align 50% 50%");
    }

    public void showDisabledMessage(ConfigType configType) {
        String typeName = configType.getName(false);
        disabledLabel.setText("<html><center>This  " + typeName + " is <b>disabled</b> and is not included in the installer.<br><br>" +
                "To enable it, please right-click the " + typeName + " and choose<br><b>Enable Selected</b> from the context menu.");
    }
}
