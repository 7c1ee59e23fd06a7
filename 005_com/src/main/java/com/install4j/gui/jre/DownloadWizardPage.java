package com.install4j.gui.jre;

import com.framework.core.swing.MessageArea;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A page of the JRE download wizard. Its content is laid out by layoutContent in a grid, above a
 * row with its back, next and finish buttons. The wizard activates the page each time it is
 * shown; the page is built the first time.
 */
public abstract class DownloadWizardPage extends JPanel implements ActionListener {

    /** Left inset of options that belong to the row above. */
    protected final int indent = 20;

    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;

    private JreDownloadWizard2 wizard;
    private boolean initialized;

    protected DownloadWizardPage(JreDownloadWizard2 wizard, String name) {
        super(new GridBagLayout());
        this.wizard = wizard;
        setName(name);
    }

    public java.awt.Window getParentWindow() {
        return wizard;
    }

    /** A panel with a titled border and the given layout. */
    protected JPanel createTitledPanel(String title, GridBagLayout layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    public JreDownloadWizard2 getWizard() {
        return wizard;
    }

    protected abstract String getTitle();

    /**
     * Builds the page once: createComponents, addListeners, then the layout.
     */
    protected void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        createComponents();
        addListeners();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 0, 2, 0);
        layoutContent(c);
        c.gridy++;
        c.weighty = 1;
        add(new JPanel(), c);
        c.gridy++;
        c.weighty = 0;
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        add(buttonPanel, c);
    }

    protected void createComponents() {
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        finishButton = new JButton("Cancel");
    }

    protected void addListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
    }

    protected void layoutContent(GridBagConstraints c) {
    }

    /** A wrapping text over the full width. */
    protected void addDescription(String text, GridBagConstraints c) {
        MessageArea area = new MessageArea();
        area.setText(text);
        add(area, c);
        c.gridy++;
    }

    /**
     * Shown by the wizard: puts the page's title into the wizard's header and sets whether back
     * may be used.
     */
    public void activate() {
        initialize();
        wizard.setHeaderTitle(getTitle());
        backButton.setEnabled(isBackEnabled());
    }

    protected boolean isBackEnabled() {
        return true;
    }

    /** The finish (or cancel) button closes the wizard. */
    protected void onFinish() {
        wizard.onClose();
    }

    /**
     * True when the field holds text; otherwise the user is told that the value is missing and
     * the field gets the focus.
     */
    protected boolean validateRequired(String pageName, JTextField field, String what) {
        if (field.getText().trim().length() > 0) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Please enter the " + what + ".", getTitle(), JOptionPane.ERROR_MESSAGE);
        field.requestFocus();
        return false;
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == nextButton) {
            wizard.nextStep();
        } else if (source == backButton) {
            wizard.previousStep();
        } else if (source == finishButton) {
            onFinish();
        }
    }
}
