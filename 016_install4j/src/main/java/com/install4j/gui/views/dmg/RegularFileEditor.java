/*
 * Edits a regular-file entry of the DMG. The inherited file picker chooses the source file, and an
 * extra text field holds the path the file gets inside the DMG. addComponents builds that field,
 * loadFrom copies a TopLevelFile into both fields, and isInputValid requires both fields to be
 * non-empty. saveTo then writes the trimmed texts back into the bean.
 */
package com.install4j.gui.views.dmg;

import com.beans.gui.list.typed.FileEntryEditor;
import com.beans.model.ConfigBean;
import com.beans.model.ConfigContext;
import com.welneria.framework.gui.text.ExtendedTextField;
import com.install4j.config.media.mac.TopLevelFile;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class RegularFileEditor extends FileEntryEditor {

    private JTextField dmgNameField;

    public RegularFileEditor() {
        super("File:", "Adds a regular file to the DMG next to the installer or the application bundle. The name in the DMG can include a " +
                "folder structure, like <tt>.background/image.png</tt>.");
    }

    @Override
    protected String[] getFileExtensions() {
        return allFileExtensions;
    }

    @Override
    protected String getFileTypeDescription() {
        return "All files";
    }

    @Override
    protected String getChooserTitle() {
        return "Select a file";
    }

    @Override
    public ConfigBean createBean(ConfigContext context) {
        return new TopLevelFile(context);
    }

    @Override
    public boolean isInputValid() {
        return checkNotEmpty(getFileField(), "a file") && checkNotEmpty(dmgNameField, "a file name for the location in the DMG");
    }

    @Override
    protected void addComponents() {
        // The parent's file row is laid out first, and the "newline" constraint puts the DMG name
        // row below it.
        super.addComponents();
        dmgNameField = new ExtendedTextField();
        add(new JLabel("Name in DMG:"), "newline");
        add(getDialog().getFieldDecorator().decorate(dmgNameField), "growx");
    }

    @Override
    public void loadFrom(ConfigBean configEntry) {
        // The cast assumes the bean came from createBean, the FILE entry type. Any other bean type
        // throws ClassCastException here.
        TopLevelFile regularFile = (TopLevelFile) configEntry;
        getFileField().setText(regularFile.getFile(false));
        dmgNameField.setText(regularFile.getName(false));
    }

    @Override
    public void saveTo(ConfigBean configEntry) {
        TopLevelFile regularFile = (TopLevelFile) configEntry;
        // Both values are trimmed, so blanks typed before or after the text are not stored.
        regularFile.setName(dmgNameField.getText().trim());
        regularFile.setFile(getFileField().getText().trim());
    }

    @Override
    public void clear() {
        super.clear();
        dmgNameField.setText("");
    }
}
