package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal single-choice list dialog; isCanceled stays true unless OK or a double click closed it,
 * and getSelectedElement gives the choice.
 */
public class ListSelectionDialog extends CustomDialog implements ActionListener {
    /*
     * object properties
     */
    private int width;
    private int height;

    /*
     * gui fields
     */
    JList lstElements;
    private List elements;
    private JButton btnOk;
    private JButton btnCancel;
    /**
     * True until OK is chosen, so every other way of closing reports a cancel.
     */
    private boolean canceled = true;
    private JScrollPane scpElements;

    /*
     * UI strings
     */
    private String title;
    private String headerText;

    private JLabel lblHeader;

    /**
     * Only CustomFrame and CustomDialog owners are accepted; any other owner, including null,
     * throws.
     */
    public static ListSelectionDialog create(Window owner, List elements,
            String title, String headerText, int width, int height) {
        if ( owner instanceof CustomFrame ) {
            return new ListSelectionDialog(
                    (CustomFrame) owner, elements, title, headerText,
                    width, height);
        }
        if ( owner instanceof CustomDialog ) {
            return new ListSelectionDialog(
                    (CustomDialog) owner, elements, title, headerText,
                    width, height);
        }
        throw new RuntimeException("owner must be a CustomFrame or CustomDialog");
    }

    /*
     * creates dialog with given parent and list elements
     */
    protected ListSelectionDialog(CustomFrame owner, List elements,
            String title, String headerText, int width, int height) {
        /*
         * call parent constructor
         */
        super(owner);

        init(elements, title, headerText, width, height);

    }

    /*
     * creates dialog with given parent and list elements
     */
    protected ListSelectionDialog(CustomDialog owner, List elements,
            String title, String headerText, int width, int height) {
        /*
         * call parent constructor
         */
        super(owner);

        init(elements, title, headerText, width, height);

    }

    public boolean isCanceled() {
        return canceled;
    }

    public Object getSelectedElement() {
        return lstElements.getSelectedValue();
    }

    public void setHeaderText(String text) {
        lblHeader.setText(text);
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if ( source == btnCancel ) {
            /*
             * clicked the cancel button
             */
            doCancel();
        } else if ( source == btnOk ) {
            /*
             * clicked the ok button
             */
            doOk();
        }
    }

    /**
     * Each showing resets canceled to true, replaces the selection model so no earlier choice
     * stays selected, scrolls to the top and reapplies the frame bounds.
     */
    public void setVisible(boolean isVisible) {
        // The dispose step runs only when the dialog is currently visible; hiding an already
        // hidden dialog skips it.
        if ( !isVisible && isVisible() ) {
            /*
             * hiding, call parent
             */
            super.setVisible(isVisible);

            /*
             * if dispose on hide is set to true, then dispose it
             */
            if ( isDisposeOnHide() ) {
                // Subclasses returning false from isDisposeOnHide keep the dialog and its list for
                // a later showing.
                dispose();
            }
        } else {
            /*
             * showing, initialize it first
             */
            if ( isVisible ) {
                /*
                 * reset flags
                 */
                canceled = true;

                /*
                 * reset list box selection
                 */
                lstElements.setSelectionModel(new DefaultListSelectionModel());
                lstElements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                btnOk.setEnabled(false);

                /*
                 * scroll the list back to the top
                 */
                lstElements.scrollRectToVisible(new Rectangle(0, 0, 0, 0));

                /*
                 * set the bounds
                 */
                setBounds(getFrameBounds());
            }

            /*
             * call parent
             */
            super.setVisible(isVisible);
        }
    }

    protected JList getList() {
        return lstElements;
    }

    protected DefaultListModel getModel() {
        // The cast holds only when the dialog was created with null elements; a list built from an
        // array has a different model.
        return (DefaultListModel) lstElements.getModel();
    }

    /*
     * SUBCLASSES SHOULD OVERRIDE THIS IF YOU DON'T WANT
     * THE DIALOG DISPOSED WHEN IT IS HIDDEN
     * returns true as default
     */
    protected boolean isDisposeOnHide() {
        return true;
    }

    /*
     * returns the dialog width given at creation
     */
    protected int getFrameWidth() {
        return width;
    }

    /*
     * returns the dialog height given at creation
     */
    protected int getFrameHeight() {
        return height;
    }

    /*
     * SUBCLASSES SHOULD OVERRIDE THIS IF THEY WANT
     * TO ADD SPECIAL COMPONENTS
     * it is called right before the ok/cancel buttons are
     * added
     */
    protected void addSpecial(JPanel contentPane, GridBagConstraints gc) {
        /*
         * empty implementation
         */
    }

    /**
     * Called from both constructors before any subclass constructor body runs, so overrides of the
     * setup methods cannot rely on subclass fields.
     */
    private void init(List elements, String title, String headerText,
            int width, int height) {
        /*
         * assign properties
         */
        this.elements = elements;
        this.title = title;
        this.headerText = headerText;
        this.width = width;
        this.height = height;

        setupControls();
        setupComponent();
        setupEventHandlers();
    }

    /*
     * creates the gui components
     * it's called right before setupComponent
     */
    protected void setupControls() {
        /*
         * add elements to list
         */
        if ( elements != null ) {
            // The elements are copied into an array here; later changes to the given List do not
            // show in the dialog.
            lstElements = new JList(elements.toArray());
        } else {
            lstElements = new JList(new DefaultListModel());
        }
        lstElements.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        /*
         * create gui components
         */
        scpElements = new JScrollPane(lstElements);
        btnOk = new JButton("Ok");
        // OK stays disabled until the selection listener sees a selected index.
        btnOk.setEnabled(false);
        btnCancel = new JButton("Cancel");
        lblHeader = new JLabel(headerText);
    }

    protected void setupComponent() {
        /*
         * make it modal
         */
        setModal(true);

        /*
         * fill in the content pane
         */
        fillContentPane(createContentPane());

        /*
         * set the title
         */
        setTitle(title);

        /*
         * set the bounds
         */
        setBounds(getFrameBounds());

        /*
         * set default button
         */
        getRootPane().setDefaultButton(btnOk);

        /*
         * we want to handle all closing of the window all by ourself
         */
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    protected void setupEventHandlers() {
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);

        /*
         * the escape key and closing the window both cancel the dialog
         */
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // A fresh object as the action key cannot clash with any other binding on the content
        // pane.
        Object key = new Object();
        JComponent content = (JComponent) getContentPane();
        // Bound for focused descendants of the content pane, so Escape cancels wherever the focus
        // is inside the dialog.
        content.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, key);
        content.getActionMap().put(key, new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                doCancel();
            }
        });

        lstElements.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                btnOk.setEnabled(lstElements.getSelectedIndex() > -1);
            }
        });
        lstElements.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                /*
                 * if double click, then do it
                 */
                if ( evt.getClickCount() == 2 ) {
                    if ( lstElements.getSelectedIndex() > -1 ) {
                        doOk();
                    }
                }
            }
        });
    }

    private JPanel createContentPane() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(3, 3, 0, 3);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        content.add(lblHeader, gc);
        JComponent comp = getTopRightComponent();
        // With a top-right component the header row has two cells, so every later row spans both
        // columns.
        if ( comp != null ) {
            gc.gridx = 1;
            gc.weightx = 1.0;
            gc.anchor = GridBagConstraints.EAST;
            content.add(comp, gc);
            gc.gridx = 0;
            gc.gridwidth = 2;
        }
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.top = 0;
        gc.insets.bottom = 3;
        content.add(scpElements, gc);
        gc.gridy++;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.NONE;
        // addSpecial receives gc at row 2, below the list; it must advance gc.gridy past any rows
        // it adds, or the button box lands in the same cell.
        addSpecial(content, gc);
        JButton help = getHelpButton();
        Box buttons = null;
        // Without help only OK and Cancel are shown; with help, the glue pushes help to the left
        // and OK and Cancel to the right.
        if ( help == null ) {
            buttons = ButtonUtil.createHorizontalButtonBox(
                    new Component[]{btnOk, btnCancel},
                    1);
        } else {
            buttons = ButtonUtil.createHorizontalButtonBox(
                    new Component[]{help, Box.createHorizontalGlue(), btnOk,
                btnCancel}, 0);
        }
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        content.add(buttons, gc);
        return content;
    }

    /*
     * SUBCLASSES CAN OVERRIDE THIS TO PROVIDE A COMPONENT
     * NEXT TO THE HEADER
     * THIS IMPLEMENTATION RETURNS NULL
     */
    protected JComponent getTopRightComponent() {
        return null;
    }

    /*
     * SUBCLASSES CAN OVERRIDE THIS TO PROVIDE THE HELP BUTTON
     * THIS IMPLEMENTATION RETURNS NULL
     */
    protected JButton getHelpButton() {
        return null;
    }

    protected void doOk() {
        canceled = false;
        setVisible(false);
    }

    /**
     * Shared by the cancel button, Escape and window closing; unlike doOk it cannot be overridden.
     */
    final void doCancel() {
        canceled = true;
        setVisible(false);
    }
}
