/*
 * Renders item list cells as centered text beneath an icon, with a marked border around whichever
 * value was last passed to setSelectedValue. Element 0 is the controller object itself, which is
 * drawn as the "New ..." entry using the controller's large new icon and a size measured once and
 * then reused. Subclasses get helpers that build an ID suffix and cap a cell's width at half the
 * list's width.
 */
package com.install4j.gui.views.items;

import com.install4j.beans.IdentifiedItem;
import com.welneria.framework.gui.PartialLineBorder;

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

public abstract class ItemListCellRenderer extends DefaultListCellRenderer {

    private ItemListView controller;
    private String newItemLabel;

    private Dimension fixedSize;
    private Border unselectedBorder;
    private Border selectedBorder;
    private Object selectedValue;

    public ItemListCellRenderer(ItemListView controller) {
        this.controller = controller;
        if (controller != null) {
            this.newItemLabel = "New " + controller.getItemName();
        }
        unselectedBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
        // The selected border pairs a 2-pixel black partial line with an inner empty border whose
        // last inset is 6 rather than the 8 used by the unselected border.
        selectedBorder = new CompoundBorder(new PartialLineBorder(Color.black, 2, false, false, false, true), new EmptyBorder(8, 8, 8, 6));
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, selected, cellHasFocus);
        // The cell paints its background only when the list marks it selected; otherwise the list
        // shows through.
        setOpaque(selected);
        // This is an identity comparison against the value stored by setSelectedValue, and it is
        // independent of the list's own selection flag.
        setBorder(value == selectedValue ? selectedBorder : unselectedBorder);

        // Fixed size for the "new item" entry
        if (controller != null && value == controller) {
            setText(newItemLabel);
            setIcon(controller.getNewIconLarge());
            if (fixedSize == null) {
                // The size is measured only on the first render of the new-item entry, and its
                // width is raised to at least 100, so a preferred width of 80 becomes 100.
                fixedSize = getPreferredSize();
                fixedSize.width = Math.max(fixedSize.width, 100);
            }
            setPreferredSize(fixedSize);
        } else {
            // The renderer is one shared component, so the fixed size must be cleared here or
            // every other cell would inherit it.
            setPreferredSize(null);
        }

        return this;
    }

    public void setSelectedValue(Object selectedValue) {
        this.selectedValue = selectedValue;
    }

    protected ItemListView getController() {
        return controller;
    }

    protected String getIdText(Object item) {
        // The text is empty only when a controller exists and hides IDs; with no controller the ID
        // is shown, and the item must then be an IdentifiedItem or the cast fails.
        if (controller != null && !controller.isShowIds()) {
            return "";
        } else {
            return " [ID " + ((IdentifiedItem)item).getId() + "]";
        }
    }

    protected void limitWidth() {
        if (controller == null) {
            return;
        }

        // Limit the width to two columns
        Dimension size = getPreferredSize();
        // The cap is half of the list width less 4. A list 404 pixels wide gives 200, while a list
        // that is not yet laid out, at width 0, gives -2, and the maxWidth > 0 check skips that
        // case.
        int maxWidth = (controller.getList().getWidth() - 4) / 2;
        if (size.width > maxWidth && maxWidth > 0) {
            size.width = maxWidth;
            setPreferredSize(size);
        }
    }
}
