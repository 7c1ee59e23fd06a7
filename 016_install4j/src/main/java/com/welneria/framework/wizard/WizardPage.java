package com.welneria.framework.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The page of one step of a {@link Wizard}: the content in the center and the buttons Back, Next
 * (Finish on the last step), Cancel and an extra button that subclasses may use or hide.
 */
public abstract class WizardPage extends WizardScreen {

    protected JPanel contentPanel;
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton cancelButton;
    protected JButton extraButton;

    protected WizardPage(Wizard wizard, String title) {
        super(wizard, title);
        initComponents();
    }

    public Wizard getParentWizard() {
        return (Wizard) getWizardBase();
    }

    public JComponent getPageComponent() {
        return this;
    }

    /**
     * The help id of the page; null for none.
     */
    public String getId() {
        return null;
    }

    protected void initComponents() {
        setLayout(new BorderLayout());
        contentPanel = new JPanel(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);

        extraButton = new JButton("Help");
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        cancelButton = new JButton("Cancel");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        Box nav = Box.createHorizontalBox();
        nav.add(extraButton);
        nav.add(Box.createHorizontalGlue());
        nav.add(backButton);
        nav.add(Box.createHorizontalStrut(5));
        nav.add(nextButton);
        nav.add(Box.createHorizontalStrut(10));
        nav.add(cancelButton);
        add(createNavigationPanel(nav, true), BorderLayout.SOUTH);
    }

    protected void back() {
        getParentWizard().previousPhase();
    }

    /**
     * Goes to the next step; on the last step the wizard finishes.
     */
    protected void next() {
        if (!getParentWizard().nextPhase()) {
            getParentWizard().finish();
        }
    }

    protected void cancel() {
        getParentWizard().close();
    }
}
