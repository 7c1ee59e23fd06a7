package com.install4j.gui.views.installer.beaninfos.applications;

import com.install4j.actions.ApplicationConfig;
import com.install4j.gui.views.installer.tree.ApplicationIconSection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The custom icons of an installer application: a Windows ICO file and a Mac OS X ICNS file; an
 * empty path keeps the default icon.
 */
public class ApplicationIconPanel extends JPanel {
    private final ApplicationIconSection section;
    private final JTextField icoField = new JTextField(30);
    private final JTextField icnsField = new JTextField(30);

    public ApplicationIconPanel(ApplicationIconSection section) {
        super(new GridBagLayout());
        this.section = section;
        addRow(0, "Windows icon file (.ico):", icoField, "ico");
        addRow(1, "Mac OS X icon file (.icns):", icnsField, "icns");
    }

    private void addRow(int row, String label, final JTextField field, final String extension) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 0, 2, 5);
        c.anchor = GridBagConstraints.WEST;
        add(new JLabel(label), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        JButton button = new JButton("...");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(field.getText().length() > 0 ? new File(field.getText()).getParentFile() : null);
                chooser.setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
                if (chooser.showOpenDialog(ApplicationIconPanel.this) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        add(button, c);
    }

    /**
     * Shows the paths of the section's application.
     */
    public void init() {
        ApplicationConfig application = section.getApplication();
        icoField.setText(application.getCustomIcoFile(false));
        icnsField.setText(application.getCustomIcnsFile(false));
    }

    /**
     * Stores the paths in the section's application.
     */
    public void save() {
        ApplicationConfig application = section.getApplication();
        application.setCustomIcoFile(icoField.getText().trim());
        application.setCustomIcnsFile(icnsField.getText().trim());
    }
}
