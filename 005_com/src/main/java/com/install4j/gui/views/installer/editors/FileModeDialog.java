/*
 * Asks the user, with two radio buttons, whether a file should be packaged separately or taken
 * from the distribution directory, and reports the choice as a FileMode. The static create method
 * picks the constructor that matches the owner window of the given panel. initComponents builds
 * and groups the buttons. createContentPanel lays them out with MigLayout under a titled border,
 * each followed by an indented MessageArea that explains the option. getFileMode turns the
 * selected button into the result.
 */
package com.install4j.gui.views.installer.editors;

import com.common.gui.swing.BaseDialog;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.framework.core.swing.MessageArea;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;

import java.awt.Window;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class FileModeDialog extends BaseDialog {
    private JRadioButton packageExternalButton;
    private JRadioButton distributionButton;
    private ButtonGroup modeGroup;

    public static FileModeDialog create(BeanConfigPanel ownerPanel) {
        // The owner window must be a BaseFrame or a BaseDialog2, because any other window goes
        // through the BaseDialog2 cast.
        final Window ownerWindow = ownerPanel.getOwnerWindow();
        if (ownerWindow instanceof BaseFrame)
            return new FileModeDialog((BaseFrame)ownerWindow);
        else
            return new FileModeDialog((BaseDialog2)ownerWindow);
    }

    private FileModeDialog(BaseDialog2 parent) {
        super(parent);
        init();
    }

    private FileModeDialog(BaseFrame ownerFrame) {
        super(ownerFrame);
        init();
    }

    public FileMode getFileMode() {
        // Only two outcomes are possible: EXTERNAL while the first button is selected, and
        // INTERNAL otherwise, which in this two-button group means the distribution button.
        return packageExternalButton.isSelected() ? FileMode.EXTERNAL : FileMode.INTERNAL;
    }

    protected String getHelpId() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return "Choose File Mode";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Selected from the start, so EXTERNAL is the result if the user changes nothing.
        packageExternalButton = new JRadioButton("Package external file separately", true);
        distributionButton = new JRadioButton("Select installed file from distribution directory");
        modeGroup = new ButtonGroup();
        // The group keeps at most one button selected, and clicking one clears the other.
        modeGroup.add(distributionButton);
        modeGroup.add(packageExternalButton);
    }

    @Override
    protected JComponent createContentPanel() {
        // "wrap" puts each component on its own row within a 400-pixel-wide panel with one growing
        // column. The "para" gap in the row constraints separates the first option and its text
        // from the second.
        JPanel contentPanel = new JPanel(new MigLayout("wrap, width 400", "[grow]", "[][]para[][]"));
        contentPanel.add(packageExternalButton);
        // Indented by INDENT_WIDTH so the text lines up under the radio button label.
        contentPanel.add(new MessageArea( "If you choose this option, the file will be packaged separately into " +
                        "the installer so it can be used before the \"Install File\" action has run."),
                "grow, gapleft"+INDENT_WIDTH);
        contentPanel.add(distributionButton);
        // File.separator makes the shown prefix use the running platform's separator.
        contentPanel.add(new MessageArea("If you choose this option, this file can only be accessed after " +
                    "the \"Install File\" action has run. The selected file name will be prefixed with ${installer:sys.installationDir}" + File.separator + " " +
                    "or the name of the selected installation root."),
                "grow, gapleft"+INDENT_WIDTH);
        contentPanel.setBorder(BorderFactory.createTitledBorder("File Mode"));
        return contentPanel;
    }

    @Override
    protected int getPreferredWidth() {
        return -1;
    }

    @Override
    protected int getPreferredHeight() {
        return -1;
    }
}
