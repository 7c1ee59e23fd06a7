package com.install4j.gui.views.launchers;

import com.install4j.config.launcher.OptionalFile;
import com.install4j.gui.views.LauncherStep;
import com.install4j.gui.views.common.items.ItemEditor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the launcher selected in the Launchers step: its name, the name of its executable and the
 * main class that it starts. A field is written back when it loses the focus.
 */
public class LauncherEditor extends ItemEditor {
    private final LauncherStep step;
    private final JTextField nameField = new JTextField();
    private final JTextField executableField = new JTextField();
    private final JTextField mainClassField = new JTextField();
    private OptionalFile launcher;

    public LauncherEditor(LauncherStep step) {
        super();
        this.step = step;
        setLayout(new MigLayout("wrap 2", "[][grow, fill]"));
        add(new JLabel("Name:"));
        add(nameField);
        add(new JLabel("Executable name:"));
        add(executableField);
        add(new JLabel("Main class:"));
        add(mainClassField);
        FocusAdapter writeBack = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    save();
                }
            }
        };
        nameField.addFocusListener(writeBack);
        executableField.addFocusListener(writeBack);
        mainClassField.addFocusListener(writeBack);
        setItem(null);
    }

    @Override
    public void setItem(Object item) {
        save();
        launcher = (OptionalFile) item;
        boolean enabled = launcher != null;
        nameField.setEnabled(enabled);
        executableField.setEnabled(enabled);
        mainClassField.setEnabled(enabled);
        nameField.setText(enabled ? launcher.getDisplayName(false) : "");
        executableField.setText(enabled ? launcher.getExecutableName(false) : "");
        mainClassField.setText(enabled ? launcher.getLauncherConfig().getJavaConfig().getMainClass() : "");
    }

    private void save() {
        if (launcher == null) {
            return;
        }
        boolean changed = !nameField.getText().equals(launcher.getDisplayName(false))
                || !executableField.getText().equals(launcher.getExecutableName(false))
                || !mainClassField.getText().equals(launcher.getLauncherConfig().getJavaConfig().getMainClass());
        if (changed) {
            launcher.setDisplayName(nameField.getText());
            launcher.setExecutableName(executableField.getText().trim());
            launcher.getLauncherConfig().getJavaConfig().setMainClass(mainClassField.getText().trim());
            step.getContext().setModified(true);
        }
    }
}
