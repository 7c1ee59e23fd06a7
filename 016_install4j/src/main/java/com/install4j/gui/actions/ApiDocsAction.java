/*
 * Opens the API overview page from the application's javadoc directory through Util.showUrl, and
 * prints the stack trace if the local path cannot be turned into a URL.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.Icon;

public class ApiDocsAction extends SimpleAction
{
    public static final Icon icon = IconLoader.loadIcon("api_16.png");

    public ApiDocsAction()
    {
        putValue(NAME, "Show API documentation");
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Show the API documentation for install4j");
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The page is overview-summary.html inside getJavadocDir(); toURI() escapes characters
            // such as spaces before toURL() builds the file URL.
            Util.showUrl(new File(Install4JApplication.getInstance().getJavadocDir(), "overview-summary.html").toURI().toURL());
        } catch (MalformedURLException ex)
        {
            ex.printStackTrace();
        }
    }
}
