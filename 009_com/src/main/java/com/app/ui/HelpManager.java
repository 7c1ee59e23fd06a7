package com.app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Help buttons and F1 bindings for help topics. The application installs the handler that
 * displays a topic; until then help requests are ignored.
 */
public class HelpManager {

    /** Shows the help topic of a key. */
    public interface HelpHandler {
        void showHelp(String helpKey, Component invoker);
    }

    private static final HelpManager INSTANCE = new HelpManager();

    private HelpHandler handler;

    private HelpManager() {
    }

    public static HelpManager getInstance() {
        return INSTANCE;
    }

    public void setHelpHandler(HelpHandler handler) {
        this.handler = handler;
    }

    public HelpHandler getHelpHandler() {
        return handler;
    }

    public void showHelp(String helpKey, Component invoker) {
        if (handler != null && helpKey != null) {
            handler.showHelp(helpKey, invoker);
        }
    }

    public JButton createHelpButton(final String helpKey) {
        final JButton button = new JButton("Help");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp(helpKey, button);
            }
        });
        return button;
    }

    /** F1 anywhere inside the component shows the topic. */
    public void registerHelpKey(final JComponent component, final String helpKey) {
        Object key = "showHelp";
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), key);
        component.getActionMap().put(key, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showHelp(helpKey, component);
            }
        });
    }
}
