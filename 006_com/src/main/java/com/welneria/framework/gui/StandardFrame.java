package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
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
 * A base frame class to assist in developing frames with a general 'look and feel'.
 * <p>
 * Frames that extend this class will typically implement the abstract methods, create UI components
 * and set up any additional event handling.
 *  
 *
 */
public abstract class StandardFrame extends CustomFrame implements ActionListener {

    private JButton btnHelp;
    private JButton btnOk;
    private JButton btnCancel;

    /**
     * True only after doCancel; doOk sets it back to false.
     */
    private boolean canceled;

    /**
     * @see #activate()
     */
    boolean activated;

    /**
     * A list of components that should be 'revalidated' whenever the frame resizes
     */
    protected List revalidationComponents = new ArrayList();

    /**
     * Implementing methods should return a button that will be used to invoke some help page for
     * this frame or {@code null} if no help is available
     * 
     * @return
     */
    protected abstract JButton createHelpButton();

    /**
     * Implementing methods should set up a control that will trigger the help page identified by the
     * button returned by {@link #createHelpButton()}.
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

    /**
     * Subclasses call this themselves. The buttons must exist before setupComponent places them,
     * and the accelerator needs the content pane installed by setupComponent.
     */
    protected void initFrame() {
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Only the OK and Cancel buttons are handled; other sources are ignored.
     */
    public void actionPerformed(ActionEvent a) {
        Object o = a.getSource();
        if (o == btnCancel)
            doCancel();
        else if (o == btnOk)
            doOk();
    }

    /**
     * Allows sub--classes to do something when the frame becomes active.
     * <p>
     * This can virtually be used to focus something specific within the frame whenever the frame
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

    protected void setupControls() {
        // May be null; a zero-width strut takes its place in the button row.
        btnHelp = createHelpButton();
        btnOk = new JButton("Ok");
        btnCancel = new JButton("Cancel");
    }

    protected void setupComponent() {
        JPanel contentPane = createContentPane();
        setContentPane(contentPane);

        // pack() sizes the frame first, and the bounds set next override that size.
        pack();
        Rectangle r = getNewFrameBounds(true);
        setBounds(r);

        setTitle(getTitleText());
        // The close button goes through windowClosing to doCancel instead of closing directly.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(btnOk);
    }

    protected void setupEventHandlers() {
        btnCancel.addActionListener(this);
        btnOk.addActionListener(this);
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                doCancel();
            }

            public void windowActivated(WindowEvent e) {
                // activate() runs only on the first activation while the flag stays true.
                if (!activated) {
                    activated = true;
                    activate();
                }
            }
        });

        this.addComponentListener(new ComponentAdapter() {

            // Invalidating the registered components makes validate() recompute their sizes for
            // the new frame width.
            public void componentResized(ComponentEvent e) {
                for (Iterator itr = revalidationComponents.iterator(); itr.hasNext();) {
                    Component c = (Component) itr.next();
                    c.invalidate();
                }
                validate();
            }
        });
    }

    protected void setupAccelerators() {
        // The cast holds because setupComponent installs a JPanel as the content pane.
        KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, btnCancel, (JComponent) getContentPane(), this, KeyEvent.VK_ESCAPE, 0);
    }

    // 
    // Creates the main content pane including the main frame contents (provided by the implementing
    // class) and the buttons.
    // 
    protected JPanel createContentPane() {
        JPanel contentPane = new JPanel(new java.awt.GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The content gets no margin; only the button row below is inset.
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The button row uses the gridy that addContent leaves, so that value must point past the
        // last content row.
        addContent(contentPane, constraints);

        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weighty = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The insets leave 10 pixels at the sides and bottom of the button row, and 3 above it.
        constraints.insets = new Insets(3, 10, 10, 10);
        contentPane.add(ButtonUtil.createHorizontalButtonBox(new Component[] { btnHelp != null ? btnHelp : Box.createHorizontalStrut(0),
                Box.createHorizontalGlue(), btnOk, btnCancel }, 0), constraints);

        return contentPane;
    }

    /**
     * Cancels the frame
     */
    protected void doCancel() {
        canceled = true;
        // The frame is hidden rather than disposed, so isCanceled stays readable.
        setVisible(false);
    }

    /**
     * Applies any changes made and closes the frame
     */
    protected void doOk() {
        canceled = false;
        setVisible(false);
    }

    protected JPanel createBorderPanel(String title) {
        JPanel borderPanel = new JPanel(new GridBagLayout());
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
        // fill and weightx are changed only for this component and restored afterwards. gridy
        // advances one row for the next component.
        int oldFill = constraints.fill;
        double oldWeightX = constraints.weightx;
        constraints.fill = GridBagConstraints.HORIZONTAL; // OVERRIDE
        constraints.weightx = 1;
        DisplayTextArea area = new DisplayTextArea();
        area.setText(str);

        consumerPanel.add(area, constraints);
        /**
         * Save the component in a list so that we can revalidate it anytime the frame is
         * resized
         */
        revalidationComponents.add(area);

        constraints.gridy++;
        constraints.fill = oldFill;
        constraints.weightx = oldWeightX;
        return area;
    }
}
