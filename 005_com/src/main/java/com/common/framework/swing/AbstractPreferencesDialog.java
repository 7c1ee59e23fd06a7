package com.common.framework.swing;

import com.common.gui.swing.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The preferences of the application, one tab a page. Each page loads the settings when the
 * dialog is shown; OK applies every page and closes the dialog only when all pages accept their
 * values.
 */
public abstract class AbstractPreferencesDialog extends BaseDialog {
    private final List<PreferencesPage> pages = new ArrayList<PreferencesPage>();
    private final JTabbedPane tabbedPane = new JTabbedPane();

    protected AbstractPreferencesDialog(Window owner) {
        super(owner);
    }

    /**
     * Adds the pages and builds the dialog; a subclass calls it at the end of its constructor.
     */
    protected void initPages() {
        addPages();
        init();
    }

    protected void addPages() {
    }

    protected void addPage(String title, PreferencesPage page) {
        pages.add(page);
        tabbedPane.addTab(title, page);
    }

    /**
     * The name of the file the preferences are kept in.
     */
    protected String getPreferencesFileName() {
        return null;
    }

    public Frame getOwnerFrame() {
        Window owner = getOwner();
        return owner instanceof Frame ? (Frame)owner : null;
    }

    public JPanel createSectionPanel(String title) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            for (PreferencesPage page : pages) {
                page.loadSettings();
            }
        }
        super.setVisible(visible);
    }

    @Override
    protected void okPressed() {
        for (PreferencesPage page : pages) {
            if (!page.applySettings()) {
                tabbedPane.setSelectedComponent(page);
                return;
            }
        }
        super.okPressed();
    }
}
