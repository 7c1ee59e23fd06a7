package com.welneria.framework.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * Helpers for HTML exports: escaping text, writing image tags and saving the images they show.
 */
public class ImageFiles {
    private ImageFiles() {
    }

    /**
     * Escapes the characters that HTML reads as markup. Null gives "".
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Escaped text with line breaks as br tags; an empty value is shown as "-".
     */
    public static String toHtml(String text) {
        if (text == null || text.trim().length() == 0) {
            return "-";
        }
        return escape(text).replace("\n", "<br>");
    }

    public static void write(PrintWriter out, String path, int width, int height, boolean border) {
        out.print("<img src=\"" + path + "\" width=\"" + width + "\" height=\"" + height + "\" border=\"" + (border ? 1 : 0) + "\">");
    }

    /**
     * Writes the text that a label renderer shows, escaped.
     */
    public static void writeRendererText(JLabel renderer, PrintWriter out) {
        out.print(escape(renderer.getText()));
    }

    public static boolean exists(String filename, File baseDir) {
        return new File(baseDir, filename).isFile();
    }

    public static void save(BufferedImage image, String filename, File baseDir) {
        try {
            ImageIO.write(image, "png", new File(baseDir, filename));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
