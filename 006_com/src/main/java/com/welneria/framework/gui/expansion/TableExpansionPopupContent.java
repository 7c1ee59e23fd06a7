package com.welneria.framework.gui.expansion;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Paints the hovered table cell's renderer inside the same grid lines and margins the table uses.
 */
class TableExpansionPopupContent extends ExpansionPopupContent {

    private ExpansionTable table;

    public TableExpansionPopupContent(ExpansionTable.ExpansionProviderImpl provider) {
        super(provider);
        this.table = (ExpansionTable) provider.getExpansionComponent();
        isUseExpansionInsets = false;

    }

    @Override
    public void paintComponent(Graphics g) {
        // Nothing is painted when the provider has no renderer component.
        Component component = provider.getRendererComponent();

        if (component != null) {
            paintBackground(g);

            // translate content to allow for custom rendering of the popup
            g.translate(renderOffsetX, renderOffsetY);

            // NOTE: cell rendering components only need to be sized,
            // they're never added to the content and therefore do not require
            // validation
            
            // Size the cell rendering component, leaving room for the margins and grid lines
            Insets insets = getInsets();
            int colMargin = table.getColumnModel().getColumnMargin();
            int rowMargin = table.getRowMargin();
            // This leaves room for one grid line plus the margin. For example, a 120x20 popup with
            // zero insets and margins of 1 gives a renderer of 118x18.
            int renderWidth = totalPopupSize.width - insets.left - insets.right - colMargin - 1;
            int renderHeight = totalPopupSize.height - insets.top - insets.bottom - rowMargin - 1;
            component.setBounds(0, 0, renderWidth, renderHeight);

            // The renderer starts one pixel past the leading grid line plus half the margin. With
            // a margin of 2 it starts 2 pixels in.
            rendererPane.paintComponent(g, component, this, 
                    insets.left + 1 + (colMargin / 2), insets.top + 1 + (rowMargin / 2),
                    component.getWidth(), component.getHeight(), true);

            // restore graphics state to its original condition
            g.translate(-renderOffsetX, -renderOffsetY);
        }
    }

    /**
     * Paints the expanded area of the popup.  Note that this paints for the
     * entire area even though the size of the expanded area might be smaller in
     * some directions.  Ensure that the expanded area uses opaque components when
     * appropriate.
     * @param g the <code>Graphics</code> context within which to paint
     */
    @Override
    protected void paintBackground(Graphics g) {
        // paint regular background first
        Insets insets = getInsets();
        super.paintBackground(g);

        // translate content to allow for custom rendering of the popup
        g.translate(renderOffsetX, renderOffsetY);

        // paint vertical lines
        if (table.getShowVerticalLines()) {
            // Lines are drawn at both edges inside the insets, matching the one-pixel allowance
            // made for the renderer in paintComponent.
            g.setColor(table.getGridColor());
            g.fillRect(insets.left, insets.top, 1, totalPopupSize.height - insets.top - insets.bottom);
            g.fillRect(totalPopupSize.width - 1 - insets.right, insets.top, 1, totalPopupSize.height - insets.top - insets.bottom);
        }

        // paint horizontal lines
        if (table.getShowHorizontalLines()) {
            g.setColor(table.getGridColor());
            g.fillRect(insets.left, insets.top, totalPopupSize.width - insets.left - insets.right, 1);
            g.fillRect(insets.left, totalPopupSize.height - insets.bottom - 1, totalPopupSize.width - insets.left - insets.right, 1);
        }

        // restore graphics state to its original condition
        g.translate(-renderOffsetX, -renderOffsetY);
    }
}
