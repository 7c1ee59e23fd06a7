package com.install4j.gui.views.installer.applications;

import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the Installer step for how the media files are compressed.
 */
public class MediaPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.installer.media";

    private JSpinner compressionSpinner;
    private JCheckBox lzmaCheckBox;
    private JCheckBox keepTimesCheckBox;

    public MediaPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Media Options";
    }

    @Override
    public String getDescription() {
        return "Configure the compression of the media files.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        compressionSpinner.setValue(Math.max(1, Math.min(9, settings.getCompression())));
        lzmaCheckBox.setSelected(settings.isLzmaCompression());
        keepTimesCheckBox.setSelected(settings.isKeepModificationTimes());
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setCompression(((Number) compressionSpinner.getValue()).intValue());
        settings.setLzmaCompression(lzmaCheckBox.isSelected());
        settings.setKeepModificationTimes(keepTimesCheckBox.isSelected());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        compressionSpinner = new JSpinner(new SpinnerNumberModel(6, 1, 9, 1));
        lzmaCheckBox = new JCheckBox("Use LZMA compression");
        keepTimesCheckBox = new JCheckBox("Keep the modification times of the files");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        ActionListener actionListener = createActionListener();
        lzmaCheckBox.addActionListener(actionListener);
        keepTimesCheckBox.addActionListener(actionListener);
        compressionSpinner.addChangeListener(e -> applyChanges());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap 2", "[][grow]"));
        add(new JLabel("Compression level:"));
        add(compressionSpinner);
        add(lzmaCheckBox, "span 2");
        add(keepTimesCheckBox, "span 2");
    }
}
