package com.install4j.gui;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.HyperlinkLabel;
import com.welneria.framework.gui.KeyboardUtil;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.licensing.ActivationDialog;
import com.install4j.config.CommonSettings;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.actions.WebAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * @see CustomDialog
 */
public class Install4JAboutDialog extends CustomDialog implements ActionListener {
    private static final Icon ICON_ABOUT = Install4JGUIHelper.loadIcon("about.png");
    private static final int FRAME_WIDTH = 430;
    private static final int FRAME_HEIGHT = -1;
    /**
     * Open the company and application URLs. They are created before setupComponent, which hands
     * them to the hyperlink labels.
     */
    private WebAction actionCompany;
    private WebAction actionWeb;
    private JButton btnOk;

    public Install4JAboutDialog(CustomFrame parent) {
        super(parent);
        if (PlatformHandler.isMacOS()) {
            ((JComponent) getContentPane()).setBorder(null);
        }
        // The order matters: setupComponent needs the actions and btnOk, and setupEventHandlers
        // and setupAccelerators need btnOk.
        setupActions();
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    /* ActionListener interface methods */

    /**
     * Handles all events fired by all active controls in this dialog.
     *
     * @param evt    <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent evt) {
        // Only the OK button is handled. The dialog is hidden, not disposed, so it can be shown
        // again.
        if (evt.getSource() == btnOk) {
            this.setVisible(false);
        }
    }

    /**
     * Returns the width of the dialog as it will be when it is shown.
     *
     * @return int
     */
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    /**
     * Returns the height of the dialog as it will be when it is shown.
     *
     * @return int
     */
    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    /* Private utilities */

    private void setupActions() {
        actionCompany = new WebAction(Install4JApplication.COMPANY_URL);
        actionWeb = new WebAction(Install4JApplication.APPLICATION_URL);
    }

    private void setupControls() {
        btnOk = new JButton("Ok");
    }

    private void setupComponent() {

        this.setModal(true);
        setTitle("About install4j");


        // Content pane
        JPanel contentPane = ((JPanel) this.getContentPane());
        contentPane.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // One constraints object is reused for every cell, so a field set for one component stays
        // in force for later ones until changed.
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        // Image panel
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The image column spans five rows, covering the four rows stacked on the right, and
        // stretches vertically.
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        contentPane.add(createImagePanel(), gridBagConstraints);

        // Reset so each right-hand component takes one row.
        gridBagConstraints.gridheight = 1;

        // Copyright panel
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createCopyrightPanel(), gridBagConstraints);

        // License panel
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        // These insets carry over to the filler and the button box, with top and bottom changed to
        // 5 below.
        ++gridBagConstraints.gridy;
        contentPane.add(new ActivationDialog((JPanel) getContentPane()), gridBagConstraints);

        // Filler below the license panel
        gridBagConstraints.insets.top = 5;
        gridBagConstraints.insets.bottom = 5;
        ++gridBagConstraints.gridy;
        // The filler row absorbs spare height, which keeps the button box at the bottom.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        contentPane.add(new JPanel(), gridBagConstraints);

        // Button box
        ++gridBagConstraints.gridy;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createButtonBox(), gridBagConstraints);

        // Enter triggers OK as the default button.
        this.getRootPane().setDefaultButton(btnOk);

        this.pack();
        this.pack();

        this.setBounds(this.getFrameBounds());
    }

    private void setupEventHandlers() {
        btnOk.addActionListener(this);
    }

    private void setupAccelerators() {
        // Registers the Escape key code for btnOk on the content pane.
        KeyboardUtil.addAccelerator(1, btnOk, (JPanel) getContentPane(), this, KeyEvent.VK_ESCAPE, 0);
    }


    private JPanel createImagePanel() {
        JPanel imagePanel = new JPanel(new BorderLayout());
        imagePanel.setBackground(Color.white);
        imagePanel.setOpaque(true);
        imagePanel.add(new JLabel(ICON_ABOUT), BorderLayout.SOUTH);

        return imagePanel;
    }

    private Box createButtonBox() {
        // Glue on both sides centres the button.
        return ButtonUtil.createHorizontalButtonBox(new Component[]{Box.createGlue(), btnOk, Box.createGlue()}, 0);
    }

    private JPanel createCopyrightPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        // A gridy of -1 is GridBagConstraints.RELATIVE, so each component goes below the previous
        // one in column 0.
        gc.gridy = -1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(0, 0, 5, 0);

        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The bottom inset is cleared before the first add, so every row has zero insets except
        // the closing separator, which gets a 5-pixel top inset.
        gc.insets.bottom = 0;
        panel.add(new JSeparator(), gc);

        // Text rows keep their natural width, while the separators fill the width.
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;

        // The edition in the label follows isEvaluationValid(): true shows Enterprise Edition,
        // false Professional Edition.
        boolean enterprise = CommonSettings.getInstance().isEvaluationValid();
        panel.add(new JLabel("install4j" + (enterprise ? " Enterprise Edition " : " Professional Edition ") + "3.2.5"), gc);
        Box box = Box.createHorizontalBox();
        box.add(new JLabel("Copyright 2001-2005 "));
        box.add(new HyperlinkLabel("Sample Vendor Inc.", actionCompany));
        panel.add(box, gc);

        Box box2 = Box.createHorizontalBox();
        box2.add(new JLabel("Visit "));
        box2.add(new HyperlinkLabel(Install4JApplication.APPLICATION_URL.toString(), actionWeb));
        box2.add(new JLabel(" for news and updates"));
        panel.add(box2, gc);

        // Restores horizontal fill and adds a gap for the closing separator.
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.top = 5;

        panel.add(new JSeparator(), gc);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

        panel.setBackground(Color.white);
        panel.setOpaque(true);
        return panel;
    }

}
