/*
 * Shows progress while a JRE bundle is written, and receives that progress as a MessageSink.
 * setupControls builds a header, status and info labels and a progress bar that starts
 * indeterminate, and addScreenContent stacks them one per row. The first guiMessage call switches
 * the bar to percentages and changes the status text. clear puts both back to their starting
 * state, so a later run begins indeterminate again. Forward and Previous are hidden, so the user
 * cannot leave this screen through them.
 */
package com.install4j.gui.bundle.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.MessageSink;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.bundle.BundleScreen;
import com.install4j.gui.bundle.BundleWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class CreateBundleScreen extends BundleScreen implements MessageSink {
    private static final String HELP_ID = "install4j.bundle.createBundle";
    private static final String NAME = CreateBundleScreen.class.getName();

    private static final String HEADER_TEXT = "Please wait while the JRE bundle is being created.\n\n";

    private DisplayTextArea dtxaHeader;
    private JLabel lblInfo;
    private JLabel lblStatus;
    private JProgressBar progressBar;

    public CreateBundleScreen(BundleWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * Writes the same label as setMessage and guiMessage, so whichever of them runs last decides
     * the status text shown.
     */
    public void setStatusMessage(String message) {
        lblStatus.setText(message);
    }

    public void setInfo(String text) {
        lblInfo.setText(text);
    }

    public void setMessage(String text) {
        lblStatus.setText(text);
    }

    public void terminalMessage(String text, boolean newLine) {
    }

    /**
     * Tells the user why the bundle was not written.
     */
    public void showErrorMessage(String text) {
        Install4JGUIHelper.showMessage(getParentWindow(), text, 0);
    }

    /**
     * progress is read as a fraction: 0.375 becomes (int) 37.5 = 37 on the 0 to 100 bar, because
     * the cast drops the fraction. The indeterminate check lets the status text change only on the
     * first call after setupControls or clear.
     */
    public void guiMessage(String text, float progress) {
        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
            lblStatus.setText("Writing bundle ...");
        }
        progressBar.setValue((int) (progress * 100f));
    }

    public void pushPrefix(String prefix) {
    }

    public void addPrefix(String prefix) {
    }

    public void popPrefix() {
    }

    /**
     * gridy is raised after every add, so each component gets its own row, and the last increment
     * leaves gridy on the next free row. This method uses the fields created in setupControls, so
     * setupControls must have run first.
     */
    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        add(dtxaHeader, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(lblStatus, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(lblInfo, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(progressBar, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected String getTitle() {
        return "Creating JRE Bundle";
    }

    protected void setupControls() {
        super.setupControls();

        dtxaHeader = new DisplayTextArea();
        dtxaHeader.setText(HEADER_TEXT);
        lblInfo = new JLabel(" ");
        lblStatus = new JLabel("Preparing bundle ...");
        // Minimum 0, initial value 0 and maximum 100, which is the range that guiMessage's
        // percentage scaling expects.
        progressBar = new JProgressBar(0, 0, 100);
        progressBar.setIndeterminate(true);

        btnForward.setVisible(false);
        btnPrevious.setVisible(false);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // On every resize the header is marked invalid and the screen is laid out again, so the
        // header's size is worked out afresh for the new width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                dtxaHeader.invalidate();
                validate();
            }
        });
    }

    /**
     * Restores the state set in setupControls, so the next guiMessage call again switches the bar
     * and the status text.
     */
    public void clear() {
        progressBar.setIndeterminate(true);
        lblStatus.setText("Preparing bundle ...");
    }
}
