package com.beans.gui.list.typed;

import com.beans.model.ConfigBean;
import com.beans.model.ConfigContext;
import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.util.TextFieldDecorator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog in which one entry of a typed entry list is created or edited: the kind of the entry
 * is chosen from getEntryTypes(), and the editor of that kind edits it. Subclasses call init() at
 * the end of their constructor.
 */
public abstract class TypedEntryDialog {
    private final Window owner;
    private final ConfigContext configContext;
    private final ConfigContext fieldContext;
    private EntryType[] entryTypes;
    private EntryEditor[] editors;

    protected TypedEntryDialog(BaseFrame owner, ConfigContext configContext, ConfigContext fieldContext) {
        this((Window)owner, configContext, fieldContext);
    }

    protected TypedEntryDialog(BaseDialog owner, ConfigContext configContext, ConfigContext fieldContext) {
        this((Window)owner, configContext, fieldContext);
    }

    private TypedEntryDialog(Window owner, ConfigContext configContext, ConfigContext fieldContext) {
        this.owner = owner;
        this.configContext = configContext;
        this.fieldContext = fieldContext;
    }

    protected abstract EntryType[] getEntryTypes();

    protected abstract String getHelpTopic();

    protected abstract String getTitle();

    protected int getInitialHeight() {
        return 400;
    }

    public ConfigContext getConfigContext() {
        return configContext;
    }

    /**
     * Creates one editor for each kind of entry.
     */
    protected void init() {
        entryTypes = getEntryTypes();
        editors = new EntryEditor[entryTypes.length];
        for (int i = 0; i < entryTypes.length; i++) {
            try {
                editors[i] = entryTypes[i].getEditorClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the editor of " + entryTypes[i], e);
            }
            editors[i].setDialog(this);
            editors[i].initComponents(this);
        }
    }

    /**
     * Wraps the text fields of the editors; the field context decorates them when it can (e.g.
     * with a button that inserts variables).
     */
    public FieldDecorator getFieldDecorator() {
        return new FieldDecorator() {
            public JComponent decorate(JTextField field) {
                if (fieldContext instanceof TextFieldDecorator) {
                    return ((TextFieldDecorator)fieldContext).createField(field);
                }
                return field;
            }
        };
    }

    /**
     * Lets the user create an entry; null if the dialog is canceled.
     */
    public ConfigBean createEntry() {
        EntryDialog dialog = new EntryDialog(-1);
        dialog.setVisible(true);
        if (dialog.isCanceled()) {
            return null;
        }
        EntryEditor editor = editors[dialog.getSelectedIndex()];
        ConfigBean bean = editor.createBean(configContext);
        editor.saveTo(bean);
        return bean;
    }

    /**
     * Lets the user edit the entry; false if the dialog is canceled or no editor fits the entry.
     */
    public boolean editEntry(ConfigBean bean) {
        int index = indexOf(bean);
        if (index < 0) {
            return false;
        }
        editors[index].loadFrom(bean);
        EntryDialog dialog = new EntryDialog(index);
        dialog.setVisible(true);
        if (dialog.isCanceled()) {
            return false;
        }
        editors[index].saveTo(bean);
        return true;
    }

    private int indexOf(ConfigBean bean) {
        for (int i = 0; i < entryTypes.length; i++) {
            if (entryTypes[i].getConfigClass() == bean.getClass()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps a text field into the component that is added to an editor.
     */
    public interface FieldDecorator {
        JComponent decorate(JTextField field);
    }

    private class EntryDialog extends BaseDialog {
        private final int fixedIndex;
        private JComboBox<EntryType> typeComboBox;
        private JPanel cardPanel;

        EntryDialog(int fixedIndex) {
            super(owner);
            this.fixedIndex = fixedIndex;
            initDialog();
        }

        protected String getDialogTitle() {
            return TypedEntryDialog.this.getTitle();
        }

        protected String getHelpId() {
            return getHelpTopic();
        }

        protected int getDefaultHeight() {
            return getInitialHeight();
        }

        protected void initComponents() {
            cardPanel = new JPanel(new CardLayout());
            for (int i = 0; i < editors.length; i++) {
                if (fixedIndex < 0) {
                    editors[i].clear();
                }
                cardPanel.add(editors[i], String.valueOf(i));
            }
            typeComboBox = new JComboBox<EntryType>(entryTypes);
            typeComboBox.setSelectedIndex(fixedIndex < 0 ? 0 : fixedIndex);
            typeComboBox.setEnabled(fixedIndex < 0);
            showSelectedEditor();
        }

        protected void initListeners() {
            typeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showSelectedEditor();
                }
            });
        }

        protected JComponent createContent() {
            JPanel panel = new JPanel(new BorderLayout(0, 10));
            if (entryTypes.length > 1) {
                JPanel typePanel = new JPanel(new BorderLayout(5, 0));
                typePanel.add(new JLabel("Type:"), BorderLayout.WEST);
                typePanel.add(typeComboBox, BorderLayout.CENTER);
                panel.add(typePanel, BorderLayout.NORTH);
            }
            panel.add(cardPanel, BorderLayout.CENTER);
            return panel;
        }

        private void showSelectedEditor() {
            ((CardLayout)cardPanel.getLayout()).show(cardPanel, String.valueOf(getSelectedIndex()));
        }

        int getSelectedIndex() {
            return typeComboBox.getSelectedIndex();
        }

        protected void onOk() {
            if (editors[getSelectedIndex()].isInputValid()) {
                super.onOk();
            }
        }
    }
}
