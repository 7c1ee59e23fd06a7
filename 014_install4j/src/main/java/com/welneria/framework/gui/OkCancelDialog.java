package com.welneria.framework.gui;

import java.awt.GridBagConstraints;
import java.awt.Rectangle;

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
    /**
     * The indent of explanations below an option, as a MigLayout gap ("gapleft" + INDENT_GAP).
     */
    protected static final String INDENT_GAP = " " + com.welneria.internal.gui.Gaps.INDENT;

    public OkCancelDialog(CustomFrame owner) {
        super(owner);
    }

    public OkCancelDialog(CustomDialog owner) {
        super(owner);
    }

    protected abstract String getDialogTitle();

    protected JComponent createContent() {
        return createContentPanel();
    }

    /**
     * The content where a subclass builds it here rather than in createContent; null for none.
     */
    protected JComponent createContentPanel() {
        return null;
    }

    protected void initFields() {
        createControls();
        initialize();
    }

    /**
     * Hooks that run in initFields, before the content is created.
     */
    protected void createControls() {
    }

    protected void initialize() {
    }

    /**
     * Runs after the dialog's own event handlers are set up.
     */
    protected void setupListeners() {
    }

    /**
     * Width and height in pixels; -1 keeps the packed size.
     */
    protected int getDialogWidth() {
        return getInitialWidth();
    }

    protected int getDialogHeight() {
        return getInitialHeight();
    }

    protected int getInitialWidth() {
        return getDefaultWidth();
    }

    protected int getInitialHeight() {
        return getDefaultHeight();
    }

    protected int getDefaultWidth() {
        return -1;
    }

    protected int getDefaultHeight() {
        return -1;
    }

    /**
     * The dialog's bounds for its size, centered over its owner.
     */
    protected Rectangle getInitialBounds() {
        return getFrameBounds();
    }

    protected String getHelpTopic() {
        return null;
    }

    protected String getHelpId() {
        return getHelpTopic();
    }

    /**
     * Key under which a subclass keeps the dialog's settings; null for none.
     */
    protected String getSettingsKey() {
        return null;
    }

    /**
     * OK calls onOk, which saves; an override that keeps the dialog open returns without calling
     * super.onOk().
     */
    protected void onOk() {
        save();
    }

    /**
     * Cancel and closing the window call onCancel, which cancels; an override that keeps the dialog
     * open returns without calling super.onCancel().
     */
    protected void onCancel() {
        cancel();
    }

    protected void cancel() {
        super.doCancel();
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
        onOk();
    }

    @Override
    protected void doCancel() {
        onCancel();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        setupListeners();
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
