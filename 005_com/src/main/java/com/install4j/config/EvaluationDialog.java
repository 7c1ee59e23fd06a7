/*
 * A modal dialog for unlicensed copies that offers three buttons: Enter Key, Evaluate and Help.
 * The constructor builds the buttons, lays out the window and then wires the listeners; each step
 * needs the one before it. Evaluate simply hides the dialog. Enter Key opens a LicensingDialog and
 * hides this dialog only if that one was not canceled. Closing the window does nothing, so one of
 * the buttons is the way out.
 */
package com.install4j.config;

import com.common.util.swing.BaseDialog2;
import com.ui.swing.widgets.LinkLabel;
import com.welneria.framework.gui.Boxes;
import com.framework.core.swing.MessageArea;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.HelpContentsAction;
import com.install4j.gui.actions.InstallWebsiteAction;
import com.install4j.gui.actions.SalesMailAction;
import com.install4j.ide.LicensingDialog;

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
 * Listens to its own buttons; actionPerformed tells them apart by comparing the event source.
 */
public class EvaluationDialog extends BaseDialog2 implements ActionListener {

    private static final int DIALOG_WIDTH = 400;
    private static final int DIALOG_HEIGHT = 320;

    /**
     * Static, so the icons are loaded once when the class is initialized and shared by every
     * dialog.
     */
    private static final Icon licenseIcon = Install4jGui.getIcon("license_large.png");
    private static final Icon evalIcon = Install4jGui.getIcon("eval_large.png");

    /**
     * One help ID serves both the Help button and the help key on the root pane.
     */
    private static final String HELP_ID = "install4j.ordering";

    /**
     * Needed after construction: createButtons and createMessagePanel look up actions on it.
     */
    private MainWindow owner;
    private JButton enterKeyButton;
    private JButton evaluateButton;
    private JButton helpButton;

    /**
     * owner must be assigned before createButtons, which reads the help action from it.
     * createButtons must run before layoutDialog and registerListeners, because both use the
     * button fields it fills.
     */
    public EvaluationDialog(MainWindow owner) {
        super(owner);
        this.owner = owner;
        createButtons();
        layoutDialog();
        registerListeners();
    }

    /**
     * Help button events reach this method but match neither branch; its behavior comes from
     * Install4jGui.enableHelpButton.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == enterKeyButton) {
            LicensingDialog licensingDialog = new LicensingDialog();
            licensingDialog.display(this);
            // If the licensing dialog was canceled, this dialog stays visible so the user can
            // choose again.
            if (!licensingDialog.isCanceled()) {
                setVisible(false);
            }
        } else if (source == evaluateButton) {
            setVisible(false);
        }
    }

    @Override
    protected int getDialogWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getDialogHeight() {
        return DIALOG_HEIGHT;
    }

    private void createButtons() {
        enterKeyButton = new JButton("Enter Key", licenseIcon);
        enterKeyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        enterKeyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        enterKeyButton.setFocusPainted(false);
        evaluateButton = new JButton("Evaluate", evalIcon);
        evaluateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        evaluateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        evaluateButton.setFocusPainted(false);
        // The icon is taken from the main window's HelpContentsAction under the "largeIcon" key,
        // so it matches that action's large icon.
        Icon helpIcon = (Icon)owner.getAction(HelpContentsAction.class).getValue("largeIcon");
        helpButton = new JButton("Help", helpIcon);
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        helpButton.setFocusPainted(false);
        Install4jGui.enableHelpButton(helpButton, HELP_ID);
    }

    private void layoutDialog() {
        // Modal, so the code that shows this dialog blocks until a button hides it.
        setModal(true);
        setBounds(getInitialBounds());
        setResizable(false);
        setTitle("Evaluation version");

        Install4jGui.enableHelpKey(getRootPane(), HELP_ID);

        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPane.setLayout(new GridBagLayout());

        // Three rows share one column: the messages at the top, an empty panel with weighty 1 that
        // takes up all spare height, and the button bar pinned at the bottom.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        contentPane.add(createMessagePanel(), c);

        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        contentPane.add(new JPanel(), c);

        c.gridy = 2;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createButtonBar(), c);
    }

    private void registerListeners() {
        // The window close box is ignored, so the dialog can only be dismissed through
        // actionPerformed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        evaluateButton.addActionListener(this);
        enterKeyButton.addActionListener(this);
        helpButton.addActionListener(this);
    }

    private JPanel createMessagePanel() {
        JPanel messagePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        // RELATIVE places each added component in the row below the previous one, so the texts and
        // links stack in the order they are added.
        c.gridy = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.NORTHWEST;
        MessageArea message1 = new MessageArea();
        String msg = "This copy of install4j is unlicensed.\n\n" +
                "You may evaluate install4j for a limited period of time in a development environment." +
                "To purchase install4j, please visit\n";
        message1.setText(msg);
        messagePanel.add(message1, c);

        // Each link is centered at its natural width; fill and anchor are then set back for the
        // next message area.
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        messagePanel.add(new LinkLabel(Install4JApplication.HOMEPAGE_URL.toString(),
                owner.getAction(InstallWebsiteAction.class)), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        MessageArea message2 = new MessageArea();
        msg = "\nNag screens and evaluation warnings will go away after registering. " +
                "If you have any questions regarding the purchase of install4j, please write to \n";
        message2.setText(msg);
        messagePanel.add(message2, c);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        messagePanel.add(new LinkLabel("sales@vendor.example",
                owner.getAction(SalesMailAction.class)), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        return messagePanel;
    }

    private Box createButtonBar() {
        // The horizontal glue takes the spare width, pushing Help to the right edge while the
        // other two buttons stay at the left.
        return Boxes.createBox(new Component[]{
                enterKeyButton, evaluateButton, Box.createHorizontalGlue(), helpButton
        }, SwingConstants.HORIZONTAL);
    }
}
