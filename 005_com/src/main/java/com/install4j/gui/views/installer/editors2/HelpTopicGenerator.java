/*
 * Generates XML help-topic templates that describe each screen, action and form-component bean.
 * generateHelpFiles initializes the bean-info search path, then calls writeHelpFile once per kind
 * with a manifest resource, the manifest attribute names, their display labels and a default icon.
 * writeHelpFile builds a HelpTree from the manifest and walks the root's children, wrapping the
 * items of each non-empty category in a section. writeItem emits each item's icon, name, short
 * description, the kinds it applies to, any minimum Java version and its properties.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ConfigType;
import com.install4j.gui.views.installer.actions2.ActionScreen;
import com.install4j.gui.views.installer.editors2.tree.HelpTree;
import com.install4j.gui.views.installer.editors2.tree.ItemNode;
import com.install4j.gui.views.installer.formcomponents.FormComponentNode;
import com.install4j.gui.views.installer.screens.ScreenCellRenderer;
import com.common.ui.util.BeanAttributes;
import com.common.core.swing.IconSource;
import com.shared.core.gui.tree.CategoryNode;
import com.shared.core.gui.tree.TreeNode;
import com.shared.core.gui.tree.TreeRoot;
import com.toolkit.base.html.HtmlEscaper;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.jar.Attributes;

public class HelpTopicGenerator {

    /**
     * Attribute keys read from a property descriptor whose display name is blank; their two
     * parallel arrays expand into one help item per entry.
     */
    public static final String HELP_DISPLAY_NAMES = "helpDisplayNames";
    public static final String HELP_SHORT_DESCRIPTIONS = "helpShortDescriptions";

    public static void generateHelpFiles(String[] args) throws FileNotFoundException, UnsupportedEncodingException {
        // Called first, before any HelpTree is built or any bean info is read below.
        AbstractBeanNode.initBeanInfoSearchPath();

        writeHelpFile("/com/install4j/gui/views/installer/beaninfos/screens.mf", ConfigType.SCREEN.getNames(), new String[]{"Installer", "Uninstaller"}, "template_screens.xml", (IconSource) ScreenCellRenderer.ICON_16);
        writeHelpFile("/com/install4j/gui/views/installer/beaninfos/actions.mf", ConfigType.ACTION.getNames(), new String[]{"Installation", "Uninstallation"}, "template_actions.xml", (IconSource) ActionScreen.ICON_16);
        // Form components pass null display labels, so their items get no "Applies to" row.
        writeHelpFile("/com/install4j/gui/views/installer/beaninfos/formcomponents.mf", ConfigType.FORM_COMPONENT.getNames(), null, "template_formComponents.xml", (IconSource) FormComponentNode.ICON_16);
    }

    private static void writeHelpFile(String manifestPath, String[] names, String[] display, String outputFile, IconSource defaultIcon) throws FileNotFoundException, UnsupportedEncodingException {
        // Written in ISO-8859-1 to match the encoding declared in the header. The writer creates
        // or truncates outputFile, resolved against the working directory, and throws
        // FileNotFoundException if it cannot.
        PrintWriter out = new PrintWriter(outputFile, "ISO-8859-1");
        writeHeader(out);
        HelpTree tree = new HelpTree(manifestPath, names);
        TreeRoot root = (TreeRoot) tree.getRoot();
        int topChildCount = root.getChildCount();

        for (int i = 0; i < topChildCount; i++) {
            TreeNode child = (TreeNode) root.getChildAt(i);
            // Top-level children are either categories or loose items; a child of any other node
            // type is skipped.
            if (child instanceof CategoryNode) {
                CategoryNode category = (CategoryNode) child;
                int itemCount = category.getChildCount();
                // Empty categories are left out, so no empty section is written.
                if (itemCount == 0) continue;

                writeCategory(out, category);
                for (int j = 0 ; j < itemCount; j++) {
                    // The cast expects every child of a category to be an ItemNode.
                    writeItem(out, (ItemNode)category.getChildAt(j), names, display, defaultIcon);
                }
                writeCategoryEnd(out);
            } else if (child instanceof ItemNode) {
                writeItem(out, (ItemNode)child, names, display, defaultIcon);
            }
        }
        writeFooter(out);
        out.close();
    }

    private static void writeHeader(PrintWriter out) {
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        out.println("<!DOCTYPE helptopic PUBLIC \"urn:vendor.example:help:helptopic\" \"http://www.vendor.example/dtd/helptopic.dtd\">");
        out.println("<helptopic>");
        out.println("<title>Template</title>");
        out.println("<body>");
    }

    private static void writeFooter(PrintWriter out) {
        out.println("</body>");
        out.println("</helptopic>");
    }

    private static void writeCategory(PrintWriter out, CategoryNode category) {
        out.print("<section><emph>Category: ");
        out.print(category.toString());
        out.println("</emph><br spacer=\"true\"/>");
    }

    private static void writeCategoryEnd(PrintWriter out) {
        out.println("</section>");
    }

    /**
     * resources and display are parallel arrays: display[i] is printed when the item's manifest
     * attribute named resources[i] is true.
     */
    private static void writeItem(PrintWriter out, ItemNode itemNode, String[] resources, String[] display, IconSource defaultIcon) {
        BeanInfo beanInfo = itemNode.getBeanInfo();
        BeanDescriptor descriptor = beanInfo.getBeanDescriptor();
        out.println();
        out.print("<table border=\"false\"><pdfcolumn columnNumber=\"1\" columnWidth=\"5mm\"/><tr><td colspan=\"2\">");
        // defaultIcon is passed as the fallback when the descriptor has no 16x16 icon attribute.
        IconSource itemIcon = BeanAttributes.getAttribute(descriptor, Install4JBeanInfo.ATTRIBUTE_ICON_16x16, defaultIcon, IconSource.class);
        out.print("<image src=\"");
        out.print(itemIcon.getFileName());
        out.print("\" copyFrom=\"src/java/com/install4j/images/\"/>&#160;");
        out.print("<emph>");
        out.print(HtmlEscaper.escape(descriptor.getDisplayName(), false, false));
        // The second row holds an indent cell of five non-breaking spaces, with the item's details
        // in a nested table beside it.
        out.println("</emph></td></tr><tr><td>&#160;&#160;&#160;&#160;&#160;</td><td>");

        out.println("<table border=\"false\"><tr><td>");
        out.println(HtmlEscaper.escape(descriptor.getShortDescription(), false, false));
        out.println("</td></tr>");

        if (display != null) {
            out.print("<tr><td><emph>Applies to:</emph> ");
            // first keeps commas only between labels; for example, with both attributes true the
            // row reads "Installer, Uninstaller", and with only the second it reads "Uninstaller".
            boolean first = true;
            for (int i = 0; i < resources.length; i++) {
                Attributes attributes = itemNode.getAttributeEntry().getValue();
                String value = attributes.getValue(resources[i]);
                // Any casing of "true" matches, such as "TRUE" or "True"; a missing attribute
                // counts as false.
                if (value != null && value.toLowerCase().equals("true")) {
                    if (!first) {
                        out.print(", ");
                    }
                    first = false;
                    out.print(display[i]);
                }
            }
            out.println("</td></tr>");
        }

        // The row appears only when the descriptor carries this attribute.
        String minimumJavaVersion = BeanAttributes.getStringAttribute(descriptor, "minimumJavaVersion", null);
        if (minimumJavaVersion != null) {
            out.print("<tr><td><emph>Minimum Java requirement:</emph> ");
            out.print(minimumJavaVersion);
            out.println("</td></tr>");
        }

        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        // The Properties heading and list are written only when the bean has at least one property
        // descriptor.
        if (descriptors.length > 0) {
            out.println("<tr><td><emph>Properties:</emph></td></tr><tr><td><list>");
            for (PropertyDescriptor propertyDescriptor : descriptors) {
                writeProperty(out, propertyDescriptor);
            }
            out.println("</list></td></tr>");
        }
        out.println("</table></td></tr></table>");
    }

    private static void writeProperty(PrintWriter out, PropertyDescriptor beanDescriptor) {
        String displayName = beanDescriptor.getDisplayName();
        // A blank or whitespace-only display name sends the property to the help attribute arrays
        // instead of a single item.
        if (displayName.trim().length() == 0) {
            writeHelpProperty(out, beanDescriptor);
        } else {
            out.print("<item title=\"");
            out.print(HtmlEscaper.escape(displayName, false, true));
            out.print("\">");
            out.print(HtmlEscaper.escape(beanDescriptor.getShortDescription(), false, false));
            out.println("</item>");
        }
    }

    private static void writeHelpProperty(PrintWriter out, PropertyDescriptor beanDescriptor) {
        String[] names = BeanAttributes.getAttribute(beanDescriptor, HELP_DISPLAY_NAMES, null, String[].class);
        String[] descriptions = BeanAttributes.getAttribute(beanDescriptor, HELP_SHORT_DESCRIPTIONS, null, String[].class);
        // Nothing is written if either array is missing or their lengths differ; for example, two
        // names with three descriptions produce no items, while names {"A","B"} with two
        // descriptions produce two items.
        if (names != null && descriptions != null && names.length == descriptions.length) {
            for (int i = 0; i < names.length; i++) {
                out.print("<item title=\"");
                out.print(HtmlEscaper.escape(names[i], false, true));
                out.print("\">");
                out.print(HtmlEscaper.escape(descriptions[i], false, false));
                out.println("</item>");
            }
        }
    }
}
