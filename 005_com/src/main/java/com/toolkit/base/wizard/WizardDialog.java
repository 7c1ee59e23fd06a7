package com.toolkit.base.wizard;

import com.framework.wizard.StepContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A wizard whose steps are listed beside the current step: group steps in bold, the other steps
 * below them. Subclasses list the steps in setupSteps (addFirstStep, addGroupStep, addStep) and
 * add the step components (addStepComponent, setStepComponent). A wizard is incomplete until
 * setupSteps says otherwise; while it is incomplete only the steps up to the current one can be
 * selected, and Next on the last step selects "defineRest", for which selectPage defines the rest
 * of the steps. Each selected step is passed to selectPage before it is shown. Next checks and
 * saves the page it leaves; on the last step of a complete wizard it is the page's finish button.
 */
public abstract class WizardDialog extends JDialog implements WizardHandler {

    private static class Step {
        final String key;
        final String title;
        final String helpText;
        final boolean group;

        Step(String key, String title, String helpText, boolean group) {
            this.key = key;
            this.title = title;
            this.helpText = helpText;
            this.group = group;
        }
    }

    private final List<Step> steps = new ArrayList<Step>();
    private final Map<String, Component> stepComponents = new HashMap<String, Component>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final DefaultListModel stepListModel = new DefaultListModel();
    private final JList stepList = new JList(stepListModel);
    private final JLabel titleLabel = new JLabel();
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton cancelButton = new JButton("Cancel");
    private String currentKey;
    private boolean incomplete = true;
    private boolean changed;
    private boolean dialogInitialized;
    private boolean updatingList;

    protected WizardDialog(Window owner, String title) {
        super(owner, title);
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stepList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Step step = (Step) value;
                super.getListCellRendererComponent(list, step.title, index, isSelected, cellHasFocus);
                setFont(getFont().deriveFont(step.group ? Font.BOLD : Font.PLAIN));
                setBorder(BorderFactory.createEmptyBorder(1, step.group || index == 0 ? 4 : 16, 1, 4));
                setToolTipText(step.helpText);
                setEnabled(isStepEnabled(step.key));
                return this;
            }
        });
        stepList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!updatingList && !e.getValueIsAdjusting() && stepList.getSelectedValue() != null) {
                    String key = ((Step) stepList.getSelectedValue()).key;
                    if (isStepEnabled(key)) {
                        showStep(key);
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
                    showStep(steps.get(index - 1).key);
                }
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Component page = stepComponents.get(currentKey);
                if (page instanceof StepContext && !((StepContext) page).canProceed()) {
                    return;
                }
                if (indexOf(currentKey) < steps.size() - 1) {
                    showNextStep();
                } else if (incomplete) {
                    showStep("defineRest");
                } else if (page instanceof StepContext) {
                    ((StepContext) page).actionPerformed(new ActionEvent(((StepContext) page).getFinishButton(), ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
    }

    /** Lists the steps; called by updateSteps. */
    protected abstract void setupSteps();

    protected int getDefaultWidth() {
        return 700;
    }

    protected int getDefaultHeight() {
        return 500;
    }

    protected boolean isStepListVisible() {
        return true;
    }

    /** The component below the step list; null for none. */
    protected JComponent getSideComponent() {
        return null;
    }

    /** Sets up help for the wizard; called when it is first shown. */
    protected void initHelp() {
    }

    /** Whether the step can be selected. */
    protected boolean isStepEnabled(String key) {
        if (!incomplete || currentKey == null) {
            return true;
        }
        return indexOf(key) <= indexOf(currentKey);
    }

    /** Called when a step is selected, before it is shown. */
    public void selectPage(String key) {
    }

    public void fieldChanged() {
        setChanged(true);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public void setWizardTitle(String title) {
        setTitle(title);
    }

    protected void addFirstStep(String key, String title) {
        steps.add(0, new Step(key, title, null, false));
    }

    protected void addGroupStep(String parentKey, String key, String title) {
        steps.add(new Step(key, title, null, true));
    }

    protected void addStep(String key, String title, String helpText) {
        steps.add(new Step(key, title, helpText, false));
    }

    /** Adds the component under its name. */
    protected void addStepComponent(Component component) {
        setStepComponent(component, component.getName());
    }

    /** Shows the component for the step of the key. */
    protected void setStepComponent(Component component, String key) {
        if (stepComponents.get(key) != component) {
            cardPanel.add(component, key);
            stepComponents.put(key, component);
        }
    }

    /** The pages that were added under the key. */
    public List<Component> findPages(String key) {
        List<Component> pages = new ArrayList<Component>();
        for (Component component : cardPanel.getComponents()) {
            if (key.equals(component.getName())) {
                pages.add(component);
            }
        }
        return pages;
    }

    /** Forgets the steps and the current step. */
    public void resetSteps() {
        steps.clear();
        currentKey = null;
        refreshStepList();
    }

    /** Lists the steps again from setupSteps. */
    public void updateSteps() {
        steps.clear();
        setupSteps();
        refreshStepList();
        updateNavigation();
    }

    /** Shows the step of the key, after selectPage. */
    public void showStep(String key) {
        selectPage(key);
        if (!stepComponents.containsKey(key)) {
            updateNavigation();
            return;
        }
        currentKey = key;
        cardLayout.show(cardPanel, key);
        updateNavigation();
    }

    public void showNextStep() {
        int index = indexOf(currentKey);
        if (index >= 0 && index + 1 < steps.size()) {
            showStep(steps.get(index + 1).key);
        }
    }

    /** Closes the wizard without finishing. */
    public void cancel() {
        setVisible(false);
    }

    public void close() {
        cancel();
    }

    /** Lays out and sizes the wizard; called when it is first shown. */
    protected void initDialog() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2f));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        JPanel main = new JPanel(new BorderLayout());
        main.add(titleLabel, BorderLayout.NORTH);
        main.add(cardPanel, BorderLayout.CENTER);
        JPanel root = new JPanel(new BorderLayout(5, 5));
        if (isStepListVisible()) {
            JPanel side = new JPanel(new BorderLayout());
            JScrollPane stepScrollPane = new JScrollPane(stepList);
            stepScrollPane.setPreferredSize(new Dimension(190, 100));
            side.add(stepScrollPane, BorderLayout.CENTER);
            JComponent sideComponent = getSideComponent();
            if (sideComponent != null) {
                side.add(sideComponent, BorderLayout.SOUTH);
            }
            root.add(side, BorderLayout.WEST);
        }
        root.add(main, BorderLayout.CENTER);
        root.add(buttons, BorderLayout.SOUTH);
        root.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(root);
        setSize(new Dimension(getDefaultWidth(), getDefaultHeight()));
        setLocationRelativeTo(getOwner());
    }

    /** Shows the wizard over the window; returns when it is closed. */
    public void showDialog(Window window) {
        if (!dialogInitialized) {
            dialogInitialized = true;
            initDialog();
            initHelp();
        }
        setLocationRelativeTo(window);
        setVisible(true);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !dialogInitialized) {
            dialogInitialized = true;
            initDialog();
            initHelp();
        }
        super.setVisible(visible);
    }

    private void refreshStepList() {
        updatingList = true;
        try {
            stepListModel.clear();
            for (Step step : steps) {
                stepListModel.addElement(step);
            }
        } finally {
            updatingList = false;
        }
    }

    private void updateNavigation() {
        int index = indexOf(currentKey);
        titleLabel.setText(index < 0 ? "" : steps.get(index).title);
        backButton.setEnabled(index > 0);
        boolean last = index == steps.size() - 1;
        Component page = stepComponents.get(currentKey);
        nextButton.setText(last && !incomplete && page instanceof StepContext ? ((StepContext) page).getFinishButton().getText() : "Next >");
        nextButton.setEnabled(index >= 0 && (last || incomplete || isStepEnabled(steps.get(index + 1).key)));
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

    private int indexOf(String key) {
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
