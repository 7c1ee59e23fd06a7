package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;

/**
 * An action that stands for a submenu: in a menu bar it is shown as the menu from {@link #getMenu()},
 * on a toolbar button it opens that menu as a popup below the button.
 */
public abstract class MenuAction extends ButtonAction {

    private JMenu menu;

    /**
     * @param initialize whether {@link #init()} runs now; a subclass that first sets its own fields
     *                   passes false and calls init() itself.
     */
    protected MenuAction(boolean initialize) {
        if (initialize) {
            init();
        }
    }

    public abstract String getMenuText();

    protected abstract Icon getMenuIcon();

    protected abstract void fillMenu(JMenu menu);

    protected void init() {
        menu = new JMenu(getMenuText());
        menu.setIcon(getMenuIcon());
        fillMenu(menu);
    }

    /**
     * A toolbar button that opens the menu below itself.
     */
    public JButton createToolBarMenuButton(boolean preferLarge) {
        return createToolBarButton(preferLarge);
    }

    public JMenu getMenu() {
        return menu;
    }

    public void actionPerformed(ActionEvent e) {
        if (menu != null && e.getSource() instanceof Component) {
            Component source = (Component) e.getSource();
            menu.getPopupMenu().show(source, 0, source.getHeight());
        }
    }
}
