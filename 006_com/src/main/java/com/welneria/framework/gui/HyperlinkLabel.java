package com.welneria.framework.gui;

import javax.swing.*;
import java.awt.*;
import java.awt.event.*;

/**
 * A label that looks like a link: underlined text in the passive color, the active color while
 * the mouse is over it, and a click performs its action (e.g. opens a web page or a mail form).
 */
public class HyperlinkLabel extends JLabel {

    private static Color passiveColor = Color.BLUE;
    private static Color activeColor = Color.RED;

    private Action action;
    private boolean active;

    public HyperlinkLabel(String text, Action action) {
        super(text);
        this.action = action;
        setForeground(passiveColor);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                setActive(true);
            }

            public void mouseExited(MouseEvent e) {
                setActive(false);
            }

            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    fireAction(e);
                }
            }
        });
    }

    public static void setPassiveColor(Color color) {
        passiveColor = color;
    }

    public static void setActiveColor(Color color) {
        activeColor = color;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    private void setActive(boolean active) {
        this.active = active;
        setForeground(active ? activeColor : passiveColor);
        repaint();
    }

    private void fireAction(MouseEvent e) {
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText(), e.getWhen(), e.getModifiers()));
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        String text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        FontMetrics fm = g.getFontMetrics(getFont());
        Insets insets = getInsets();
        int y = insets.top + fm.getAscent() + 1;
        int textWidth = fm.stringWidth(text);
        int x = insets.left;
        if (getIcon() != null) {
            x += getIcon().getIconWidth() + getIconTextGap();
        }
        g.setColor(active ? activeColor : passiveColor);
        g.drawLine(x, y, x + textWidth, y);
    }
}
