package com.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Icons and styling of the small tool buttons beside lists and tables.
 */
public class ComponentStyler {

    public static final Icon ADD_ICON = new ShapeIcon(ShapeIcon.PLUS);
    public static final Icon REMOVE_ICON = new ShapeIcon(ShapeIcon.MINUS);
    public static final Icon DELETE_ICON = new ShapeIcon(ShapeIcon.CROSS);
    public static final Icon MOVE_UP_ICON = new ShapeIcon(ShapeIcon.UP);
    public static final Icon MOVE_DOWN_ICON = new ShapeIcon(ShapeIcon.DOWN);

    private static final Insets COMPACT_MARGIN = new Insets(1, 1, 1, 1);

    private ComponentStyler() {
    }

    /** Tool button: no focus ring, small margins, tool tip kept. */
    public static void styleButton(AbstractButton button) {
        button.setFocusable(false);
        button.setMargin(COMPACT_MARGIN);
    }

    public static void style(AbstractButton button) {
        styleButton(button);
    }

    public static void makeCompact(AbstractButton button) {
        button.setMargin(COMPACT_MARGIN);
    }

    private static class ShapeIcon implements Icon {

        static final int PLUS = 0, MINUS = 1, CROSS = 2, UP = 3, DOWN = 4;
        private final int shape;

        ShapeIcon(int shape) {
            this.shape = shape;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(c != null && !c.isEnabled() ? Color.gray : new Color(0x30, 0x30, 0x30));
            g2.translate(x, y);
            switch (shape) {
                case PLUS:
                    g2.fillRect(3, 7, 10, 2);
                    g2.fillRect(7, 3, 2, 10);
                    break;
                case MINUS:
                    g2.fillRect(3, 7, 10, 2);
                    break;
                case CROSS:
                    g2.drawLine(4, 4, 11, 11);
                    g2.drawLine(4, 11, 11, 4);
                    g2.drawLine(5, 4, 12, 11);
                    g2.drawLine(5, 11, 12, 4);
                    break;
                case UP:
                    g2.fillPolygon(new int[]{8, 3, 13}, new int[]{4, 11, 11}, 3);
                    break;
                default:
                    g2.fillPolygon(new int[]{8, 3, 13}, new int[]{12, 5, 5}, 3);
            }
            g2.dispose();
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }
    }
}
