package com.common.util.html;

import java.io.PrintWriter;

/**
 * Writes text and images into HTML reports.
 */
public class HtmlEscape {
    private static Object application;

    private HtmlEscape() {
    }

    /**
     * The application whose reports are written.
     */
    public static void register(Object application) {
        HtmlEscape.application = application;
    }

    /**
     * The text with &amp;, &lt;, &gt; and &quot; replaced; null gives "".
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * An img tag; with alignMiddle the image is aligned with the middle of the text line.
     */
    public static void writeImage(PrintWriter writer, String src, int width, int height, boolean alignMiddle) {
        writer.print("<img src=\"" + escape(src) + "\" width=\"" + width + "\" height=\"" + height + "\" border=\"0\""
                + (alignMiddle ? " align=\"middle\"" : "") + ">");
    }

    public static void writeImageTag(PrintWriter writer, String src, int width, int height, boolean alignMiddle) {
        writeImage(writer, src, width, height, alignMiddle);
    }
}
