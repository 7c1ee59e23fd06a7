/*
 * License entry dialog that wires the HELP_ID help topic into its root pane, icon and help button.
 * It uses SupportLicenseDialog as its key panel and saves the common configuration when it closes.
 */
package com.melmedor.license;

import com.welneria.framework.license.LicenseDialogPanel;
import com.welneria.framework.license.LicenseKeyPanel;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.config.CommonConfig;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRootPane;

public class LicenseDialog extends LicenseDialogPanel implements ActionListener
{
	private static final String HELP_ID = "melmedor.licensing";

	protected void onShow()
	{
		JRootPane rootPane = getRootPane();
		// Registers the help topic on the root pane so that help applies to the whole window.
		Exe4JGUIHelper.addHelpToWindow(rootPane, HELP_ID);
	}

	protected LicenseKeyPanel createModel()
	{
		return new SupportLicenseDialog(this);
	}

	protected Icon createIcon()
	{
		return Exe4JGUIHelper.ICON_HELP;
	}

	protected void configureButton(JButton helpButton)
	{
		Exe4JGUIHelper.makeHelpButton(helpButton, HELP_ID);
	}

	protected void onClose()
	{
		try
		{
			// Any exception from saving is caught and discarded here, so it does not propagate out
			// of onClose.
			CommonConfig.getInstance().saveConfig();
		}
		catch (Exception e)
		{
		}
	}
}
