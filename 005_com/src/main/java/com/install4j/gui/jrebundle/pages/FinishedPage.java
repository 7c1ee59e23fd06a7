/*
 * Last wizard page, showing where the finished .tar.gz was saved. When shown, it reads the path
 * from the wizard, which takes it from the writer that just succeeded. It quits without
 * confirmation because the bundle is already complete.
 */
package com.install4j.gui.jrebundle.pages;

import com.install4j.gui.jrebundle.AbstractJreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class FinishedPage extends AbstractJreBundlePage {
    private static final String PAGE_ID = FinishedPage.class.getName();
    private static final String TEXT_BEFORE_PATH = "The JRE bundle has been created and the .tar.gz file has been saved to\n";
    private static final String TEXT_AFTER_PATH = "\n\nYou can now select this JRE in the \"Bundled JRE\" step in the media file wizard.\n";

    private JLabel pathLabel;

    public FinishedPage(JreBundleWizard wizard) {
        super(wizard, PAGE_ID);
        init();
    }

    @Override
    public void onShow2() {
        // pathLabel is created in layoutComponents, so this relies on layout having run during
        // init.
        pathLabel.setText(getWizard().getBundlePath());
        super.onShow2();
    }

    @Override
    protected String getTitle() {
        return "JRE bundle has been created";
    }

    @Override
    protected void confirmQuit() {
        // Replaces the base confirmation dialog with an immediate cancel of the host.
        getHost().cancel();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        finishButton.setText("Finish");
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addTextBlock(TEXT_BEFORE_PATH, constraints);

        pathLabel = new JLabel("");
        // The path is the only bold line, set between the two text blocks.
        pathLabel.setFont(pathLabel.getFont().deriveFont(Font.BOLD));
        add(pathLabel, constraints);
        addTextBlock(TEXT_AFTER_PATH, constraints);
    }
}
