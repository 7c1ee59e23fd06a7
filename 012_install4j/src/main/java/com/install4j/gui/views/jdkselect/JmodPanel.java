package com.install4j.gui.views.jdkselect;

import com.install4j.config.jre.ModulesConfig;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigProvider;
import com.melmedor.config.ConfigRoot;
import com.melmedor.gui.components.entrylist.EntryDialog;
import com.melmedor.gui.components.entrylist.EntryEditorPanel;
import com.welneria.internal.gui.ChooserUtil;
import com.welneria.internal.gui.text.CustomTextField;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the location of a JMOD file, or with directory set, of a directory of JMOD files.
 */
public class JmodPanel extends EntryEditorPanel {
    private final CustomTextField locationField = new CustomTextField();
    private final boolean directory;

    public JmodPanel(ConfigProvider configProvider) {
        this(false);
    }

    protected JmodPanel(boolean directory) {
        this.directory = directory;
    }

    public void setupComponents(EntryDialog entryDialog) {
        JButton chooserButton = ChooserUtil.createChooserButton();
        chooserButton.addActionListener(e -> {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(directory ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                locationField.setText(fileChooser.getSelectedFile().getPath());
            }
        });
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        add(new JLabel(directory ? "JMOD directory:" : "JMOD file:"));
        add(ChooserUtil.createChooserComponent(entryDialog.getTextFieldWrapper().wrapTextField(locationField), chooserButton), "growx");
    }

    public ConfigComponent createEntry(ConfigRoot root) {
        return directory ? new ModulesConfig.ModuleDirectory(root) : new ModulesConfig.ModuleFile(root);
    }

    public void loadEntry(ConfigComponent entry) {
        locationField.setText(directory ? ((ModulesConfig.ModuleDirectory)entry).getLocation(false) : ((ModulesConfig.ModuleFile)entry).getLocation(false));
    }

    public void saveEntry(ConfigComponent entry) {
        if (directory) {
            ((ModulesConfig.ModuleDirectory)entry).setLocation(locationField.getText().trim());
        } else {
            ((ModulesConfig.ModuleFile)entry).setLocation(locationField.getText().trim());
        }
    }

    public void clearFields() {
        locationField.setText("");
    }

    public boolean validateInput() {
        return validateNotEmpty(locationField, directory ? "a directory" : "a JMOD file");
    }
}
