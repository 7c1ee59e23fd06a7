package com.install4j.gui;

import com.welneria.framework.html.HTMLExporter;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Writes the HTML of the summary pages of the media wizards.
 */
public class SummaryUtil {

  /**
   * A two-column table of label and value rows. Labels are escaped; values are written as given,
   * so they may hold HTML such as a list from writeList.
   */
  public static void writeTable(PrintWriter pw, String[][] rows) {
    pw.println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\">");
    for (String[] row : rows) {
      pw.print("<tr><td valign=\"top\"><b>");
      pw.print(HTMLExporter.escapeForHTML(row[0]));
      pw.print(":</b></td><td valign=\"top\">");
      pw.print(row[1] == null ? "" : row[1]);
      pw.println("</td></tr>");
    }
    pw.println("</table>");
  }

  /**
   * A bullet list of the entries as the given list renderer shows them; an empty list gives "None".
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static void writeList(PrintWriter pw, List<?> entries, ListCellRenderer renderer) {
    if (entries == null || entries.isEmpty()) {
      pw.print("None");
      return;
    }
    JList list = new JList();
    pw.print("<ul>");
    for (int i = 0; i < entries.size(); i++) {
      Object entry = entries.get(i);
      Component component = renderer.getListCellRendererComponent(list, entry, i, false, false);
      String text = component instanceof JLabel ? ((JLabel) component).getText() : String.valueOf(entry);
      pw.print("<li>");
      pw.print(HTMLExporter.escapeForHTML(text));
      pw.print("</li>");
    }
    pw.print("</ul>");
  }

  public static String formatBoolean(boolean value) {
    return value ? "Yes" : "No";
  }
}
