/*
 * URL action for the product website, built on a URL supplied by the caller, that reuses the
 * urlSmallIcon and urlLargeIcon available from OpenUrlAction.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.OpenUrlAction;

import java.net.URL;

public class WebsiteAction extends OpenUrlAction
{
    public WebsiteAction(URL url)
    {
        super(url);
        putValue(NAME, "install4j on the Web");
        putValue(SMALL_ICON, urlSmallIcon);
        putValue("largeIcon", urlLargeIcon);
        putValue(SHORT_DESCRIPTION, "Connects you to the install4j web site");
    }
}
