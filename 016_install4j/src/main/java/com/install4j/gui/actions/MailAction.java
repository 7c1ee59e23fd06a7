/*
 * Asks the application to send a mail with a category fixed at construction and a body from
 * getBody(). Subclasses override getBody() to supply the content and use encodeParam to URL-encode
 * its values.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.SimpleAction;
import com.install4j.IconLoader;
import com.install4j.Install4JApplication;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.Icon;

public class MailAction extends SimpleAction
{
    private static final Icon icon = IconLoader.loadIcon("mail_16.png");

    private String category;

    public MailAction(String text, String category)
    {
        this.category = category;
        putValue(NAME, text);
        putValue(SMALL_ICON, icon);
    }

    public void actionPerformed(ActionEvent e)
    {
        // getCategory() and getBody() are read on each trigger, so overrides decide the content at
        // send time.
        Install4JApplication.getInstance().sendMail(getCategory(), getBody());
    }

    protected String getCategory()
    {
        return category;
    }

    protected String getBody()
    {
        // The base action sends no body; subclasses such as the support mail replace it.
        return null;
    }

    /**
     * URL-encodes a value in ISO-8859-1 and gives "" for null or empty input, so "a b" becomes
     * "a+b" and null becomes "".
     */
    protected String encodeParam(String s)
    {
        if (s == null || s.length() == 0)
        {
            return "";
        } else
        {
            try
            {
                return URLEncoder.encode(s, "ISO-8859-1");
            } catch (UnsupportedEncodingException e)
            {
                // ISO-8859-1 is a charset every Java platform must support; if the exception
                // occurs anyway, the value becomes "".
                return "";
            }
        }
    }

}
