package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.converter.EnumConverter;

import java.awt.Component;
import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows the name of an enumeration value with its icon; a styled label customizer may rewrite the
 * text.
 */
public class EnumCellRenderer extends com.jidesoft.grid.EnumCellRenderer {
    private final Map<Object, Icon> icons;
    private final StyledLabelCustomizer customizer;

    public EnumCellRenderer(EnumConverter converter) {
        this(converter, Collections.<Object, Icon>emptyMap(), null);
    }

    public EnumCellRenderer(EnumConverter converter, StyledLabelCustomizer customizer) {
        this(converter, Collections.<Object, Icon>emptyMap(), customizer);
    }

    public EnumCellRenderer(EnumConverter converter, Map<Object, Icon> icons, StyledLabelCustomizer customizer) {
        super(converter);
        this.icons = icons == null ? Collections.<Object, Icon>emptyMap() : icons;
        this.customizer = customizer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            label.setIcon(icons.get(value));
            if (customizer != null) {
                label.setText(customizer.customizeText(value, label.getText()));
            }
        }
        return component;
    }
}
