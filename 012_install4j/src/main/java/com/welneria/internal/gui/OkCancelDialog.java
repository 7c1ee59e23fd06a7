package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal dialog with content and OK and Cancel buttons. Subclasses call initDialog once their
 * fields are set; after setVisible(true) returns, isCancelled tells how it was closed.
 */
public abstract class OkCancelDialog extends JDialog {
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private boolean cancelled = true;

    protected OkCancelDialog(Window parentWindow) {
        super(parentWindow, ModalityType.APPLICATION_MODAL);
        okButton.addActionListener(e -> doOk());
        cancelButton.addActionListener(e -> doCancel());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });
        getRootPane().registerKeyboardAction(e -> doCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    protected abstract String getDialogTitle();

    protected abstract JComponent getContentComponent();

    protected int getPreferredWidth() {
        return 500;
    }

    protected int getPreferredHeight() {
        return 400;
    }

    /**
     * Builds the dialog from the title and the content component.
     */
    protected void initDialog() {
        setTitle(getDialogTitle());
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(getContentComponent(), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        getRootPane().setDefaultButton(okButton);
        setSize(getPreferredWidth(), getPreferredHeight());
        setLocationRelativeTo(getOwner());
    }

    public void setVisible(boolean visible) {
        if (visible) {
            cancelled = true;
        }
        super.setVisible(visible);
    }

    /**
     * Closes the dialog as confirmed when checkOk allows it.
     */
    public void doOk() {
        if (checkOk()) {
            cancelled = false;
            setVisible(false);
        }
    }

    public void doCancel() {
        cancelled = true;
        setVisible(false);
    }

    protected boolean checkOk() {
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public Window getParentWindow() {
        return getOwner();
    }
}
