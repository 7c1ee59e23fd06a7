package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * What the windows adapt to in the current look and feel (IntelliJ, dark, flat, compact) and the
 * shared constants of the framework's components, plus running code on the event thread.
 */
public class ComponentStyles {

    /** The rectangle that scrolls a component to its top left corner. */
    public static final Rectangle TOP_LEFT_RECT = new Rectangle(0, 0, 1, 1);
    public static final Rectangle topRect = TOP_LEFT_RECT;

    public static final Icon ADD_ICON = AppIcons.load("add.png");

    private ComponentStyles() {
    }

    private static String getLookAndFeelName() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf == null ? "" : laf.getClass().getName() + " " + laf.getID();
    }

    /**
     * True for the IntelliJ look and feels (IntelliJ and Darcula).
     */
    public static boolean isIntelliJLaf() {
        String name = getLookAndFeelName().toLowerCase();
        return name.contains("intellij") || name.contains("darcula");
    }

    /**
     * True for a dark look and feel: Darcula, or a panel background darker than middle grey.
     */
    public static boolean isDarkTheme() {
        if (getLookAndFeelName().toLowerCase().contains("darcula")) {
            return true;
        }
        Color background = UIManager.getColor("Panel.background");
        if (background == null) {
            return false;
        }
        float[] hsb = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);
        return hsb[2] < 0.5f;
    }

    /**
     * The IntelliJ look and feels draw flat components without bevels.
     */
    public static boolean isFlatStyle() {
        return isIntelliJLaf();
    }

    /**
     * The Mac look and feel needs compact (smaller) filter fields.
     */
    public static boolean isCompactStyle() {
        return "Aqua".equals(UIManager.getLookAndFeel() == null ? "" : UIManager.getLookAndFeel().getID());
    }

    /**
     * Tabbed panes take no keyboard focus on their tabs; flat look and feels draw no content
     * border around the tabs' components.
     */
    public static void styleTabbedPane(JTabbedPane tabbedPane) {
        tabbedPane.setFocusable(false);
        if (isFlatStyle()) {
            tabbedPane.putClientProperty("JTabbedPane.hasFullBorder", Boolean.FALSE);
        }
    }

    /**
     * A component shown as a tab lets the tab background show through and keeps a margin.
     */
    public static void styleTabComponent(JComponent component) {
        component.setOpaque(false);
        component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * A border colour with the given alpha: black on light themes, white on dark ones.
     */
    public static Color borderColor(int alpha) {
        return isDarkTheme() ? new Color(255, 255, 255, alpha) : new Color(0, 0, 0, alpha);
    }

    /**
     * Runs the code at once, on the calling thread.
     */
    public static void execute(Runnable runnable) {
        runnable.run();
    }

    /**
     * Runs the code on the event thread and waits for it.
     */
    public static void runInGuiContext(final Runnable runnable) {
        callInGuiContext(new Callable<Object>() {
            public Object call() {
                runnable.run();
                return null;
            }
        });
    }

    /**
     * Calls the code on the event thread, waits for it and returns its result; an exception of the
     * code is thrown on as a RuntimeException.
     */
    public static Object callInGuiContext(final Callable<?> callable) {
        if (EventQueue.isDispatchThread()) {
            try {
                return callable.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        final Object[] result = new Object[1];
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = callable.call();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
        return result[0];
    }

    public static JPanel createNamedPanel(String name) {
        JPanel panel = new JPanel();
        panel.setName(name);
        panel.setOpaque(false);
        return panel;
    }

    /**
     * A named panel; a non-empty text (HTML) becomes its titled border.
     */
    public static JPanel createStyledPanel(String name, String html) {
        JPanel panel = createNamedPanel(name);
        if (html != null && !html.isEmpty()) {
            panel.setBorder(javax.swing.BorderFactory.createTitledBorder(html));
        }
        return panel;
    }

    /**
     * The label, made the label of the component.
     */
    public static javax.swing.JLabel attachLabelled(javax.swing.JLabel label, javax.swing.JComponent component) {
        label.setLabelFor(component);
        return label;
    }

    /**
     * Shows the combo box's list as a drop-down below it rather than as a pop-up over it.
     */
    public static void styleComboBox(javax.swing.JComboBox comboBox) {
        comboBox.putClientProperty("JComboBox.isPopDown", Boolean.TRUE);
    }

    public static int baseline(javax.swing.JComponent component, int width, int height) {
        return component.getBaseline(width, height);
    }
}
