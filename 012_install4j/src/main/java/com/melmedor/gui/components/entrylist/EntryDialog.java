package com.melmedor.gui.components.entrylist;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.ConfigRoot;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.welneria.internal.gui.OkCancelDialog;

import java.awt.CardLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Adds or edits one entry of an entry list: a choice of the entry type and the type's panel.
 * Subclasses call initDialog in their constructor.
 */
public abstract class EntryDialog extends OkCancelDialog {
    private final TextFieldWrapper textFieldWrapper;
    private final ConfigProvider configProvider;
    private final List<EntryEditorPanel> panels = new ArrayList<>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private JComboBox<EntryType> typeComboBox;

    protected EntryDialog(Window parentWindow, TextFieldWrapper textFieldWrapper, ConfigProvider configProvider) {
        super(parentWindow);
        this.textFieldWrapper = textFieldWrapper;
        this.configProvider = configProvider;
    }

    public abstract List<? extends EntryType> getEntryTypes();

    public int getSortOrder() {
        return 0;
    }

    public TextFieldWrapper getTextFieldWrapper() {
        return textFieldWrapper;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    protected JComponent getContentComponent() {
        typeComboBox = new JComboBox<>(getEntryTypes().toArray(new EntryType[0]));
        for (EntryType entryType : getEntryTypes()) {
            EntryEditorPanel panel = createPanel(entryType);
            panel.setupComponents(this);
            panels.add(panel);
            cardPanel.add(panel, entryType.getKey());
        }
        typeComboBox.addActionListener(e -> cardLayout.show(cardPanel, getSelectedType().getKey()));
        JPanel content = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        content.add(new JLabel("Entry type:"), "split");
        content.add(typeComboBox, "wrap unrel");
        content.add(cardPanel, "grow");
        return content;
    }

    private EntryEditorPanel createPanel(EntryType entryType) {
        try {
            Class<? extends EntryEditorPanel> panelType = entryType.getEntryPanelType();
            try {
                return panelType.getConstructor(ConfigProvider.class).newInstance(configProvider);
            } catch (NoSuchMethodException e) {
                return panelType.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private EntryType getSelectedType() {
        return (EntryType)typeComboBox.getSelectedItem();
    }

    private EntryEditorPanel getSelectedPanel() {
        return panels.get(typeComboBox.getSelectedIndex());
    }

    protected boolean checkOk() {
        return getSelectedPanel().validateInput();
    }

    /**
     * Shows the dialog for a new entry; null when it is canceled.
     */
    public ConfigComponent showAdd() {
        typeComboBox.setEnabled(true);
        for (EntryEditorPanel panel : panels) {
            panel.clearFields();
        }
        setVisible(true);
        if (isCancelled()) {
            return null;
        }
        EntryEditorPanel panel = getSelectedPanel();
        ConfigComponent entry = panel.createEntry((ConfigRoot)configProvider.getBaseConfig());
        panel.saveEntry(entry);
        return entry;
    }

    /**
     * Shows the dialog with the entry; returns whether it was changed.
     */
    public boolean showEdit(ConfigComponent entry) {
        List<? extends EntryType> entryTypes = getEntryTypes();
        for (int i = 0; i < entryTypes.size(); i++) {
            if (entryTypes.get(i).getConfigComponent().isInstance(entry)) {
                typeComboBox.setSelectedIndex(i);
            }
        }
        typeComboBox.setEnabled(false);
        getSelectedPanel().loadEntry(entry);
        setVisible(true);
        if (isCancelled()) {
            return false;
        }
        getSelectedPanel().saveEntry(entry);
        return true;
    }
}
