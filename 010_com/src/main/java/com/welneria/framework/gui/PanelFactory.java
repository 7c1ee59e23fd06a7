/*
 * Static helpers that build MigLayout panels, label-plus-component rows, number spinners and
 * radio-group panels on top of ComponentStyles. Label rows put the component and its label into
 * one split cell, optionally in a shared size group. Spinners get a minimum of 1 and a fixed
 * editor width in columns. One spinner variant jumps between powers of two.
 */
package com.welneria.framework.gui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.intellij.lang.annotations.Language;

public class PanelFactory {

    public static void addAlignedRow(JComponent component, JPanel container, @Language("HTML") String text) {
        // Every component added this way joins the "alignedComponents" horizontal size group, so
        // they share one width within the same layout.
        addRowToGroup(component, "sgx alignedComponents", container, text);
    }

    public static void addRow(JComponent component, JPanel container, @Language("HTML") String text) {
        addRowToGroup(component, null, container, text);
    }

    public static void addRowToGroup(JComponent component, String sizeGroup, JPanel container, @Language("HTML") String text) {
        // "split 2" puts the component and its label in one cell. A null or empty sizeGroup adds
        // no size-group constraint.
        container.add(component, "split 2" + (sizeGroup == null || sizeGroup.isEmpty() ? "" : ", " + sizeGroup));
        // The label is a LabelledComponent built from the text and tied to this component.
        container.add(ComponentStyles.attachLabelled(new LabelledComponent(text, new JComponent[]{component}), component));
    }

    public static JPanel createVerticalPanel(String name) {
        return createOrientedPanel(name, Orientation.VERTICAL);
    }

    public static JPanel createPanel(String name) {
        return createWrappedPanel(name, null);
    }

    public static JPanel createWrappedPanel(String name, @Language("HTML") String text) {
        JPanel result = ComponentStyles.createStyledPanel(name, text);
        // One growing column with wrap puts each added component on its own full-width row.
        result.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        return result;
    }

    public static JPanel createPanelNoWrap(String name, @Language("HTML") String text) {
        JPanel result = ComponentStyles.createStyledPanel(name, text);
        result.setLayout(new MigLayout("insets 0"));
        return result;
    }

    public static JPanel createHorizontalPanel(String name) {
        return createOrientedPanel(name, Orientation.HORIZONTAL);
    }

    public static JPanel createOrientedPanel(String name, Orientation orientation) {
        JPanel result = ComponentStyles.createNamedPanel(name);
        result.setLayout(orientation.createLayout());
        return result;
    }

    public static JSpinner createSpinner(int columns, int step, String name) {
        SpinnerNumberModel model = new SpinnerNumberModel();
        return configureSpinner(columns, step, name, model);
    }

    public static JSpinner configureSpinner(int columns, int step, String name, SpinnerNumberModel model) {
        model.setMinimum(1);
        model.setStepSize(step);
        JSpinner result = new JSpinner(model);
        result.setName(name);
        ((JSpinner.DefaultEditor)result.getEditor()).getTextField().setColumns(columns);
        return result;
    }

    public static JSpinner createPowerOfTwoSpinner(final int power, String name) {
        return configureSpinner(7, 1, name, new SpinnerNumberModel() {
            {
                // For example, power 8 gives a maximum of 255.
                setMaximum((int)Math.round(Math.pow(2, power)) - 1);
            }

            @Override
            public Object getNextValue() {
                // The step is recomputed before every move, so one click lands on the next
                // power-of-two boundary rather than adding a fixed amount.
                setStepSize(nextStep(0, 1));
                return super.getNextValue();
            }

            @Override
            public Object getPreviousValue() {
                setStepSize(nextStep(-1, -1));
                return super.getPreviousValue();
            }

            @Override
            public void setStepSize(Number stepSize) {
                // Nested calls made while super.setStepSize is running, which fires change events,
                // are ignored.
                if (!adjusting) {
                    adjusting = true;

                    try {
                        super.setStepSize(stepSize);
                    } finally {
                        adjusting = false;
                    }

                }
            }

            boolean adjusting;

            // For a maximum of 255 going up: cur 5 gives floor 2 and prev 4, so the result is 4 +
            // (4 - 5) = 3, landing on 8. Cur 200 gives 128 + (128 - 200) = 56, but 200 + 56 = 256
            // equals max + 1, so the step becomes 55 and lands on 255. Going down: cur 5 steps 1
            // to 4, and cur 4 steps 2 to 2. Cur 255 is bumped to 256, giving next 128, minus 1 =
            // 127, which lands on 128.
            private double nextStep(int shiftPow, int direction) {
                int cur = (Integer)getValue();
                int max = (Integer)getMaximum();
                if (cur == max) {
                    // Add one so floor will round up if cur is max
                    cur += 1;
                }
                int floor = (int)Math.floor(Math.log(cur) / Math.log(2));
                int prev = (int)Math.pow(2, floor);
                double next = Math.pow(2, floor + shiftPow);
                // Going down from a value between two boundaries lands on the lower one, prev.
                double result = direction == -1 && cur != prev ? cur - prev : next + (direction * (prev - cur));
                if (direction == 1 && cur + result == max + 1 || direction == -1 && cur == max + 1) {
                    // The maximum is one less than a power of two, so the step is one less as well
                    result -= 1;
                }
                return result;
            }
        });
    }

    public static JPanel createHorizontalBoundPanel(String name, RadioButtonGroup<?> group) {
        return createHorizontalBoundPanelWithHtml(name, group, null);
    }

    public static JPanel createHorizontalBoundPanelWithHtml(String name, RadioButtonGroup<?> group, @Language("HTML") String html) {
        return createBoundPanel(name, group, Orientation.HORIZONTAL, html);
    }

    public static JPanel createVerticalBoundPanel(String name, RadioButtonGroup<?> group) {
        return createVerticalBoundPanelWithHtml(name, group, null);
    }

    public static JPanel createVerticalBoundPanelWithHtml(String name, RadioButtonGroup<?> group, @Language("HTML") String text) {
        return createBoundPanel(name, group, Orientation.VERTICAL, text);
    }

    public static JPanel createBoundPanel(String name, RadioButtonGroup<?> group, Orientation orientation, @Language("HTML") String html) {
        JPanel container = ComponentStyles.createStyledPanel(name, html);
        // Vertical panels wrap, so each radio button takes its own row. Horizontal panels keep
        // them on one row with the gap constraint cleared.
        container.setLayout(new MigLayout("insets 0" + (orientation == Orientation.VERTICAL ? ", wrap" : ""), "[]"));
        // The container takes the group component's name, replacing the name given to
        // createStyledPanel.
        container.setName(group.getComponent().getName());
        if (orientation == Orientation.HORIZONTAL) {
            group.setGapConstraint("");
        }
        group.addTo(container, "split", null, null);
        return container;
    }
}
