package com.install4j.gui.views.files;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the Files step for the output directory that the media files are written to.
 */
public class PathsPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.files.paths";

    private JTextField mediaDirField;

    public PathsPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Output Directory";
    }

    @Override
    public String getDescription() {
        return "Specify the directory that the media files are written to. A relative path is relative to the project file.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        mediaDirField.setText(getProjectConfig().getGeneralSettings().getMediaDir());
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setMediaDir(mediaDirField.getText().trim());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        mediaDirField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        mediaDirField.addFocusListener(createFocusListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow, fill]"));
        add(new JLabel("Output directory:"));
        add(createField(mediaDirField));
    }
}
