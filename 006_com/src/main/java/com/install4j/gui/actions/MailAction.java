/*
 * Opens the application's mail form for a target fixed at construction. actionPerformed reads
 * getTarget and getExtraOptions. Subclasses can override getExtraOptions to return an option
 * string whose values are escaped with encode.
 */
package com.install4j.gui.actions;

import com.welneria.framework.gui.ButtonAction;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.Icon;

public class MailAction extends ButtonAction {

    private static final Icon ICON_MAIL_SMALL = Install4JGUIHelper.loadIcon("mail_small.png");

    private String target;

    public MailAction(String name, String target) {
        this.target = target;
        putValue(NAME, name);
        putValue(SMALL_ICON, ICON_MAIL_SMALL);
    }

    public void actionPerformed(ActionEvent e) {
        Install4JApplication.getInstance().showMailForm(getTarget(), getExtraOptions());
    }

    protected String getTarget() {
        return target;
    }

    protected String getExtraOptions() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * Form-encodes with ISO-8859-1, so "a b&c" becomes "a+b%26c". Null input, empty input or an
     * unsupported charset all give an empty string.
     */
    protected String encode(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
