package com.install4j.gui.views.jdkselect;

import com.install4j.jdk.JdkProviderRegistry;
import com.install4j.jdk.spi.JdkProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box of the installed JDK providers; an id that none has is shown as an invalid provider.
 */
public class JdkProviderSelector extends JComboBox<JdkProvider> {
    public JdkProviderSelector() {
        for (JdkProvider provider : JdkProviderRegistry.INSTANCE.getProviders()) {
            addItem(provider);
        }
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Object text = value instanceof JdkProvider ? ((JdkProvider)value).getDisplayName() : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }

    public JdkProvider getSelectedProvider() {
        Object selected = getSelectedItem();
        return selected instanceof JdkProvider ? (JdkProvider)selected : new InvalidJdkProvider("");
    }

    public String getSelectedProviderId() {
        return getSelectedProvider().getId();
    }

    public void setSelectedProviderId(String id) {
        for (int i = 0; i < getItemCount(); i++) {
            JdkProvider provider = getItemAt(i);
            if (provider.getId().equals(id)) {
                setSelectedIndex(i);
                return;
            }
            if (provider instanceof InvalidJdkProvider) {
                removeItemAt(i--);
            }
        }
        InvalidJdkProvider invalidProvider = new InvalidJdkProvider(id);
        addItem(invalidProvider);
        setSelectedItem(invalidProvider);
    }
}
