package com.common.util.html;

import java.io.PrintWriter;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Comparator;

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

    /**
     * The text of a styled label (for example a cell renderer set up for one row) as HTML: bold,
     * italic and colored ranges keep their style.
     */
    public static void writeRendererText(StyledLabel renderer, PrintWriter writer) {
        String text = renderer.getText();
        if (text == null) {
            return;
        }
        StyleRange[] ranges = renderer.getStyleRanges().clone();
        Arrays.sort(ranges, new Comparator<StyleRange>() {
            public int compare(StyleRange a, StyleRange b) {
                return a.getStart() - b.getStart();
            }
        });
        int pos = 0;
        for (StyleRange range : ranges) {
            int start = Math.max(range.getStart(), pos);
            int end = range.getLength() < 0 ? text.length() : Math.min(text.length(), range.getStart() + range.getLength());
            if (start >= end) {
                continue;
            }
            writer.print(escape(text.substring(pos, start)));
            boolean bold = (range.getFontStyle() & Font.BOLD) != 0;
            boolean italic = (range.getFontStyle() & Font.ITALIC) != 0;
            Color color = range.getFontColor();
            if (color != null) {
                writer.print("<font color=\"#" + String.format("%06x", color.getRGB() & 0xffffff) + "\">");
            }
            writer.print(bold ? "<b>" : "");
            writer.print(italic ? "<i>" : "");
            writer.print(escape(text.substring(start, end)));
            writer.print(italic ? "</i>" : "");
            writer.print(bold ? "</b>" : "");
            writer.print(color != null ? "</font>" : "");
            pos = end;
        }
        writer.print(escape(text.substring(pos)));
    }
}
