/*
 * Modal dialog that tells the user the copy is running unlicensed, shows how many evaluation days
 * remain, and offers to enter a license key or to keep evaluating. The constructor builds the
 * message pane and buttons, lays them into the content pane, then attaches listeners, and each
 * step uses fields the step before it set. Enter Key (after a key dialog that was not canceled),
 * Evaluate and the window close box all just hide the dialog, which lets the modal show call of
 * whoever opened it return.
 */
package com.install4j.config;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.Boxes;
import com.welneria.framework.gui.HtmlPane;
import com.welneria.framework.license.EvaluationInfo;
import com.install4j.GuiResources;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.config.project.LicenseKeyDialog;
import com.install4j.gui.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

public class EvaluationDialog extends BaseDialog implements ActionListener {
    private static final Icon LICENSE_ICON = GuiResources.getIcon("license_32.png");
    private static final Icon EVAL_ICON = GuiResources.getIcon("eval_32.png");
    private static final Icon HELP_ICON = GuiResources.getIcon("help_32.png");
    private static final String LICENSING_HELP_KEY = "install4j.licensing";
    private HtmlPane messagePane;
    private JButton enterKeyButton;
    private JButton evaluateButton;
    private JButton helpButton;


    /**
     * The order matters: configureDialog adds messagePane and the buttons to the layout, and
     * addListeners registers on them, so both need createComponents to have run first.
     */
    public EvaluationDialog(MainFrame parent) {
        super(parent);
        createComponents();
        configureDialog();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only Enter Key and Evaluate have a branch here; events from any other source pass
        // through with no effect in this method.
        Object source = event.getSource();
        if (source == enterKeyButton) {
            LicenseKeyDialog keyDialog = new LicenseKeyDialog();
            keyDialog.showDialog(this);
            // Canceling the key dialog leaves this dialog open, so the user must still pick a path
            // before the modal call returns.
            if (!keyDialog.isCanceled())
                setVisible(false);
        } else
            if (source == evaluateButton)
                setVisible(false);

    }

    @Override
    protected int getPreferredDialogWidth() {
        return -1;
    }

    @Override
    protected int getPreferredDialogHeight() {
        return -1;
    }

    private void createComponents() {
        // The remaining days are read once, when the dialog is built, and the text is not
        // refreshed while it is open.
        EvaluationInfo evalInfo = LicenseManager.getInstance().getEvaluationInfo();

        messagePane = new HtmlPane(
            "<html>"
            + "<b>This copy of install4j is unlicensed.</b><br><br>"
            + "You may evaluate install4j for a limited period of time, after which you are required to purchase a license or delete install4j from your storage media.<br><br>"
            + "To purchase install4j, please visit <a href=\""+Install4JApplication.PURCHASE_URL.toExternalForm()+"\">"
            + Install4JApplication.PURCHASE_URL.toExternalForm() + "</a>.<br><br>"
            + "If you are not able to evaluate install4j during the evaluation period, please write to "
            + "<a href=\"" + "sales@vendor.example" + "\">" + "sales@vendor.example" + "</a> for obtaining an evaluation key with a longer duration.<br><br>"
            + "You have <b><font color=\"red\">" + evalInfo.getRemainingDays() + "</font></b> days remaining for your evaluation."
        );
        enterKeyButton = new JButton("Enter Key", LICENSE_ICON);
        // Text under the icon, centered, for each of the three buttons.
        enterKeyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        enterKeyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        evaluateButton = new JButton("Evaluate", EVAL_ICON);
        evaluateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        evaluateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        helpButton = new JButton("Help", HELP_ICON);
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        GuiResources.setHelpTopic(helpButton, LICENSING_HELP_KEY);
    }

    private void configureDialog() {
        setModal(true);
        setTitle("Evaluation Version");
        GuiResources.setHelpTopic(getRootPane(), LICENSING_HELP_KEY);

        JPanel contentPane = (JPanel) getContentPane();
        // One column that grows, wrapping after each component and capped at 400 pixels wide; the
        // row constraints put a paragraph gap between the message row and the button row.
        contentPane.setLayout(new MigLayout("wmax 400, wrap", "[grow]", "[grow]para[]"));

        contentPane.add(messagePane, "grow");
        contentPane.add(createButtonPanel(), "growx");

        // pack computes the natural size first so that getInitialBounds can place the dialog from
        // it.
        pack();
        setBounds(getInitialBounds());
    }

    private void addListeners() {
        // The default close action is turned off and the window listener below hides the dialog
        // instead, so closing acts like Evaluate.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        evaluateButton.addActionListener(this);
        enterKeyButton.addActionListener(this);
        helpButton.addActionListener(this);
        messagePane.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                String desc = event.getDescription();
                // The link's description is compared with the exact href strings written in
                // createComponents, so the two must stay identical or a click does nothing.
                if (desc.equals(Install4JApplication.PURCHASE_URL.toExternalForm())) {
                    Util.showUrl(Install4JApplication.PURCHASE_URL);
                } else if (desc.equals("sales@vendor.example")) {
                    Install4JApplication.getInstance().sendSalesMail();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }

    private Box createButtonPanel() {
        // The glue takes the free width, keeping Help and Enter Key at the left and pushing
        // Evaluate to the right edge.
        return Boxes.createBox(new Component[]{ helpButton, enterKeyButton, Box.createHorizontalGlue(), evaluateButton }, BoxLayout.X_AXIS);
    }
}
