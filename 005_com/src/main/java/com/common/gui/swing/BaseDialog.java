package com.common.gui.swing;

import com.common.util.swing.BaseDialog2;
import com.framework.GuiApplication;

import java.awt.BorderLayout;
import java.awt.Rectangle;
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
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog with OK, Cancel and Help buttons below its content. A subclass builds its components
 * in createComponents, lays them out in createContentPanel (or the whole content in
 * createContentPane) and calls setUpDialog (or init) at the end of its constructor. OK runs
 * okPressed, which applies the changes and closes the dialog; Cancel, Escape and closing the
 * window run onCancel. After the dialog is closed, isCancelled tells how.
 */
public abstract class BaseDialog extends BaseDialog2 implements ActionListener {
    public static final int INDENT_WIDTH = 20;

    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private boolean cancelled = true;

    protected BaseDialog(Window owner) {
        super(owner);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    // building the dialog

    public void init() {
        setUpDialog();
    }

    public void initDialog() {
        setUpDialog();
    }

    public void setupDialog() {
        setUpDialog();
    }

    protected void setUpDialog() {
        createComponents();
        initComponents();
        layoutComponents();
        addListeners();
        initListeners();
    }

    /**
     * Puts the content and the buttons into the dialog and gives it its title, keys and size.
     */
    protected void layoutComponents() {
        JPanel root = new JPanel(new BorderLayout());
        root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        root.add(createContentPane(), BorderLayout.CENTER);
        root.add(createButtonPanel(), BorderLayout.SOUTH);
        setContentPane(root);
        if (hasMenuBar()) {
            createMenuBar();
        }
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        root.getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        getRootPane().setDefaultButton(getOkButton());
        registerKeyBindings();
        setTitle(getDialogTitle());
        String helpId = helpId();
        if (helpId != null) {
            GuiApplication.enableHelpButton(getHelpButton(), helpId);
        } else {
            getHelpButton().setVisible(false);
        }
        int width = getPreferredWidth();
        int height = getPreferredHeight();
        if (width > 0 && height > 0) {
            setSize(width, height);
        } else {
            pack();
        }
        setLocationRelativeTo(getOwner());
    }

    protected JComponent createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, fillx"));
        addButtons(panel);
        return panel;
    }

    /**
     * The buttons below the content, in a panel with MigLayout; a subclass may add its own.
     */
    protected void addButtons(JPanel buttonPanel) {
        buttonPanel.add(getOkButton(), "tag ok, sgx buttons");
        buttonPanel.add(getCancelButton(), "tag cancel, sgx buttons");
        buttonPanel.add(getHelpButton(), "tag help, sgx buttons");
    }

    protected void createComponents() {
    }

    protected void initComponents() {
    }

    protected void addListeners() {
    }

    protected void initListeners() {
    }

    protected void registerKeyBindings() {
    }

    protected boolean hasMenuBar() {
        return false;
    }

    protected void createMenuBar() {
    }

    protected void installActions(com.common.gui.swing.actions.ActionRegistry actions) {
    }

    /**
     * The whole content above the buttons; by default the content panel.
     */
    protected JComponent createContentPane() {
        return createContentPanel();
    }

    protected JComponent createContentPanel() {
        return buildContentPanel();
    }

    protected JComponent buildContentPanel() {
        return new JPanel();
    }

    /**
     * A text that explains the dialog, if it has one.
     */
    protected String getHelpText() {
        return null;
    }

    protected String getDialogTitle() {
        return getTitleText();
    }

    protected String getTitleText() {
        return "";
    }

    /**
     * The id the dialog's size and help topic are kept under.
     */
    protected String getDialogId() {
        return null;
    }

    protected String getBundleName() {
        return getDialogId();
    }

    protected String getStepKey() {
        return getDialogId();
    }

    protected String getHelpKey() {
        return getStepKey();
    }

    /**
     * The help topic of the Help button; without one the button is hidden.
     */
    protected String helpId() {
        return getHelpKey();
    }

    protected boolean showRuntimeVariables() {
        return false;
    }

    protected int getDefaultWidth() {
        return -1;
    }

    protected int getDefaultHeight() {
        return -1;
    }

    protected int getPreferredWidth() {
        return getDefaultWidth();
    }

    protected int getPreferredHeight() {
        return getDefaultHeight();
    }

    /**
     * The window the dialog was opened over.
     */
    public Window getParentWindow() {
        return getOwner();
    }

    /**
     * The preferred size centered over the owner.
     */
    public Rectangle getPreferredBounds() {
        int width = getPreferredWidth() > 0 ? getPreferredWidth() : getPreferredSize().width;
        int height = getPreferredHeight() > 0 ? getPreferredHeight() : getPreferredSize().height;
        Window owner = getOwner();
        if (owner == null || !owner.isShowing()) {
            return new Rectangle(0, 0, width, height);
        }
        Rectangle ownerBounds = owner.getBounds();
        return new Rectangle(ownerBounds.x + (ownerBounds.width - width) / 2, ownerBounds.y + (ownerBounds.height - height) / 2, width, height);
    }

    // buttons

    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton("OK");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onOk();
                }
            });
        }
        return okButton;
    }

    public JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
        }
        return cancelButton;
    }

    public JButton getHelpButton() {
        if (helpButton == null) {
            helpButton = new JButton("Help");
        }
        return helpButton;
    }

    public void actionPerformed(ActionEvent e) {
    }

    // closing

    protected void onOk() {
        onAccept();
    }

    protected void onAccept() {
        okPressed();
    }

    protected void okPressed() {
        applyChanges();
    }

    /**
     * Applies the changes and closes the dialog as confirmed.
     */
    protected void applyChanges() {
        performOk();
        closeDialog(false);
    }

    protected void performOk() {
    }

    protected void onCancel() {
        cancelPressed();
    }

    protected void cancelPressed() {
        closeDialog(true);
    }

    protected void onDialogClose() {
    }

    protected void closeDialog(boolean cancelled) {
        this.cancelled = cancelled;
        onDialogClose();
        setVisible(false);
        dispose();
    }

    /**
     * Shows the dialog (modal); it is cancelled until OK closes it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            cancelled = true;
        }
        super.setVisible(visible);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCanceled() {
        return cancelled;
    }
}
