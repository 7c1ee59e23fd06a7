/*
 * Shared sizes, colours, borders and number separators, each measured once when the class
 * initialises. Most values come from throwaway components or UIManager lookups under whatever look
 * and feel is active at that moment. The separators come from the default locale, and the colours
 * follow ComponentStyles.isDarkTheme(). A later look-and-feel or theme change does not update
 * them.
 */
package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormatSymbols;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class UiMetrics {

    public final static int radioWidth = new JRadioButton("").getPreferredSize().width + 1;
    public final static int checkBoxWidth = new JCheckBox("").getPreferredSize().width;

    public final static int buttonHeight = new JButton(" ").getPreferredSize().height;
    public final static int iconButtonHeight = new JButton(new SizedIcon(16,16)).getPreferredSize().height;

    public final static int comboBoxHeight = new IconComboBox().getPreferredSize().height;
    public final static Border fieldBorder = createFieldBorder(0);

    public final static int textFieldHeight = new JTextField(" ").getPreferredSize().height;
    public final static int scrollBarWidth = new JScrollBar(JScrollBar.VERTICAL).getPreferredSize().width;
    /**
     * Rebuilt as a plain Color from the RGB value. When set on a component, a later look-and-feel
     * update then does not treat it as a UIResource to replace. Class initialisation fails if
     * TextField.background is undefined.
     */
    public final static Color textFieldBackground = new Color(UIManager.getColor("TextField.background").getRGB());

    public final static char groupingSeparator = new DecimalFormatSymbols().getGroupingSeparator();
    public final static char decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();

    /**
     * Each colour pair is chosen once from the theme active when the class loads.
     */
    public final static Color successColor = ComponentStyles.isDarkTheme() ? new Color(57,114,57) : new Color(204, 255, 204);
    public final static Color errorColor = ComponentStyles.isDarkTheme() ? new Color(145,66,66) : new Color(255,204,204);
    public final static Color disabledColor = ComponentStyles.isDarkTheme() ? new Color(122,122,122) : new Color(204,204,204);
    public final static Color dividerColor = ComponentStyles.isDarkTheme() ? new Color(90,90,90) : new Color(235, 235, 235);

    /**
     * Wraps the look and feel's text field border with 3 pixels of horizontal padding and the
     * given vertical padding. fieldBorder uses 0.
     */
    public static CompoundBorder createFieldBorder(int verticalBorder) {
        Border editor = UIManager.getBorder("TextField.border");
        return BorderFactory.createCompoundBorder(editor, BorderFactory.createEmptyBorder(verticalBorder, 3, verticalBorder, 3));
    }

    /**
     * A one-item combo whose renderer adds AppIcons.defaultIcon, so comboBoxHeight includes the
     * icon's height.
     */
    private static class IconComboBox extends JComboBox<String> {
        public IconComboBox() {
            super(new String[]{"Test"});
            setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    setIcon(AppIcons.defaultIcon);
                    return this;
                }
            });
        }
    }
}
