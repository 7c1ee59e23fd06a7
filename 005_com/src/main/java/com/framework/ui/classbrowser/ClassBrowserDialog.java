package com.framework.ui.classbrowser;

import com.common.gui.swing.BaseDialog;
import com.prinotor.tree.ClassEntry;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Lists the classes of class sources that a class model accepts and lets the user pick one. A
 * subclass may put a component beside the list and options below it.
 */
public class ClassBrowserDialog extends BaseDialog {
    private static final int PREFERRED_WIDTH = 450;
    private static final int PREFERRED_HEIGHT = 450;

    private JLabel textLabel;
    private JList entryList;
    private ClassSourceList sources;
    private ClassTreeModel model;

    protected ClassBrowserDialog(Window owner) {
        super(owner);
        init();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        textLabel = new JLabel();
        entryList = new JList();
        entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getOkButton().setEnabled(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        entryList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                getOkButton().setEnabled(entryList.getSelectedValue() != null);
            }
        });
        entryList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && entryList.getSelectedValue() != null) {
                    onAccept();
                }
            }
        });
    }

    @Override
    protected JComponent buildContentPanel() {
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, fill", "[grow][]", "[]rel[grow]rel[]"));
        contentPanel.add(textLabel, "span 2, wrap");
        JComponent extraComponent = getExtraComponent();
        if (extraComponent != null) {
            contentPanel.add(new JScrollPane(entryList), "grow");
            contentPanel.add(extraComponent, "top, wrap");
        } else {
            contentPanel.add(new JScrollPane(entryList), "span 2, grow, wrap");
        }
        JPanel optionsPanel = new JPanel(new MigLayout("insets 0"));
        addOptions(optionsPanel);
        contentPanel.add(optionsPanel, "span 2");
        return contentPanel;
    }

    @Override
    protected int getPreferredWidth() {
        return PREFERRED_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return PREFERRED_HEIGHT;
    }

    /**
     * The component beside the list; null for none.
     */
    protected JComponent getExtraComponent() {
        return null;
    }

    protected void addOptions(JPanel optionsPanel) {
    }

    /**
     * The classes that were found.
     */
    public ListModel getEntryList() {
        return entryList.getModel();
    }

    protected boolean hasClasses() {
        return getEntryList().getSize() > 0;
    }

    /**
     * Shows the dialog; the class the user picked, or null when the dialog is cancelled.
     */
    public ClassEntry getSelectedEntry() {
        entryList.clearSelection();
        setVisible(true);
        return isCancelled() ? null : (ClassEntry) entryList.getSelectedValue();
    }

    /**
     * The window that the dialog's messages go to: the dialog while it shows, else its owner.
     */
    protected Window getDialogParent() {
        return isVisible() ? this : getParentWindow();
    }

    /**
     * Lists the classes of the sources that the model accepts below the text and lets the user pick
     * one, or several at once if asked; null when no class is found or the dialog is cancelled.
     */
    protected ClassEntry showSelection(ClassSourceList sources, ClassTreeModel model, String title, String text, boolean multipleSelection) {
        this.sources = sources;
        this.model = model;
        setTitle(title);
        textLabel.setText(text);
        entryList.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        refresh();
        return hasClasses() ? getSelectedEntry() : null;
    }

    /**
     * Reads the classes of the sources again.
     */
    protected void refresh() {
        if (model != null) {
            model.load(sources);
            entryList.setModel(model);
        }
    }
}
