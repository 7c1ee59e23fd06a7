/*
 * Builds a modal, fixed-size window telling the user the application is unlicensed, with three
 * buttons: enter a license key, evaluate, or help. The constructor stores the main frame, then
 * creates the buttons, lays them out under a message panel, and finally registers itself as action
 * listener. Each of these steps needs fields filled by the step before it. The window frame's
 * close control does nothing, so the dialog is dismissed from actionPerformed.
 */
package com.install4j.config;

import com.install4j.Dialogs;
import com.install4j.config.global.EnterKeyDialog;
import com.install4j.Install4JApplication;
import com.install4j.gui.MainFrame;
import com.install4j.gui.actions.HelpContentsAction;
import com.install4j.gui.actions.SalesEmailAction;
import com.install4j.gui.actions.WebsiteAction;
import com.ui.widgets.BoxFactory;
import com.ui.widgets.FrameWindow;
import com.toolkit.base.widgets.LinkButton;
import com.toolkit.base.widgets.MessageLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog for entering the license key or starting the evaluation version.
 */
public class EvaluationDialog extends FrameWindow implements ActionListener {
    /**
     * Default size returned by getDefaultWidth and getDefaultHeight; initLayout also turns off
     * resizing.
     */
    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 320;

    private static final Icon LICENSE_ICON = Dialogs.loadIcon("license_large.png");
    private static final Icon EVAL_ICON = Dialogs.loadIcon("eval_large.png");
    /**
     * Help ordering key applied both to the help button and to the root pane, so both are tied to
     * the same key.
     */
    private static final String HELP_ORDERING_KEY = "install4j.ordering";

    /**
     * Main frame that owns the dialog; it also supplies the help, website and sales-mail actions
     * used while building the components.
     */
    private MainFrame context;

    private JButton enterKeyButton;
    private JButton evaluateButton;
    private JButton helpButton;

    /**
     * Constructs a new <code>EvaluationDialog</code> instance.
     * @param context The context.
     */
    public EvaluationDialog(MainFrame context) {
        super(context);

        // Assigned before createButtons and initLayout, which both read actions from it.
        this.context = context;

        createButtons();

        // Must follow createButtons, because the button bar added here places the button fields.
        initLayout();

        // Listeners go on last, once all three buttons exist.
        registerListeners();
    }

    /**
     * Reponds to the user's button actions.
     * @param e The action event.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == enterKeyButton) {
            // The key dialog gets this dialog as its parent; afterwards this dialog is hidden only
            // when isKeyEntered returns false, and otherwise it stays open.
            EnterKeyDialog enterKeyDialog = new EnterKeyDialog();
            enterKeyDialog.setParentDialog(this);
            if (!enterKeyDialog.isKeyEntered()) {
                setVisible(false);
            }
        } else if (source == evaluateButton) {
            // Hiding a modal dialog returns control to the code that showed it.
            setVisible(false);
        }
    }

    /**
     * Gets the default width of this dialog.
     * @return The default width.
     */
    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    /**
     * Gets the default height of this dialog.
     * @return The default height.
     */
    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    private void createButtons() {
        // All three buttons put their label centered under a large icon and paint no focus
        // outline.
        enterKeyButton = new JButton("Enter Key", LICENSE_ICON);
        enterKeyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        enterKeyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        enterKeyButton.setFocusPainted(false);

        evaluateButton = new JButton("Evaluate", EVAL_ICON);
        evaluateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        evaluateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        evaluateButton.setFocusPainted(false);

        // The help button reuses the large icon that the help action stores under the largeIcon
        // key.
        Icon helpIcon = (Icon)context.getAction(HelpContentsAction.class).getValue("largeIcon");
        helpButton = new JButton("Help", helpIcon);
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        helpButton.setFocusPainted(false);
        Dialogs.setHelpOrdering(helpButton, HELP_ORDERING_KEY);
    }

    private void initLayout() {
        // Modal, so showing the dialog blocks the caller until the dialog is hidden.
        setModal(true);
        setBounds(getDefaultBounds());
        setResizable(false);
        setTitle("Evaluation version");
        Dialogs.setRootHelpOrdering(getRootPane(), HELP_ORDERING_KEY);

        // The content pane is cast to JPanel so a 5-pixel empty border can be set on every side.
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPane.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // Row 0: the message panel stretches across the width but not vertically, pinned to the
        // top left.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        contentPane.add(createMessagePanel(), gridBagConstraints);

        // Row 1: an empty filler panel with weighty 1 takes all spare height, pushing the button
        // bar to the bottom.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        contentPane.add(new JPanel(), gridBagConstraints);

        // Row 2: weighty is reset to 0 so the button bar keeps its preferred height; gridx 0 and
        // weightx 1 carry over from the earlier rows because the constraints object is reused.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createButtonBar(), gridBagConstraints);
    }

    private void registerListeners() {
        // The window frame's close control does nothing, so the dialog can only be left through
        // its buttons.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        evaluateButton.addActionListener(this);
        enterKeyButton.addActionListener(this);
        helpButton.addActionListener(this);
    }

    private JPanel createMessagePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        gridBagConstraints.gridx = 0;
        // A RELATIVE gridy puts each added component in the next row of the single column.
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        MessageLabel messageLabel = new MessageLabel();
        messageLabel.setText("This copy of install4j is unlicensed.\n\n" +
                             "You may evaluate install4j for a limited period of time in a development environment." +
                             "To purchase install4j, please visit\n");
        panel.add(messageLabel, gridBagConstraints);

        // Link buttons are centered at their natural size, while the text labels above and below
        // them fill the width from the top left.
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // The link text is the application's website address, and clicking it runs the main
        // frame's website action.
        panel.add(new LinkButton(Install4JApplication.WEBSITE_URL.toString(),
                                 context.getAction(WebsiteAction.class)), gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        messageLabel = new MessageLabel();
        messageLabel.setText("\nNag screens and evaluation warnings will go away after registering. " +
                             "If you have any questions regarding the purchase of install4j, " +
                             "please write to \n");
        panel.add(messageLabel, gridBagConstraints);

        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // Contact link bound to the main frame's sales-mail action.
        panel.add(new LinkButton("sales@vendor.example", context.getAction(SalesEmailAction.class)), gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        return panel;
    }

    private Box createButtonBar() {
        // Glue between Evaluate and Help pushes the help button to the right edge and leaves the
        // other two on the left.
        return BoxFactory.createButtonRow(new Component[] {
                enterKeyButton,
                evaluateButton,
                Box.createHorizontalGlue(),
                helpButton
        }, 0);
    }
}
