package com.install4j.gui.views.installer.renderers;

import com.core.model.classpath.ClasspathEntry;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderers of the installer settings.
 */
public class CellRenderers {

    private CellRenderers() {
    }

    /**
     * Shows a custom code entry (a file, directory or archive) by its path as it was entered.
     */
    public static class EntryRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Object text = value instanceof ClasspathEntry ? ((ClasspathEntry)value).getPath(false) : value;
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }
}
