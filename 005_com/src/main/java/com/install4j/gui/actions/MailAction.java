/*
 * Base action that hands a mail type and an optional parameter string to the application's
 * sendMail. Subclasses override getMailParameters to build a query-style string, using
 * encodeParameter for each value; the base class sends null parameters.
 */
package com.install4j.gui.actions;

import com.common.framework.swing.ActionTarget;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.Action;
import javax.swing.Icon;

public class MailAction extends ActionTarget {
    private static final Icon SMALL_ICON = Install4jGui.loadIcon("mail_small.png");
    private String mailType;

    public MailAction(String title, String mailType) {
        this.mailType = mailType;
        putValue(Action.NAME, title);
        putValue(Action.SMALL_ICON, SMALL_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        Install4JApplication.getInstance().sendMail(getMailType(), getMailParameters());
    }

    protected String getMailType() {
        return mailType;
    }

    protected String getMailParameters() {
        return null;
    }

    /**
     * Null or empty input gives ""; otherwise the value is URL form encoded in ISO-8859-1, e.g. "A
     * B&C" becomes "A+B%26C". The catch only returns "", and every Java runtime must support that
     * charset.
     */
    protected String encodeParameter(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "ISO-8859-1");
        } catch (UnsupportedEncodingException e1) {
            return "";
        }
    }
}
