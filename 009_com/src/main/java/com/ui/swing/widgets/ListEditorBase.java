package com.ui.swing.widgets;

import com.welneria.framework.gui.EmptyIcon;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import com.ui.widgets.BoxFactory;
import com.ui.widgets.ComponentStyler;

/**
 * Editor for a list of files: add (file chooser, several at once), edit, remove, move, and
 * paste a list of paths from the clipboard. Changes are reported to the change listeners.
 */
public abstract class ListEditorBase extends JPanel implements ActionListener, ListSelectionListener {

    private final Object owner;
    private final DefaultListModel listModel = new DefaultListModel();
    private JList list;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton pasteButton;
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    protected ListEditorBase(Object owner) {
        super(new BorderLayout(5, 0));
        this.owner = owner;
        initComponents();
        addListeners();
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buildContent(), BorderLayout.EAST);
        updateButtons();
    }

    public Object getOwner() {
        return owner;
    }

    protected abstract FileFilter getFileFilter();

    protected abstract String getItemName(boolean multiple);

    /** Tool tip of the add button. */
    protected abstract String getDescription();

    /** JFileChooser's FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. */
    protected abstract int getMode();

    protected abstract String getListName();

    /** The directory the file chooser starts in. */
    protected abstract File getFileValue();

    protected abstract void setFileValue(File value);

    protected abstract ListCellRenderer createCellRenderer();

    protected abstract String getListTitle();

    protected void initComponents() {
        list = new JList(listModel);
        list.setCellRenderer(createCellRenderer());
        addButton = createButton(ComponentStyler.ADD_ICON, getDescription());
        editButton = createButton(new EmptyIcon(16, 16), "Edit selected " + getItemName(false));
        editButton.setText("...");
        removeButton = createButton(ComponentStyler.REMOVE_ICON, "Remove selected " + getItemName(true));
        moveUpButton = createButton(ComponentStyler.MOVE_UP_ICON, "Move up");
        moveDownButton = createButton(ComponentStyler.MOVE_DOWN_ICON, "Move down");
        pasteButton = new JButton("Paste");
        pasteButton.setToolTipText("Add the " + getItemName(true) + " in the clipboard to the " + getListTitle());
    }

    private JButton createButton(javax.swing.Icon icon, String toolTip) {
        JButton button = new JButton(icon);
        button.setToolTipText(toolTip);
        ComponentStyler.styleButton(button);
        return button;
    }

    protected void addListeners() {
        for (JButton button : new JButton[]{addButton, editButton, removeButton, moveUpButton, moveDownButton, pasteButton}) {
            button.addActionListener(this);
        }
        list.addListSelectionListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    editSelected();
                }
            }
        });
    }

    protected Box buildContent() {
        return BoxFactory.createBox(new Component[]{addButton, editButton, removeButton, Box.createVerticalGlue(), moveUpButton, moveDownButton}, 0);
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == addButton) {
            addFiles();
        } else if (source == editButton) {
            editSelected();
        } else if (source == removeButton) {
            removeSelected();
        } else if (source == moveUpButton) {
            move(-1);
        } else if (source == moveDownButton) {
            move(1);
        } else if (source == pasteButton) {
            if (loadFromClipboard()) {
                fireItemsChanged();
            }
        }
        updateButtons();
    }

    public void valueChanged(ListSelectionEvent e) {
        updateButtons();
    }

    private void updateButtons() {
        int[] selection = list.getSelectedIndices();
        editButton.setEnabled(selection.length == 1);
        removeButton.setEnabled(selection.length > 0);
        moveUpButton.setEnabled(selection.length == 1 && selection[0] > 0);
        moveDownButton.setEnabled(selection.length == 1 && selection[0] < listModel.size() - 1);
    }

    private JFileChooser createChooser(String title) {
        JFileChooser chooser = new JFileChooser(getFileValue());
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(getMode());
        FileFilter filter = getFileFilter();
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        return chooser;
    }

    private void addFiles() {
        JFileChooser chooser = createChooser("Add " + getItemName(true));
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(getDialogParent()) == JFileChooser.APPROVE_OPTION) {
            setFileValue(chooser.getCurrentDirectory());
            boolean added = false;
            for (File file : chooser.getSelectedFiles()) {
                if (!listModel.contains(file)) {
                    addItem(file);
                    added = true;
                }
            }
            if (added) {
                fireItemsChanged();
            }
        }
    }

    private void editSelected() {
        int index = list.getSelectedIndex();
        if (index < 0) {
            return;
        }
        File current = (File) listModel.get(index);
        JFileChooser chooser = createChooser("Edit " + getItemName(false));
        chooser.setSelectedFile(current);
        if (chooser.showOpenDialog(getDialogParent()) == JFileChooser.APPROVE_OPTION) {
            setFileValue(chooser.getCurrentDirectory());
            listModel.set(index, chooser.getSelectedFile());
            fireItemsChanged();
        }
    }

    private void removeSelected() {
        int[] selection = list.getSelectedIndices();
        for (int i = selection.length - 1; i >= 0; i--) {
            listModel.remove(selection[i]);
        }
        if (selection.length > 0) {
            fireItemsChanged();
        }
    }

    private void move(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        if (index < 0 || target < 0 || target >= listModel.size()) {
            return;
        }
        Object item = listModel.remove(index);
        listModel.add(target, item);
        list.setSelectedIndex(target);
        fireItemsChanged();
    }

    /**
     * Adds the paths in the clipboard text (one per line) that are not in the list yet; true
     * when at least one was added.
     */
    protected boolean loadFromClipboard() {
        try {
            Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
            if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return false;
            }
            String text = (String) contents.getTransferData(DataFlavor.stringFlavor);
            boolean added = false;
            for (StringTokenizer tokenizer = new StringTokenizer(text, "\r\n"); tokenizer.hasMoreTokens();) {
                String line = tokenizer.nextToken().trim();
                if (line.length() == 0) {
                    continue;
                }
                File file = new File(line);
                FileFilter filter = getFileFilter();
                if (!listModel.contains(file) && (filter == null || filter.accept(file))) {
                    addItem(file);
                    added = true;
                }
            }
            return added;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the items again. */
    protected void refreshList() {
        list.repaint();
        updateButtons();
    }

    public void setItems(List items) {
        listModel.clear();
        for (Object item : items) {
            listModel.addElement(item);
        }
        updateButtons();
    }

    public List<File> getItems() {
        List<File> items = new ArrayList<File>();
        for (int i = 0; i < listModel.size(); i++) {
            items.add((File) listModel.get(i));
        }
        return items;
    }

    public void addItem(File item) {
        listModel.addElement(item);
        list.setSelectedIndex(listModel.size() - 1);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    protected void fireItemsChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
            listener.stateChanged(event);
        }
    }

    protected Component getDialogParent() {
        Component window = SwingUtilities.getWindowAncestor(this);
        return window != null ? window : this;
    }

    public JList getList() {
        return list;
    }

    protected JButton getAddButton() {
        return addButton;
    }

    protected JButton getEditButton() {
        return editButton;
    }

    protected JButton getRemoveButton() {
        return removeButton;
    }

    protected JButton getMoveUpButton() {
        return moveUpButton;
    }

    protected JButton getMoveDownButton() {
        return moveDownButton;
    }

    protected JButton getPasteButton() {
        return pasteButton;
    }
}
