/*
 * Dialog for editing the global list of JDKs held in CommonSettings, through a JdkTablePanel. Each
 * time the dialog is shown, the table is reloaded from CommonSettings. OK stores the table's list
 * back only if pending cell edits commit, and Cancel drops pending edits. A caller can set a
 * pending JDK name before showing the dialog. On the next window activation the dialog then asks
 * whether to configure that JDK and, on yes, lets the user pick its home directory, retrying until
 * that succeeds or the user declines.
 */
package com.install4j.gui.views.jdk;

import com.common.gui.swing.BaseDialog;
import com.common.util.swing.BaseDialog2;
import com.ui.widgets.DialogResult;
import com.framework.core.swing.MessageArea;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.gui.MainWindow;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JdkConfigDialog extends BaseDialog {
    private static final String CONFIG_KEY = "install4j.steps.general.dialogs.configureJdks";
    private final static int DIALOG_WIDTH = 700;
    private final static int DIALOG_HEIGHT = 400;

    private JdkTablePanel jdkPanel;
    private String pendingJdkName;

    /**
     * The owner must be a MainWindow or a BaseDialog2; any other Window type fails the cast with a
     * ClassCastException.
     */
    public static JdkConfigDialog create(Window owner) {
        if (owner instanceof MainWindow) {
            return new JdkConfigDialog((MainWindow) owner);
        } else {
            return new JdkConfigDialog((BaseDialog2) owner);
        }
    }

    private JdkConfigDialog(MainWindow owner) {
        super(owner);
        initDialog();
    }

    private JdkConfigDialog(BaseDialog2 owner) {
        super(owner);
        initDialog();
    }

    /**
     * Used once, on the next window activation, by promptForMissingJdk; null means no prompt.
     */
    public void setPendingJdkName(String pendingJdkName) {
        this.pendingJdkName = pendingJdkName;
    }

    @Override
    protected String getStepKey() {
        return CONFIG_KEY;
    }

    @Override
    protected String getTitleText() {
        return "Configure JDKs";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // createContentPanel adds jdkPanel to the layout, so the panel must exist by then. It uses
        // this dialog as its base component.
        jdkPanel = new JdkTablePanel(this);
    }

    @Override
    protected JComponent createContentPanel() {
        // A single column filling the width. The second row, the table, takes all remaining height
        // and is separated from the message by a paragraph gap.
        JPanel content = new JPanel(new MigLayout("", "[grow, fill]", "[]para[grow, fill]"));

        MessageArea messageArea = new MessageArea("The runtime libraries of the design time JDK are used for code completion and script compilation. " +
                "If you configure a Javadoc location, you get context sensitive Javadoc display for standard Java classes.\n\n" +
                "These JDKs are not used for bundling JREs with your installer. Please see the \"Bundled JRE\" step in the media wizard for that functionality.");
        content.add(messageArea, "wrap");
        content.add(jdkPanel, "wrap");

        return content;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                promptForMissingJdk();
            }
        });
    }

    private void promptForMissingJdk() {
        if (pendingJdkName == null) {
            return;
        }

        // The field is cleared before the question appears. Closing the question dialog
        // reactivates this window and fires windowActivated again, which then returns early
        // instead of asking a second time.
        String jdkNameCopy = pendingJdkName;
        pendingJdkName = null;
        DialogResult dr = Install4jGui.showQuestion(this, "<html>No JDK is is configured for the name<br><br>" +
                "<b>" + jdkNameCopy + "</b><br><br>Would you like to configure this JDK?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
        if (dr == DialogResult.YES) {
            // Repeats addJdk until it returns a row or the user answers anything other than YES. A
            // row that is added successfully is named jdkNameCopy.
            while (true) {
                if (jdkPanel.addJdk(jdkNameCopy) == null) {
                    DialogResult dr2 = Install4jGui.showQuestion(this, "<html>The selection was not successful. No JDK is is configured for the name<br><br>" +
                        "<b>" + jdkNameCopy + "</b><br><br>Would you like to try to configure this JDK again?",
                            DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
                    if (dr2 == DialogResult.YES) {
                        continue;
                    }
                }
                break;
            }
        }

    }

    @Override
    protected int getPreferredWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return DIALOG_HEIGHT;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Rebuilds the rows from the current CommonSettings list every time the dialog is
            // shown.
            jdkPanel.setJdks(CommonSettings.getInstance().getJdks());
        }
        super.setVisible(visible);
    }

    @Override
    protected void onOk() {
        // If commitEdits fails, the dialog stays open and nothing is stored.
        if (jdkPanel.commitEdits()) {
            CommonSettings.getInstance().setJdks(jdkPanel.getJdks());
            super.onOk();
        }
    }

    @Override
    protected void onCancel() {
        jdkPanel.cancelEdits();
        super.onCancel();
    }
}
