package com.beans.gui.list.typed;

import com.welneria.framework.gui.HtmlPane;
import com.welneria.framework.gui.text.ExtendedTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * An entry editor whose entry is a file: a description, then a file field with a button that
 * opens a file chooser. Subclasses add their own rows in addComponents.
 */
public abstract class FileEntryEditor extends EntryEditor {
    /**
     * No extension filter: every file can be chosen.
     */
    protected static final String[] allFileExtensions = new String[0];

    private final String fileLabel;
    private final String description;
    private JTextField fileField;

    protected FileEntryEditor(String fileLabel, String description) {
        this.fileLabel = fileLabel;
        this.description = description;
    }

    protected abstract String[] getFileExtensions();

    protected abstract String getFileTypeDescription();

    protected abstract String getChooserTitle();

    public JTextField getFileField() {
        return fileField;
    }

    public void initComponents(TypedEntryDialog entryDialog) {
        setLayout(new MigLayout("wrap 2", "[][grow]"));
        addComponents();
    }

    /**
     * Adds the description and the file row.
     */
    protected void addComponents() {
        fileField = new ExtendedTextField();
        add(new HtmlPane(description), "spanx, growx, wrap unrel");
        add(new JLabel(fileLabel));
        JButton chooseButton = new JButton("...");
        chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile();
            }
        });
        add(getDialog().getFieldDecorator().decorate(fileField), "growx, split 2");
        add(chooseButton);
    }

    private void chooseFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(getChooserTitle());
        String[] extensions = getFileExtensions();
        if (extensions.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(getFileTypeDescription(), extensions));
        }
        String path = fileField.getText().trim();
        if (path.length() > 0) {
            chooser.setSelectedFile(new File(path));
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            fileField.setText(chooser.getSelectedFile().getPath());
        }
    }

    public void clear() {
        fileField.setText("");
    }
}
