/*
 * Dialog asking whether a file is packaged separately into the installer or picked from the
 * installed distribution directory. create chooses the constructor from the parent's type, and
 * each constructor calls initDialog. createContentPanel relies on createControls having run first,
 * since it adds the buttons that method makes. After the dialog closes, getSelectedLocation turns
 * the selected button into a FileLocation.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.OkCancelDialog;
import com.welneria.framework.gui.WrappingLabel;

import java.awt.Window;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class FileModeDialog extends OkCancelDialog {
    private JRadioButton packageSeparatelyButton;
    private JRadioButton installedFileButton;
    private ButtonGroup modeGroup;

    /**
     * Any parent that is not an BaseFrame is cast to BaseDialog.
     */
    public static FileModeDialog create(Window parent) {
        if (parent instanceof BaseFrame) {
            return new FileModeDialog((BaseFrame) parent);
        } else {
            return new FileModeDialog((BaseDialog) parent);
        }
    }

    private FileModeDialog(BaseDialog ownerDialog) {
        super(ownerDialog);
        initDialog();
    }

    private FileModeDialog(BaseFrame ownerFrame) {
        super(ownerFrame);
        initDialog();
    }

    public FileLocation getSelectedLocation() {
        // Only two of the three FileLocation values can result; INTERNAL_OR_EXTERNAL never does.
        return packageSeparatelyButton.isSelected() ? FileLocation.EXTERNAL : FileLocation.INTERNAL;
    }

    @Override
    protected String getHelpTopic() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return "Choose File Mode";
    }

    @Override
    protected void createControls() {
        super.createControls();
        // Separate packaging starts selected, so EXTERNAL is the result if the user changes
        // nothing.
        packageSeparatelyButton = new JRadioButton("Package external file separately", true);
        installedFileButton = new JRadioButton("Select installed file from distribution directory");
        // The group keeps the two buttons mutually exclusive.
        modeGroup = new ButtonGroup();
        modeGroup.add(installedFileButton);
        modeGroup.add(packageSeparatelyButton);
    }

    @Override
    protected JComponent createContentPanel() {
        // One 400-wide column, one component per row, with a paragraph gap between the first
        // option's two rows and the second option's two rows.
        JPanel panel = new JPanel(new MigLayout("wrap, width 400", "[grow]", "[][]para[][]"));
        panel.add(packageSeparatelyButton);
        // Each description is indented under its button by INDENT_GAP.
        panel.add(new WrappingLabel("If you choose this option, the file will be packaged separately into the installer so it can be used before the \"Install File\" action has run."), "grow, gapleft" + INDENT_GAP);
        panel.add(installedFileButton);
        // File.separator makes the shown prefix use the separator of the running platform.
        panel.add(new WrappingLabel("If you choose this option, this file can only be accessed after the \"Install File\" action has run. The selected file name will be prefixed with " +
                "${installer:sys.contentDir}" + File.separator + " or the name of the selected installation root."), "grow, gapleft" + INDENT_GAP);
        panel.setBorder(BorderFactory.createTitledBorder("File Mode"));
        return panel;
    }

    @Override
    protected int getInitialWidth() {
        return -1;
    }

    @Override
    protected int getInitialHeight() {
        return -1;
    }
}
