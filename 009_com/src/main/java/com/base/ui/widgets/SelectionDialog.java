package com.base.ui.widgets;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import com.app.ui.HelpManager;
import com.ui.swing.widgets.HelpTextArea;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.ui.widgets.KeyBindings;

/**
 * Modal dialog that lets the user choose a value from a list, with an optional header component
 * above the list and a filter field that selects the first matching value. After
 * setVisible(true) returns, isCancelled tells whether OK was pressed.
 */
public abstract class SelectionDialog<T> extends FrameWindow implements ActionListener {

    private final String description;
    private final String listLabel;
    private final DefaultListModel listModel = new DefaultListModel();
    private JList list;
    private JTextField filterField;
    private JButton okButton;
    private JButton cancelButton;
    private boolean cancelled = true;

    protected SelectionDialog(FrameWindow owner, String description, String title, String listLabel, int width, int height) {
        super(owner);
        this.description = description;
        this.listLabel = listLabel;
        build(title, width, height);
    }

    protected SelectionDialog(DialogWindow owner, String description, String title, String listLabel, int width, int height) {
        super(owner);
        this.description = description;
        this.listLabel = listLabel;
        build(title, width, height);
    }

    protected SelectionDialog(Window owner, String description, String title, String listLabel, int width, int height) {
        super(owner);
        this.description = description;
        this.listLabel = listLabel;
        build(title, width, height);
    }

    private void build(String title, int width, int height) {
        setTitle(title);
        setModal(true);
        setupComponents();
        addListeners();
        layoutComponents();
        setSize(width, height);
    }

    protected abstract String getHelpId();

    protected boolean allowsMultipleSelection() {
        return false;
    }

    protected boolean isFilterEnabled() {
        return true;
    }

    /** Shown above the list; null for none. */
    protected JComponent createHeaderComponent() {
        return null;
    }

    /** Adds buttons to the bottom row (a MigLayout panel) before OK and Cancel. */
    protected void addExtraButtons(JPanel bottomPanel) {
    }

    protected void setupComponents() {
        list = new JList(listModel);
        list.setSelectionMode(allowsMultipleSelection() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        filterField = new JTextField();
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    protected void addListeners() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    onOk();
                }
            }
        });
        filterField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                selectMatch();
            }

            public void removeUpdate(DocumentEvent e) {
                selectMatch();
            }

            public void changedUpdate(DocumentEvent e) {
                selectMatch();
            }
        });
    }

    private void selectMatch() {
        String text = filterField.getText().trim().toLowerCase();
        if (text.length() == 0) {
            return;
        }
        for (int i = 0; i < listModel.size(); i++) {
            if (String.valueOf(listModel.get(i)).toLowerCase().contains(text)) {
                list.setSelectedIndex(i);
                list.ensureIndexIsVisible(i);
                return;
            }
        }
    }

    private void layoutComponents() {
        JPanel panel = new JPanel(new MigLayout("fill", "[grow]", "[][][][grow][]"));
        if (description != null) {
            panel.add(new HelpTextArea(description), "growx, wrap");
        }
        JComponent header = createHeaderComponent();
        if (header != null) {
            panel.add(header, "growx, wrap");
        }
        if (isFilterEnabled()) {
            panel.add(filterField, "growx, wrap");
        }
        if (listLabel != null) {
            panel.add(new JLabel(listLabel), "wrap");
        }
        panel.add(new JScrollPane(list), "grow, wrap");
        JPanel bottomPanel = new JPanel(new MigLayout("insets 0, fillx", "[grow]", "[]"));
        addExtraButtons(bottomPanel);
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[][grow][][]", "[]"));
        String helpId = getHelpId();
        if (helpId != null) {
            buttons.add(HelpManager.getInstance().createHelpButton(helpId), "cell 0 0");
        }
        buttons.add(okButton, "cell 2 0, tag ok");
        buttons.add(cancelButton, "cell 3 0, tag cancel");
        bottomPanel.add(buttons, "growx");
        panel.add(bottomPanel, "growx");
        setMainPanel(panel);
        getRootPane().setDefaultButton(okButton);
        KeyBindings.register(JComponent.WHEN_IN_FOCUSED_WINDOW, cancelButton, getRootPane(), this, KeyEvent.VK_ESCAPE, 0);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            onOk();
        } else if (e.getSource() == cancelButton) {
            cancelled = true;
            setVisible(false);
        }
    }

    private void onOk() {
        if (list.getSelectedIndex() >= 0) {
            cancelled = false;
            setVisible(false);
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            cancelled = true;
            filterField.setText("");
            setBounds(computeBounds());
        }
        super.setVisible(visible);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected DefaultListModel getListModel() {
        return listModel;
    }

    protected JList getList() {
        return list;
    }

    public T getSelectedValue() {
        return (T) list.getSelectedValue();
    }

    public List<T> getSelectedValues() {
        List<T> result = new ArrayList<T>();
        for (Object value : list.getSelectedValues()) {
            result.add((T) value);
        }
        return result;
    }
}
