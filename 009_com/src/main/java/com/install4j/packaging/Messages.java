/*
 * Wraps log message text in markup from HtmlMarkup for styled display. Every method returns its
 * input unchanged when the application is not licensed, so callers can wrap text regardless of
 * license state.
 */
package com.install4j.packaging;

import com.install4j.Install4JApplication;
import com.toolkit.common.text.html.HtmlMarkup;
import com.toolkit.common.util.DisplayOptions;

public class Messages {

    private Messages() {
    }

    public static String wrapPrefixed(String s) {
        if (!isEnabled()) {
            return s;
        }

        return HtmlMarkup.startTag("") + s + "";
    }

    /**
     * In plain display style this falls back to wrapPrefixed.
     */
    public static String wrapRich(String s) {
        if (!isEnabled()) {
            return s;
        }

        if (DisplayOptions.isPlainStyle()) {
            return wrapPrefixed(s);
        }

        return HtmlMarkup.startKeyTag("" + s) + s + "";
    }

    public static String wrapHeading(String s) {
        if (!isEnabled()) {
            return s;
        }

        return HtmlMarkup.HEADING_START + s + "";
    }

    public static String wrapBody(String s) {
        if (!isEnabled()) {
            return s;
        }

        return HtmlMarkup.startTag("") + s + "";
    }

    public static String wrapPlain(String s) {
        if (!isEnabled()) {
            return s;
        }

        return "" + s + "";
    }

    public static String wrapPlainAlt(String s) {
        if (!isEnabled()) {
            return s;
        }

        return "" + s + "";
    }

    public static String wrapTitle(String s) {
        if (!isEnabled()) {
            return s;
        }

        return HtmlMarkup.HEADING_START + s + "";
    }

    public static String wrapError(String s) {
        if (!isEnabled()) {
            return s;
        }

        return HtmlMarkup.ERROR_START + s + "";
    }

    public static String wrapInfo(String s) {
        if (!isEnabled()) {
            return s;
        }

        return HtmlMarkup.INFO_START + s + "";
    }

    /**
     * The issue key goes into the opening tag and the message follows it.
     */
    public static String wrapWithKey(String issueKey, String message) {
        if (!isEnabled()) {
            return message;
        }

        return HtmlMarkup.startKeyTag(issueKey) + message + "";
    }

    /**
     * Checked on every call, so the output follows the current license state.
     */
    private static boolean isEnabled() {
        return Install4JApplication.getInstance().isLicensed();
    }
}
