/*
 * Wizard step that offers an entry point for customizing project defaults for the current media
 * file. It shows an explanatory message above a single button that is built by createButton from
 * this page's key. Its help text introduces the list of customization categories.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;

import java.awt.GridBagConstraints;

import javax.swing.JButton;

public class CustomizePage extends ConfigField {
    private static final String pageKey = CustomizePage.class.getName();
    private static final String stepId = "install4j.steps.media.steps.customize";

    private JButton customizeButton;

    public CustomizePage(MediaFileWizard wizard) {
        super(wizard, pageKey);
        onShow();
    }

    @Override
    public String getLabel() {
        return "Customize project defaults";
    }

    @Override
    protected String getSummary() {
        return "Customize project default settings";
    }

    @Override
    public String getStepId() {
        return stepId;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The button comes from ConfigField's createButton with this page's key, and the text set
        // here replaces whatever label it was created with.
        customizeButton = createButton(pageKey);
        customizeButton.setText("Choose a Customization Category");
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // The message spans the full width; the button row below neither stretches nor takes extra
        // vertical space.
        addMessage("Several project defaults can be customized for this media " +
                "file in by clicking on the \"Choose a customization category\" " +
                "button below or choosing a sub-step in the index on the left side." +
                "\n\n", c);

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        add(customizeButton, c);
        c.gridy++;
    }

    @Override
    public String getHelpText() {
        // This heading is returned by getHelpText in place of a longer description.
        return "Customization categories:";
    }

}
