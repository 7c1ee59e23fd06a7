/*
 * Edits a symbolic-link entry of the DMG with two text fields: the link target and the name the
 * link gets inside the DMG. An explanatory note sits below them. initComponents must run before
 * loadFrom, saveTo, clear or isInputValid, because those methods use the fields it creates.
 * createBean supplies a fresh TopLevelSymlink for a new entry.
 */
package com.install4j.gui.views.dmg;

import com.beans.gui.list.typed.EntryEditor;
import com.beans.gui.list.typed.TypedEntryDialog;
import com.beans.model.ConfigBean;
import com.beans.model.ConfigContext;
import com.welneria.framework.gui.HtmlPane;
import com.welneria.framework.gui.text.ExtendedTextField;
import com.install4j.config.media.mac.TopLevelSymlink;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SymlinkEditor extends EntryEditor {

    private JTextField targetField;
    private JTextField dmgNameField;

    @Override
    public void initComponents(TypedEntryDialog entryDialog) {
        targetField = new ExtendedTextField();
        dmgNameField = new ExtendedTextField();
        // The wrap layout has two columns, with labels on the left and growing fields on the
        // right. Two rows are followed by an unrelated gap, and the third row grows to take the
        // remaining height.
        setLayout(new MigLayout("wrap", "[][grow]", "[][]unrel[grow]"));
        add(new JLabel("Symlink target:"));
        add(entryDialog.getFieldDecorator().decorate(targetField), "growx");
        add(new JLabel("Name in DMG:"));
        add(entryDialog.getFieldDecorator().decorate(dmgNameField), "growx");
        // The note is the fifth component, so it lands in the growing third row and spans both
        // columns.
        add(new HtmlPane("To add a drop-target for a bundle in an archive installer, the symlink target should be " +
                "set to <tt>/Applications</tt>. The name can be set to \" \" including the quotes to avoid showing the text \"Applications\" on the symlink."),
                "grow, spanx");
    }

    @Override
    public ConfigBean createBean(ConfigContext context) {
        return new TopLevelSymlink(context);
    }

    @Override
    public void loadFrom(ConfigBean configEntry) {
        TopLevelSymlink symlink = (TopLevelSymlink) configEntry;
        targetField.setText(symlink.getTarget(false));
        dmgNameField.setText(symlink.getName(false));
    }

    @Override
    public void saveTo(ConfigBean configEntry) {
        TopLevelSymlink symlink = (TopLevelSymlink) configEntry;
        symlink.setTarget(targetField.getText().trim());
        symlink.setName(dmgNameField.getText().trim());
    }

    @Override
    public void clear() {
        targetField.setText("");
        dmgNameField.setText("");
    }

    @Override
    public boolean isInputValid() {
        // The && stops at the first failure, so with both fields empty only the target check runs
        // and the DMG name is not checked.
        return checkNotEmpty(targetField, "a file name for the target location of the symlink") &&
                checkNotEmpty(dmgNameField, "a file name for the location in the DMG");
    }
}
