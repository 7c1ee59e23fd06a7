/*
 * First wizard page, showing a fixed introduction with no input. It hides the Back button and lays
 * out its text through addTextBlock, then hands on to the JRE selection page.
 */
package com.install4j.gui.jrebundle.pages;

import com.framework.core.swing.MessageArea;
import com.install4j.gui.jrebundle.AbstractJreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class WelcomePage extends AbstractJreBundlePage {
    private static final String PAGE_ID = WelcomePage.class.getName();
    /**
     * Tells the user what a custom bundle is for, and that bundles can only be built for the
     * platform the wizard runs on.
     */
    private static final String WELCOME_TEXT = "With this wizard, you can create JRE bundles that can be used by install4j.\n\n" +
            "Custom JRE bundles are useful if you want to bundle a JRE version that is not provided by Example Software or if you have to make non-standard modifications to your JRE. " +
            "To download a pre-made JRE bundle, please use the JRE download wizard instead.\n\n" +
            "Please note that the JRE bundle wizard can only create JRE bundles for the platform you're currently running on.\n";

    private MessageArea welcomeText;

    public WelcomePage(JreBundleWizard wizard) {
        super(wizard, PAGE_ID);
        init();
    }

    @Override
    protected String getTitle() {
        return "Welcome";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        backButton.setVisible(false);
        // Holds the same text as the block added in layoutComponents, and is the component the
        // resize listener invalidates.
        welcomeText = new MessageArea();
        welcomeText.setText(WELCOME_TEXT);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Invalidating the message area on resize and then revalidating the page lets
                // wrapped text reflow to the new width.
                welcomeText.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        addTextBlock(WELCOME_TEXT, constraints);
    }
}
