package com.base.swing.util;

import com.welneria.framework.gui.Boxes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * An editable list of files: buttons add files (chosen or pasted from the clipboard) and
 * directories, remove the selected entries and move them up and down. The list is filled by
 * loadItems when the editor is first shown.
 */
public abstract class AbstractListEditor extends JPanel implements ActionListener {

    private final Component owner;
    private final List<File> files = new ArrayList<File>();
    private DefaultListModel listModel;
    private JList list;
    private JButton addButton;
    private JButton addDirectoryButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private boolean loaded;

    protected AbstractListEditor(Component owner) {
        super(new BorderLayout(5, 0));
        this.owner = owner;
        initComponents();
        registerListeners();
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(createButtonBox(), BorderLayout.EAST);
        updateButtons();
    }

    protected abstract FileFilter getFileFilter();

    protected abstract String getItemName(boolean plural);

    protected abstract String getAddActionName();

    /** The file selection mode of the add button's chooser (JFileChooser.FILES_ONLY etc.). */
    protected abstract int getListMode();

    protected abstract String getItemNamePlural();

    /** The file or directory where the choosers start. */
    protected abstract File getCurrentFile();

    protected abstract void setCurrentFile(File file);

    protected abstract ListCellRenderer createCellRenderer();

    /** The name of the list in messages, e.g. "file list". */
    protected abstract String getListDescription();

    protected void initComponents() {
        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setCellRenderer(createCellRenderer());
        list.getAccessibleContext().setAccessibleName(getListDescription());
        addButton = new JButton("Add");
        addButton.setToolTipText(getAddActionName());
        addDirectoryButton = new JButton("Add Directory");
        addDirectoryButton.setToolTipText("Add a directory");
        removeButton = new JButton("Remove");
        removeButton.setToolTipText("Remove the selected " + getItemNamePlural());
        moveUpButton = new JButton("Up");
        moveUpButton.setToolTipText("Move the selected " + getItemName(false) + " up");
        moveDownButton = new JButton("Down");
        moveDownButton.setToolTipText("Move the selected " + getItemName(false) + " down");
    }

    protected void registerListeners() {
        addButton.addActionListener(this);
        addDirectoryButton.addActionListener(this);
        removeButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveDownButton.addActionListener(this);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        list.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addFilesFromClipboard();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), JComponent.WHEN_FOCUSED);
        list.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addFilesFromClipboard();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_DOWN_MASK), JComponent.WHEN_FOCUSED);
    }

    /** The column of buttons right of the list. */
    protected Box createButtonBox() {
        return Boxes.createBox(new Component[]{
                createAddButton(), createAddDirectoryButton(), createRemoveButton(), Box.createVerticalGlue(),
                createMoveUpButton(), createMoveDownButton()
        }, BoxLayout.Y_AXIS);
    }

    protected JButton createAddButton() {
        return addButton;
    }

    protected JButton createAddDirectoryButton() {
        return addDirectoryButton;
    }

    protected JButton createRemoveButton() {
        return removeButton;
    }

    protected JButton createMoveUpButton() {
        return moveUpButton;
    }

    protected JButton createMoveDownButton() {
        return moveDownButton;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == addButton) {
            chooseFiles(getListMode());
        } else if (source == addDirectoryButton) {
            chooseFiles(JFileChooser.DIRECTORIES_ONLY);
        } else if (source == removeButton) {
            removeSelected();
        } else if (source == moveUpButton) {
            moveSelected(-1);
        } else if (source == moveDownButton) {
            moveSelected(1);
        }
    }

    /** The window for dialogs of this editor. */
    protected Component getDialogParent() {
        Component window = SwingUtilities.getWindowAncestor(this);
        return window != null ? window : owner;
    }

    /** Shows the files in the list; called when the editor is first shown. */
    protected void loadItems() {
        refreshList();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (!loaded) {
            loaded = true;
            loadItems();
        }
    }

    public List<File> getFiles() {
        return new ArrayList<File>(files);
    }

    public void setFiles(List<File> newFiles) {
        files.clear();
        if (newFiles != null) {
            files.addAll(newFiles);
        }
        refreshList();
    }

    public int getFileCount() {
        return files.size();
    }

    protected void addFile(File file) {
        files.add(file);
    }

    /** Shows the current files in the list. */
    protected void refreshList() {
        if (listModel == null) {
            return;
        }
        listModel.clear();
        for (File file : files) {
            listModel.addElement(file);
        }
        updateButtons();
    }

    /**
     * Adds the files on the system clipboard (a file list, or one path per line) that are not in
     * the list yet; returns whether any was added.
     */
    protected boolean addFilesFromClipboard() {
        List<File> candidates = new ArrayList<File>();
        try {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable contents = clipboard.getContents(null);
            if (contents == null) {
                return false;
            }
            if (contents.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                for (Object file : (List) contents.getTransferData(DataFlavor.javaFileListFlavor)) {
                    candidates.add((File) file);
                }
            } else if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                StringTokenizer lines = new StringTokenizer((String) contents.getTransferData(DataFlavor.stringFlavor), "\r\n");
                while (lines.hasMoreTokens()) {
                    String line = lines.nextToken().trim();
                    if (line.length() > 0) {
                        candidates.add(new File(line));
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        boolean added = false;
        FileFilter filter = getFileFilter();
        for (File file : candidates) {
            if (file.exists() && !files.contains(file) && (filter == null || filter.accept(file))) {
                files.add(file);
                added = true;
            }
        }
        if (added) {
            refreshList();
        }
        return added;
    }

    private void chooseFiles(int mode) {
        JFileChooser chooser = new JFileChooser(getCurrentFile());
        chooser.setFileSelectionMode(mode);
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle(mode == JFileChooser.DIRECTORIES_ONLY ? "Add a directory" : getAddActionName());
        FileFilter filter = getFileFilter();
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        if (chooser.showOpenDialog(getDialogParent()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File[] selected = chooser.getSelectedFiles();
        if (selected == null || selected.length == 0) {
            selected = new File[]{chooser.getSelectedFile()};
        }
        for (File file : selected) {
            if (file != null && !files.contains(file)) {
                files.add(file);
            }
        }
        if (selected[0] != null) {
            setCurrentFile(selected[0]);
        }
        refreshList();
    }

    private void removeSelected() {
        int[] indices = list.getSelectedIndices();
        for (int i = indices.length - 1; i >= 0; i--) {
            files.remove(indices[i]);
        }
        refreshList();
    }

    private void moveSelected(int delta) {
        int index = list.getSelectedIndex();
        int target = index + delta;
        if (index < 0 || target < 0 || target >= files.size()) {
            return;
        }
        files.add(target, files.remove(index));
        refreshList();
        list.setSelectedIndex(target);
    }

    private void updateButtons() {
        if (list == null || removeButton == null) {
            return;
        }
        int index = list.getSelectedIndex();
        removeButton.setEnabled(index >= 0);
        moveUpButton.setEnabled(index > 0 && list.getSelectedIndices().length == 1);
        moveDownButton.setEnabled(index >= 0 && index < files.size() - 1 && list.getSelectedIndices().length == 1);
    }
}
