package com.toolkit.base.html;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Escapes text for HTML and writes the images of HTML reports: images are copied from the
 * application's resources into the report's "images" directory; the connector lines of trees
 * and the icons of tree labels are drawn into PNG files there.
 */
public class HtmlEscaper {

    /**
     * Client property of a component: the HTML tags (String[]) that its text may contain and
     * that are kept when the text is rendered.
     */
    public static final String HTML_KEY = "htmlEscaper.allowedTags";

    public static final String IMAGE_DIRECTORY = "images";

    private static final int TREE_CELL = 16;
    private static final String LINE_VERTICAL = "tree_vertical.png";
    private static final String LINE_TEE = "tree_tee.png";
    private static final String LINE_CORNER = "tree_corner.png";
    private static final String LINE_BLANK = "tree_blank.png";

    private static Class applicationClass = HtmlEscaper.class;

    private HtmlEscaper() {
    }

    /** The application whose resources copyResource reads. */
    public static void setApplication(Object application) {
        applicationClass = application == null ? HtmlEscaper.class : application.getClass();
    }

    /** Escapes markup characters, quotes and line breaks (as <br>). */
    public static String escape(String text) {
        return escape(text, true, true);
    }

    /**
     * Escapes the markup characters; newlines become <br> with breakLines, double quotes become
     * &quot; with quotes (for attribute values).
     */
    public static String escape(String text, boolean breakLines, boolean quotes) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append(quotes ? "&quot;" : "\"");
                    break;
                case '\n':
                    sb.append(breakLines ? "<br>" : "\n");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private static File imageDirectory(File reportDirectory) {
        File dir = new File(reportDirectory, IMAGE_DIRECTORY);
        dir.mkdirs();
        return dir;
    }

    /** Creates the image directory of the report with the images of tree connector lines. */
    public static void prepareImageDirectory(File reportDirectory) {
        if (reportDirectory == null) {
            return;
        }
        File dir = imageDirectory(reportDirectory);
        writeLineImage(new File(dir, LINE_VERTICAL), true, true, false);
        writeLineImage(new File(dir, LINE_TEE), true, true, true);
        writeLineImage(new File(dir, LINE_CORNER), true, false, true);
        writeLineImage(new File(dir, LINE_BLANK), false, false, false);
    }

    private static void writeLineImage(File file, boolean up, boolean down, boolean right) {
        BufferedImage image = new BufferedImage(TREE_CELL, TREE_CELL, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.gray);
        g.setStroke(new BasicStroke(1));
        int mid = TREE_CELL / 2;
        if (up) {
            g.drawLine(mid, 0, mid, mid);
        }
        if (down) {
            g.drawLine(mid, mid, mid, TREE_CELL);
        }
        if (right) {
            g.drawLine(mid, mid, TREE_CELL, mid);
        }
        g.dispose();
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            // the report shows no line
        }
    }

    /** Copies the named resource of the application into the report's image directory. */
    public static void copyResource(String resourceName, File reportDirectory) {
        if (reportDirectory == null || resourceName == null) {
            return;
        }
        File target = new File(imageDirectory(reportDirectory), new File(resourceName).getName());
        if (target.exists()) {
            return;
        }
        URL url = applicationClass.getResource(resourceName);
        if (url == null) {
            url = applicationClass.getResource("images/" + resourceName);
        }
        if (url == null) {
            url = HtmlEscaper.class.getClassLoader().getResource(resourceName);
        }
        if (url == null) {
            return;
        }
        try {
            InputStream in = url.openStream();
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            target.delete();
        }
    }

    private static String imagePath(String name, boolean inImageDirectory) {
        String fileName = new File(name).getName();
        return inImageDirectory ? IMAGE_DIRECTORY + "/" + fileName : fileName;
    }

    public static void writeImage(PrintWriter writer, String name, int width, int height, boolean inImageDirectory, String align) {
        writer.print("<img src=\"" + escape(imagePath(name, inImageDirectory)) + "\" width=\"" + width + "\" height=\"" + height
                + "\" border=\"0\"" + (align == null ? "" : " align=\"" + escape(align) + "\"") + " />");
    }

    public static void writeImage(PrintWriter writer, String name, int width, int height, boolean inImageDirectory) {
        writeImage(writer, name, width, height, inImageDirectory, null);
    }

    /** An image without alignment or border attributes. */
    public static void writeSimpleImage(PrintWriter writer, String name, int width, int height, boolean inImageDirectory) {
        writer.print("<img src=\"" + escape(imagePath(name, inImageDirectory)) + "\" width=\"" + width + "\" height=\"" + height + "\" />");
    }

    /**
     * Writes the vertical lines left of a tree row: one cell for each ancestor below the root,
     * a line where that ancestor has a following sibling, blank otherwise.
     */
    public static void writeTreePath(PrintWriter writer, TreePath path) {
        Object[] nodes = path.getPath();
        for (int i = 1; i < nodes.length - 1; i++) {
            boolean line = nodes[i] instanceof TreeNode && hasNextSibling((TreeNode) nodes[i]);
            writeSimpleImage(writer, line ? LINE_VERTICAL : LINE_BLANK, TREE_CELL, TREE_CELL, true);
        }
    }

    private static boolean hasNextSibling(TreeNode node) {
        TreeNode parent = node.getParent();
        return parent != null && parent.getIndex(node) < parent.getChildCount() - 1;
    }

    /** Writes the connector of a row: a tee when a sibling follows, a corner otherwise. */
    public static void writeTreeLines(PrintWriter writer, boolean leaf, boolean nextSibling, boolean inImageDirectory) {
        writeSimpleImage(writer, nextSibling ? LINE_TEE : LINE_CORNER, TREE_CELL, TREE_CELL, inImageDirectory);
    }

    /** Writes the label's icon (drawn into a PNG file of the report) and its escaped text. */
    public static void writeTreeLabel(PrintWriter writer, JLabel label, File reportDirectory) {
        Icon icon = label.getIcon();
        if (icon != null && reportDirectory != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
            String name = "icon_" + Integer.toHexString(System.identityHashCode(icon)) + ".png";
            File file = new File(imageDirectory(reportDirectory), name);
            if (!file.exists()) {
                BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                icon.paintIcon(label, g, 0, 0);
                g.dispose();
                try {
                    ImageIO.write(image, "png", file);
                } catch (IOException e) {
                    file.delete();
                }
            }
            if (file.exists()) {
                writeImage(writer, name, icon.getIconWidth(), icon.getIconHeight(), true, "absmiddle");
            }
        }
        writer.print("&nbsp;");
        String text = label.getText();
        writer.print(text != null && text.startsWith("<html>") ? text.substring(6).replace("</html>", "") : escape(text));
    }
}
