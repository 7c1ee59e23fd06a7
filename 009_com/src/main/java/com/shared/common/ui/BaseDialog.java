package com.shared.common.ui;

import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A modal dialog that shows pages of settings on tabs. OK stores the values of every page and
 * closes the dialog unless a page rejects its input; Cancel closes it without storing.
 */
public abstract class BaseDialog extends FrameWindow {
    private final List<BasePanel> pages = new ArrayList<BasePanel>();
    private JTabbedPane tabbedPane;

    protected BaseDialog(DialogWindow parent) {
        super(parent);
        setModal(true);
    }

    /**
     * The name the dialog is known by, e.g. for its stored position.
     */
    protected abstract String getPreferencesFileName();

    protected abstract String getDialogTitle();

    /**
     * Adds the pages of the dialog; the base dialog has none of its own.
     */
    protected void addPages() {
    }

    protected void addPage(String title, BasePanel page) {
        pages.add(page);
        tabbedPane.addTab(title, page);
        page.loadValues();
    }

    /**
     * A panel for a group of settings of a page, with the title on its border and the settings
     * one below the other.
     */
    public JPanel createSectionPanel(String title) {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    protected void initComponents() {
        setTitle(getDialogTitle());
        setName(getPreferencesFileName());
        tabbedPane = new JTabbedPane();
        addPages();

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (saveValues()) {
                    dispose();
                }
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getRootPane().setDefaultButton(okButton);

        JPanel main = new JPanel(new BorderLayout());
        main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        main.add(tabbedPane, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setMainPanel(main);
        setSize(getPreferredWidth(), getPreferredHeight());
        setLocationRelativeTo(getOwner());
    }

    /**
     * Stores the values of all pages; the first page that rejects its input is shown.
     */
    private boolean saveValues() {
        for (BasePanel page : pages) {
            if (!page.saveValues()) {
                tabbedPane.setSelectedComponent(page);
                return false;
            }
        }
        return true;
    }
}
