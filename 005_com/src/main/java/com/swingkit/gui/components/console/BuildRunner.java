package com.swingkit.gui.components.console;

import com.swingkit.gui.components.text.OutputPane;

import java.awt.event.ActionListener;

/**
 * Takes the lines of a running build and shows them in its output pane. The action listener is
 * the panel that runs commands picked from the output.
 */
public class BuildRunner {

    private OutputPane outputPane;
    private ActionListener actionListener;

    public void setOutputPane(OutputPane outputPane) {
        this.outputPane = outputPane;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** Appends one line; call on the event dispatch thread. */
    public void appendText(String line) {
        if (outputPane != null) {
            outputPane.append(line + "\n");
        }
    }

    public void clear() {
        if (outputPane != null) {
            outputPane.clear();
        }
    }
}
