package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * A base dialog class to assist in developing dialogs with a general 'look and feel'.
 * <p>
 * Dialogs that extend this class will typically implement the abstract methods, create UI components
 * and set up any additional event handling. When appropriate {@link #getOkButtonText} and
 * {@link #getCancelButtonText} can be overridden as well.
 *  
 *
 */
public abstract class StandardDialog extends CustomDialog implements ActionListener {

    /**
     * Created by setupControls; these are null until initDialog runs.
     */
    private JButton btnHelp;
    private JButton btnOk;
    private JButton btnCancel;

    /**
     * True only after doCancel; doOk sets it back to false, so it holds the outcome of the last
     * close.
     */
    private boolean canceled;

    /**
     * @see #activate()
     */
    boolean activated;

    /**
     * A list of components that should be 'revalidated' whenever the dialog resizes
     */
    protected List revalidationComponents = new ArrayList();

    public StandardDialog(CustomDialog dialog) {
        super(dialog);
    }

    public StandardDialog(CustomFrame frame) {
        super(frame);
    }

    /**
     * Implementing methods should return a button that will be used to invoke some help page for
     * this dialog or {@code null} if no help is available
     * 
     * @return
     */
    protected abstract JButton createHelpButton();

    /**
     * Implementing methods should set up a control that will trigger the help page identified by the
     * button returned by {@link #createHelpButton()}.
     * <p>
     * The method is called at the end of {@link #setupComponent()} and as such may do nothing
     * if no setup is needed for a help button.
     */
    protected abstract void addHelpToWindow();

    /**
     * Implementing methods should identify the title to use
     * 
     * @return
     */
    protected abstract String getTitleText();

    /**
     * Implementing methods should add their main panel to the content pane
     * <p>
     * The content pane has it's own buttons so there is no need to add a button pane
     * 
     * @param contentPane
     * @param constraints
     */
    protected abstract void addContent(JPanel contentPane, GridBagConstraints constraints);

    protected void addRevalidationComponent(JComponent rc) {
        revalidationComponents.add(rc);
    }

    /**
     * Subclasses call this themselves; the constructors do not. The order matters: the buttons
     * must exist before setupComponent lays them out and sets the default button, and the
     * accelerator needs the content pane that setupComponent installs.
     */
    protected void initDialog() {
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent a) {
        Object o = a.getSource();
        if (o == btnCancel)
            doCancel();
        else if (o == btnOk)
            doOk();
    }

    protected void setupControls() {
        // May be null; createContentPane then puts a zero-width strut in its slot.
        btnHelp = createHelpButton();
        btnOk = new JButton(getOkButtonText());
        btnCancel = new JButton(getCancelButtonText());
    }

    /**
     * Implementing methods should return the text to use for the cancel button
     * 
     * @return
     */
    protected String getCancelButtonText() {
        return "Cancel";
    }

    /**
     * Implementing methods should return the text to use for the OK button
     * 
     * @return
     */
    protected String getOkButtonText() {
        return "Ok";
    }

    protected void setupComponent() {
        JPanel contentPane = createContentPane();
        fillContentPane(contentPane);

        // pack() computes the layout first; the bounds set next replace the packed size.
        pack();
        setBounds(getFrameBounds());
        setTitle(getTitleText());
        // Closing the window is routed through windowClosing to doCancel, so the close button also
        // sets canceled.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Modal, so setVisible(true) blocks the caller until doOk or doCancel hides the dialog;
        // isCanceled can then be read.
        setModal(true);
        // Pressing Enter fires OK.
        getRootPane().setDefaultButton(btnOk);
        addHelpToWindow();
    }

    protected void setupEventHandlers() {
        btnCancel.addActionListener(this);
        btnOk.addActionListener(this);
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                doCancel();
            }

            /**
             * Calls activate() the first time the dialog is activated
             */
            public void windowActivated(WindowEvent e) {
                // The flag is set before activate() runs, so an activation event raised inside
                // activate() does not call it again. Nothing here clears it, so activate() runs
                // once unless a subclass resets the flag.
                if (!activated) {
                    activated = true;
                    activate();
                }
            }
        });

        this.addComponentListener(new ComponentAdapter() {

            // The listed components are invalidated so that validate() recomputes their sizes for
            // the new dialog width.
            public void componentResized(ComponentEvent e) {
                for (Iterator itr = revalidationComponents.iterator(); itr.hasNext();) {
                    Component c = (Component) itr.next();
                    c.invalidate();
                }
                validate();
            }
        });
    }

    /**
     * Allows sub--classes to do something when the dialog becomes active.
     * <p>
     * This can virtually be used to focus something specific within the dialog whenever the dialog
     * becomes active:
     * 
     * <pre>
     * activated = true;
     * textBoxID.requestFocus();
     * activated = false;
     * </pre>
     * 
     * This method must be careful not to cause an infinate loop if it requests some change
     * that will then cause another activation event.  That is why {@link #activated} is used.
     */
    protected void activate() {
    }

    protected void setupAccelerators() {
        // Escape with no modifiers, active while focus is anywhere inside the content pane. The
        // cast requires the content pane to be a JComponent.
        KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnCancel, (JComponent) getContentPane(), this, KeyEvent.VK_ESCAPE, 0);
    }

    // 
    // Creates the main content pane including the main dialog content (provided by the implementing
    // class) and the buttons.
    // 
    protected JPanel createContentPane() {
        JPanel contentPane = new JPanel(new java.awt.GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The bottom inset is 0 because the button row below adds its own top inset of 3.
        constraints.insets = new Insets(3, 3, 0, 3);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The button row reuses constraints.gridy as addContent leaves it, so addContent must
        // leave gridy past its last row; addDisplayTextArea advances it.
        addContent(contentPane, constraints);

        constraints.gridx = 0;
        // The button row spans every column and stretches horizontally. The glue then pushes OK
        // and Cancel to the right edge. With weighty 0, extra height goes to the content rows.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weighty = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(3, 3, 3, 3);
        // The strut keeps the same component layout whether or not a help button exists.
        contentPane.add(ButtonUtil.createHorizontalButtonBox(new Component[] { btnHelp != null ? btnHelp : Box.createHorizontalStrut(0),
                Box.createHorizontalGlue(), btnOk, btnCancel }, 0), constraints);

        return contentPane;
    }

    /**
     * Cancels the dialog
     */
    protected void doCancel() {
        canceled = true;
        // The dialog is hidden, not disposed, so it can be queried and shown again.
        setVisible(false);
    }

    /**
     * Applies any changes made and closes the dialog
     */
    protected void doOk() {
        canceled = false;
        setVisible(false);
    }

    protected JPanel createBorderPanel(String title) {
        JPanel borderPanel = new JPanel(new GridBagLayout());
        // A titled border with 3 pixels of padding inside it; the caller adds the panel to a
        // layout.
        Border border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(3, 3, 3, 3));
        borderPanel.setBorder(border);
        return borderPanel;
    }

    /**
     * @param str The string to display in this area
     * @param constraints The already initiated GridBagConstratints
     * @param consumerPanel
     * @return
     */
    protected DisplayTextArea addDisplayTextArea(String str, GridBagConstraints constraints, JPanel consumerPanel) {
        // fill and weightx are overridden only for this component and restored afterwards. gridy
        // is left one row lower, so consecutive calls stack.
        int oldFill = constraints.fill;
        double oldWeightX = constraints.weightx;
        constraints.fill = GridBagConstraints.HORIZONTAL; // OVERRIDE
        constraints.weightx = 1;
        DisplayTextArea area = new DisplayTextArea();
        area.setText(str);
        consumerPanel.add(area, constraints);
        /**
         * Save the component in a list so that we can revalidate it anytime the dialog is
         * resized
         */
        revalidationComponents.add(area);

        constraints.gridy++;
        constraints.fill = oldFill;
        constraints.weightx = oldWeightX;
        return area;
    }
}
