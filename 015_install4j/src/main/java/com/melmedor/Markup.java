package com.melmedor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks up text of the build log. The GUI renders the tags, the console shows the plain text
 * (see toPlainText). Text that may contain tag characters is escaped with LogUtil.format.
 */
public class Markup {
    private static final Pattern TAG = Pattern.compile("<(/?)(b|code|hl|path|a)(?: href=\"([^\"]*)\")?>");

    public static String bold(String text) {
        return "<b>" + text + "</b>";
    }

    public static String code(String text) {
        return "<code>" + text + "</code>";
    }

    public static String highlight(String text) {
        return "<hl>" + text + "</hl>";
    }

    public static String path(String path) {
        return "<path>" + path + "</path>";
    }

    public static String link(String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    /**
     * A link whose target is an action of the GUI, such as "$VARIABLE:name#value".
     */
    public static String actionLink(String action, String text) {
        return link(action, text);
    }

    /**
     * Drops the tags and unescapes the text. Links keep their text.
     */
    public static String toPlainText(String markup) {
        if (markup == null) {
            return null;
        }
        Matcher matcher = TAG.matcher(markup);
        String plain = matcher.replaceAll("");
        return plain.replace("&lt;", "<").replace("&amp;", "&");
    }
}
