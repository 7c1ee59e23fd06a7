package com.install4j.gui.views.installer.propertyeditor;

import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

/**
 * Table cell renderer that shows the converted value and lets subclasses append styled text
 * after it in customizeLabel.
 */
public class StyledLabelRenderer extends StyledTableCellRenderer {
    private final ObjectConverter converter;

    /**
     * Without a converter the value is converted by the converter registered for its class.
     */
    public StyledLabelRenderer(ObjectConverter converter) {
        this.converter = converter;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = converter != null ? converter.toString(value, null) : ObjectConverterManager.toString(value);
        StyledLabelBuilder builder = new StyledLabelBuilder();
        builder.add(text == null ? "" : text + " ");
        if (value != null) {
            customizeLabel(value, builder);
        }
        builder.configure(this);
    }

    protected void customizeLabel(Object value, StyledLabelBuilder builder) {
    }
}
