/*
 * Property table that applies the application theme when built. It uses a special margin
 * background when inside tabs with the dark theme, and it renders cells with
 * CategoryAwareCellRenderer. The tabAncestor flag is kept for PropertyPanel to query.
 */
package com.install4j.gui.views.installer.editors;

import com.shared.base.util.Platform;
import com.common.util.swing.WindowIcons;
import com.jidesoft.grid.PropertyTable;

import javax.swing.table.TableCellRenderer;

public class PropertyTableWithTabs extends PropertyTable {
    private boolean tabAncestor;

    public PropertyTableWithTabs(boolean tabAncestor) {
        this.tabAncestor = tabAncestor;
        WindowIcons. applyTheme(this);
        if (WindowIcons.isDarkTheme() && tabAncestor) {
            setMarginBackground(WindowIcons.getMarginBackground());
        }
        if (Platform.isSpecialPlatform() || WindowIcons.needsExtraRowHeight()) {
            // Adds five pixels to the current row height, for example 20 becomes 25.
            setRowHeight(getRowHeight() + 5);
        }
    }

    public boolean hasTabAncestor() {
        return tabAncestor;
    }

    @Override
    protected TableCellRenderer createPropertyCellRenderer() {
        return new CategoryAwareCellRenderer();
    }
}
