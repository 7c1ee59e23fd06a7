package com.toolkit.gui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * A wizard window: the list of steps on the left, the page of the current step on the right.
 * Subclasses register the steps (addStep, addSubStep) in registerSteps and add one WizardPanel per
 * page (addPanel, linkPanel). The window is built when it is first shown. Each step shown is told
 * to the WizardListeners; a frame that is a WizardListener itself is one of them.
 */
public abstract class WizardFrame extends JFrame {

    /** The id told to the listeners when the user completes the wizard. */
    public static final String COMPLETED_ID = "dialogCompleted";

    private final Frame parentFrame;
    private final List<StepEntry> steps = new ArrayList<StepEntry>();
    private final Map<String, WizardPanel> panels = new HashMap<String, WizardPanel>();
    private final Map<String, WizardPanel> links = new HashMap<String, WizardPanel>();
    private final List<WizardListener> listeners = new ArrayList<WizardListener>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final DefaultListModel stepListModel = new DefaultListModel();
    private final JList stepList = new JList(stepListModel);
    private WizardPanel currentPanel;
    private String currentStepId;
    private boolean built;
    private boolean completionAborted;

    public WizardFrame(Frame parentFrame, String title) {
        super(title);
        this.parentFrame = parentFrame;
        if (parentFrame != null) {
            setIconImage(parentFrame.getIconImage());
        }
        if (this instanceof WizardListener) {
            addWizardListener((WizardListener) this);
        }
    }

    public void addWizardListener(WizardListener listener) {
        listeners.add(listener);
    }

    public void removeWizardListener(WizardListener listener) {
        listeners.remove(listener);
    }

    /**
     * The first showing builds the window and shows the first step.
     */
    public void setVisible(boolean visible) {
        if (visible && !built) {
            built = true;
            buildFrame();
            if (!steps.isEmpty()) {
                selectStep(steps.get(0).getId());
            }
        }
        super.setVisible(visible);
    }

    public String getCurrentStep() {
        return currentStepId;
    }

    public WizardPanel getCurrentPanel() {
        return currentPanel;
    }

    /**
     * Shows the step: the listeners are told, and the step's page comes to the front if no
     * listener has shown it.
     */
    public void selectStep(String stepId) {
        currentStepId = stepId;
        WizardPanel panel = getPanel(stepId);
        for (WizardListener listener : new ArrayList<WizardListener>(listeners)) {
            listener.showStep(stepId);
        }
        if (panel != null && panel != currentPanel) {
            panel.activate();
        }
        int index = indexOf(stepId);
        if (index >= 0) {
            stepList.setSelectedIndex(index);
        } else if (panel == null) {
            stepList.clearSelection();
        }
    }

    /**
     * Brings the page to the front of the card area.
     */
    public void showPanel(WizardPanel panel) {
        currentPanel = panel;
        cardLayout.show(cardPanel, panel.getId());
        cardPanel.revalidate();
        cardPanel.repaint();
    }

    /**
     * Whether the wizard may go from the current page to the given step: the current page must
     * let the user leave.
     */
    public boolean canGoTo(String stepId) {
        if (indexOf(stepId) < 0 && getPanel(stepId) == null) {
            return false;
        }
        return currentPanel == null || currentPanel.canLeave();
    }

    /**
     * Goes to the next main step; past the last step the wizard is completed.
     */
    public void next() {
        int index = indexOf(currentStepId);
        for (int i = index + 1; i < steps.size(); i++) {
            StepEntry entry = steps.get(i);
            if (!entry.isSubStep()) {
                selectStep(entry.getId());
                return;
            }
        }
        if (index >= 0) {
            complete();
        }
    }

    /**
     * Goes from a sub step to its main step, from a main step to the main step before it.
     */
    public void back() {
        int index = indexOf(currentStepId);
        if (index < 0) {
            return;
        }
        StepEntry current = steps.get(index);
        if (current.isSubStep()) {
            selectStep(current.getParentId());
            return;
        }
        for (int i = index - 1; i >= 0; i--) {
            StepEntry entry = steps.get(i);
            if (!entry.isSubStep()) {
                selectStep(entry.getId());
                return;
            }
        }
    }

    /**
     * Completes the wizard: the listeners are told COMPLETED_ID; unless one of them calls
     * abortCompletion, the window closes.
     */
    public void complete() {
        completionAborted = false;
        for (WizardListener listener : new ArrayList<WizardListener>(listeners)) {
            listener.showStep(COMPLETED_ID);
        }
        if (!completionAborted) {
            dispose();
            shutdown();
        }
    }

    public void abortCompletion() {
        completionAborted = true;
    }

    /**
     * The sub steps (advanced options) registered under the given step.
     */
    public List<StepEntry> getAdvancedSteps(String category) {
        List<StepEntry> result = new ArrayList<StepEntry>();
        for (StepEntry entry : steps) {
            if (category.equals(entry.getParentId())) {
                result.add(entry);
            }
        }
        return result;
    }

    public List<StepEntry> getSteps() {
        return new ArrayList<StepEntry>(steps);
    }

    /**
     * Closes the window and ends the program (see shutdown).
     */
    public synchronized void quit() {
        dispose();
        shutdown();
    }

    protected abstract void registerSteps();

    protected void addStep(String stepId, String title) {
        steps.add(new StepEntry(stepId, title, null));
    }

    /**
     * Adds a sub step after the last step registered under the same parent.
     */
    protected void addSubStep(String parentId, String stepId, String title) {
        int index = indexOf(parentId);
        if (index < 0) {
            throw new IllegalArgumentException("unknown step " + parentId);
        }
        while (index + 1 < steps.size() && parentId.equals(steps.get(index + 1).getParentId())) {
            index++;
        }
        steps.add(index + 1, new StepEntry(stepId, title, parentId));
    }

    protected void addPanel(WizardPanel panel) {
        panels.put(panel.getId(), panel);
        cardPanel.add(panel, panel.getId());
    }

    /**
     * Makes the page the one that shows the given step.
     */
    protected void linkPanel(WizardPanel panel, String stepId) {
        links.put(stepId, panel);
    }

    /**
     * Called when the window closes for good; the frame is already disposed.
     */
    protected void shutdown() {
    }

    protected void configureWindow() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                quit();
            }
        });
        setSize(getMinWidth(), getMinHeight());
        setLocationRelativeTo(parentFrame);
    }

    protected void setHelpContext() {
    }

    /**
     * Whether the user may go to a step by clicking it in the step list.
     */
    protected boolean isNavigable() {
        return false;
    }

    /**
     * Whether the step can be clicked in the step list.
     */
    protected boolean isStepEnabled(String stepId) {
        return indexOf(stepId) >= 0;
    }

    /**
     * The step a click in the step list leads to.
     */
    protected String mapStep(String stepId) {
        return stepId;
    }

    /**
     * The picture above the step list; null for none.
     */
    protected JComponent createHeader() {
        return null;
    }

    protected int getMinWidth() {
        return 600;
    }

    protected int getMinHeight() {
        return 450;
    }

    private WizardPanel getPanel(String stepId) {
        WizardPanel panel = links.get(stepId);
        return panel != null ? panel : panels.get(stepId);
    }

    private int indexOf(String stepId) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).getId().equals(stepId)) {
                return i;
            }
        }
        return -1;
    }

    private void buildFrame() {
        registerSteps();
        for (StepEntry entry : steps) {
            stepListModel.addElement(entry);
        }
        stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stepList.setFocusable(false);
        stepList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean selected, boolean focus) {
                super.getListCellRendererComponent(list, value, index, selected, false);
                StepEntry entry = (StepEntry) value;
                setBorder(BorderFactory.createEmptyBorder(2, entry.isSubStep() ? 20 : 6, 2, 6));
                if (!selected && !isStepEnabled(entry.getId())) {
                    setForeground(Color.GRAY);
                }
                return this;
            }
        });
        stepList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                int index = stepList.locationToIndex(e.getPoint());
                if (index < 0) {
                    return;
                }
                String stepId = ((StepEntry) stepListModel.get(index)).getId();
                String target = mapStep(stepId);
                if (isNavigable() && isStepEnabled(stepId) && canGoTo(target)) {
                    selectStep(target);
                } else {
                    int current = indexOf(currentStepId);
                    if (current >= 0) {
                        stepList.setSelectedIndex(current);
                    } else {
                        stepList.clearSelection();
                    }
                }
            }
        });
        JPanel west = new JPanel(new BorderLayout());
        JComponent header = createHeader();
        if (header != null) {
            west.add(header, BorderLayout.NORTH);
        }
        west.add(new JScrollPane(stepList), BorderLayout.CENTER);
        cardPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        JPanel content = new JPanel(new BorderLayout());
        content.add(west, BorderLayout.WEST);
        content.add(cardPanel, BorderLayout.CENTER);
        setContentPane(content);
        configureWindow();
        setHelpContext();
    }
}
