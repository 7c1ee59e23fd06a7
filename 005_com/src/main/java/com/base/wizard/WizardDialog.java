package com.base.wizard;

import com.install4j.gui.views.launcher.wizard.ExecutableStep;
import com.install4j.gui.views.launcher.wizard.ExecutionLevelPage;
import com.install4j.gui.views.launcher.wizard.JavaStep;
import com.install4j.gui.views.launcher.wizard.NativeLibsStep;
import com.install4j.gui.views.launcher.wizard.RedirectionStep;
import com.install4j.gui.views.launcher.wizard.SplashScreenOptionsStep;
import com.install4j.gui.views.launcher.wizard.SplashScreenStep;
import com.install4j.gui.views.launcher.wizard.VmTypeStep;
import com.install4j.gui.views.launcher.wizard.WindowsVersionStep;

import com.framework.wizard.StepContext;
import com.toolkit.base.wizard.WizardHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The modal wizard that edits a launcher: a list of page entries (child entries indented under
 * their parent) beside the current page, with Back, Next/Finish and Cancel. Subclasses create
 * the pages (createPages, addPage, setPageKey) and list the entries (rebuildPageList,
 * addPageEntry, addChildPageEntry). While only the type may be selected, only the first entry
 * is offered. Finish saves and closes; Cancel and the window's close button call close.
 */
public abstract class WizardDialog extends JDialog implements WizardHandler {

    private static class Entry {
        final String key;
        final String title;
        final boolean child;

        Entry(String key, String title, boolean child) {
            this.key = key;
            this.title = title;
            this.child = child;
        }
    }

    protected ExecutableStep executablePage;
    protected RedirectionStep redirectionPage;
    protected WindowsVersionStep versionInfoPage;
    protected ExecutionLevelPage executionLevelPage;
    protected JavaStep javaPage;
    protected NativeLibsStep nativeLibPage;
    protected VmTypeStep splashPage;
    protected SplashScreenStep splashScreenPage;
    protected SplashScreenOptionsStep splashOptionsPage;

    /** Set when the wizard was closed without finishing. */
    protected boolean cancelled;

    private final List<Entry> entries = new ArrayList<Entry>();
    private final Map<Component, String> pageKeys = new IdentityHashMap<Component, String>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final DefaultListModel entryListModel = new DefaultListModel();
    private final JList entryList = new JList(entryListModel);
    private final JLabel titleLabel = new JLabel();
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton cancelButton = new JButton("Cancel");
    private String currentKey;
    private boolean typeSelectionOnly;
    private boolean laidOut;
    private boolean updatingList;
    private boolean changed;

    protected WizardDialog() {
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        entryList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Entry entry = (Entry) value;
                super.getListCellRendererComponent(list, translate(entry.title), index, isSelected, cellHasFocus);
                setBorder(BorderFactory.createEmptyBorder(1, entry.child ? 18 : 4, 1, 4));
                return this;
            }
        });
        entryList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!updatingList && !e.getValueIsAdjusting() && entryList.getSelectedValue() != null) {
                    String key = ((Entry) entryList.getSelectedValue()).key;
                    if (indexOf(key) <= indexOf(currentKey) || leavePage()) {
                        showPage(key);
                    } else {
                        updateNavigation();
                    }
                }
            }
        });
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = indexOf(currentKey);
                if (index > 0) {
                    showPage(entries.get(index - 1).key);
                }
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The page checks and stores its input before it is left.
                if (!leavePage()) {
                    return;
                }
                if (typeSelectionOnly && isLastEntry()) {
                    // The type is chosen: the rest of the pages are defined and the next is shown.
                    onPageChanged("defineRest");
                } else if (isLastEntry()) {
                    if (save()) {
                        cancelled = false;
                        setVisible(false);
                    }
                } else {
                    showNextPage();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
    }

    /** Creates the pages. */
    protected abstract void createPages();

    /** Lists the page entries with addPageEntry and addChildPageEntry. */
    protected abstract void rebuildPageList();

    /** Writes the edited data; false keeps the wizard open. */
    public abstract boolean save();

    /** Called each time a page is shown. */
    public void onPageChanged(String key) {
    }

    /** Called before the wizard is shown. */
    protected void onPrepare() {
    }

    /** Called when the wizard has been shown. */
    protected void onShow() {
    }

    /** An event sent by a page. */
    protected void onWizardEvent(WizardEvent event) {
    }

    /** Called after the wizard has been laid out. */
    protected void onLayout() {
    }

    protected void showHelp() {
    }

    /** The component left of the buttons, e.g. a help button; null for none. */
    protected JComponent getHelpComponent() {
        return null;
    }

    /** The text shown for an entry title. */
    protected String translate(String key) {
        return key;
    }

    /** The component that edits the text field, e.g. the field with a variable selector. */
    public JComponent createFieldComponent(JTextField field) {
        return field;
    }

    public void fieldChanged() {
        setChanged(true);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** Whether a field of a page was changed since the last reset. */
    protected boolean hasChanges() {
        return changed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setWizardTitle(String title) {
        setTitle(title);
    }

    public boolean isTypeSelectionOnly() {
        return typeSelectionOnly;
    }

    public void setTypeSelectionOnly(boolean typeSelectionOnly) {
        this.typeSelectionOnly = typeSelectionOnly;
    }

    /** Adds the page to the wizard; its key is its class name until setPageKey. */
    protected void addPage(Component page) {
        if (!pageKeys.containsKey(page)) {
            String key = page.getClass().getName();
            pageKeys.put(page, key);
            cardPanel.add(page, key);
        }
    }

    protected void setPageKey(Component page, String key) {
        // Removing the card that is shown would show another one: a keyed page stays as it is.
        if (key.equals(pageKeys.get(page))) {
            return;
        }
        cardPanel.remove(page);
        pageKeys.put(page, key);
        cardPanel.add(page, key);
    }

    protected void addPageEntry(String key, String title) {
        entries.add(new Entry(key, title, false));
    }

    protected void addChildPageEntry(String parentKey, String key, String title) {
        int index = indexOf(parentKey);
        if (index < 0) {
            entries.add(new Entry(key, title, true));
            return;
        }
        index++;
        while (index < entries.size() && entries.get(index).child) {
            index++;
        }
        entries.add(index, new Entry(key, title, true));
    }

    /** Forgets the entries and the current page. */
    public void reset() {
        entries.clear();
        entryListModel.clear();
        currentKey = null;
        cancelled = false;
        changed = false;
    }

    /** Lists the entries again from rebuildPageList, and the title of the current page. */
    public void refreshPageList() {
        entries.clear();
        rebuildPageList();
        updatingList = true;
        try {
            entryListModel.clear();
            for (Entry entry : entries) {
                entryListModel.addElement(entry);
            }
        } finally {
            updatingList = false;
        }
        titleLabel.setText(titleOf(currentKey));
        updateNavigation();
    }

    /** Shows the page of the key and tells onPageChanged. */
    public void showPage(String key) {
        if (key.equals(currentKey) && entryList.getSelectedIndex() == indexOf(key)) {
            return;
        }
        currentKey = key;
        titleLabel.setText(titleOf(key));
        if (pageKeys.containsValue(key)) {
            cardLayout.show(cardPanel, key);
            // The page shows the stored values.
            Component page = pageOf(key);
            if (page instanceof com.core.gui.WizardStep) {
                ((com.core.gui.WizardStep) page).enterStep();
            } else if (page instanceof StepContext) {
                ((StepContext) page).loadValues();
            }
        }
        updateNavigation();
        onPageChanged(key);
    }

    public void showNextPage() {
        int index = indexOf(currentKey);
        if (index >= 0 && index + 1 < entries.size()) {
            showPage(entries.get(index + 1).key);
        }
    }

    public void updateNavigation() {
        int index = indexOf(currentKey);
        backButton.setEnabled(index > 0);
        nextButton.setText(isLastEntry() && !typeSelectionOnly ? "Finish" : "Next >");
        nextButton.setEnabled(index >= 0 && (isLastEntry() || index + 1 < entries.size()));
        updatingList = true;
        try {
            if (index >= 0) {
                entryList.setSelectedIndex(index);
            } else {
                entryList.clearSelection();
            }
        } finally {
            updatingList = false;
        }
    }

    /** Closes the wizard without saving. */
    public void close() {
        cancelled = true;
        setVisible(false);
    }

    /** Shows the wizard and returns when it has been closed. */
    public void showWizard(Object context) {
        setVisible(true);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!laidOut) {
                laidOut = true;
                layoutWizard();
            }
            onPrepare();
            if (currentKey == null && !entries.isEmpty()) {
                showPage(entries.get(0).key);
            }
            onShow();
        }
        super.setVisible(visible);
    }

    private void layoutWizard() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        JComponent help = getHelpComponent();
        if (help != null) {
            south.add(help, BorderLayout.WEST);
        }
        south.add(buttons, BorderLayout.EAST);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2f));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        JPanel main = new JPanel(new BorderLayout());
        main.add(titleLabel, BorderLayout.NORTH);
        main.add(cardPanel, BorderLayout.CENTER);
        JScrollPane entryScrollPane = new JScrollPane(entryList);
        entryScrollPane.setPreferredSize(new Dimension(190, 100));
        JPanel root = new JPanel(new BorderLayout(5, 5));
        root.add(entryScrollPane, BorderLayout.WEST);
        root.add(main, BorderLayout.CENTER);
        root.add(south, BorderLayout.SOUTH);
        root.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(root);
        getRootPane().setDefaultButton(nextButton);
        setSize(new Dimension(750, 520));
        setLocationRelativeTo(getOwner());
        onLayout();
    }

    private Component pageOf(String key) {
        for (Map.Entry<Component, String> entry : pageKeys.entrySet()) {
            if (entry.getValue().equals(key)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Whether the current page's input is valid; it is then stored. */
    private boolean leavePage() {
        Component page = pageOf(currentKey);
        if (page instanceof com.core.gui.WizardStep) {
            return ((com.core.gui.WizardStep) page).leaveStep();
        }
        return !(page instanceof StepContext) || ((StepContext) page).canProceed();
    }

    private String titleOf(String key) {
        int index = indexOf(key);
        return index < 0 ? "" : translate(entries.get(index).title);
    }

    private boolean isLastEntry() {
        int index = indexOf(currentKey);
        return index >= 0 && index == entries.size() - 1;
    }

    private int indexOf(String key) {
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
