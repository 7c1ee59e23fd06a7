package com.install4j.gui.views.installer.view;

import com.install4j.gui.views.installer.standalone.StandaloneStyleManager;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The view of the installer's standalone styles: the list of styles, one of which is the default.
 */
public class InstallerView extends JPanel {

    private final StandaloneStyleManager styleManager;

    public InstallerView(JList<?> styleList) {
        super(new BorderLayout());
        add(new JScrollPane(styleList), BorderLayout.CENTER);
        styleManager = new StandaloneStyleManager(styleList);
    }

    public StandaloneStyleManager getStyleManager() {
        return styleManager;
    }

    /**
     * Makes the selected style the default style.
     */
    public void setAsDefault() {
        styleManager.setSelectedStyleAsDefault();
    }
}
