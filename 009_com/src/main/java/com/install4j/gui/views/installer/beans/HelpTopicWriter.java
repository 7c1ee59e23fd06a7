/*
 * Writes three help-topic XML template files, for screens, actions and form components. Each file
 * is filled from a BeanTreeModel built for one manifest. Every root-level bean, and every bean
 * inside a non-empty category section, becomes a table holding its icon, display name,
 * description, "Applies to" modes, minimum Java version and properties. The header must be written
 * before the beans and the footer after them so the document is well formed.
 */
package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.common.core.swing.IconSource;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.beans.BeanHolder;
import com.install4j.gui.views.installer.actions.ActionIconPanel;
import com.install4j.gui.views.installer.designtime.FormComponentIconProvider;
import com.install4j.gui.views.installer.screens.ScreenListCellRenderer;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class HelpTopicWriter {
  public static final String HELP_DISPLAY_NAMES = "helpDisplayNames";
  public static final String HELP_SHORT_DESCRIPTIONS = "helpShortDescriptions";

  public static void writeTemplates(String[] args) throws FileNotFoundException, UnsupportedEncodingException {
    // Runs once, before the three models are built, because building them introspects the bean
    // classes.
    BeanHolder.initBeanInfoSearchPath();

    // The attribute names and display names are parallel arrays: a "true" value under attribute i
    // is shown as display name i.
    writeHelpFile("/com/install4j/gui/views/installer/beaninfos/screens.mf",
        new String[] {"Installer-Screen", "Uninstaller-Screen"},
        new String[] {"Installer", "Uninstaller"}, "template_screens.xml", (IconSource) ScreenListCellRenderer.SCREEN_16_ICON);

    writeHelpFile("/com/install4j/gui/views/installer/beaninfos/actions.mf",
        new String[] {"Install-Action", "Uninstall-Action"},
        new String[] {"Installation", "Uninstallation"}, "template_actions.xml", (IconSource) ActionIconPanel.smallIcon);

    // No display names are passed here, so form component entries get no "Applies to" row.
    writeHelpFile("/com/install4j/gui/views/installer/beaninfos/formcomponents.mf",
        new String[] {"Form-Component"}, null, "template_formComponents.xml", (IconSource) FormComponentIconProvider.ICON_16);
  }

  private static void writeHelpFile(String manifestFile, final String[] attributeName, String[] displayNames,
                                    String file, IconSource iconSource) throws FileNotFoundException, UnsupportedEncodingException {
    // Creates or truncates the file by the given name relative to the working directory. Its
    // encoding matches the one declared in the XML header.
    PrintWriter pw = new PrintWriter(file, "ISO-8859-1");

    writeHeader(pw);

    BeanTreeModel beanTreeModel = new BeanTreeModel(manifestFile, attributeName);
    BeanTreeModel.RootNode rootNode = (BeanTreeModel.RootNode) beanTreeModel.getRoot();
    // Walks only two levels. The children of a category are cast to BeanNode, which matches how
    // the model builds categories.
    for (int i = 0, n = rootNode.getChildCount(); i < n; i++) {
      BeanTreeModel.BeanTreeNode node = (BeanTreeModel.BeanTreeNode) rootNode.getChildAt(i);
      if (node instanceof BeanTreeModel.CategoryNode) {
        BeanTreeModel.CategoryNode categoryNode = (BeanTreeModel.CategoryNode) node;
        int count = categoryNode.getChildCount();
        // A category with no beans writes no section at all.
        if (count != 0) {
          writeCategoryStart(pw, categoryNode);
          for (int j = 0; j < count; j++) {
            writeBean(pw, (BeanTreeModel.BeanNode) categoryNode.getChildAt(j), attributeName, displayNames, iconSource);
          }
          writeCategoryEnd(pw);
        }
      } else if (node instanceof BeanTreeModel.BeanNode) {
        writeBean(pw, (BeanTreeModel.BeanNode) node, attributeName, displayNames, iconSource);
      }
    }

    writeFooter(pw);

    pw.close();
  }

  private static void writeHeader(PrintWriter pw) {
    pw.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    pw.println("<!DOCTYPE helptopic PUBLIC \"urn:vendor.example:help:helptopic\" \"http://www.vendor.example/dtd/helptopic.dtd\">");
    pw.println("<helptopic>");
    pw.println("<title>Template</title>");
    pw.println("<body>");
  }

  private static void writeFooter(PrintWriter pw) {
    pw.println("</body>");
    pw.println("</helptopic>");
  }

  private static void writeCategoryStart(PrintWriter pw, BeanTreeModel.CategoryNode categoryNode) {
    pw.print("<section><emph>Category: ");
    pw.print(categoryNode.toString());
    pw.println("</emph><br spacer=\"true\"/>");
  }

  private static void writeCategoryEnd(PrintWriter pw) {
    pw.println("</section>");
  }

  private static void writeBean(PrintWriter pw, BeanTreeModel.BeanNode node, String[] attributeNames, String[] displayNames,
                                IconSource defaultIconSource) {
    BeanInfo info = node.getBeanInfo();
    BeanDescriptor bd = info.getBeanDescriptor();

    pw.println();
    // Outer table: the first row spans both columns with the icon and the name. The second row has
    // an indent cell of five non-breaking spaces and then a nested table with the details.
    pw.print("<table border=\"false\"><pdfcolumn columnNumber=\"1\" columnWidth=\"5mm\"/><tr><td colspan=\"2\">");
    // Uses the descriptor's own 16x16 icon when it has one, otherwise the file's default. The
    // source's file name is what the image element refers to.
    IconSource iconSource = BeanAttributes.getValue(bd, Install4JBeanInfo.ATTRIBUTE_ICON_16x16, defaultIconSource, IconSource.class);
    pw.print("<image src=\"");
    pw.print(iconSource.getFileName());
    pw.print("\" copyFrom=\"src/java/com/install4j/images/\"/>&#160;");
    pw.print("<emph>");
    pw.print(HtmlEscaper.escape(bd.getDisplayName(), false, false));
    pw.println("</emph></td></tr><tr><td>&#160;&#160;&#160;&#160;&#160;</td><td>");

    pw.println("<table border=\"false\"><tr><td>");
    pw.println(HtmlEscaper.escape(bd.getShortDescription(), false, false));
    pw.println("</td></tr>");

    if (displayNames != null) {
      pw.print("<tr><td><emph>Applies to:</emph> ");
      boolean anyWritten = false;
      // With the action names, an entry marked true only for "Install-Action" prints
      // "Installation". An entry marked true for both prints "Installation, Uninstallation".
      for (int i = 0; i < attributeNames.length; i++) {
        String enabled = node.getManifestEntry().getValue().getValue(attributeNames[i]);
        if (enabled != null && enabled.toLowerCase().equals("true")) {
          if (anyWritten) {
            pw.print(", ");
          }
          anyWritten = true;
          pw.print(displayNames[i]);
        }
      }
      pw.println("</td></tr>");
    }

    // The row appears only when the descriptor carries a "minimumJavaVersion" attribute.
    String requiredJavaVersion = BeanAttributes.getStringValue(bd, "minimumJavaVersion", null);
    if (requiredJavaVersion != null) {
      pw.print("<tr><td><emph>Minimum Java requirement:</emph> ");
      pw.print(requiredJavaVersion);
      pw.println("</td></tr>");
    }

    PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
    if (propertyDescriptors.length > 0) {
      // The list is opened only when there is at least one property, so a bean without properties
      // gets no empty list.
      pw.println("<tr><td><emph>Properties:</emph></td></tr><tr><td><list>");

      for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
        writeProperty(pw, propertyDescriptor);
      }

      pw.println("</list></td></tr>");
    }
    pw.println("</table></td></tr></table>");
  }

  private static void writeProperty(PrintWriter pw, PropertyDescriptor propertyDescriptor) {
    String displayName = propertyDescriptor.getDisplayName();
    // A blank display name sends the property to the legacy path, which may write several items or
    // none.
    if (displayName.trim().length() == 0) {
      writeLegacyHelpProperty(pw, propertyDescriptor);
      return;
    }
    pw.print("<item title=\"");
    // Escaped because the name is placed inside the quoted title attribute.
    pw.print(HtmlEscaper.escape(displayName, false, true));
    pw.print("\">");
    pw.print(HtmlEscaper.escape(propertyDescriptor.getShortDescription(), false, false));
    pw.println("</item>");
  }

  private static void writeLegacyHelpProperty(PrintWriter pw, PropertyDescriptor propertyDescriptor) {
    String[] displayNames = BeanAttributes.getValue(propertyDescriptor, HELP_DISPLAY_NAMES, null, String[].class);
    String[] shortDescriptions = BeanAttributes.getValue(propertyDescriptor, HELP_SHORT_DESCRIPTIONS, null, String[].class);
    // Both arrays must be present and the same length, since entry i of one is paired with entry i
    // of the other; otherwise nothing is written.
    if (displayNames == null || shortDescriptions == null || displayNames.length != shortDescriptions.length) {
      return;
    }
    for (int i = 0; i < displayNames.length; i++) {
      pw.print("<item title=\"");
      pw.print(displayNames[i]);
      pw.print("\">");
      pw.print(shortDescriptions[i]);
      pw.println("</item>");
    }
  }
}
