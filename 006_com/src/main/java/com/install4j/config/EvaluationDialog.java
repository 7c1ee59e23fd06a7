/*
 * Shows a modal dialog that tells an unlicensed user about evaluation and offers Enter key,
 * Evaluate and Help. It can be owned by an Install4JFrame or a MainWindow. Both constructors build
 * the buttons, lay them out and then attach listeners, and the layout and listeners both need the
 * buttons to exist. getAction takes each action from whichever owner was given, so the help icon
 * and both links work with either owner. The window's close control does nothing, so the dialog is
 * hidden only from actionPerformed.
 */
package com.install4j.config;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.HyperlinkLabel;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.licensing.LicenseHelpPanel;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.HelpContentsAction;
import com.install4j.gui.actions.InstallWebsiteAction;
import com.install4j.gui.actions.HelpAction;
import com.install4j.gui.actions.SalesMailAction;
import com.install4j.gui.actions.WebAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class EvaluationDialog extends CustomDialog implements ActionListener {
    private static final int DIALOG_WIDTH = 400;
    private static final int DIALOG_HEIGHT = 320;

    private static final Icon LICENSE_ICON = Install4JGUIHelper.loadIcon("license_large.png");
    private static final Icon EVALUATION_ICON = Install4JGUIHelper.loadIcon("eval_large.png");

    private static final String HELP_TOPIC = "install4j.ordering";

    /**
     * Set only by the frame constructor; null when the dialog is owned by a MainWindow.
     */
    private Install4JFrame parentFrame;

    private JButton enterKeyButton, evaluateButton, helpButton;

    public EvaluationDialog(Install4JFrame parentFrame) {
        super(parentFrame);
        this.parentFrame = parentFrame;
        createButtons();
        layoutComponents();
        registerListeners();
    }

    /**
     * Set only by the MainWindow constructor; when it is non-null, getAction uses it.
     */
    private MainWindow mainWindow;

    public EvaluationDialog(MainWindow mainWindow) {
        super(mainWindow);
        this.mainWindow = mainWindow;
        createButtons();
        layoutComponents();
        registerListeners();
    }

    /**
     * The action of the owner: the main window's help, website and sales mail actions stand for the
     * frame's.
     */
    private javax.swing.Action getAction(Class frameAction, Class windowAction) {
        // frameAction is used only when no main window was given, that is, when the dialog came
        // from the frame constructor.
        return mainWindow != null ? mainWindow.getAction(windowAction) : parentFrame.getAction(frameAction);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // The key panel is attached to this dialog. The dialog is hidden only when the panel
        // reports the key as not accepted; after acceptance it stays open.
        if (source == enterKeyButton) {
            LicenseHelpPanel licenseHelpPanel = new LicenseHelpPanel();
            licenseHelpPanel.attachToDialog(this);
            if (!licenseHelpPanel.isAccepted())
                setVisible(false);
        } else if (source == evaluateButton) {
            setVisible(false);
        }
    }

    protected int getFrameWidth() {
        return DIALOG_WIDTH;
    }

    protected int getFrameHeight() {
        return DIALOG_HEIGHT;
    }

    private void createButtons() {
        enterKeyButton = new JButton("Enter key", LICENSE_ICON);
        enterKeyButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        enterKeyButton.setHorizontalTextPosition(AbstractButton.CENTER);
        enterKeyButton.setFocusPainted(false);

        evaluateButton = new JButton("Evaluate", EVALUATION_ICON);
        evaluateButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        evaluateButton.setHorizontalTextPosition(AbstractButton.CENTER);
        evaluateButton.setFocusPainted(false);

        // The large icon comes from the owner's help action, so the button matches that window's
        // help icon.
        Icon helpIcon = (Icon) getAction(HelpAction.class, HelpContentsAction.class).getValue("largeIcon");
        helpButton = new JButton("Help", helpIcon);
        helpButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        helpButton.setHorizontalTextPosition(AbstractButton.CENTER);
        helpButton.setFocusPainted(false);
        Install4JGUIHelper.makeHelpButton(helpButton, HELP_TOPIC);
    }

    private void layoutComponents() {
        // Modal, so showing the dialog blocks the caller until one of the buttons hides it.
        setModal(true);
        setBounds(getFrameBounds());
        setResizable(false);
        setTitle("Evaluation version");

        Install4JGUIHelper.addHelpToWindow(getRootPane(), HELP_TOPIC);

        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        contentPane.add(createMessagePanel(), gbc);

        // This empty panel takes all spare vertical space, which keeps the message at the top and
        // the button bar at the bottom.
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(new JPanel(), gbc);

        gbc.gridy++;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createButtonBar(), gbc);
    }

    private void registerListeners() {
        // The close control is ignored, so the user has to choose Evaluate or go through key
        // entry.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        evaluateButton.addActionListener(this);
        enterKeyButton.addActionListener(this);
        helpButton.addActionListener(this);
    }

    private JPanel createMessagePanel() {
        JPanel messagePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        // RELATIVE rows stack each added component below the previous one.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        DisplayTextArea label1 = new DisplayTextArea();
        label1.setText("This copy of install4j is unlicensed.\n" +
                "\n" +
                "You may evaluate install4j for a limited period of time in a development environment." +
                "To purchase install4j, please visit\n");
        messagePanel.add(label1, gbc);
        // The links are centred at their natural width; the lines after each link restore
        // full-width, top-left constraints for the next text.
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        messagePanel.add(new HyperlinkLabel(Install4JApplication.APPLICATION_URL.toString(), getAction(WebAction.class, InstallWebsiteAction.class)), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        DisplayTextArea label2 = new DisplayTextArea();
        label2.setText("\n" +
                "Nag screens and evaluation warnings will go away after registering. If you have any questions regarding the purchase of install4j, please write to \n");
        messagePanel.add(label2, gbc);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        messagePanel.add(new HyperlinkLabel("sales@vendor.example", getAction(SalesMailAction.class, SalesMailAction.class)), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        return messagePanel;
    }

    private Box createButtonBar() {
        // The glue takes the spare width, which pushes Help to the right edge.
        return ButtonUtil.createHorizontalButtonBox(
                new Component[] {enterKeyButton, evaluateButton, Box.createHorizontalGlue(), helpButton},
                0);
    }


}
