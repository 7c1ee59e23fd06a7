package com.toolkit.swing.wizard;

import com.framework.wizard.StepContext;
import com.toolkit.base.wizard.WizardHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * A wizard: the list of its steps on the left, the page of the current step on the right and
 * Back, Next and Cancel buttons below. Subclasses register the steps (addStep or addEntry in
 * registerSteps or addEntries) and the pages (addPage, registerPage in createPages); the pages
 * are created when the wizard is first shown unless the subclass has done so already. While the
 * wizard is incomplete, only the steps up to the current one are offered.
 */
public abstract class WizardDialog extends JDialog implements WizardHandler {

    private static class Step {
        final String id;
        final String title;

        Step(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String toString() {
            return title;
        }
    }

    private final List<Step> steps = new ArrayList<Step>();
    private final Map<String, JComponent> pages = new LinkedHashMap<String, JComponent>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final DefaultListModel stepListModel = new DefaultListModel();
    private final JList stepList = new JList(stepListModel);
    private final JLabel headerLabel = new JLabel();
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton cancelButton = new JButton("Cancel");
    private String currentId;
    private boolean incomplete;
    private boolean initialized;
    private boolean updatingList;
    private boolean changed;
    private int pagesShown;

    protected WizardDialog(Window owner, String title) {
        super(owner, title);
        setModal(false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onClose();
            }
        });
        stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stepList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setEnabled(isPageEnabled(((Step) value).id));
                return this;
            }
        });
        stepList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                if (!updatingList && !e.getValueIsAdjusting() && stepList.getSelectedValue() != null) {
                    String id = ((Step) stepList.getSelectedValue()).id;
                    if (!id.equals(currentId) && isPageEnabled(id)) {
                        showPage(id);
                    } else {
                        refreshNavigation();
                    }
                }
            }
        });
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = indexOf(currentId);
                if (index > 0) {
                    showPage(steps.get(index - 1).id);
                }
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The page checks its input and saves it before it is left.
                JComponent page = pages.get(currentId);
                if (page instanceof StepContext && !((StepContext) page).canProceed()) {
                    return;
                }
                if (incomplete && isLastStep()) {
                    // The controller defines the rest of the steps, then the next one is shown.
                    showPage("defineRest");
                    nextStep();
                } else if (isLastStep()) {
                    // Finish is the last page's own OK, where it has one.
                    if (page instanceof StepContext) {
                        ((StepContext) page).actionPerformed(new ActionEvent(((StepContext) page).getNextButton(), ActionEvent.ACTION_PERFORMED, null));
                    } else {
                        onClose();
                    }
                } else {
                    nextStep();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClose();
            }
        });
    }

    /** Registers the steps with addStep; called before createPages. */
    protected void registerSteps() {
    }

    /** Creates the pages and adds them with addPage or registerPage. */
    protected void createPages() {
    }

    /** Adds the entries of the step list with addEntry; called by rebuild. */
    protected void addEntries() {
    }

    protected int getDefaultWidth() {
        return 600;
    }

    protected int getDefaultHeight() {
        return 400;
    }

    protected int getPreferredWidth() {
        return getDefaultWidth();
    }

    protected int getPreferredHeight() {
        return getDefaultHeight();
    }

    protected boolean canResize() {
        return true;
    }

    /** Whether Back may leave the step. */
    protected boolean canGoBack(String pageId) {
        return true;
    }

    /** Whether the step can be selected. */
    protected boolean isPageEnabled(String name) {
        if (!incomplete || currentId == null) {
            return true;
        }
        return indexOf(name) <= indexOf(currentId);
    }

    /** The component above the pages; by default a label with the header title. */
    protected JComponent getHeaderComponent() {
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD, headerLabel.getFont().getSize2D() + 2f));
        headerLabel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        return headerLabel;
    }

    public void addStep(String id, String title) {
        addEntry(id, title);
    }

    public void addEntry(String id, String title) {
        steps.add(new Step(id, title));
        stepListModel.addElement(steps.get(steps.size() - 1));
    }

    /** Removes all steps from the step list; the pages stay registered. */
    public void clearEntries() {
        steps.clear();
        stepListModel.clear();
    }

    /** The page of the step that was added at the same position. */
    public void addPage(JComponent page) {
        int index = pages.size();
        String id = index < steps.size() ? steps.get(index).id : page.getName();
        addPage(page, id);
    }

    public void addPage(JComponent page, String name) {
        if (pages.get(name) != page) {
            pages.put(name, page);
            cardPanel.add(page, name);
        }
    }

    /** Adds the page under its component name. */
    public void registerPage(JComponent page) {
        addPage(page, page.getName());
    }

    /** Builds the step list again from addEntries. */
    public void rebuild() {
        clearEntries();
        addEntries();
        refreshNavigation();
    }

    public void fieldChanged() {
        setChanged(true);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** Whether a field of a page was changed. */
    public boolean hasChanges() {
        return changed;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public void setHeaderTitle(String title) {
        headerLabel.setText(title);
    }

    public Frame getParentFrame() {
        Window owner = getOwner();
        return owner instanceof Frame ? (Frame) owner : null;
    }

    public void goToPage(String id) {
        showPage(id);
    }

    /** Shows the page of the step and tells the controller and the step listener. */
    public void showPage(String id) {
        int shown = pagesShown;
        if (this instanceof WizardController) {
            ((WizardController) this).selectPage(id);
        }
        if (pagesShown != shown) {
            // the controller showed another page in its place
            return;
        }
        pagesShown++;
        if (!pages.containsKey(id)) {
            refreshNavigation();
            return;
        }
        currentId = id;
        cardLayout.show(cardPanel, id);
        refreshNavigation();
        if (this instanceof WizardStepListener) {
            ((WizardStepListener) this).onPageShown(id);
        }
    }

    /** Shows the step after the current one. */
    public void nextStep() {
        int index = indexOf(currentId);
        if (index >= 0 && index + 1 < steps.size()) {
            showPage(steps.get(index + 1).id);
        }
    }

    /** Shows the step before the current one. */
    public void previousStep() {
        int index = indexOf(currentId);
        if (index > 0) {
            showPage(steps.get(index - 1).id);
        }
    }

    /** Updates the buttons and the step list. */
    public void updateState() {
        List<Step> previous = new ArrayList<Step>(steps);
        rebuild();
        if (steps.isEmpty() && !previous.isEmpty()) {
            // the steps came from registerSteps, so they are kept
            for (Step step : previous) {
                addEntry(step.id, step.title);
            }
            refreshNavigation();
        }
    }

    public void refreshNavigation() {
        int index = indexOf(currentId);
        backButton.setEnabled(index > 0 && canGoBack(currentId));
        nextButton.setText(isLastStep() && !incomplete ? "Finish" : "Next >");
        nextButton.setEnabled(!incomplete || isLastStep() || index + 1 < steps.size());
        updatingList = true;
        try {
            if (index >= 0) {
                stepList.setSelectedIndex(index);
            } else {
                stepList.clearSelection();
            }
        } finally {
            updatingList = false;
        }
        stepList.repaint();
    }

    /** Closes the wizard. */
    public void close() {
        setVisible(false);
        dispose();
    }

    /** Called for Cancel, Finish and the window's close button: closes the wizard. */
    public void onClose() {
        close();
    }

    /** Sets the size of the wizard. */
    protected void initSize() {
        setSize(new Dimension(getPreferredWidth(), getPreferredHeight()));
        setResizable(canResize());
    }

    /** Called when the wizard is about to be shown: it starts at the first step. */
    protected void onShow() {
        if (!steps.isEmpty()) {
            showPage(steps.get(0).id);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!initialized) {
                initialized = true;
                if (pages.isEmpty()) {
                    registerSteps();
                    createPages();
                }
                layoutWizard();
                initSize();
                setLocationRelativeTo(getOwner());
            }
            onShow();
        }
        super.setVisible(visible);
    }

    /**
     * True where every page brings its own Back, Next and Cancel buttons; the dialog then shows
     * none of its own.
     */
    protected boolean hasPageNavigation() {
        return false;
    }

    private void layoutWizard() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        JPanel main = new JPanel(new BorderLayout());
        JComponent header = getHeaderComponent();
        if (header != null) {
            main.add(header, BorderLayout.NORTH);
        }
        main.add(cardPanel, BorderLayout.CENTER);
        JScrollPane stepScrollPane = new JScrollPane(stepList);
        stepScrollPane.setPreferredSize(new Dimension(170, 100));
        JPanel root = new JPanel(new BorderLayout(5, 5));
        root.add(stepScrollPane, BorderLayout.WEST);
        root.add(main, BorderLayout.CENTER);
        root.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(root);
        if (!hasPageNavigation()) {
            root.add(buttons, BorderLayout.SOUTH);
            getRootPane().setDefaultButton(nextButton);
        }
    }

    private boolean isLastStep() {
        int index = indexOf(currentId);
        return index >= 0 && index == steps.size() - 1;
    }

    private int indexOf(String id) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
