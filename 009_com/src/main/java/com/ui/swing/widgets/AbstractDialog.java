package com.ui.swing.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import com.ui.widgets.FrameWindow;
import com.ui.widgets.KeyBindings;

/**
 * Modal dialog with OK and Cancel. Subclasses fill the content grid in buildContent; OK calls
 * onAccept, which applies the input (onApply) and closes. isCancelled tells how it was closed.
 */
public abstract class AbstractDialog extends JDialog implements ActionListener {

    private JButton okButton;
    private JButton cancelButton;
    private boolean cancelled = true;

    protected AbstractDialog() {
        super(FrameWindow.getActiveWindow());
    }

    protected abstract String getDialogTitle();

    /** The button that Enter presses; null makes it the OK button. */
    protected abstract JButton getDefaultButton();

    /** Called each time before the dialog is shown. */
    protected abstract void onDisplay();

    protected abstract void buildContent(JPanel panel, GridBagConstraints gridBagConstraints);

    protected abstract int getDefaultWidth();

    protected abstract int getDefaultHeight();

    /** Takes over the input. */
    protected abstract void onApply();

    /** Builds the dialog; subclasses call it at the end of their constructor. */
    protected void buildDialog() {
        initComponents();
        initWindow();
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 0, 0);
        buildContent(content, c);
        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalGlue());
        buttons.add(okButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(cancelButton);
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        JButton defaultButton = getDefaultButton();
        getRootPane().setDefaultButton(defaultButton != null ? defaultButton : okButton);
        KeyBindings.register(JComponent.WHEN_IN_FOCUSED_WINDOW, cancelButton, getRootPane(), this, KeyEvent.VK_ESCAPE, 0);
        setSize(getDefaultWidth(), getDefaultHeight());
    }

    protected void initComponents() {
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    protected void initWindow() {
        setTitle(getDialogTitle());
        setModal(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
    }

    /** Adds a wrapped paragraph of text as a row. */
    protected void addParagraph(String text, GridBagConstraints gridBagConstraints, JPanel panel) {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setFocusable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setFont(UIManager.getFont("Label.font"));
        int fill = gridBagConstraints.fill;
        double weightx = gridBagConstraints.weightx;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panel.add(area, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = fill;
        gridBagConstraints.weightx = weightx;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            onAccept();
        } else if (e.getSource() == cancelButton) {
            onCancel();
        }
    }

    protected void onAccept() {
        onApply();
        cancelled = false;
        setVisible(false);
    }

    protected void onCancel() {
        cancelled = true;
        setVisible(false);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected JButton getOkButton() {
        return okButton;
    }

    protected JButton getCancelButton() {
        return cancelButton;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            cancelled = true;
            onDisplay();
            Component owner = getOwner();
            if (owner != null && owner.isShowing()) {
                setLocationRelativeTo(owner);
            } else {
                Rectangle screen = getGraphicsConfiguration().getBounds();
                setLocation(screen.x + (screen.width - getWidth()) / 2, screen.y + (screen.height - getHeight()) / 2);
            }
        }
        super.setVisible(visible);
    }
}
