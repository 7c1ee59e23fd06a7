package com.shared.gui.swing;

import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A modal dialog with the subclass's content above OK and Cancel. Subclasses call initDialog from
 * their constructor once their fields are set; isCanceled tells how the dialog was closed.
 */
@SuppressWarnings("serial")
public abstract class OkCancelDialog extends FrameWindow implements ActionListener {
    private JButton okButton;
    private JButton cancelButton;
    private boolean canceled = true;

    public OkCancelDialog(FrameWindow owner) {
        super(owner);
    }

    public OkCancelDialog(DialogWindow owner) {
        super(owner);
    }

    /**
     * The key under which the dialog's help topic is found.
     */
    protected abstract String getDialogKey();

    protected abstract String getDialogTitle();

    protected abstract JComponent createContent();

    protected void initComponents() {
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    protected void initDialog() {
        initComponents();
        setTitle(getDialogTitle());
        setModal(true);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(createContent(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[grow][][]", "[]"));
        buttons.add(okButton, "cell 1 0, tag ok");
        buttons.add(cancelButton, "cell 2 0, tag cancel");
        panel.add(buttons, BorderLayout.SOUTH);
        setMainPanel(panel);
        getRootPane().setDefaultButton(okButton);
        getRootPane().registerKeyboardAction(this, "cancel", KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
        setBounds(getDefaultBounds());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            onSave();
        } else {
            onCancel();
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            canceled = true;
        }
        super.setVisible(visible);
    }

    /**
     * Called by OK: closes the dialog as not canceled.
     */
    protected void onSave() {
        canceled = false;
        setVisible(false);
    }

    protected void onCancel() {
        canceled = true;
        setVisible(false);
    }

    public boolean isCanceled() {
        return canceled;
    }
}
