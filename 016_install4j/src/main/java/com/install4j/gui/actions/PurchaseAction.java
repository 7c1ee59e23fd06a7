/*
 * URL action built on the application's ORDER_URL that adds a name, two icon sizes and a tooltip,
 * leaving the opening of the address to OpenUrlAction.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.OpenUrlAction;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;

import javax.swing.Icon;

public class PurchaseAction extends OpenUrlAction
{
    private static final Icon smallIcon = IconLoader.loadIcon("purchase_16.png");
    private static final Icon largeIcon = IconLoader.loadIcon("purchase_24.png");

    public PurchaseAction()
    {
        // The URL is passed to the superclass before the labels and icons are put.
        super(Install4JApplication.ORDER_URL);
        putValue(NAME, "Purchase install4j Online");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Opens a web browser with the online shop for install4j");
    }
}
