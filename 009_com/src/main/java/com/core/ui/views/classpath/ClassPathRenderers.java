package com.core.ui.views.classpath;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.core.model.settings.classpath.ArchiveClassPathEntry;
import com.core.model.settings.classpath.DirClassPathEntry;
import com.core.model.settings.classpath.WildcardClassPathEntry;

/**
 * Renderers of class path entries.
 */
public class ClassPathRenderers {

    private ClassPathRenderers() {
    }

    /** Shows a class path entry as its kind and path. */
    public static class ClassPathRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String text;
            if (value instanceof ArchiveClassPathEntry) {
                text = "Archive: " + ((ArchiveClassPathEntry) value).getPath(false);
            } else if (value instanceof DirClassPathEntry) {
                text = "Directory: " + ((DirClassPathEntry) value).getPath(false);
            } else if (value instanceof WildcardClassPathEntry) {
                text = "All archives in directory: " + ((WildcardClassPathEntry) value).getPath(false);
            } else {
                text = String.valueOf(value);
            }
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }

    /** Shows a class path entry of a launcher's Java settings as its kind and path. */
    public static class ClassPathFormatter extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String text;
            if (value instanceof com.common.config.launcher.classpath.FileItem) {
                text = "Archive: " + ((com.common.config.launcher.classpath.FileItem) value).getPath(false);
            } else if (value instanceof com.common.config.launcher.classpath.DirectoryItem) {
                text = "Directory: " + ((com.common.config.launcher.classpath.DirectoryItem) value).getPath(false);
            } else if (value instanceof com.common.config.launcher.classpath.ArchiveItem) {
                text = "All archives in directory: " + ((com.common.config.launcher.classpath.ArchiveItem) value).getPath(false);
            } else {
                text = String.valueOf(value);
            }
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }
}
