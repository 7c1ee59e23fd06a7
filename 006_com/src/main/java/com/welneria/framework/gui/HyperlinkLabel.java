package com.welneria.framework.gui;

import javax.swing.*;
import java.awt.*;
import java.awt.event.*;

/**
 * A label that looks like a link: underlined text in the passive color, the active color while
 * the mouse is over it, and a click performs its action (e.g. opens a web page or a mail form).
 */
public class HyperlinkLabel extends CustomLabel {

    private static Color passiveColor = Color.BLUE;
    private static Color activeColor = Color.RED;

    private Action action;

    public HyperlinkLabel(String text, Action action) {
        super(text);
        this.action = action;
        setUnderlined(true);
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

    private void setActive(boolean active) {
        setForeground(active ? activeColor : passiveColor);
    }

    private void fireAction(MouseEvent e) {
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText(), e.getWhen(), e.getModifiers()));
        }
    }
}
