package com.toolkit.base.swing;

import com.framework.core.swing.MessageArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A dialog with content that subclasses add to a grid bag panel, and OK and Cancel buttons.
 * Subclasses call initDialog from their constructor. Cancel, Escape and closing the window
 * cancel the dialog; OK closes it unless a subclass's onOk refuses.
 */
public abstract class StandardDialog extends JDialog {

    private JButton okButton;
    private JButton cancelButton;
    private boolean cancelled = true;

    protected StandardDialog() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    protected abstract String getDialogTitle();

    /** The button that Enter presses; null for the OK button. */
    protected abstract JButton getDefaultButton();

    /** Called when the dialog has been opened. */
    protected abstract void onShown();

    /** Adds the content rows; c starts at gridx 0, gridy 0 and is advanced by the subclass. */
    protected abstract void addDialogContent(JPanel contentPane, GridBagConstraints c);

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeight();

    /** Creates the components that addDialogContent adds; called before it. */
    protected void createKeyPanel() {
    }

    /** Sets up the window itself: title and close handling. */
    protected void setupWindow() {
        setTitle(getDialogTitle());
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                onShown();
            }

            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    /** Called when the dialog is cancelled, before it is closed. */
    protected void onCancel() {
    }

    /** Closes the dialog as confirmed. */
    protected void onOk() {
        cancelled = false;
        setVisible(false);
        dispose();
    }

    /** Whether the dialog was closed without OK. */
    public boolean wasCancelled() {
        return cancelled;
    }

    /** Adds a wrapping text row to the content and advances c to the next row. */
    protected void addText(String text, GridBagConstraints c, JPanel contentPane) {
        int fill = c.fill;
        c.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(new MessageArea(text), c);
        c.fill = fill;
        c.gridy++;
    }

    protected void initDialog() {
        createKeyPanel();
        setupWindow();

        JPanel contentPane = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        addDialogContent(contentPane, c);

        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel root = new JPanel(new BorderLayout());
        root.add(contentPane, BorderLayout.CENTER);
        root.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(root);

        JButton defaultButton = getDefaultButton();
        getRootPane().setDefaultButton(defaultButton != null ? defaultButton : okButton);
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        setSize(new Dimension(getDialogWidth(), getDialogHeight()));
        setLocationRelativeTo(null);
    }

    private void cancel() {
        cancelled = true;
        onCancel();
        setVisible(false);
        dispose();
    }
}
