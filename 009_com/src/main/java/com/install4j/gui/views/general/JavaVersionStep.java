/*
 * Edits the JRE requirements kept in the project's application info: a mandatory minimum version,
 * an optional maximum version, a beta-allowed flag and the JRE search sequence. loadValues and
 * saveValues move these between the settings and the components, with version text trimmed on
 * save. validate runs four checks in order: minimum present and well formed, maximum well formed,
 * minimum below maximum, and at least one search sequence entry. It stops at the first check that
 * fails. The beta flag is written to the settings as soon as the box is toggled, and edits in the
 * search sequence editor mark the project as modified through a property change event.
 */
package com.install4j.gui.views.general;

import com.core.gui.editor.jre.SearchSequenceEditor;
import com.toolkit.common.util.StringUtil;
import com.install4j.model.ProjectSettings;
import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.StepContext;
import com.install4j.gui.views.common.TextFieldRevertAdapter;
import com.ui.widgets.swing.HintTextArea;
import com.ui.widgets.swing.VersionTextField;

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

public class JavaVersionStep extends AbstractStep {
    private static final String javaVersionStepKey = "install4j.steps.general.javaVersion";
    /**
     * Prefix handed to the search sequence editor in createComponents.
     */
    private static final String dialogsKeyPrefix = "install4j.steps.general.dialogs.";

    private HintTextArea javaVersionHint;
    private VersionTextField minVersionField;
    private VersionTextField maxVersionField;
    private JCheckBox allowBetaCheckBox;

    private HintTextArea searchSequenceHint;
    private SearchSequenceEditor searchSequencePanel;

    public JavaVersionStep(StepContext configView) {
        super(configView);
    }

    @Override
    public String getTitle() {
        return "Java Version";
    }

    @Override
    public String getDescription() {
        return "In this step, you can specify the version requirements for your application. These will also be used as version requirements for the generated installers. Text field with bold labels must be filled in.";
    }

    @Override
    public void loadValues(boolean fromDisk) {
        super.loadValues(fromDisk);
        ProjectSettings settings = getContext().getProject().getApplicationInfo();
        minVersionField.setText(settings.getMinVersion(false));
        maxVersionField.setText(settings.getMaxVersion(false));
        allowBetaCheckBox.setSelected(settings.isAllowBeta());
        // The editor loads from the entries collection of the settings' search sequence, and
        // saveValues stores back into that same collection.
        searchSequencePanel.loadEntries(settings.getSearchSequence().getEntries());
    }

    @Override
    public void saveValues() {
        super.saveValues();
        ProjectSettings settings = getContext().getProject().getApplicationInfo();
        settings.setMinVersion(minVersionField.getText().trim());
        settings.setMaxVersion(maxVersionField.getText().trim());
        settings.setAllowBeta(allowBetaCheckBox.isSelected());
        searchSequencePanel.storeEntries(settings.getSearchSequence().getEntries());
    }

    @Override
    public boolean validate() {
        // The && chain short-circuits, so a later check runs only when every earlier one passed.
        // For example, a non-numeric maximum stops validation before the order check compares it.
        return validateVersionField(true, minVersionField, "minimum Java version") && validateVersionField(false, maxVersionField, "maximum Java version") && checkVersionOrder()
            && checkSearchSequenceNotEmpty();
    }

    private boolean checkVersionOrder() {
        // When either field starts with "${" it holds a compiler variable whose value is not known
        // here, so the order check is skipped. This test looks only at the prefix and uses the
        // untrimmed text.
        if (!maxVersionField.getText().startsWith("${") && !minVersionField.getText().startsWith("${")) {
            if (!StringUtil.isVersionLower(minVersionField.getText(), maxVersionField.getText())) {
                showError("The minimum version must be lower than the maximum version.", minVersionField);
                return false;
            }
        }
        return true;
    }

    @Override
    protected String getStepKey() {
        return javaVersionStepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        javaVersionHint = new HintTextArea();
        javaVersionHint.setText("Please define the version requirements for the JRE that your application will be started with. The maximum version is optional.\n");
        minVersionField = new VersionTextField(10);
        // Both version fields accept compiler variables, which validateVersionField lets through
        // without numeric checks.
        minVersionField.setAllowVariables(true);
        minVersionField.setShowVariableSelector(true);
        maxVersionField = new VersionTextField(10);
        maxVersionField.setAllowVariables(true);
        maxVersionField.setShowVariableSelector(true);
        allowBetaCheckBox = new JCheckBox("Allow JREs with a beta version number");
        searchSequenceHint = new HintTextArea();
        searchSequenceHint.setText("The JRE search sequence determines how your launchers find a suitable JRE. The default setting will be suitable for most cases."
            + " Note that if you statically bundle a JRE in the media file wizard, that JRE will always be preferred.\n");
        searchSequencePanel = new SearchSequenceEditor(this, dialogsKeyPrefix, this, getContext());
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        GridBagConstraints constraints = new GridBagConstraints();
        // Two titled panels are stacked in column 2. The version panel stretches only
        // horizontally, while the search sequence panel below gets weighty 1 and fills both ways,
        // so it takes all spare height.
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        constraints.insets = new Insets(3, 3, 3, 3);
        add(createJavaVersionPanel(), constraints);
        constraints.gridy++;
        constraints.weighty = 1.0f;
        constraints.fill = GridBagConstraints.BOTH;
        add(createSearchSequencePanel(), constraints);
    }

    private JPanel createJavaVersionPanel() {
        JPanel jreVersionPanel = createTitledPanel("Java Version");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Row 0 is the hint, spanning all three columns. Rows 1 and 2 hold the minimum and maximum
        // labels in column 0, their fields in column 1 and the example text in column 2, and row 3
        // holds the beta checkbox across two columns.
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        constraints.insets = new Insets(3, 3, 0, 3);
        jreVersionPanel.add(javaVersionHint, constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.f;
        // The bold label marks the minimum as mandatory, matching validate, which passes true for
        // the minimum and false for the maximum.
        jreVersionPanel.add(createBoldLabel("Minimum version:"), constraints);
        constraints.gridy++;
        jreVersionPanel.add(new JLabel("Maximum version:"), constraints);
        // Steps back to row 1 so the fields go beside the labels just added.
        constraints.gridy--;
        constraints.gridx = 1;
        jreVersionPanel.add(createFieldPanel(minVersionField, true), constraints);
        constraints.gridy++;
        jreVersionPanel.add(createFieldPanel(maxVersionField, true), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        // The extra 5 pixels above the checkbox are removed again right after the add, so later
        // rows keep the normal top inset.
        constraints.insets.top += 5;
        jreVersionPanel.add(allowBetaCheckBox, constraints);
        constraints.insets.top -= 5;

        constraints.gridwidth = 1;
        // Returns from row 3 to row 1 to fill the example column; weightx 1 here makes that column
        // take the panel's spare width.
        constraints.gridy -= 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        constraints.gridx = 2;
        jreVersionPanel.add(new JLabel(" [e.g. 1.3]"), constraints);
        constraints.gridy++;
        jreVersionPanel.add(new JLabel(" [e.g. 1.4]"), constraints);
        constraints.gridy++;
        return jreVersionPanel;
    }

    private JPanel createSearchSequencePanel() {
        // This local panel shadows the field of the same name; this.searchSequencePanel below
        // refers to the editor created in createComponents.
        JPanel searchSequencePanel = createTitledPanel("JRE Search Sequence");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0F;
        searchSequencePanel.add(searchSequenceHint, constraints);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0F;
        searchSequencePanel.add(this.searchSequencePanel, constraints);
        return searchSequencePanel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        FocusListener focusListener = createFocusListener();
        minVersionField.addFocusListener(focusListener);
        minVersionField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return JavaVersionStep.this.getSettings().getMinVersion(false);
            }
        });
        maxVersionField.addFocusListener(focusListener);
        maxVersionField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return JavaVersionStep.this.getSettings().getMaxVersion(false);
            }
        });
        allowBetaCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Writes straight into the settings on each toggle rather than waiting for
                // saveValues, which later writes the same value again.
                getSettings().setAllowBeta(allowBetaCheckBox.isSelected());
            }
        });
        // The editor reports its changes through the "configModified" property, and any such event
        // marks the whole project as modified.
        searchSequencePanel.addPropertyChangeListener("configModified", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                getContext().setProjectModified(true);
            }
        });
    }

    /**
     * Returns true for accepted text; otherwise it shows an error tied to the field and returns
     * false. The mandatory flag controls only whether empty text is an error.
     */
    private boolean validateVersionField(boolean mandatory, JTextField field, String fieldName) {
        String text = field.getText().trim();
        if (mandatory && text.length() == 0) {
            showError("Please enter the " + fieldName, field);
            return false;
        } else if (text.startsWith("${") && text.endsWith("}")) {
            return true;
        } else {
            // Splits on both '.' and '_' and requires every part to parse as an int. "1.6.0_10"
            // gives 1, 6, 0 and 10 and passes, while "1.x" fails on "x". A part too large for an
            // int, such as "99999999999", also fails. Empty text for the optional field yields no
            // tokens and passes.
            StringTokenizer tok = new StringTokenizer(text, "._");
            while (tok.hasMoreTokens()) {
                String number = tok.nextToken();
                try {
                    Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    showError("Please enter a valid " + fieldName + ".", field);
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkSearchSequenceNotEmpty() {
        if (searchSequencePanel.getEntryCount() == 0) {
            // No single field fits this error, so null is passed as the component, and focus is
            // then moved into the editor's entries.
            showError("Please add at least one search sequence entry.", null);
            searchSequencePanel.focusEntries();
            return false;
        }

        return true;
    }
}
