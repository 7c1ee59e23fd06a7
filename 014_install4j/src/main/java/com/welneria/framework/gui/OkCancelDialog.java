package com.welneria.framework.gui;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Modal dialog with the subclass's content above OK and Cancel. Subclasses create their fields in
 * initFields and their content in createContent, and call initDialog at the end of their
 * constructor. OK calls save, which closes the dialog; an override that finds invalid input returns
 * without calling super.save() and the dialog stays open.
 */
public abstract class OkCancelDialog extends StandardDialog {

    public OkCancelDialog(CustomFrame owner) {
        super(owner);
    }

    public OkCancelDialog(CustomDialog owner) {
        super(owner);
    }

    protected abstract String getDialogTitle();

    protected JComponent createContent() {
        return null;
    }

    protected void initFields() {
    }

    /**
     * Width and height in pixels; -1 keeps the packed size.
     */
    protected int getDialogWidth() {
        return -1;
    }

    protected int getDialogHeight() {
        return -1;
    }

    protected void save() {
        super.doOk();
    }

    @Override
    protected void initDialog() {
        initFields();
        super.initDialog();
    }

    @Override
    protected void doOk() {
        save();
    }

    @Override
    protected JButton createHelpButton() {
        return null;
    }

    @Override
    protected void addHelpToWindow() {
    }

    @Override
    protected String getTitleText() {
        return getDialogTitle();
    }

    @Override
    protected void addContent(JPanel contentPane, GridBagConstraints constraints) {
        JComponent content = createContent();
        if (content != null) {
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.insets.top = constraints.insets.left = constraints.insets.right = 10;
            contentPane.add(content, constraints);
            constraints.insets.top = constraints.insets.left = constraints.insets.right = 3;
        }
        constraints.gridy++;
    }

    @Override
    protected int getFrameWidth() {
        return getDialogWidth();
    }

    @Override
    protected int getFrameHeight() {
        return getDialogHeight();
    }
}
