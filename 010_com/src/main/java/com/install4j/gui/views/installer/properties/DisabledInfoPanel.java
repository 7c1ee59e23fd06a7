/*
 * Panel that shows, centred in a single growing cell, a notice that the selected element is
 * disabled and how to enable it. The label starts empty. showDisabledMessage fills in the element
 * type label and can be called again to replace the text.
 */
package com.install4j.gui.views.installer.properties;

import com.welneria.framework.gui.GuardedPanel;
import com.welneria.framework.gui.HtmlLabel;
import com.install4j.config.styles.ElementType;

import net.miginfocom.swing.MigLayout;

public class DisabledInfoPanel extends GuardedPanel {
	private HtmlLabel messageLabel;

    public DisabledInfoPanel() {
		setLayout(new MigLayout("", "[grow]", "[grow]"));
        messageLabel = new HtmlLabel("");
        add(messageLabel, "align 50% 50%");
    }

    public void showDisabledMessage(ElementType elementType) {
		String elementTypeLabel = elementType.getLabel(false);
		messageLabel.setText("<html><center>This  " + elementTypeLabel + " is <b>disabled</b> and is not included in the installer.<br>" +
        "<br>" +
        "To enable it, please right-click the " + elementTypeLabel + " and choose<br>" +
        "<b>Enable Selected</b> from the context menu.");
	}
}
