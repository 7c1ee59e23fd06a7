/*
 * Lets the user decide whether a JRE is bundled with the media file and which one, and stores that
 * choice in the media file's IncludedJreOption. refreshJreList runs from onAdded and from the
 * browse button's reload action: it rebuilds the combo from JreRegistry for launcherId and
 * restores the radio buttons, combo and text field from the stored option. saveValues writes back
 * either a registered JRE's base name or the typed file name, plus a manual-entry flag.
 * validatePage blocks the page while bundling is chosen without a usable entry, and writeDetails
 * renders the stored choice as an HTML key/value report.
 */
package com.install4j.gui.views.media2;

import com.install4j.Install4jGui;
import com.install4j.jre.IncludedJreOption;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.actions.DownloadJresAction;
import com.install4j.gui.jre.JreInfo;
import com.install4j.gui.jre.JreRegistry;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.shared.ui.actions.ActionButtonFactory;
import com.framework.core.swing.MessageArea;
import com.framework.core.swing.text.DefaultTextField;
import com.toolkit.base.html.HtmlEscaper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Chooses whether a JRE is bundled. In the combo, index 1 is a manually entered bundle file, and
 * the entries from index 2 on are registered JREs (JreInfo) offered for launcherId. The media
 * file's JRE option must be an IncludedJreOption.
 */
public class BundledJrePage extends ConfigField implements DownloadJresAction.WindowProvider {
    /**
     * Passed to ConfigField as this page's key and reused by highlightStep when validation fails.
     */
    protected static final String pageKey = BundledJrePage.class.getName();
    private static final String stepId = "install4j.steps.media.steps.bundledJre";

    private static final String message = "You can bundle a JRE with your application. " +
            "It will be placed in the jre folder below your installation root directory. " +
            "All launchers in this media file will use this JRE as their first choice.";

    /**
     * Shows the fixed explanation text; it is invalidated on every resize of the page.
     */
    private MessageArea infoLabel;
    protected JRadioButton noBundleButton;
    protected JRadioButton bundleButton;
    private ButtonGroup buttonGroup;
    private JComboBox jreCombo;
    private JTextField jreFileField;
    /**
     * Passed to JreRegistry.getChoices so that the combo offers only the JREs registered for this
     * launcher.
     */
    private String launcherId;

    private JButton browseButton;
    /**
     * The file field wrapped with its browse control; it is created in createJrePanel and is
     * visible only while combo index 1 is selected.
     */
    private JComponent jreFileComponent;

    public BundledJrePage(MediaFileWizard wizard, String launcherId) {
        super(wizard, pageKey);
        this.launcherId = launcherId;
        onShow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the two radio buttons change the enabled state here; every other action event goes
        // to ConfigField's handling.
        if (source == noBundleButton ||
            source == bundleButton) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean validatePage() {
        if (noBundleButton.isSelected()) {
            // Not bundling needs no further input, so the page is valid whatever the combo and
            // field hold.
            return true;
        } else {
            // index 0 is the prompt entry, index 1 stands for a manually entered bundle file
            if (jreCombo.getSelectedIndex() < 1) {
                highlightStep(pageKey);
                jreCombo.requestFocus();
                Install4jGui.showMessage(getParentWindow(),
                        "Please choose a JRE.", JOptionPane.WARNING_MESSAGE);
                return false;
            } else {
                // The manual entry must contain more than whitespace, so a field holding "   "
                // fails here and the field gets the focus.
                if (jreCombo.getSelectedIndex() == 1 &&
                        jreFileField.getText().trim().length() == 0) {
                    highlightStep(pageKey);
                    jreFileField.requestFocus();
                    Install4jGui.showMessage(getParentWindow(),
                            "Please enter the name of a JRE bundle file.",
                            JOptionPane.WARNING_MESSAGE);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();

        refreshJreList();
    }

    @Override
    public void saveValues() {
        // The cast assumes the media file's JRE option is an IncludedJreOption; any other type
        // throws ClassCastException.
        IncludedJreOption jreOption = (IncludedJreOption)getWizard().getMediaFile()
                .getJreOption();
        // These defaults are saved when "Don't bundle" is selected, and also when bundling is
        // selected with the combo still on index 0. In both cases an empty name is stored with
        // manualEntry false.
        String jreName = "";
        boolean manualEntry = false;
        if (bundleButton.isSelected()) {
            // Index 2 or higher saves the registered JRE's base name; index 1 saves the trimmed
            // text and flags it as a manual entry. For example, "  myjre.tar.gz " is stored as
            // "myjre.tar.gz" with manualEntry true.
            if (jreCombo.getSelectedIndex() > 1) {
                jreName = ((JreInfo)jreCombo.getSelectedItem()).getBaseName();
            } else if (jreCombo.getSelectedIndex() == 1) {
                jreName = jreFileField.getText().trim();
                manualEntry = true;
            }
        }
        jreOption.setIncludedJre(jreName);
        jreOption.setManualEntry(manualEntry);
    }

    @Override
    public String getLabel() {
        return "Bundled JRE";
    }

    /**
     * The window the JRE download is parented to: the wizard that shows this page.
     */
    public Window getWindow() {
        return getParentWindow();
    }

    @Override
    protected String getSummary() {
        return "Bundle a JRE with your application";
    }

    @Override
    public String getStepId() {
        return stepId;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        infoLabel = new MessageArea();
        infoLabel.setText(message);

        noBundleButton = new JRadioButton("Don't bundle a JRE");
        bundleButton = new JRadioButton("Bundle the following JRE:");

        buttonGroup = new ButtonGroup();
        buttonGroup.add(noBundleButton);
        buttonGroup.add(bundleButton);

        jreCombo = new JComboBox();
        jreFileField = new DefaultTextField();

        // The browse button runs a DownloadJresAction whose window comes from getWindow. The extra
        // action given to the factory reloads the JreRegistry and rebuilds the combo through
        // refreshJreList.
        browseButton = new JButton(new ActionButtonFactory(new DownloadJresAction(
                getProject(), this), null, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                JreRegistry.getInstance().reload();
                refreshJreList();
            }
        }, null));
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        noBundleButton.addActionListener(this);
        bundleButton.addActionListener(this);

        // On every resize the message area is invalidated and the page is validated again, so the
        // text is laid out for the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                infoLabel.invalidate();
                validate();
            }
        });

        jreCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The manual file field appears only for index 1. Picking the prompt entry or a
                // registered JRE hides it again.
                jreFileComponent.setVisible(jreCombo.getSelectedIndex()==1);
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(infoLabel, c);
        c.gridy++;

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        // A zero bottom inset here and a zero top inset on the next row keep the two radio buttons
        // close together.
        c.insets.bottom = 0;
        add(noBundleButton, c);
        c.gridy++;

        c.insets.top = 0;
        add(bundleButton, c);
        c.gridy++;

        c.insets.bottom = 3;
        // The combo panel is indented under the bundle radio button; the indent is removed again
        // before the browse button row is added.
        c.insets.left += indent;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(createJrePanel(), c);
        c.gridy++;

        c.insets.top = 15;
        c.insets.left -= indent;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets.top = 3;
        add(browseButton, c);
        c.gridy++;
    }

    private JPanel createJrePanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        // RELATIVE puts the combo and the file component next to each other in a single row of the
        // panel.
        c.gridx = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        jreFileComponent = wrapWithBrowse(jreFileField);
        // Both get a preferred width of 200 while keeping their own preferred height.
        jreCombo.setPreferredSize(new Dimension(200, jreCombo.getPreferredSize().height));
        jreFileComponent.setPreferredSize(new Dimension(200,
                jreFileComponent.getPreferredSize().height));

        panel.add(jreCombo, c);
        panel.add(jreFileComponent, c);

        // Hidden at first; the combo listener shows it once index 1 is selected.
        jreFileComponent.setVisible(false);

        return panel;
    }

    protected void updateEnabledState() {
        // The combo and the file component are usable only while the bundle button is selected.
        boolean enabled = bundleButton.isSelected();
        jreCombo.setEnabled(enabled);
        jreFileComponent.setEnabled(enabled);
    }

    private void refreshJreList() {
        JreRegistry jreRegistry = JreRegistry.getInstance();
        Object[] completeChoices = jreRegistry.getChoices(launcherId);
        // Replacing the model drops any earlier selection. A DefaultComboBoxModel built from a
        // non-empty array selects its first element, which is the prompt at index 0, until the
        // code below picks a different entry.
        jreCombo.setModel(new DefaultComboBoxModel(completeChoices));

        IncludedJreOption jreOption = (IncludedJreOption)getWizard().getMediaFile()
                .getJreOption();
        if (jreOption.hasIncludedJre()) {
            String name = jreOption.getIncludedJreName(false).trim();
            // The option holds a JRE, so the bundle button is selected and the combo or text field
            // is restored from the stored name.
            bundleButton.setSelected(true);
            if (jreOption.isManualEntry()) {
                jreFileField.setText(name);
                jreCombo.setSelectedIndex(1);
            } else {
                // registered JREs start at index 2
                for (int i = 2; i < completeChoices.length; i++) {
                    JreInfo jre = (JreInfo)completeChoices[i];
                    if (name.equals(jre.getBaseName())) {
                        jreCombo.setSelectedItem(jre);
                        break;
                    }
                }
            }
        } else {
            noBundleButton.setSelected(true);
        }
        // Selecting a radio button in code fires no ActionEvent, so actionPerformed never runs
        // here. The enabled state is therefore applied directly.
        updateEnabledState();
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        List<String[]> values = new ArrayList<String[]>();
        String includedJreName;
        IncludedJreOption jreOption = (IncludedJreOption)mediaFile.getJreOption();
        // The stored name is HTML-escaped for the report; without an included JRE, the report
        // shows the formatted value false instead.
        if (jreOption.hasIncludedJre()) {
            includedJreName = HtmlEscaper.escape(jreOption.getIncludedJreName(false));
        } else {
            includedJreName = HtmlReportExporter.formatBoolean(false);
        }
        values.add(new String[]{"Bundled JRE", includedJreName});
        // Hook for subclasses to append more report rows before the rows are written; it adds
        // nothing here.
        addSummaryEntries(values, mediaFile);
        HtmlReportExporter.writeKeyValues(pw, values);
    }

    protected void addSummaryEntries(List<String[]> values, MediaFile mediaFile) {
    }
}
