package com.welneria.framework.gui;

import com.install4j.IconLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A modal dialog of the program: an optional banner at the top, the content, an optional footer
 * and the OK, Cancel and Help buttons. Subclasses call {@link #setupDialog()}, or
 * {@link #initDialog()} which also runs {@link #initComponents()} and {@link #initListeners()}, at
 * the end of their constructor; after the dialog is closed, {@link #isCanceled()} tells how.
 */
public abstract class BaseDialog extends CustomDialog {

    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JButton actionButton;
    private final JLabel headerLabel = new JLabel();
    private boolean canceled = true;

    protected BaseDialog(BaseFrame owner) {
        super(owner);
        setModal(true);
    }

    protected BaseDialog(BaseDialog owner) {
        super(owner);
        setModal(true);
    }

    /**
     * A window that is no {@link CustomFrame} (or null) gives a dialog without owner.
     */
    protected BaseDialog(Window owner) {
        super(owner instanceof CustomFrame ? (CustomFrame) owner : null);
        setModal(true);
    }

    protected String getDialogTitle() {
        return "";
    }

    protected String getHelpId() {
        return null;
    }

    /**
     * Width of the dialog, or -1 for the packed width.
     */
    protected int getDefaultWidth() {
        return -1;
    }

    /**
     * Height of the dialog, or -1 for the packed height.
     */
    protected int getDefaultHeight() {
        return -1;
    }

    protected int getFrameWidth() {
        return getDefaultWidth();
    }

    protected int getFrameHeight() {
        return getDefaultHeight();
    }

    protected boolean isHeaderVisible() {
        return false;
    }

    protected JPanel createBannerPanel() {
        return null;
    }

    protected JComponent createContent() {
        return null;
    }

    protected JComponent createFooter() {
        return null;
    }

    protected boolean hasOkButton() {
        return true;
    }

    protected boolean hasCancelButton() {
        return true;
    }

    protected boolean hasHelpButton() {
        return getHelpId() != null;
    }

    protected String getOkButtonText() {
        return "OK";
    }

    protected String getCancelButtonText() {
        return "Cancel";
    }

    /**
     * Creates the actions and links the content uses; runs first in {@link #setupDialog()}.
     */
    protected void initLinks() {
    }

    /**
     * Creates the components the content is built from; runs first in {@link #initDialog()}.
     */
    protected void initComponents() {
    }

    /**
     * Adds the listeners; runs last in {@link #initDialog()}.
     */
    protected void initListeners() {
    }

    public void initDialog() {
        initComponents();
        setupDialog();
        initListeners();
    }

    /**
     * Hides the parts of the dialog that this dialog does not use; runs after the buttons are made.
     */
    protected void hideDialog() {
        okButton.setVisible(hasOkButton());
        cancelButton.setVisible(hasCancelButton());
        helpButton.setVisible(hasHelpButton());
        hideButton();
    }

    /**
     * Hides the action button, which a dialog shows once it gives the button a text.
     */
    protected void hideButton() {
        actionButton.setVisible(false);
    }

    /**
     * Builds the dialog, sizes it and places it over its owner.
     */
    protected void setupDialog() {
        initLinks();
        setTitle(getDialogTitle());
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });

        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel north = new JPanel(new BorderLayout());
        north.add(headerLabel, BorderLayout.NORTH);
        if (isHeaderVisible()) {
            JPanel banner = createBannerPanel();
            if (banner != null) {
                north.add(banner, BorderLayout.CENTER);
            }
        }
        panel.add(north, BorderLayout.NORTH);
        JComponent content = createContent();
        if (content != null) {
            panel.add(content, BorderLayout.CENTER);
        }
        JPanel south = new JPanel(new BorderLayout(0, 10));
        JComponent footer = createFooter();
        if (footer != null) {
            south.add(footer, BorderLayout.CENTER);
        }
        south.add(createButtonPanel(), BorderLayout.SOUTH);
        panel.add(south, BorderLayout.SOUTH);
        setContentPane(panel);
        hideDialog();

        getRootPane().setDefaultButton(okButton.isVisible() ? okButton : null);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        sizeDialog();
    }

    protected void sizeDialog() {
        pack();
        int width = getDefaultWidth();
        int height = getDefaultHeight();
        setSize(width > 0 ? width : getWidth(), height > 0 ? height : getHeight());
        setLocationRelativeTo(getOwner());
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        okButton = new JButton(getOkButtonText());
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        cancelButton = new JButton(getCancelButtonText());
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        actionButton = new JButton();
        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAction();
            }
        });
        helpButton = new JButton("Help");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IconLoader.showHelp(getHelpId());
            }
        });
        buttonPanel.add(helpButton);
        buttonPanel.add(actionButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getHelpButton() {
        return helpButton;
    }

    public JButton getActionButton() {
        return actionButton;
    }

    /**
     * The line above the content; empty unless a text is set.
     */
    public JLabel getHeaderLabel() {
        return headerLabel;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Called by the OK button; closes the dialog as confirmed.
     */
    protected void onOk() {
        close(false);
    }

    /**
     * Called by the action button; closes the dialog as confirmed.
     */
    protected void onAction() {
        close(false);
    }

    /**
     * Called by the Cancel button, Escape and the window's close button; closes the dialog as
     * canceled.
     */
    protected void onCancel() {
        close(true);
    }

    protected void close(boolean canceled) {
        this.canceled = canceled;
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            canceled = true;
        }
        super.setVisible(visible);
    }
}
