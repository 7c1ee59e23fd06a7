/*
 * Opens a class chooser that lists only classes accepted by MainClassFilter and is titled for
 * choosing a main class. When the search yields nothing, it warns the user. create picks the
 * constructor that matches the parent window's type. Both constructors then call init, which
 * builds the help id from the caller's prefix plus "mainClass" and attaches it to the help button
 * and the root pane.
 */
package com.melmedor.wizard.screens.java;

import com.welneria.framework.classpath.ClassSelector;
import com.welneria.framework.classpath.ClasspathComponent;
import com.welneria.framework.classpath.FindResult;
import com.welneria.framework.classpath.MainClassFilter;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.melmedor.Exe4JGUIHelper;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class MainClassSelector extends ClassSelector {

    private static final String HELP_ID_ENDING = "mainClass";
    private MainClassFilter mainClassFilter = new MainClassFilter();
    private JButton btnHelp;

    /**
     * The parent must be a CustomDialog or a CustomFrame; any other Window fails the CustomFrame
     * cast with a ClassCastException.
     */
    public static MainClassSelector create(Window parent, String helpIdBeginning) {
        if (parent instanceof CustomDialog) {
            return new MainClassSelector((CustomDialog) parent, helpIdBeginning);
        } else {
            return new MainClassSelector((CustomFrame) parent, helpIdBeginning);
        }
    }

    public MainClassSelector(CustomDialog dialog, String helpIdBeginning) {
        super(dialog);
        init(helpIdBeginning);
    }

    public MainClassSelector(CustomFrame frame, String helpIdBeginning) {
        super(frame);
        init(helpIdBeginning);
    }

    public FindResult selectMainClass(ClasspathComponent classpathComponent) {
        return selectClass(classpathComponent, mainClassFilter, "Select main class", "Public classes with a main method:", true);
    }

    protected void setupControls() {
        super.setupControls();

        btnHelp = new JButton("Help", Exe4JGUIHelper.ICON_HELP);
    }

    protected JButton getHelpButton() {
        return btnHelp;
    }

    /**
     * An empty model shows a warning dialog and yields false; any other size yields true.
     */
    protected boolean isSearchSuccessful() {
        if (getModel().getSize() == 0) {
            Exe4JGUIHelper.showMessage(getParentWindow(), "No public main class could be found in your classpath.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Relies on btnHelp having been created by setupControls before this runs. Example: the prefix
     * "app." gives the help id "app.mainClass", used for both the button and the window.
     */
    private void init(String helpIdBeginning) {
        String helpId = helpIdBeginning + HELP_ID_ENDING;
        Exe4JGUIHelper.makeHelpButton(btnHelp, helpId);
        Exe4JGUIHelper.addHelpToWindow(getRootPane(), helpId);
    }
}
