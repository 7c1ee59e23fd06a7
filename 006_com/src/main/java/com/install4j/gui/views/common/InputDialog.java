/*
 * Shows a modal dialog that asks for one line of text, with an icon, a header, an optional footer
 * and Help/OK/Cancel buttons. The static getInput builds the dialog, shows it and blocks until it
 * is hidden. It then disposes it and returns the typed text, or null on cancel. Both constructors
 * call init, which stores the arguments and then builds controls, layout, listeners and the Escape
 * binding in that order. OK closes only when the optional validator accepts the text, while
 * Cancel, Escape and the window close box all leave canceled true.
 */
package com.install4j.gui.views.common;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.KeyboardUtil;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.Install4JGUIHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputDialog extends CustomDialog implements ActionListener {
    private static final String HELP_ID = "install4j.steps.general.dialogs.inputDialog";
    private static final Icon ICON = Install4JGUIHelper.loadIcon("edit_32.png");

    private static final int FRAME_HEIGHT = -1;
    private static final int FRAME_WIDTH = 400;

    private JButton btnHelp, btnOk, btnCancel;

    private String header;
    private String footer;
    private String title;
    private String initialText;

    private TextFieldWrapper textFieldWrapper;
    private InputTextValidator inputTextValidator;

    /**
     * Defaults to true and is reset on every show, so any way of hiding the dialog other than an
     * accepted OK counts as cancel.
     */
    private boolean canceled = true;

    private JTextField textField;

    public static String getInput(Window parent, String header, String footer, String title, String initialText, TextFieldWrapper textFieldWrapper, InputTextValidator inputTextValidator) {
        InputDialog dialog;
        // Only CustomDialog and CustomFrame parents are supported; any other window, or null,
        // throws IllegalArgumentException.
        if (parent instanceof CustomDialog) {
            dialog = new InputDialog((CustomDialog) parent, header, footer, title, initialText, textFieldWrapper, inputTextValidator);
        } else if (parent instanceof CustomFrame) {
            dialog = new InputDialog((CustomFrame) parent, header, footer, title, initialText, textFieldWrapper, inputTextValidator);
        } else {
            throw new IllegalArgumentException();
        }
        // The dialog is modal, so this call blocks until doOk or doCancel hides it.
        dialog.setVisible(true);
        dialog.dispose();
        // The text is read from the field after dispose; on cancel null is returned, whatever was
        // typed.
        if (!dialog.isCanceled()) {
            return dialog.getInput();
        }
        return null;
    }

    public InputDialog(CustomFrame parent, String header, String footer, String title, String initialText, TextFieldWrapper textFieldWrapper, InputTextValidator inputTextValidator) {
        super(parent);
        init(header, footer, title, initialText, textFieldWrapper, inputTextValidator);
    }

    public InputDialog(CustomDialog parent, String header, String footer, String title, String initialText, TextFieldWrapper textFieldWrapper, InputTextValidator inputTextValidator) {
        super(parent);
        init(header, footer, title, initialText, textFieldWrapper, inputTextValidator);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == btnOk) {
            doOk();
        } else if (src == btnCancel) {
            doCancel();
        }
    }

    public String getInput() {
        // Returns the current text even after a cancel, so callers must check isCanceled first, as
        // getInput does.
        return textField.getText();
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Because of this reset, a dialog shown again after an accepted OK starts out canceled
            // once more.
            canceled = true;
        }
        super.setVisible(b);
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    private void init(String header, String footer, String title, String initialText, TextFieldWrapper textFieldWrapper, InputTextValidator inputTextValidator) {
        this.header = header;
        this.footer = footer;
        this.title = title;
        this.initialText = initialText;
        this.textFieldWrapper = textFieldWrapper;
        this.inputTextValidator = inputTextValidator;

        // Order matters: the layout and listeners use the field and buttons created by
        // setupControls, so it must run first.
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    private void setupControls() {
        textField = new JTextField(initialText);
        btnHelp = new JButton("Help", Install4JGUIHelper.ICON_HELP);
        Install4JGUIHelper.makeHelpButton(btnHelp, HELP_ID);
        btnOk = new JButton("OK");
        btnCancel = new JButton("Cancel");
    }

    private void setupComponent() {
        // Modality is what makes setVisible(true) in getInput block until the dialog is hidden.
        setModal(true);
        setTitle(title);

        fillContentPane(createContentPanel());
        // Pressing Enter in the text field triggers OK, and so also the validator.
        getRootPane().setDefaultButton(btnOk);
        pack();
        // pack computes the natural size first, then getFrameBounds sets the final bounds.
        setBounds(getFrameBounds());
        Install4JGUIHelper.addHelpToWindow(getRootPane(), HELP_ID);
    }

    private JPanel createContentPanel() {
        JPanel content;
        GridBagConstraints gbc;

        content = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        // The icon spans the header row and the text-field row in column 0; the following rows use
        // column 1 until the button row.
        gbc.gridheight = 2;
        content.add(new JLabel(ICON), gbc);

        gbc.gridx = 1;
        gbc.gridheight = 1;
        content.add(new JLabel(header), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Without a wrapper the bare text field is added; otherwise the wrapper's component, built
        // around the same field, is added.
        content.add(textFieldWrapper == null ? textField : textFieldWrapper.wrapTextField(textField), gbc);
        gbc.gridy++;
        // With a footer the rows are header 0, field 1, footer 2, filler 3 and buttons 4; without
        // one, the filler moves to row 2 and the buttons to row 3.
        if (footer != null) {
            content.add(new JLabel(footer), gbc);
            gbc.gridy++;
        }

        // The empty filler panel takes all extra vertical space, keeping the buttons at the bottom
        // when the dialog is taller than its packed size.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        content.add(new JPanel(), gbc);

        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy++;
        gbc.gridx = 0;
        // The button row spans both columns and is the only row with a bottom inset.
        gbc.gridwidth = 2;
        gbc.insets.bottom = 5;
        content.add(ButtonUtil.createHorizontalButtonBox(new Component[]{btnHelp, Box.createHorizontalGlue(), btnOk, btnCancel}, 0), gbc);

        return content;
    }

    private void setupEventHandlers() {
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        // Closing from the title bar goes through doCancel instead of a default close, so the
        // dialog is only hidden and canceled stays true.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancel();
            }

            @Override
            public void windowActivated(WindowEvent e) {
                // Runs on every activation, so focus returns to the field whenever the user comes
                // back to the dialog.
                textField.requestFocus();
            }
        });
    }

    private void doOk() {
        // A rejecting validator keeps the dialog open, with focus back in the field; the validator
        // receives this dialog along with the text.
        if (inputTextValidator != null && !inputTextValidator.isValidInputText(getInput(), this)) {
            textField.requestFocus();
            return;
        }
        // canceled is cleared before hiding, so the blocked setVisible call returns with the
        // accepted state already set.
        canceled = false;
        setVisible(false);
    }

    private void doCancel() {
        canceled = true;
        setVisible(false);
    }

    /**
     * Escape is bound on the content pane for whenever focus is inside it, through KeyboardUtil
     * with btnCancel and this dialog as the listener.
     */
    private void setupAccelerators() {
        //noinspection ConstantConditions
        KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnCancel, (JComponent) getContentPane(),
                this, KeyEvent.VK_ESCAPE, 0);
    }

    public interface InputTextValidator {
        boolean isValidInputText(String text, InputDialog dialog);
    }
}
