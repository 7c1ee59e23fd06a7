package com.core.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.uikit.swing.widgets.MultiLineLabel;
import com.ui.widgets.FrameWindow;

/**
 * One page of a wizard: a title, the content that subclasses add to a grid bag, and Back and
 * Next buttons. Next saves the page when its input is valid; the wizard then shows the
 * following step. Subclasses call initStep at the end of their constructor.
 */
public abstract class WizardStep extends JPanel implements ActionListener {

    /** Indent of components that belong to the check box or radio button above them. */
    protected int indent = 20;

    protected JButton backButton;
    protected JButton nextButton;

    private final Component wizard;
    private final String className;
    private final WizardContext defaultContext = new DefaultContext();
    private JPanel contentPanel;
    private JLabel titleLabel;
    private boolean initialized;

    protected WizardStep(Component wizard, String className) {
        super(new BorderLayout());
        this.wizard = wizard;
        this.className = className;
    }

    /** Key of the step's help topic and settings. */
    public abstract String getStepKey();

    protected String getTitle() {
        return "";
    }

    public String getClassName() {
        return className;
    }

    public Component getWizard() {
        return wizard;
    }

    /** The FrameWindow that is or holds the wizard, for dialogs owned by it; null when there is none. */
    public FrameWindow getFrameWindow() {
        if (wizard instanceof FrameWindow) {
            return (FrameWindow) wizard;
        }
        return (FrameWindow) javax.swing.SwingUtilities.getAncestorOfClass(FrameWindow.class, wizard != null ? wizard : this);
    }

    public WizardContext getWizardContext() {
        return wizard instanceof WizardContext ? (WizardContext) wizard : defaultContext;
    }

    /** Builds the step; called once by the subclass constructor. */
    protected void initStep() {
        if (initialized) {
            return;
        }
        initialized = true;
        initComponents();
        layoutComponents();
        addListeners();
    }

    protected void initComponents() {
        titleLabel = new JLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2));
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
    }

    protected void layoutComponents() {
        titleLabel.setText(getTitle());
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(2, 0, 2, 0);
        addContent(c);
        c.gridy++;
        c.weighty = c.weighty == 0 ? 1.0 : 0;
        contentPanel.add(Box.createGlue(), c);
        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalGlue());
        buttons.add(backButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(nextButton);
        buttons.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        super.add(titleLabel, BorderLayout.NORTH);
        super.add(contentPanel, BorderLayout.CENTER);
        // A wizard that is no WizardContext shows its own Back and Next.
        if (wizard instanceof WizardContext) {
            super.add(buttons, BorderLayout.SOUTH);
        }
    }

    /** Adds the step's components to the content grid; gridy is advanced per row. */
    protected abstract void addContent(GridBagConstraints gridBagConstraints);

    /** Components added with constraints go to the content grid. */
    public void add(java.awt.Component component, Object constraints) {
        if (contentPanel != null && constraints instanceof GridBagConstraints) {
            contentPanel.add(component, constraints);
        } else {
            super.add(component, constraints);
        }
    }

    protected void addListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
    }

    protected MultiLineLabel addMessageLabel(String text, GridBagConstraints gridBagConstraints) {
        MultiLineLabel label = new MultiLineLabel(text);
        add(label, gridBagConstraints);
        gridBagConstraints.gridy++;
        return label;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == nextButton) {
            if (leaveStep()) {
                getWizardContext().showStep(this, 1);
            }
        } else if (e.getSource() == backButton) {
            getWizardContext().showStep(this, -1);
        }
    }

    /** Shows the stored values; called before the step is displayed. */
    protected void load() {
    }

    /** Called by the wizard when it shows the step: shows the stored values. */
    public void enterStep() {
        load();
    }

    /**
     * Called by the wizard before it leaves the step forward: false while the input is not valid;
     * else the values are stored, which the wizard learns as a change.
     */
    public boolean leaveStep() {
        if (!isInputValid()) {
            return false;
        }
        save();
        if (wizard instanceof com.toolkit.base.wizard.WizardHandler) {
            ((com.toolkit.base.wizard.WizardHandler) wizard).fieldChanged();
        }
        return true;
    }

    /** Stores the entered values. */
    protected void save() {
    }

    public boolean isInputValid() {
        return true;
    }

    /** A step that may be left out when it has nothing to configure. */
    protected boolean isSkippable() {
        return true;
    }

    /** Updates the texts that depend on the other steps. */
    public void updateMessage() {
        titleLabel.setText(getTitle());
    }

    private class DefaultContext implements WizardContext {

        private File lastDirectory;

        public File getLastDirectory() {
            return lastDirectory;
        }

        public void setLastDirectory(File directory) {
            lastDirectory = directory;
        }

        public JComponent createEditorComponent(JTextField textField) {
            return textField;
        }

        public void showStep(WizardStep from, int offset) {
        }
    }
}
