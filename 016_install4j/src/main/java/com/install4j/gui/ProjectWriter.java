package com.install4j.gui;

import com.welneria.framework.gui.chooser.ChooserMode;
import com.welneria.framework.gui.chooser.FileChooser;
import com.install4j.config.GeneralSettings;
import com.install4j.config.ProjectConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Writes the HTML report of a project: the user chooses the file, which gets the general settings
 * and the distribution roots of the project.
 */
public class ProjectWriter {
    private final MainFrame frame;

    public ProjectWriter(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * Asks for the report file and writes it; returns the file, or null when the user cancelled or
     * writing failed (which is reported).
     */
    public File write(ProjectConfig project) {
        FileChooser chooser = FileChooser.create().parent(frame).mode(ChooserMode.SAVE).title("Save Project Report");
        File projectFile = project.getProjectFile();
        if (projectFile != null) {
            chooser.initialFile(new File(projectFile.getParentFile(), stripExtension(projectFile.getName()) + "_report.html"));
        }
        if (!chooser.show()) {
            return null;
        }
        File reportFile = chooser.getSelectedFile();
        try {
            writeReport(project, reportFile);
            return reportFile;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, "The report could not be written: " + e.getMessage(), "Project Report", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    public static void writeReport(ProjectConfig project, File reportFile) throws IOException {
        GeneralSettings settings = project.getGeneralSettings();
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(reportFile), "UTF-8"));
        try {
            out.println("<!DOCTYPE html>");
            out.println("<html><head><meta charset=\"UTF-8\"><title>Project report</title></head><body>");
            out.println("<h1>Project report</h1>");
            out.println("<h2>General settings</h2>");
            out.println("<table>");
            row(out, "Project file", project.getProjectFile() == null ? "" : project.getProjectFile().getPath());
            row(out, "Short name", settings.getShortName(false));
            row(out, "Version", settings.getVersion(false));
            row(out, "Publisher", settings.getPublisher(false));
            row(out, "Publisher URL", settings.getPublisherWeb(false));
            row(out, "Application ID", settings.getApplicationId(false));
            row(out, "Minimum Java version", settings.getJavaMinVersion(false));
            row(out, "Maximum Java version", settings.getJavaMaxVersion(false));
            row(out, "Media directory", settings.getMediaDir());
            row(out, "Media file pattern", settings.getMediaFilePattern(false));
            out.println("</table>");
            out.println("<h2>Distribution roots</h2>");
            out.println("<ul>");
            if (project.getDistributionRoots() != null) {
                for (File root : project.getDistributionRoots()) {
                    out.println("<li>" + escape(root.getPath()) + "</li>");
                }
            }
            out.println("</ul>");
            out.println("</body></html>");
        } finally {
            out.close();
        }
    }

    private static void row(PrintWriter out, String name, String value) {
        out.println("<tr><th align=\"left\">" + escape(name) + "</th><td>" + escape(value == null ? "" : value) + "</td></tr>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
