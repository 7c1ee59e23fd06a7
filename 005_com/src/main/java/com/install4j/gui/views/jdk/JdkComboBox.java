/*
 * Combo box of the JDKs configured in CommonSettings. The list starts with a "[Select one]"
 * placeholder and, when needed, holds a plain String for a name that matches no configured entry.
 * populate rebuilds the model and picks the selection, and getSelectedJdk and getSelectedJdkName
 * read the selection back in two forms. The inner renderer draws each of the three item kinds
 * differently and passes no color while the combo is disabled.
 */
package com.install4j.gui.views.jdk;

import com.install4j.config.CommonSettings;
import com.install4j.ide.JdkSettings;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;

public class JdkComboBox extends JComboBox {
    /**
     * Identity sentinel for the placeholder. It is compared with ==, so no other item can be taken
     * for it.
     */
    private static final Object SELECT_ONE_MARKER = new Object();
    private static final Color DETAIL_COLOR = new Color(128, 128, 128);
    private static final Color NOT_CONFIGURED_COLOR = new Color(255, 0, 0);

    public JdkComboBox() {
        super();
        setRenderer(new JdkItemRenderer());
    }

    /**
     * An entry matches when its resolved Java home equals jdkName; if several match, the last one
     * wins. With no match, a non-empty jdkName is appended as a plain String and selected, so
     * "/opt/jdk8" with no configured entry shows in red as "[not configured]". An empty name
     * selects the placeholder. jdkName must be non-null whenever nothing matches, because length()
     * is called on it.
     */
    public void populate(String jdkName) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(SELECT_ONE_MARKER);
        List<JdkSettings> jdks = CommonSettings.getInstance().getJdks();

        JdkSettings selectedElement = null;
        for (JdkSettings jdk : jdks) {
            model.addElement(jdk);
            if (jdk.getResolvedJavaHome().equals(jdkName)) {
                selectedElement = jdk;
            }
        }
        if (selectedElement == null) {
            if (jdkName.length() > 0) {
                model.addElement(jdkName);
                model.setSelectedItem(jdkName);
            } else {
                model.setSelectedItem(SELECT_ONE_MARKER);
            }
        } else {
            model.setSelectedItem(selectedElement);
        }
        setModel(model);
    }

    public JdkSettings getSelectedJdk() {
        Object selectedItem = getSelectedItem();
        if (selectedItem instanceof JdkSettings) {
            return (JdkSettings) selectedItem;
        } else {
            return null;
        }
    }

    /**
     * Returns "" for the placeholder, so callers test length() > 0 to find out whether any choice
     * was made.
     */
    public String getSelectedJdkName() {
        Object selectedItem = getSelectedItem();
        if (selectedItem instanceof String) {
            return (String) selectedItem;
        } else if (selectedItem instanceof JdkSettings) {
            return ((JdkSettings) selectedItem).getResolvedJavaHome();
        } else {
            return "";
        }
    }

    private class JdkItemRenderer extends StyledListCellRenderer {
        private StyledLabelBuilder labelBuilder = new StyledLabelBuilder();

        protected void customizeStyledLabel(JList list, Object value, int index, boolean selected, boolean focused) {
            clearStyleRanges();
            labelBuilder.clear();
            if (value instanceof String) {
                // applyEnabled returns null instead of the color while the combo is disabled.
                Color color = applyEnabled(NOT_CONFIGURED_COLOR);
                labelBuilder.add((String) value, color);
                labelBuilder.add(" [not configured]", color);
            } else if (value instanceof JdkSettings) {
                JdkSettings jdk = (JdkSettings) value;
                labelBuilder.add(jdk.getResolvedJavaHome());
                Color color = applyEnabled(DETAIL_COLOR);
                labelBuilder.add(" (", color);
                labelBuilder.add(jdk.getVersion(), color);
                labelBuilder.add(")", color);
            } else if (value == SELECT_ONE_MARKER) {
                labelBuilder.add("[Select one]");
            }

            labelBuilder.configure(this);
        }

        private Color applyEnabled(Color color) {
            return JdkComboBox.this.isEnabled() ? color : null;
        }
    }
}
