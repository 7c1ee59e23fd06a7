package com.install4j.gui.views.files;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the Files step for the pattern that names the media files.
 */
public class ExcludePanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.files.pattern";

    private JTextField patternField;

    public ExcludePanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Media File Names";
    }

    @Override
    public String getDescription() {
        return "Specify the pattern that names the media files. Compiler variables are replaced.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        patternField.setText(getProjectConfig().getGeneralSettings().getMediaFilePattern(false));
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setMediaFilePattern(patternField.getText().trim());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        patternField = new JTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        patternField.addFocusListener(createFocusListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow, fill]"));
        add(new JLabel("Media file name pattern:"));
        add(createField(patternField));
    }
}
