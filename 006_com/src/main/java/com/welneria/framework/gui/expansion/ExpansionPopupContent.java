/*
 * Paints the expanded view of a cell inside a popup. The provider's current renderer component is
 * stamped through a CellRendererPane over a background in the expansion component's color. A thin
 * frame is drawn on the sides that reach past the visible cell. setLayoutValues must run before
 * the first paint, because painting and the nested border both read the totalPopupSize and
 * per-side amounts it stores. The border reads the panel's fields directly, so it always follows
 * the last values set.
 */
package com.welneria.framework.gui.expansion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

class ExpansionPopupContent extends JPanel {
    /**
     * When true, the border reserves one pixel on each side with a positive expansion; while
     * false, as by default, every border inset is zero.
     */
    protected boolean isUseExpansionInsets = false;
    
    protected CellRendererPane rendererPane = new CellRendererPane();
    protected ExpansionProvider provider;

    /**
     * Pixels by which the popup reaches past the visible cell on each side, each raised in
     * setLayoutValues by the border inset when positive.
     */
    protected int expansionLeft, expansionRight;
    protected int expansionTop, expansionBottom;
    protected int renderOffsetX, renderOffsetY;
    /**
     * Read by painting and by the border, so it must be set before the first paint.
     */
    protected Dimension totalPopupSize;

    public ExpansionPopupContent(ExpansionProvider provider) {
        add(rendererPane);

        this.provider = provider;
    }

    public void setLayoutValues(Dimension totalPopupSize, int expansionLeft, int expansionRight,
                                int expansionTop, int expansionBottom) {
        this.totalPopupSize = totalPopupSize;
        this.expansionLeft = expansionLeft;
        this.expansionRight = expansionRight;
        this.expansionTop = expansionTop;
        this.expansionBottom = expansionBottom;

        // The border must be set after the fields above because getInsets asks it, and it reads
        // those expansion values; each call replaces the previous border.
        setBorder(new ExpansionBorder(this));

        // For example, with isUseExpansionInsets true and expansionLeft 12, the left inset is 1
        // and the stored value becomes 13; a side passed as zero stays zero.
        Insets insets = getInsets();
        if (expansionLeft > 0) {
            this.expansionLeft += insets.left;
        }
        if (expansionRight > 0) {
            this.expansionRight += insets.right;
        }
        if (expansionTop > 0) {
            this.expansionTop += insets.top;
        }
        if (expansionBottom > 0) {
            this.expansionBottom += insets.bottom;
        }
    }

    public Dimension getPreferredSize() {
        return provider.getRendererComponent().getPreferredSize();
    }

    public void setRenderOffset(int x, int y) {
        this.renderOffsetX = x;
        this.renderOffsetY = y;
    }

    protected void paintComponent(Graphics g) {
        Component cell = provider.getRendererComponent();
        if (cell != null) {
            paintBackground(g);

            g.translate(renderOffsetX, renderOffsetY);
            Insets insets = getInsets();
            // The renderer fills the popup less the border insets and is stamped at the inset
            // origin; the translation is undone afterwards so the border is drawn without it.
            cell.setBounds(0, 0, totalPopupSize.width - insets.left - insets.right,
                           totalPopupSize.height - insets.top - insets.bottom);
            rendererPane.paintComponent(g, cell, this, insets.left, insets.top,
                                        cell.getWidth(), cell.getHeight(), true);
            g.translate(-renderOffsetX, -renderOffsetY);
        }
    }

    protected void paintBackground(Graphics g) {
        g.setColor(provider.getExpansionComponent().getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    private static class ExpansionBorder extends AbstractBorder {
        private final Color borderColor;
        private final ExpansionPopupContent content;

        private ExpansionBorder(ExpansionPopupContent content) {
            this.content = content;
            
            // Falls back to dark gray when the look and feel defines no such color.
            Color c = UIManager.getColor("Button.darkShadow");
            if (c == null) {
                c = Color.darkGray;
            }
            borderColor = c;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.translate(x + content.renderOffsetX, y);

            // Each positive side gets three one-pixel strokes forming an open bracket, so only the
            // protruding part is outlined: a left expansion draws top and bottom edges
            // expansionLeft long plus a full-height left line. Sizes come from totalPopupSize, not
            // from width and height, and only x is shifted by the render offset.
            g.setColor(borderColor);
            if (content.expansionLeft > 0) {
                g.fillRect(0, 0, content.expansionLeft, 1);
                g.fillRect(0, 0, 1, content.totalPopupSize.height);
                g.fillRect(0, content.totalPopupSize.height - 1, content.expansionLeft, 1);
            }
            if (content.expansionRight > 0) {
                g.fillRect(content.totalPopupSize.width - content.expansionRight, 0, content.expansionRight, 1);
                g.fillRect(content.totalPopupSize.width - 1, 0, 1, content.totalPopupSize.height);
                g.fillRect(content.totalPopupSize.width - content.expansionRight,
                           content.totalPopupSize.height - 1, content.expansionRight, 1);
            }
            if (content.expansionTop > 0) {
                g.fillRect(0, 0, 1, content.expansionTop);
                g.fillRect(0, 0, content.totalPopupSize.width, 1);
                g.fillRect(content.totalPopupSize.width - 1, 0, 1, content.expansionTop);
            }
            if (content.expansionBottom > 0) {
                g.fillRect(0, content.totalPopupSize.height - content.expansionBottom, 1, content.expansionBottom);
                g.fillRect(0, content.totalPopupSize.height - 1, content.totalPopupSize.width, 1);
                g.fillRect(content.totalPopupSize.width - 1, content.totalPopupSize.height - content.expansionBottom,
                           1, content.expansionBottom);
            }

            g.translate(-x - content.renderOffsetX, -y);
        }

        public Insets getBorderInsets(Component c) {
            return getBorderInsets(c, null);
        }

        /**
         * Fills the given Insets when it is not null, otherwise allocates one.
         */
        public Insets getBorderInsets(Component c, Insets insets) {
            if (insets == null) {
                insets = new Insets(0, 0, 0, 0);
            }

            if (content.isUseExpansionInsets) {
                insets.top = content.expansionTop > 0 ? 1 : 0;
                insets.left = content.expansionLeft > 0 ? 1 : 0;
                insets.bottom = content.expansionBottom > 0 ? 1 : 0;
                insets.right = content.expansionRight > 0 ? 1 : 0;
            } else {
                insets.top = 0;
                insets.left = 0;
                insets.bottom = 0;
                insets.right = 0;
            }
            return insets;
        }

        public boolean isBorderOpaque() {
            return false;
        }
    }
}
