/*
 * Static helpers that write image files and HTML fragments to export a Swing tree as HTML. Every
 * target path and every img src goes through the static imageResolver, whose default throws
 * UnsupportedOperationException, so setImageResolver must run before any method that reaches it.
 * Image writers pass their target through needsExport, which uses the static writtenImageFiles set
 * to write each path once per JVM; a file already on disk is still written again unless this JVM
 * recorded it. The tree-menu helpers emit 18x18 connector images whose files writeTreeMenuImages
 * copies, and addTreeLabelCellHTML emits a node's icon and its escaped label text with selected
 * tags restored.
 */
package com.welneria.framework.html;

import com.welneria.framework.gui.ReloadableImageIcon;
import com.welneria.framework.io.FileUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class HTMLExporter
{
    /**
     * Key of a JLabel client property holding a String[] of tag names, such as "b", that
     * addTreeLabelCellHTML lets through unescaped.
     */
    public static final Object HTML_TAGS = "htmlTags";

    /**
     * Connector images for the HTML tree menu, all drawn at 18x18 by addTreeIndents and
     * addTreeMenuImage; the 1-pixel transparent image is stretched to that size as a blank indent.
     */
    private static final String MENU_IMAGE_BAR_18            = "menu_bar_18.gif";
    private static final String MENU_IMAGE_CORNER_18         = "menu_corner_18.gif";
    private static final String MENU_IMAGE_CORNER_MINUS_18   = "menu_corner_minus_18.gif";
    private static final String MENU_IMAGE_CORNER_PLUS_18    = "menu_corner_plus_18.gif";
    private static final String MENU_IMAGE_PIXEL_1           = "pixel_transparent_1.gif";
    private static final String MENU_IMAGE_TEE_18            = "menu_tee_18.gif";
    private static final String MENU_IMAGE_TEE_MINUS_18      = "menu_tee_minus_18.gif";
    private static final String MENU_IMAGE_TEE_PLUS_18       = "menu_tee_plus_18.gif";

    /**
     * Files written or claimed during this JVM's lifetime, shared by every export; File.equals
     * compares paths, so the same path from two calls counts as one entry.
     */
    private static HashSet writtenImageFiles = new HashSet();
    private static HTMLImageResolver imageResolver = new DefaultImageResolver();

    /**
     * The resolver is a static field, so this applies process-wide to every later export until
     * replaced.
     */
    public static void setImageResolver(HTMLImageResolver aImageResolver)
    {
        imageResolver = aImageResolver;
    }

    private HTMLExporter() { }

    /**
     * Appends "<wbr />" after each '_', '\\', '.', '$' and '/' so browsers can wrap long
     * identifiers there. A '/' right after '<' is left alone so closing tags survive: "a_b</i>"
     * becomes "a_<wbr />b</i>".
     */
    public static String insertSoftBreaks(String aText)
    {
        int                len;
        StringBuffer sb;

        len = aText.length();
        sb  = new StringBuffer(len);

        for (int i = 0; i < len; i++)
        {
            char c = aText.charAt(i);

            switch (c)
            {
                case '/':
                    if (i > 0 && aText.charAt(i - 1) == '<')
                    {
                        //Do not insert a soft break here, it's just 
                        //the beginning of a closing tag, no the actual object name or number
                        sb.append(c);
                        break;
                    }
                // The '/' case falls through to this group when it does not follow '<', so "x/y"
                // becomes "x/<wbr />y".
                case '_':
                case '\\':
                case '.':
                case '$':
                    sb.append(c);
                    sb.append("<wbr />"); /*Insert soft line breaks after characters. This makes
                                            a text wrap also at e.g. underscores "_".*/
                    break;

                default:
                    sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * True only when the target exists on disk and needsExport recorded it in this JVM; a file
     * left by an earlier run gives false. getTargetFile also creates the images directory as a
     * side effect.
     */
    public static boolean isImageExported(String aFileName, File aTargetDir)
    {
        File file = getTargetFile(aTargetDir, aFileName);

        return file.exists() && writtenImageFiles.contains(file);
    }

    /**
     * Tries prefix.png, then prefix_2.png, prefix_3.png and so on, returning the first name with
     * no file on disk; with icon.png and icon_2.png present, "icon" yields "icon_3.png". The name
     * is not reserved, so two calls before any write return the same name.
     */
    public static String getNewImageFileName(String aPrefix, File aTargetDir)
    {
        File   file;
        int    i;
        String imageFile;

        i = 1;
        do
        {
            imageFile = aPrefix +
                        (i == 1 ? "" : "_" + i) +
                        ".png";
            file = getTargetFile(aTargetDir, imageFile);
            i++;
        }
        while (file.exists());

        return file.getName();
    }

    /**
     * Reads the source image from the resolver's URL and writes it as PNG flattened onto a white
     * background.
     */
    public static void filterExportImageFile(String aImageFileName, File aTargetDir)
    {
        File       file;
        URL        url;

        //Does the target file collide with another file we've already written?
        file = getTargetFile(aTargetDir, aImageFileName);
        if (!needsExport(file))
        {
            return;
        }

        url   = imageResolver.getSourceImageURL(aImageFileName);
        // A null URL means the resolver has no source for this name, and nothing is written.
        if (url == null)
        {
            return;
        }

        try
        {
            BufferedImage img      = ImageIO.read(url);
            // TYPE_INT_RGB has no alpha channel, so the white fill comes first and drawing over it
            // turns transparent pixels white rather than black.
            BufferedImage whiteImg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D    g2d      = whiteImg.createGraphics();

            g2d.setColor(Color.white);
            g2d.fillRect(0, 0, whiteImg.getWidth(), whiteImg.getHeight());
            g2d.drawImage(img, null, 0, 0);
            
            ImageIO.write(whiteImg, "PNG", file);
        }
        catch (IOException ex)
        {
            // Read and write failures are only printed; the caller gets no signal and may still
            // reference the file in HTML.
            ex.printStackTrace();
        }
    }

    /**
     * Writes a single pixel image of the specified color to disk if the image is not
     * already there. The name of the image is constructed based on the parameter's value
     * and returned.
     *
     * @param aColor         the image color.
     * @param aTargetDir     the target directory where the image is saved if necessary.
     * @return the generated image file name.
     */
    public static String savePixelImage(Color aColor, File aTargetDir)
    {
        StringBuffer sb = new StringBuffer("pixel_");
        // getRGB includes alpha, and toHexString of the negative int for an opaque color gives all
        // eight digits: opaque red 0xFFFF0000 becomes "pixel_ffff0000.png", so each ARGB value
        // maps to one file name.
        sb.append(Integer.toHexString(aColor.getRGB()));
        sb.append(".png");

        String imageFileName = sb.toString();
        File   imageFile     = getTargetFile(aTargetDir, imageFileName);
        
        // For a new file this check records it and saveImage's own check still passes because the
        // file does not exist yet. When the file is already on disk, this check records it, so the
        // check inside saveImage returns false and the file on disk is kept.
        if (needsExport(imageFile))
        {
            // The image has no alpha channel, so a translucent color is drawn onto the black
            // background and its alpha is not stored, though it is part of the name.
            BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics      g = img.getGraphics();

            g.setColor(aColor);
            g.drawLine(0, 0, 0, 0);
            g.dispose();
            saveImage(img, imageFileName, aTargetDir);
        }

        return imageFileName;
    }

    /**
     * Writes aImage as PNG into the images directory unless needsExport reports this JVM already
     * wrote that path; failures are only printed.
     */
    public static void saveImage(BufferedImage aImage,
                                 String        aFileName,
                                 File          aTargetDir)
    {
        //Does the target file collide with another file we've already written?
        File file = getTargetFile(aTargetDir, aFileName);

        if (!needsExport(file))
        {
            return;
        }

        try
        {
            ImageIO.write(aImage, "PNG", file);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the source bytes unchanged, using pumpStream without the XOR, so the file keeps its
     * original format.
     */
    public static void copyExportImageFile(String aImageFileName, File aTargetDir)
    {
        File       file;
        URL        url;
        InputStream input = null;

        //Does the target file collide with another file we've already written?
        file = getTargetFile(aTargetDir, aImageFileName);

        if (!needsExport(file))
        {
            return;
        }

        url   = imageResolver.getSourceImageURL(aImageFileName);
        if (url == null)
        {
            return;
        }

        FileOutputStream output = null;
        try
        {
            input  = url.openStream();
            output = new FileOutputStream(file);
            FileUtil.pumpStream(input, output);

            // Closed here on success; the catch block closes whatever was opened and ignores
            // errors from closing.
            output.close();
            input.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            try
            {
                if (output != null)
                {
                    output.close();
                }
            }
            catch (IOException e) { }
            try
            {
                if (input != null)
                {
                    input.close();
                }
            }
            catch (IOException e) { }
        }
    }

    /**
     * Inserts soft breaks first, then escapes '<', '>' and '&' while keeping the inserted break
     * tags: "a_b<c" becomes "a_<wbr />b<c" and then "a_<wbr />b&lt;c". Quotes pass through
     * unchanged.
     */
    public static String escapeForHTML(String aText)
    {
        String       str = insertSoftBreaks(aText);
        int          len = str.length();
        StringBuffer sb  = new StringBuffer(len);

        for (int i = 0; i < len; i++)
        {
            char c = str.charAt(i);

            switch (c)
            {
                // A '<' that starts the exact 7-character "<wbr />" is copied whole and i skips
                // past it, which also keeps such a tag if it was in the input. The length check
                // keeps substring in range near the end.
                case '<':
                    //Check if the next characters match <wbr/>
                    if (len - i >= 7 && str.substring(i, i + 7).equals("<wbr />"))
                    {
                        //If that's the case, we append the <wbr/>
                        //and skip the next 6 characters
                        sb.append("<wbr />");
                        i += 6;
                    }
                    else
                    {
                        sb.append("&lt;");
                    }
                    break;

                case '>':
                    sb.append("&gt;");
                    break;

                case '&':
                    sb.append("&amp;");
                    break;

                default:
                    sb.append(c);
            }
        }

        return sb.toString();
   }

    public static void addImageHTML(PrintWriter aOut,
                                    String      aImgFile,
                                    int         aImgWidth,
                                    int         aImgHeight,
                                    boolean     aAddTrailingBlank)
    {
        // Uses "middle" as the align value.
        addImageHTML(aOut, aImgFile, aImgWidth, aImgHeight, aAddTrailingBlank, "middle");
    }

    /**
     * The src is relative: the resolver's images directory, '/', then the file name. The optional
     * "&nbsp;" separates the image from following text.
     */
    public static void addImageHTML(PrintWriter aOut,
                                    String      aImgFile,
                                    int         aImgWidth,
                                    int         aImgHeight,
                                    boolean     aAddTrailingBlank,
                                    String      aAlign)
    {
        aOut.print("<img height=\"");
        aOut.print(aImgHeight);
        aOut.print("\" width=\"");
        aOut.print(aImgWidth);
        aOut.print("\" border=\"0\" align=\"");
        aOut.print(aAlign);
        aOut.print("\" ");
        aOut.print("hspace=\"0\" vspace=\"0\" src=\"");
        aOut.print(imageResolver.getTargetImagesDirectory());
        aOut.print('/');
        aOut.print(aImgFile);
        aOut.print("\" />");

        if (aAddTrailingBlank)
        {
            aOut.print("&nbsp;");
        }
    }

    /**
     * Resolves aFileName inside the resolver's images subdirectory of aExportDir and creates that
     * subdirectory on first use. mkdir creates one level only, so aExportDir itself must already
     * exist.
     */
    public static File getTargetFile(File   aExportDir,
                                     String aFileName)
    {
        File file = new File(aExportDir, imageResolver.getTargetImagesDirectory());
        if (!file.exists())
        {
            file.mkdir();
        }

        return new File(file, aFileName);
    }

    /**
     * Returns false only if the file both exists and is already in writtenImageFiles. Otherwise it
     * records the file and returns true, so the first call for a path claims it.
     */
    private static boolean needsExport(File aImgFile)
    {
        //Does the target file collide with another file we've already written?
        if (aImgFile.exists() && writtenImageFiles.contains(aImgFile))
        {
            return false;
        }
        else
        {
            writtenImageFiles.add(aImgFile);
            return true;
        }
    }

    /**
     * Copies the eight connector images that addTreeIndents and addTreeMenuImage reference. Each
     * copy goes through needsExport, so repeating the call in one JVM rewrites nothing once the
     * files exist.
     */
    public static void writeTreeMenuImages(File aTargetDir)
    {
        copyExportImageFile(MENU_IMAGE_TEE_PLUS_18,      aTargetDir);
        copyExportImageFile(MENU_IMAGE_BAR_18,           aTargetDir);
        copyExportImageFile(MENU_IMAGE_CORNER_18,        aTargetDir);
        copyExportImageFile(MENU_IMAGE_CORNER_MINUS_18,  aTargetDir);
        copyExportImageFile(MENU_IMAGE_CORNER_PLUS_18,   aTargetDir);
        copyExportImageFile(MENU_IMAGE_PIXEL_1,          aTargetDir);
        copyExportImageFile(MENU_IMAGE_TEE_18,           aTargetDir);
        copyExportImageFile(MENU_IMAGE_TEE_MINUS_18,     aTargetDir);
    }

    /**
     * Emits one 18x18 image for each ancestor between the root and the node. An ancestor with a
     * following sibling gets a vertical bar, because its branch line passes this row; otherwise it
     * gets a blank spacer. For the path root, A, B, node, i runs over A and B only, since the root
     * and the node itself get no image. Every element in between must be a DefaultMutableTreeNode.
     */
    public static void addTreeIndents(PrintWriter aOut, TreePath aPath)
    {
        Object[] objPath = aPath.getPath();

        for (int i = 1; i < objPath.length - 1; i++)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)objPath[i];

            String fileName;

            if (node.getNextSibling() != null)
            {
                fileName = MENU_IMAGE_BAR_18;
            }
            else
            {
                fileName = MENU_IMAGE_PIXEL_1;
            }

            addImageHTML(aOut, fileName, 18, 18, false, "left");
        }
    }

    /**
     * Picks the connector for the node's own row: a tee when siblings follow and a corner when the
     * node is last. Leaves get plain connectors; other nodes get minus when expanded and plus when
     * collapsed. A collapsed folder that is the last child gets menu_corner_plus_18.gif.
     */
    public static void addTreeMenuImage(PrintWriter aOut, boolean aLeaf, boolean aHasNextSibling, boolean aExpanded)
    {
        String imageFileName;

        if (aLeaf)
        {
            if (aHasNextSibling)
            {
                imageFileName = MENU_IMAGE_TEE_18;
            }
            else
            {
                imageFileName = MENU_IMAGE_CORNER_18;
            }
        }
        else if (aExpanded)
        {
            if (aHasNextSibling)
            {
                imageFileName = MENU_IMAGE_TEE_MINUS_18;
            }
            else
            {
                imageFileName = MENU_IMAGE_CORNER_MINUS_18;
            }
        }
        else
        {
            if (aHasNextSibling)
            {
                imageFileName = MENU_IMAGE_TEE_PLUS_18;
            }
            else
            {
                imageFileName = MENU_IMAGE_CORNER_PLUS_18;
            }
        }

        addImageHTML(aOut, imageFileName, 18, 18, false, "left");
    }

    /**
     * Writes one tree row: an optional icon, then the label text, then "<br />".
     */
    public static void addTreeLabelCellHTML(PrintWriter aOut, JLabel aLabel, File aExportDir)
    {
        Icon   icon = aLabel.getIcon();

        if (icon != null)
        {
            // A ReloadableImageIcon is flattened onto white and written by filterExportImageFile,
            // then referenced at icon size with a trailing &nbsp; before the text. An
            // HTMLExportableIcon writes its own markup, and any other icon type is skipped.
            if (icon instanceof ReloadableImageIcon)
            {
                ReloadableImageIcon img = (ReloadableImageIcon)aLabel.getIcon();

                if (img != null)
                {
                    String imgFileName = img.getImageFileName();

                    HTMLExporter.filterExportImageFile(imgFileName, aExportDir);
                    HTMLExporter.addImageHTML(aOut,
                                              imgFileName,
                                              img.getIconWidth(),
                                              img.getIconHeight(),
                                              true, "left");
                }
            }
            else if (icon instanceof HTMLExportableIcon)
            {
                ((HTMLExportableIcon)icon).addHTML(aOut,aExportDir);
            }
        }

        // Escaping happens before tags are restored, so only exact forms like "&lt;b&gt;" and
        // "&lt;/b&gt;" come back; tags with attributes stay escaped.
        String str = escapeForHTML(aLabel.getText());

        //Check if some of the HTML tags in additionally
        //allowed tags are used
        String tags[] = (String[])aLabel.getClientProperty(HTML_TAGS);
        // replaceAll treats each tag name as a regular expression, so names must not hold regex
        // metacharacters. With "b", "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>".
        if (tags != null)
        {
            //If this is the case, replace all escaped
            //start tags (e.g. &lt;b&gt; with a real opening bracket
            //and all corresponding closing tags with a real closing
            //bracket (e.g. &lt;/b&gt;)
            for (int i = 0; i < tags.length; i++)
            {
                str = str.replaceAll("&lt;" + tags[i] + "&gt;",
                                     "<" + tags[i] + ">");

                str = str.replaceAll("&lt;/" + tags[i] + "&gt;",
                                     "</" + tags[i] + ">");
            }
        }

        aOut.print(str);
        aOut.print("<br />\n");
    }

    private static class DefaultImageResolver implements HTMLImageResolver
    {
        public String getTargetImagesDirectory()
        {
            throw new UnsupportedOperationException();
        }

        public URL getSourceImageURL(String aFileName)
        {
            throw new UnsupportedOperationException();
        }
    }
}
