/*
 * Edits the JRE version requirements and the JRE search sequence stored in the frame's
 * GeneralSettings. initConfig copies the minimum and maximum version, the beta flag and the search
 * sequence entries into the controls. synchronizeConfig writes back the trimmed version text and
 * the beta flag. The beta checkbox also writes its state to the settings on every click, and a
 * configModified property change from the search sequence selector marks the frame's configuration
 * modified. isBuildPossible runs its checks in a fixed order, and the first failure shows a
 * message and ends the check.
 */
package com.install4j.gui.views.general;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.NumericTextField;
import com.welneria.framework.util.StringUtil;
import com.melmedor.wizard.screens.jdk.SearchSequenceSelector;
import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.AbstractTabbedSection;
import com.install4j.gui.views.common.TextFieldModificationListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JavaVersionTab extends AbstractTab {

    private static final String HELP_ID = "install4j.steps.general.javaVersion";
    private static final String DIALOG_HELP_ID_PREFIX = "install4j.steps.general.dialogs.";

    private static final String JAVA_VERSION_HEADER = "Please define the version requirements for the JRE " +
            "that your application will be started with. The maximum version is optional.\n";
    private static final String SEARCH_SEQUENCE_HEADER = "The JRE search sequence determines how your launchers " +
            "find a suitable JRE. The default setting will be suitable for most cases. Note that if you " +
            "statically bundle a JRE in the media file wizard, that JRE will always be preferred.\n";

    private DisplayTextArea dtxaJavaVersionHeader;
    private NumericTextField txtMinimumVersion;
    private NumericTextField txtMaximumVersion;
    private JCheckBox chkAllowBeta;
    private DisplayTextArea dtxaSearchSequenceHeader;
    private SearchSequenceSelector searchSequenceSelector;

    public JavaVersionTab(AbstractTabbedSection section) {
        super(section);
    }

    public String getHeaderDescriptionText() {
        return "In this step, you can specify the version requirements for your application. These will " +
                "also be used as version requirements for the generated installers. Text field with bold labels must be filled in.";
    }

    public void initConfig(boolean programmaticSet) {
        super.initConfig(programmaticSet);
        GeneralSettings generalSettings = getFrame().getConfig().getGeneralSettings();
        txtMinimumVersion.setText(generalSettings.getJavaMinVersion(false));
        txtMaximumVersion.setText(generalSettings.getJavaMaxVersion(false));
        chkAllowBeta.setSelected(generalSettings.isAllowBetaVM());
        searchSequenceSelector.setElements(generalSettings.getJdkSearchSequence().getEntries());
    }

    public void synchronizeConfig() {
        super.synchronizeConfig();
        GeneralSettings generalSettings = getFrame().getConfig().getGeneralSettings();
        generalSettings.setJavaMinVersion(txtMinimumVersion.getText().trim());
        generalSettings.setJavaMaxVersion(txtMaximumVersion.getText().trim());
        generalSettings.setAllowBetaVM(chkAllowBeta.isSelected());
        searchSequenceSelector.getElements();
    }

    public boolean isBuildPossible() {
        // The && chain short-circuits in this order: the minimum version must be present and
        // numeric, the maximum may be empty but must be numeric if given, the two are then
        // compared, and finally the search sequence must be non-empty. The version checks read the
        // text fields directly, so unsynchronized edits are validated too.
        return checkVersionTextField(true, txtMinimumVersion, "minimum Java version") &&
                checkVersionTextField(false, txtMaximumVersion, "maximum Java version") &&
                checkVersions() && checkSearchSequence();
    }

    private boolean checkVersions() {
        // If either field begins with %, the comparison is skipped and the pair is accepted. This
        // test uses the untrimmed text and looks only at the leading %, while
        // checkVersionTextField requires % at both ends.
        if (txtMaximumVersion.getText().startsWith("%") || txtMinimumVersion.getText().startsWith("%"))
            return true;
        // StringUtil.maxMinVersionsCompatible decides whether the pair is acceptable; on failure
        // the message is attached to the minimum field.
        if (!StringUtil.maxMinVersionsCompatible(txtMinimumVersion.getText(), txtMaximumVersion.getText())) {
            showMessage("The minimum version must be lower than the maximum version.", txtMinimumVersion);
            return false;
        } else
            return true;
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected void setupControls() {
        super.setupControls();

        dtxaJavaVersionHeader = new DisplayTextArea();
        dtxaJavaVersionHeader.setText(JAVA_VERSION_HEADER);
        txtMinimumVersion = new NumericTextField(10);
        // Dots and underscores are allowed because checkVersionTextField splits versions on
        // exactly these two characters.
        txtMinimumVersion.setDotAllowed(true);
        txtMinimumVersion.setUnderscoreAllowed(true);
        txtMaximumVersion = new NumericTextField(10);
        txtMaximumVersion.setDotAllowed(true);
        txtMaximumVersion.setUnderscoreAllowed(true);
        chkAllowBeta = new JCheckBox("allow JREs with a beta version number");
        dtxaSearchSequenceHeader = new DisplayTextArea();
        dtxaSearchSequenceHeader.setText(SEARCH_SEQUENCE_HEADER);
        searchSequenceSelector = new SearchSequenceSelector(this, DIALOG_HELP_ID_PREFIX, this, getFrame());
    }

    protected void setupComponent() {
        super.setupComponent();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(3, 3, 3, 3);
        add(createVersionPane(), constraints);
        constraints.gridy++;
        // Both panes share one column. The search sequence pane gets weighty 1.0 and fill BOTH, so
        // it takes all extra height while the version pane above keeps its natural height.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(createSearchSequencePane(), constraints);
    }

    /**
     * Invalidates both wrapping header areas so their size is recomputed the next time the tab is
     * laid out.
     */
    public void invalidateDisplayTextAreas() {
        dtxaJavaVersionHeader.invalidate();
        dtxaSearchSequenceHeader.invalidate();
    }

    private JPanel createVersionPane() {
        JPanel res = createBorderPanel("Java version");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The header spans all three columns: labels, text fields and example hints.
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(3, 3, 0, 3);
        res.add(dtxaJavaVersionHeader, constraints);

        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        res.add(createBoldLabel("Minimum version:"), constraints);
        constraints.gridy++;
        res.add(new JLabel("Maximum version:"), constraints);

        // gridy steps back from the maximum label row (2) to the minimum row (1) so each field is
        // placed beside its label.
        constraints.gridy--;
        constraints.gridx = 1;
        res.add(wrapTextField(txtMinimumVersion, true), constraints);
        constraints.gridy++;
        res.add(wrapTextField(txtMaximumVersion, true), constraints);

        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        // The checkbox spans the label and field columns with 5 extra pixels of top space. The
        // inset is restored right afterwards because the same constraints object is reused for
        // later rows.
        constraints.insets.top += 5;
        res.add(chkAllowBeta, constraints);
        constraints.insets.top -= 5;

        constraints.gridwidth = 1;
        // From the checkbox row (3), gridy -= 2 returns to row 1, so the example hints line up
        // with the minimum and maximum fields. weightx 1.0 on this column absorbs the extra width,
        // so the labels and fields keep their natural size at the west edge.
        constraints.gridy -= 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.gridx = 2;
        res.add(new JLabel(" [e.g. 1.3]"), constraints);
        constraints.gridy++;
        res.add(new JLabel(" [e.g. 1.4]"), constraints);
        constraints.gridy++;
        return res;
    }

    private JPanel createSearchSequencePane() {
        JPanel res = createBorderPanel("JRE search sequence");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        // The header fills the width, and the selector below takes all remaining space in both
        // directions.
        res.add(dtxaSearchSequenceHeader, constraints);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        res.add(searchSequenceSelector, constraints);
        return res;
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        FocusListener focusListener = createSynchronizeListener();
        txtMinimumVersion.addFocusListener(focusListener);
        txtMinimumVersion.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getJavaMinVersion(false);
            }
        });
        txtMaximumVersion.addFocusListener(focusListener);
        txtMaximumVersion.addKeyListener(new TextFieldModificationListener(getFrame()) {
            public String getReferenceValue() {
                return getApplicationConfig().getJavaMaxVersion(false);
            }
        });
        // Besides synchronizeConfig, the beta flag is written to the settings immediately on each
        // click.
        chkAllowBeta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getApplicationConfig().setAllowBetaVM(chkAllowBeta.isSelected());
            }
        });
        // Any configModified property change from the selector marks the frame's configuration as
        // modified, whatever its old and new values.
        searchSequenceSelector.addPropertyChangeListener("configModified", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                getFrame().setConfigModified(true);
            }
        });
    }

    /**
     * Validates one version field. An empty value fails only when the field is required. A value
     * with % at both ends is accepted unchecked; this includes a lone %, which both starts and
     * ends with %. Otherwise each piece between dots and underscores must parse as an int.
     */
    private boolean checkVersionTextField(boolean required, JTextField textField, String name) {
        String text = textField.getText().trim();
        if (required && text.length() == 0) {
            showMessage("Please enter the " + name, textField);
            return false;
        }
        if (text.startsWith("%") && text.endsWith("%")) {
            // enclosed in %, accepted without a numeric check
            return true;
        }
        // Example: 1.4.2_03 splits into 1, 4, 2 and 03, which all parse, so it is valid, while 1.x
        // fails on x. Empty pieces are skipped, so 1..4 passes, and an empty optional value yields
        // no tokens and passes. A piece beyond the int range, such as 99999999999, throws
        // NumberFormatException and is rejected.
        StringTokenizer tok = new StringTokenizer(text, "._");
        while (tok.hasMoreTokens()) {
            String elem = tok.nextToken();
            try {
                Integer.parseInt(elem);
            } catch (NumberFormatException nfe) {
                showMessage("Please enter a valid " + name + ".", textField);
                return false;
            }
        }
        return true;
    }

    private boolean checkSearchSequence() {
        if (searchSequenceSelector.getElements().size() == 0) {
            // No text field belongs to the selector, so the message gets null as its component and
            // focus moves to the selector's add button instead.
            showMessage("Please add at least one search sequence entry.", null);
            searchSequenceSelector.focusAddButton();
            return false;
        }
        return true;
    }
}
