/*
 * Base renderer for list sections that draws each cell with its icon above centered text and
 * paints a background only for the selected cell. The cell equal to the drop-feedback value gets a
 * feedback border. The section object itself, which the model returns at row 0, is drawn as the
 * "New …" entry with the section's large new icon.
 */
package com.install4j.gui.views.common.list;

import com.welneria.framework.gui.PartialLineBorder;
import com.install4j.config2.IdentifiedEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public abstract class ItemCellRenderer extends DefaultListCellRenderer {
    private AbstractListSection listSection;

    private String newText;
    private Dimension newSize;
    private Border border;

    private Border feedbackBorder;
    private Object feedbackValue;

    public ItemCellRenderer(AbstractListSection listSection) {
        this.listSection = listSection;
        if (listSection != null) {
            newText = "New " + listSection.getContentName();
        }
        border = BorderFactory.createEmptyBorder(8, 8, 8, 8);
        feedbackBorder = new CompoundBorder(new PartialLineBorder(Color.black, 2, false, false, false, true), new EmptyBorder(8, 8, 8, 6));

        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setOpaque(isSelected);
        // Identity comparison: only the exact object passed to setFeedbackValue is marked.
        setBorder(value == feedbackValue ? feedbackBorder : border);
        if (listSection != null && value == listSection) {
            setText(newText);
            setIcon(listSection.getIconNewLarge());

            // The new-entry size is measured on first render, widened to at least 100 pixels and
            // then reused.
            if (newSize == null) {
                newSize = getPreferredSize();
                newSize.width = Math.max(newSize.width, 100);
            }
            setPreferredSize(newSize);
        } else {
            // Other cells clear the forced size, because this single component is reused for every
            // cell.
            setPreferredSize(null);
        }
        return this;
    }

    public void setFeedbackValue(Object value) {
        this.feedbackValue = value;
    }

    protected AbstractListSection getListSection() {
        return listSection;
    }

    protected String getIdText(Object o) {
        // Ids are shown when there is no section or when isShowIds returns true; the value must
        // then be an IdentifiedEntry.
        return listSection == null || listSection.isShowIds() ?
                " [ID " + ((IdentifiedEntry) o).getId() + "]" : "";
    }

    /**
     * Caps the preferred width at half the list width minus 4, so a 404-pixel list gives 200. It
     * does nothing while the list has no positive width.
     */
    protected void limitSize() {
        if (listSection == null) {
            return;
        }
        Dimension preferredSize = getPreferredSize();
        int max = (listSection.getList().getWidth() - 4) / 2;
        if (preferredSize.width > max && max > 0) {
            preferredSize.width = max;
            setPreferredSize(preferredSize);
        }
    }
}
