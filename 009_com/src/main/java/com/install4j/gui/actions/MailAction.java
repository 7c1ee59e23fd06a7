/*
 * Base action that opens the application's mail form. On each trigger it reads getRecipient and
 * getMessageBody and passes them to Install4JApplication.showMailForm, so subclasses change the
 * mail by overriding these hooks.
 */
package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;
import com.install4j.Dialogs;
import com.install4j.Install4JApplication;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.Icon;

public class MailAction extends BaseAction {
    private static final Icon MAIL_ICON = Dialogs.loadIcon("mail_small.png");

    private String recipient;

    public MailAction(String name, String recipient) {
        this.recipient = recipient;
        putValue(NAME, name);
        putValue(SMALL_ICON, MAIL_ICON);
    }

    public void actionPerformed(ActionEvent e) {
        Install4JApplication.getInstance().showMailForm(getRecipient(), getMessageBody());
    }

    protected String getRecipient() {
        return recipient;
    }

    /**
     * The default body is null; subclasses override this to prefill the form.
     */
    protected String getMessageBody() {
        return null;
    }

    /**
     * Returns "" for null or empty input and for an unsupported charset, so callers always get a
     * String. Otherwise it form-encodes in ISO-8859-1; for example "a b&c" becomes "a+b%26c".
     */
    protected String urlEncode(String s) {
        if (s == null || s.length() == 0) {
            return "";
        } else {
            try {
                return URLEncoder.encode(s, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }
}
