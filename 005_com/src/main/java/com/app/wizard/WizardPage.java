package com.app.wizard;

import com.base.common.wizard.WizardDialog;
import com.framework.core.swing.MessageArea;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A page of a WizardDialog. Subclasses build it by calling init() at the end of their
 * constructor: initComponents, initListeners, then layoutComponents above a row with the help,
 * back, next and finish (cancel) buttons. The wizard calls onShow2() each time it shows the page.
 */
public abstract class WizardPage extends JPanel implements ActionListener {

    protected JButton helpButton;
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;

    private final WizardDialog host;

    protected WizardPage(WizardDialog host, String id) {
        super(new GridBagLayout());
        this.host = host;
        setName(id);
    }

    public WizardDialog getHost() {
        return host;
    }

    public Window getParentWindow() {
        return host != null ? host : SwingUtilities.getWindowAncestor(this);
    }

    public abstract String getHelpId();

    protected abstract String getTitle();

    protected abstract void layoutComponents(GridBagConstraints constraints);

    /**
     * Called each time the page is shown.
     */
    public abstract void onShow();

    /**
     * Shown by the wizard: Next becomes the default button, then onShow runs.
     */
    public void onShow2() {
        if (getRootPane() != null && nextButton.isVisible()) {
            getRootPane().setDefaultButton(nextButton);
        }
        onShow();
    }

    protected void init() {
        initComponents();
        initListeners();
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 0, 2, 0);
        layoutComponents(constraints);
        constraints.gridy++;
        constraints.weighty = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        add(new JPanel(), constraints);
        constraints.gridy++;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonPanel.add(helpButton);
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        add(buttonPanel, constraints);
    }

    protected void initComponents() {
        helpButton = new JButton("Help");
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        finishButton = new JButton("Cancel");
    }

    protected void initListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
    }

    /**
     * Next goes to the next page, back to the previous one; finish (cancel) asks confirmQuit.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == nextButton) {
            host.showNextPage();
        } else if (source == backButton) {
            host.resetNavigation();
        } else if (source == finishButton) {
            confirmQuit();
        }
    }

    /**
     * Closes the wizard; subclasses ask first.
     */
    protected void confirmQuit() {
        host.cancel();
    }

    /**
     * A wrapping text over the full width; the constraints move on to the next row.
     */
    protected void addTextBlock(String text, GridBagConstraints constraints) {
        MessageArea area = new MessageArea();
        area.setText(text);
        add(area, constraints);
        constraints.gridy++;
    }

    /**
     * True when the field holds text other than blanks; otherwise the user is told that the value
     * is missing and the field gets the focus.
     */
    protected boolean validateRequired(String pageId, JTextField field, String name) {
        if (field.getText().trim().length() > 0) {
            return true;
        }
        JOptionPane.showMessageDialog(getParentWindow(), "Please enter the " + name + ".", getTitle(), JOptionPane.WARNING_MESSAGE);
        field.requestFocus();
        return false;
    }
}
