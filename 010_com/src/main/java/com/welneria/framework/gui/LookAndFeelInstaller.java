/*
 * Installs a Swing look and feel by class name. If anything fails, it falls back to the platform's
 * system look and feel, and it ignores a failure of that fallback too. Each attempt instantiates
 * the class, applies family-specific tweaks, installs it with UIManager, and then, if
 * ComponentStyles reports an IntelliJ look and feel, overrides many UIManager keys. The tweaks run
 * before installation because they modify the instance or shared state that installation picks up.
 * The defaults run after installation so they act on the newly active look and feel.
 */
package com.welneria.framework.gui;

import com.welneria.framework.gui.laf.DarculaExComboBoxUI;
import com.welneria.framework.gui.laf.IntelliJAutoFilterTableHeaderUI;
import com.welneria.framework.gui.laf.IntelliJCellStyleTableHeaderUI;
import com.welneria.framework.gui.laf.IntelliJEditableTableHeaderUI;
import com.welneria.framework.gui.laf.IntelliJGroupTableHeaderUI;
import com.welneria.framework.gui.laf.IntelliJNestedTableHeaderUI;
import com.welneria.framework.gui.laf.IntelliJRadioButtonMenuItemUI;
import com.welneria.framework.gui.laf.IntelliJSortableTableHeaderUI;
import com.welneria.framework.gui.laf.MacIntelliJExComboBoxUI;
import com.welneria.framework.gui.laf.WinIntelliJExComboBoxUI;
import com.welneria.framework.gui.laf.RadioMenuItemIcon;
import com.welneria.framework.util.ReflectionUtil;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.DefaultAlloyTheme;
import com.install4j.api.Util;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.ide.ui.laf.darcula.DarculaLaf;
import com.intellij.ide.ui.laf.darcula.DarculaTableHeaderBorder;
import com.intellij.ide.ui.laf.darcula.ui.DarculaMenuItemBorder;
import com.intellij.ide.ui.laf.darcula.ui.DarculaPopupMenuBorder;
import com.intellij.ide.ui.laf.intellij.WinIntelliJPopupBorder;
import com.intellij.ide.ui.laf.intellij.WinIntelliJTextBorder;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jetbrains.annotations.NotNull;

public class LookAndFeelInstaller {
    public static void installLookAndFeel(String desiredLaf) {
        try {
            loadLookAndFeel(desiredLaf);
        } catch (Exception e) {
            try {
                loadLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e1) { }
        }
    }

    private static void loadLookAndFeel(String laf) throws Exception {
        // Requires a public no-arg constructor. A missing class, a failed instantiation or a
        // non-LookAndFeel class throws, and installLookAndFeel then falls back.
        LookAndFeel target = (LookAndFeel)Class.forName(laf).newInstance();
        configureLookAndFeel(target);
        UIManager.setLookAndFeel(target);
        applyIntelliJDefaults();
    }

    public static void configureLookAndFeel(LookAndFeel laf) {
        if (laf instanceof AlloyLookAndFeel) {
            ((AlloyLookAndFeel)laf).setTheme(new DefaultAlloyTheme(Util.isWindows() ? new WindowsAlloyTheme() : null), false);
        } else if (laf.getClass().getName().toLowerCase().contains("windows")) {
            try {
                Class<?> internalIconFactory = Class.forName("com.sun.java.swing.plaf.windows.WindowsIconFactory");
                Field radioButtonMenuItemIcon = internalIconFactory.getDeclaredField("radioButtonMenuItemIcon");
                ReflectionUtil.makeAccessible(radioButtonMenuItemIcon);
                radioButtonMenuItemIcon.set(null, new RadioMenuItemIcon());
            } catch (Exception e) {
            }
        } else if (laf.getClass().getName().contains("intellij")) {
            try {
                // UIUtil's system look and feel is installed and font data initialised here,
                // before the caller installs the target.
                UIManager.setLookAndFeel(UIUtil.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            UIUtil.initSystemFontData();


            // This is an exact class test, so subclasses of DarculaLaf count as not Darcula.
            boolean isDarcula = laf.getClass() == DarculaLaf.class;
            Map<Icon, Icon> disabledIcons = new HashMap<>();
            ((DarculaLaf)laf).setDisabledIconProvider((icon, component) -> {
                // Parsed as (!isDarcula && !(icon instanceof ScalableIcon)) || width <= 0 ||
                // height <= 0. For example, a 0x16 icon always yields null. A non-scalable icon
                // yields null under a subclass but not under DarculaLaf itself.
                if (!isDarcula && !(icon instanceof ScalableIcon) || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
                    return null;
                }
                // The disabled icon is cached per original icon. Later requests reuse the version
                // built for the first component that asked.
                return disabledIcons.computeIfAbsent(icon, original -> IconDisabler.disabledIcon(original, component, true));
            });

        } else if (laf.getClass() == MetalLookAndFeel.class) {
            // Resets Metal to its default theme, replacing whatever theme was current.
            MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
        }
    }

    private static void applyIntelliJDefaults() {
        if (ComponentStyles.isIntelliJLaf()) {
            boolean isDark = ComponentStyles.isDarkTheme();
            // Despite its name, in a dark theme this holds the Darcula button shadow colour rather
            // than white.
            ColorUIResource whiteBackground = new ColorUIResource(isDark ? UIManager.getColor("Button.darcula.shadowColor") : Color.WHITE);
            UIManager.put("TextPane.background", UIManager.get("TextArea.background"));

            UIManager.put("TabbedPane.selected", whiteBackground);
            UIManager.put("TabbedPane.contentAreaColor", whiteBackground);
            UIManager.put("TabbedPane.tabInsets", new InsetsUIResource(1, 5, 1, 5));
            UIManager.put("TabbedPane.opaque", Boolean.FALSE);

            UIManager.put("ToolBarButton.intellij.focusedBorderColor", ComponentStyles.borderColor(160));
            UIManager.put("ToolBarButton.intellij.pressedBorderColor", ComponentStyles.borderColor(200));

            UIManager.put("RadioButtonMenuItemUI", IntelliJRadioButtonMenuItemUI.class.getName());
            UIManager.put("CheckBoxMenuItemUI", IntelliJRadioButtonMenuItemUI.class.getName());
            UIManager.put("RadioButtonMenuItem.border", new DarculaMenuItemBorder());
            UIManager.put("Tree.intellij.disableWideSelection", true);
            UIManager.put("TableHeader.intellij.noGradientPaint", true);
            // The header border and scroll pane border are anonymous subclasses that only narrow
            // the insets, to 1 and 2 pixels on every side.
            UIManager.put("TableHeader.cellBorder", new DarculaTableHeaderBorder() {
                @Override
                public Insets getBorderInsets(Component c) {
                    return JBUI.insets(1).asUIResource();
                }
            });
            UIManager.put("Table.scrollPaneBorder", new WinIntelliJTextBorder() {
                @Override
                public Insets getBorderInsets(Component c) {
                    return JBUI.insets(2,2,2,2).asUIResource();
                }
            });

            // Removed from the installed look and feel's own defaults table, not from the layer
            // that UIManager.put writes to.
            UIManager.getLookAndFeelDefaults().remove("RadioButtonMenuItem.checkIcon");
            UIManager.put("PopupMenu.border", createPopupBorder(isDark));
            // The same 28-pixel minimum text offset is applied to all four menu item types.
            for (String s : Arrays.asList("MenuItem", "Menu", "CheckBoxMenuItem", "RadioButtonMenuItem")) {
                UIManager.put(s + ".minimumTextOffset", 28);
            }
            try {
                // LafManagerImpl is created through its non-public no-arg constructor by
                // reflection to call updateUI. Failures are printed, not thrown, so the keys below
                // are still set.
                Constructor<LafManagerImpl> lafManagerConstructor = LafManagerImpl.class.getDeclaredConstructor();
                lafManagerConstructor.setAccessible(true);
                lafManagerConstructor.newInstance().updateUI();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These keys map custom table header UI IDs to IntelliJ-styled delegate class names.
            UIManager.put("AutoFilterTableHeaderUI", IntelliJAutoFilterTableHeaderUI.class.getName());
            UIManager.put("CellStyleTableHeaderUI", IntelliJCellStyleTableHeaderUI.class.getName());
            UIManager.put("EditableTableHeaderUI", IntelliJEditableTableHeaderUI.class.getName());
            UIManager.put("GroupTableHeaderUI", IntelliJGroupTableHeaderUI.class.getName());
            UIManager.put("NestedTableHeaderUI", IntelliJNestedTableHeaderUI.class.getName());
            UIManager.put("SortableTableHeaderUI", IntelliJSortableTableHeaderUI.class.getName());

            UIManager.put("ExComboBoxUI", selectComboBoxUi(isDark).getName());
        }
    }

    private static Class selectComboBoxUi(boolean isDark) {
        // A dark theme wins on every OS. Otherwise macOS gets the Mac variant and all other
        // systems the Windows variant.
        if (isDark) {
            return DarculaExComboBoxUI.class;
        } else if (Util.isMacOS()) {
            return MacIntelliJExComboBoxUI.class;
        } else {
            return WinIntelliJExComboBoxUI.class;
        }
    }

    @NotNull
    private static Border createPopupBorder(final boolean isDark) {
        return isDark ? new DarculaPopupMenuBorder() {
            @Override
            public Insets getBorderInsets(Component c) {
                return JBUI.insets(3).asUIResource();
            }

            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                g.setColor(UIManager.getColor("PopupMenu.translucentBackground"));
                g.fillRect(0, 0, width, height);
                super.paintBorder(c, g, x, y, width, height);
            }

            @Override
            public boolean isBorderOpaque() {
                return true;
            }
        } : new WinIntelliJPopupBorder() {
            @Override
            public Insets getBorderInsets(Component c) {
                return JBUI.insets(3).asUIResource();
            }

            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                g.setColor(UIManager.getColor("PopupMenu.translucentBackground"));
                g.fillRect(0, 0, width, height);
                super.paintBorder(c, g, x, y, width, height);
            }

            @Override
            public boolean isBorderOpaque() {
                return true;
            }
        };
    }
}
