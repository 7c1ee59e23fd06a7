// Stand-in for the JIDE commercial combobox AbstractComboBox: a text editor with a popup button that opens a PopupPanel; values are converted to text with ObjectConverterManager.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

public abstract class AbstractComboBox extends JPanel {

    protected JButton _popupButton;
    protected EditorComponent _editor;

    private Class type;
    private ObjectConverter converter;
    private ConverterContext converterContext;
    private Object selectedItem;
    private boolean editable = true;
    private JPopupMenu popup;
    private PopupPanel popupPanel;
    private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();

    protected AbstractComboBox() {
        this(String.class);
    }

    protected AbstractComboBox(Class type) {
        super(new BorderLayout());
        this.type = type;
        initComponent();
    }

    protected void initComponent() {
        _editor = createEditorComponent();
        _popupButton = new BasicArrowButton(BasicArrowButton.SOUTH);
        _popupButton.setFocusable(false);
        _popupButton.setPreferredSize(new Dimension(16, 16));
        _popupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (popup != null && popup.isVisible()) {
                    hidePopup();
                } else {
                    showPopupPanel();
                }
            }
        });
        add(_editor, BorderLayout.CENTER);
        add(_popupButton, BorderLayout.EAST);
    }

    public EditorComponent createEditorComponent() {
        return new EditorComponent();
    }

    /** The panel shown by the popup button; null when the subclass shows its own dialog. */
    public abstract PopupPanel createPopupComponent();

    public PopupPanel getPopupPanel() {
        return popupPanel;
    }

    protected void showPopupPanel() {
        commitEdit();
        popupPanel = createPopupComponent();
        if (popupPanel == null) {
            return;
        }
        popupPanel.initSelectedObject(selectedItem);
        popupPanel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                hidePopup();
                setSelectedItem(e.getItem());
            }
        });
        popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        popup.add(popupPanel, BorderLayout.CENTER);
        Dimension size = popupPanel.getPreferredSize();
        popup.setPopupSize(Math.max(size.width, getWidth()), size.height);
        popup.show(this, 0, getHeight());
    }

    public void hidePopup() {
        if (popup != null) {
            popup.setVisible(false);
            popup = null;
        }
    }

    public ComboBoxEditor getEditor() {
        return _editor;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        _editor.textField.setEditable(editable);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        setSelectedItem(item, true);
    }

    public void setSelectedItem(Object item, boolean fireEvent) {
        selectedItem = item;
        _editor.textField.setText(convertToString(item));
        if (fireEvent) {
            fireActionEvent();
        }
    }

    /** Takes the typed text as the selected item (editable combo boxes only). */
    public void commitEdit() {
        if (editable) {
            String text = _editor.textField.getText();
            if (!text.equals(convertToString(selectedItem))) {
                selectedItem = convertFromString(text);
            }
        }
    }

    public String convertToString(Object item) {
        if (item == null) {
            return "";
        }
        if (converter != null) {
            return converter.toString(item, converterContext);
        }
        if (item instanceof String) {
            return (String) item;
        }
        String s = ObjectConverterManager.toString(item, type, converterContext);
        return s == null ? item.toString() : s;
    }

    public Object convertFromString(String text) {
        if (converter != null) {
            return converter.fromString(text, converterContext);
        }
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        return text.length() == 0 ? null : ObjectConverterManager.fromString(text, type, converterContext);
    }

    /** Hands an item event to the item listeners; the stand-in keeps none. */
    protected void fireItemStateChanged(ItemEvent e) {
    }

    /** Called when the selected item has changed; the stand-in reports that by action events. */
    protected void selectedItemChanged() {
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    protected void fireActionEvent() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener listener : new ArrayList<ActionListener>(actionListeners)) {
            listener.actionPerformed(event);
        }
    }

    /** The text part of the combo box. */
    public class EditorComponent extends JPanel implements ComboBoxEditor {

        final JTextField textField = new JTextField();

        public EditorComponent() {
            super(new BorderLayout());
            textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
            textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    commitEdit();
                    fireActionEvent();
                }
            });
            textField.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (!editable) {
                        showPopupPanel();
                    }
                }
            });
            add(textField, BorderLayout.CENTER);
        }

        public Component getEditorComponent() {
            return textField;
        }

        public void setItem(Object item) {
            textField.setText(convertToString(item));
        }

        public Object getItem() {
            return convertFromString(textField.getText());
        }

        public void selectAll() {
            textField.selectAll();
        }

        public void addActionListener(ActionListener l) {
            textField.addActionListener(l);
        }

        public void removeActionListener(ActionListener l) {
            textField.removeActionListener(l);
        }
    }
}
