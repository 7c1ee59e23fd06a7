/*
 * Defines the five columns of a certificate table, each constant holding the ColumnDefinition that
 * the table framework reads through getDefinition. Text columns are 200 wide, and the two validity
 * dates share one fixed-width setup that renders through DateCellRenderer.
 */
package com.install4j.gui.views.certificates;

import com.welneria.framework.gui.table.model.ColumnDefinition;
import com.welneria.framework.gui.table.model.ColumnEnum;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public enum CertificateColumn implements ColumnEnum {
    SUBJECT(new ColumnDefinition().name("Subject").width(200).type(String.class)),
    ISSUER(new ColumnDefinition().name("Issuer").width(200).type(String.class)),
    NOT_BEFORE(createDateColumn(new ColumnDefinition().name("Not Before"))),
    NOT_AFTER(createDateColumn(new ColumnDefinition().name("Not After"))),
    SERIAL(new ColumnDefinition().name("Serial").width(200).type(String.class)),
    ;

    private ColumnDefinition column;

    CertificateColumn(ColumnDefinition column) {
        this.column = column;
    }

    @Override
    public ColumnDefinition getDefinition() {
        return column;
    }

    /**
     * Shows the display name, so NOT_BEFORE prints as "Not Before".
     */
    @Override
    public String toString() {
        return column.getName();
    }

    /**
     * Changes the passed definition in place and returns that same object. Both width and maxWidth
     * are 120, so a date column cannot be widened beyond its starting size.
     */
    private static ColumnDefinition createDateColumn(ColumnDefinition column) {
        column.width(120).maxWidth(120).type(Date.class).renderer(DateCellRenderer.class);
        return column;
    }


    public static class DateCellRenderer extends DefaultTableCellRenderer {
        private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Values that are not a Date, such as null, go to the default rendering unchanged.
            if (value instanceof Date) {
                Date date = (Date) value;
                value = dateFormat.format(date);
            }
            // hasFocus is forced to false, so the default renderer draws no focus border on date
            // cells.
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }
    }

}
