/*
 * Extends the bundled-JRE page with a choice between a static bundle and a dynamic one downloaded
 * on demand, HTTP and FTP download URLs for the dynamic case, and a shared-JRE check box. Values
 * move between these controls and the media file's JreBundleOption in onAdded and saveValues.
 * updateEnabledState keeps the added controls enabled only while the superclass's bundle button is
 * selected, and the URL controls only when the dynamic type is also chosen. validateInput checks
 * URLs only for a dynamic bundle, and addSummaryEntries reports the stored option.
 */
package com.install4j.gui.views.media2;

import com.toolkit.base.html.HtmlEscaper;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.jre.JreBundleOption;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.MediaFileWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class JreBundleStep extends BundledJrePage {
    private JRadioButton staticBundleButton;
    private JRadioButton dynamicBundleButton;
    private ButtonGroup bundleGroup;
    private JLabel httpUrlLabel;
    private JTextField httpUrlField;
    private JLabel ftpUrlLabel;
    private JTextField ftpUrlField;
    private JCheckBox sharedJreCheckBox;

    public JreBundleStep(MediaFileWizard media_editor, String stepName) {
        super(media_editor, stepName);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the two bundle-type radio buttons are handled here, because they change which URL
        // controls are enabled; other sources go to the superclass.
        if (source == staticBundleButton || source == dynamicBundleButton) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Requires the media file's JRE option to be a JreBundleOption; any other kind throws
        // ClassCastException.
        JreBundleOption jreBundleOption = (JreBundleOption) getEditor().getMediaFile().getJreOption();
        // bundle type 1 is a static bundle, 2 a dynamic bundle
        int bundleType = jreBundleOption.getBundleType();
        // For any other stored type neither radio button is selected here, so the button group
        // keeps whatever it already held.
        if (bundleType == 1) {
            staticBundleButton.setSelected(true);
        } else if (bundleType == 2) {
            dynamicBundleButton.setSelected(true);
        }

        httpUrlField.setText(jreBundleOption.getJreUrl(false));
        ftpUrlField.setText(jreBundleOption.getJreFtpUrl(false));
        sharedJreCheckBox.setSelected(jreBundleOption.isShared());
    }

    @Override
    public void saveValues() {
        super.saveValues();
        JreBundleOption jreBundleOption = (JreBundleOption) getEditor().getMediaFile().getJreOption();

        // When neither radio button is selected, the stored bundle type is left unchanged. The URL
        // fields and the shared flag are written whatever the type, so a static bundle still keeps
        // any URLs typed earlier.
        if (staticBundleButton.isSelected()) {
            jreBundleOption.setBundleType(1);
        } else if (dynamicBundleButton.isSelected()) {
            jreBundleOption.setBundleType(2);
        }
        jreBundleOption.setJreUrl(httpUrlField.getText());
        jreBundleOption.setJreFtpUrl(ftpUrlField.getText());
        jreBundleOption.setShared(sharedJreCheckBox.isSelected());
    }

    @Override
    public boolean validateInput() {
        // Checks run in order: base validation, then an immediate pass when no bundle is chosen; a
        // static bundle needs no URL checks.
        if (!super.validateInput()) return false;
        if (noBundleButton.isSelected()) return true;
        if (dynamicBundleButton.isSelected()) {
            // The HTTP URL is required and checked by the shared helper. The FTP URL is optional
            // and is parsed only when it is non-empty and contains no variable; a URL with a
            // variable is accepted without parsing.
            if (!validateHttpUrl(httpUrlField)) return false;
            String url = ftpUrlField.getText().trim();
            if (url.length() > 0 && !containsVariable(url)) {
                try {
                    URL ftpUrl = new URL(url);
                    String protocol = ftpUrl.getProtocol();
                    if (!protocol.toLowerCase().equals("ftp")) {
                        showInvalidInput("a FTP download URL that starts with ftp://", ftpUrlField);
                        return false;
                    }
                } catch (MalformedURLException e) {
                    showInvalidInput("a valid FTP download URL", ftpUrlField);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void showInvalidInput(String item, JTextField component) {
        // When this step is not showing, focusStep is called with its name first, so the field in
        // question is on screen when the base class reports the problem.
        if (!isShowing()) {
            focusStep(getName());
        }

        super.showInvalidInput(item, component);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        staticBundleButton = new JRadioButton("Static bundle (distribute with media file)");
        dynamicBundleButton = new JRadioButton("Dynamic bundle (download on demand)");
        bundleGroup = new ButtonGroup();
        bundleGroup.add(staticBundleButton);
        bundleGroup.add(dynamicBundleButton);
        httpUrlLabel = new JLabel("HTTP download URL (required):");
        httpUrlField = new DefaultTextField(" ");
        ftpUrlLabel = new JLabel("FTP download URL (fallback):");
        ftpUrlField = new DefaultTextField(" ");
        sharedJreCheckBox = new JCheckBox("Install as a shared JRE");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        staticBundleButton.addActionListener(this);
        dynamicBundleButton.addActionListener(this);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        super.layoutComponents(constraints);

        // The bundle panel spans the row, shifted right by indent; the inset is restored
        // afterwards because later rows share this constraints object.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left += indent;
        add(createBundlePanel(), constraints);
        constraints.insets.left -= indent;
        constraints.gridy++;
    }

    protected void addExtraComponents(JPanel parent, GridBagConstraints constraints) {
    }


    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();

        // When the superclass's bundle option is off, every control this class adds is disabled.
        // The URL labels and fields also need the dynamic type, so a selected bundle with the
        // static type leaves both URL rows disabled but the shared check box enabled.
        final boolean bundleSelected = bundleButton.isSelected();
        sharedJreCheckBox.setEnabled(bundleSelected);
        staticBundleButton.setEnabled(bundleSelected);
        dynamicBundleButton.setEnabled(bundleSelected);

        final boolean dynamicBundleSelected = bundleSelected && dynamicBundleButton.isSelected();
        httpUrlField.setEnabled(dynamicBundleSelected);
        httpUrlLabel.setEnabled(dynamicBundleSelected);
        ftpUrlField.setEnabled(dynamicBundleSelected);
        ftpUrlLabel.setEnabled(dynamicBundleSelected);
    }

    private JPanel createBundlePanel() {
        // The two radio buttons span both columns on rows 0 and 1. The indented HTTP and FTP
        // labels sit in column 0 on rows 2 and 3, and gridy is stepped back once so that their
        // fields land beside them in column 1.
        JPanel panel = createTitledPanel("Bundle Type", new GridBagLayout(), 3);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(staticBundleButton, constraints);
        constraints.gridy++;
        panel.add(dynamicBundleButton, constraints);
        constraints.gridy++;
        constraints.insets.left += indent;
        constraints.gridwidth = 1;
        panel.add(httpUrlLabel, constraints);
        constraints.gridy++;
        panel.add(ftpUrlLabel, constraints);
        constraints.gridy--;
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // insets.left is set to 3 rather than reduced by indent, so the field column does not
        // carry the label indent.
        constraints.insets.left = 3;
        constraints.weightx = 1;
        panel.add(wrapWithBrowse(httpUrlField), constraints);
        constraints.gridy++;
        panel.add(wrapWithBrowse(ftpUrlField), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        // The shared check box goes on row 4 below the URLs, with extra top space to set it apart.
        constraints.insets.top = 15;
        panel.add(sharedJreCheckBox, constraints);
        constraints.gridy++;
        return panel;
    }

    @Override
    protected void addSummaryEntries(List<String[]> l, MediaFile file) {
        // The option is read from the editor's media file, not from the file parameter. Any bundle
        // type other than 1 or 2 makes this throw a RuntimeException with no message.
        JreBundleOption jreBundleOption = (JreBundleOption) getEditor().getMediaFile().getJreOption();

        int bundleType = jreBundleOption.getBundleType();
        String bundleTypeString;
        if (bundleType == 1) {
            bundleTypeString = "static bundle";
        } else if (bundleType == 2) {
            bundleTypeString = "dynamic bundle";
        } else throw new RuntimeException();

        l.add(new String[]{"Bundle type", bundleTypeString});
        // A static bundle yields three summary rows (type, shared flag and nothing else), while a
        // dynamic bundle yields five.
        if (bundleType == 2) {
            // The URLs are HTML-escaped for the report, so for example "&" in a query string is
            // written as "&amp;".
            l.add(new String[]{"HTTP download URL", HtmlEscaper.escape(jreBundleOption.getJreUrl(false))});
            l.add(new String[]{"FTP download URL", HtmlEscaper.escape(jreBundleOption.getJreFtpUrl(false))});
        }

        l.add(new String[]{"Install as shared JRE", HtmlReportExporter.formatBoolean(jreBundleOption.isShared())});
    }

}
