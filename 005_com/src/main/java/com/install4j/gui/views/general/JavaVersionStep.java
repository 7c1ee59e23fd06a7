/*
 * Form step for the application's JRE requirements: minimum and maximum Java version, whether beta
 * JREs are allowed, the JRE search sequence, and the JDK settings in a JdkSettingsPanel.
 * onActivated copies ApplicationInfo into the widgets and registers the step as a listener, so a
 * changed javaMinVersion property shows up in the minimum field. onShow writes the widgets back.
 * canProceed chains four checks with && and stops at the first failure: version syntax, version
 * order, and a non-empty search sequence. The beta checkbox and the search-sequence editor also
 * push changes right away through listeners added in postInit.
 */
package com.install4j.gui.views.general;

import com.core.gui.editor.jre.SearchSequenceEditor;
import com.common.launcher.model.SearchSequence;
import com.common.util.lang.VersionUtil;
import com.framework.core.swing.MessageArea;
import com.ui.widgets.swing.VersionTextField;
import com.install4j.config.ApplicationInfo;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.TabbedStep;
import com.install4j.gui.views.common.RevertingKeyAdapter;
import com.install4j.gui.views.jdk.JdkSettingsPanel;

import java.awt.Component;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JavaVersionStep extends BaseFormPanel implements PropertyChangeListener {
    private static final String JAVA_VERSION_KEY = "install4j.steps.general.javaVersion";
    private static final String DIALOGS_KEY_PREFIX = "install4j.steps.general.dialogs.";

    private MessageArea javaVersionNote;
    private VersionTextField minVersionField;
    private VersionTextField maxVersionField;
    private JCheckBox allowBetaCheckBox;
    private MessageArea searchSequenceNote;
    private SearchSequenceEditor searchSequenceEditor;
    private JdkSettingsPanel buttonBar;

    public JavaVersionStep(TabbedStep step) {
        super(step);
    }

    @Override
    public String getTitle() {
        return "Java Version";
    }

    @Override
    public String getDescription() {
        return "In this step, you can specify the version requirements for your application. These will also be used as version requirements for the generated installers. Text field with bold labels must be filled in.";
    }

    /**
     * Handles only the "javaMinVersion" property and writes its new value into the minimum field;
     * for example, a change to "1.8" sets the field text to "1.8". Any other property name is
     * ignored.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("javaMinVersion")) {
            minVersionField.setText((String)e.getNewValue());
        }
    }

    @Override
    public void onActivated(boolean ignoreSilentMode) {
        super.onActivated(ignoreSilentMode);

        ApplicationInfo info = getMainWindow().getProject().getApplicationInfo();
        info.removeChangeListener(this);
        info.removeChangeListener(this);
        info.addChangeListener(this);
        info.addPropertyChangeListener(this);
        // The boolean argument false is passed to these getters in the same way as in the
        // reverting adapters in postInit.
        minVersionField.setText(info.getMinJavaVersion(false));
        maxVersionField.setText(info.getMaxJavaVersion(false));
        allowBetaCheckBox.setSelected(info.isAllowBeta());

        // Loads the entries of the model's search sequence into the editor; onShow stores them
        // back into the same entry list through storeEntries.
        searchSequenceEditor.loadEntries(info.getJreSearchSequence().getEntries());

        buttonBar.loadSettings();
    }

    @Override
    public void onShow() {
        super.onShow();

        ApplicationInfo info = getMainWindow().getProject().getApplicationInfo();
        // Version strings are stored trimmed, and the beta flag is stored as the checkbox state.
        info.setMinJavaVersion(minVersionField.getText().trim());
        info.setMaxJavaVersion(maxVersionField.getText().trim());
        info.setAllowBeta(allowBetaCheckBox.isSelected());

        searchSequenceEditor.storeEntries(info.getJreSearchSequence().getEntries());

        buttonBar.saveSettings();
    }

    @Override
    public boolean canProceed() {
        // The order of the checks matters: the order comparison only runs once both fields have
        // passed the syntax check, and the search-sequence check runs last.
        return
                validateVersionField(true, minVersionField, "minimum Java version") &&
                validateVersionField(false, maxVersionField, "maximum Java version") &&
                checkVersionOrder() &&
                validateSearchSequence();
    }

    private boolean checkVersionOrder() {
        // compiler variable references cannot be compared
        if (maxVersionField.getText().startsWith("${") || minVersionField.getText().startsWith("${")) {
            return true;
        }
        // VersionUtil.isOrdered decides the order; on failure the minimum field gets focus.
        if (!VersionUtil.isOrdered(minVersionField.getText(), maxVersionField.getText())) {
            focusComponent("The minimum version must be lower than the maximum version.", minVersionField);
            return false;
        }
        return true;
    }

    @Override
    protected String getHeader() {
        return JAVA_VERSION_KEY;
    }

    @Override
    protected void preInit() {
        super.preInit();

        javaVersionNote = new MessageArea();
        javaVersionNote.setText("Please define the version requirements for the JRE that your application will be started with. The maximum version is optional.\n");

        // Both fields select their whole content on focus. The minimum field is marked required
        // and the maximum field is not, which matches the required flags given to
        // validateVersionField.
        minVersionField = new VersionTextField(10);
        minVersionField.setSelectAllOnFocus(true);
        minVersionField.setRequired(true);
        maxVersionField = new VersionTextField(10);
        maxVersionField.setSelectAllOnFocus(true);
        maxVersionField.setRequired(false);

        allowBetaCheckBox = new JCheckBox("Allow JREs with a beta version number");

        searchSequenceNote = new MessageArea();
        searchSequenceNote.setText("The JRE search sequence determines how your launchers find a suitable JRE. The default setting will be suitable for most cases. Note that if you statically bundle a JRE in the media file wizard, that JRE will always be preferred.\n");

        MainWindow mainWindow = getMainWindow();

        searchSequenceEditor = new SearchSequenceEditor(this, DIALOGS_KEY_PREFIX, this, mainWindow);
        searchSequenceEditor.setEntryFactory(new SearchSequenceEditor.EntryFactory() {
            // Runs when an entry is added. Cancelling the dialog (null) or entering a blank path
            // returns null. Otherwise it returns a JreSearchEntry for the current project with the
            // trimmed path, so "  jre " becomes "jre".
            public Object createEntry(Component parent) {
                // a directory with a JRE, relative to the installation directory or absolute
                String path = JOptionPane.showInputDialog(parent, "Directory with a JRE (relative to the installation directory or absolute):", "Add Search Sequence Entry", JOptionPane.PLAIN_MESSAGE);
                if (path == null || path.trim().length() == 0) {
                    return null;
                }
                SearchSequence.JreSearchEntry entry = new SearchSequence.JreSearchEntry(getMainWindow().getProject());
                entry.setPath(path.trim());
                return entry;
            }
        });

        buttonBar = new JdkSettingsPanel(mainWindow, mainWindow, this);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        GridBagConstraints constraints = new GridBagConstraints();
        // The three sections stack in the same grid column, one row each.
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets = new Insets(3, 3, 3, 3);

        add(createJavaVersionPanel(), constraints);

        constraints.gridy++;
        // The search-sequence panel takes all extra vertical space; the version panel and the
        // button bar keep their preferred height.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(createSearchSequencePanel(), constraints);

        constraints.gridy++;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttonBar, constraints);

        constraints.gridy++;
    }

    private JPanel createJavaVersionPanel() {
        JPanel panel = createTitledPanel("Java Version");

        // Inner grid: row 0 holds the note across three columns. Rows 1 and 2 hold a label in
        // column 0, a field in column 1 and an example in column 2. Row 3 holds the beta checkbox
        // across columns 0 and 1. The gridy-- and gridy -= 2 steps move back up so the later
        // columns of rows already used can be filled.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets = new Insets(3, 3, 0, 3);
        panel.add(javaVersionNote, constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;

        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        panel.add(createBoldLabel("Minimum version:"), constraints);
        constraints.gridy++;
        panel.add(new JLabel("Maximum version:"), constraints);
        constraints.gridy--;
        constraints.gridx = 1;
        panel.add(createFieldComponent(minVersionField, true), constraints);
        constraints.gridy++;
        panel.add(createFieldComponent(maxVersionField, true), constraints);
        constraints.gridy++;

        constraints.gridx = 0;
        constraints.gridwidth = 2;
        // The checkbox gets 5 extra pixels on top; this is undone right after, so the example
        // labels keep the 3-pixel inset.
        constraints.insets.top += 5;
        panel.add(allowBetaCheckBox, constraints);

        constraints.insets.top -= 5;
        constraints.gridwidth = 1;
        constraints.gridy -= 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The example column takes the extra width, so the two version fields keep their preferred
        // 10-column size.
        constraints.weightx = 1;
        constraints.gridx = 2;
        panel.add(new JLabel(" [e.g. 1.3]"), constraints);
        constraints.gridy++;
        panel.add(new JLabel(" [e.g. 1.4]"), constraints);
        constraints.gridy++;

        return panel;
    }

    private JPanel createSearchSequencePanel() {
        JPanel panel = createTitledPanel("JRE Search Sequence");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        panel.add(searchSequenceNote, constraints);
        constraints.gridy++;

        // The editor fills the rest of the titled panel below the note.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        panel.add(searchSequenceEditor, constraints);
        return panel;
    }

    @Override
    protected void postInit() {
        super.postInit();

        FocusListener focusListener = createFocusListener();
        minVersionField.addFocusListener(focusListener);
        minVersionField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getMinJavaVersion(false);
            }
        });
        maxVersionField.addFocusListener(focusListener);
        maxVersionField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getMaxJavaVersion(false);
            }
        });
        // The beta flag is written to the model on each click, not only in onShow.
        allowBetaCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getApplicationInfo().setAllowBeta(allowBetaCheckBox.isSelected());
            }
        });

        // Any "configModified" change in the editor marks the project as modified at once.
        searchSequenceEditor.addPropertyChangeListener("configModified", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                getMainWindow().setProjectModified(true);
            }
        });
    }


    private boolean validateVersionField(boolean required, JTextField field, String prefix) {
        // An empty optional value passes: it is not required, and the tokenizer yields no tokens.
        String version = field.getText().trim();
        if (required && version.length() == 0) {
            focusComponent("Please enter the " + prefix, field);
            return false;
        }
        // A whole value wrapped in ${...} is taken as a compiler variable and accepted without any
        // syntax check.
        if (version.startsWith("${") && version.endsWith("}")) {
            return true;
        }
        // The value is split on '.' and '_', and each piece must parse as an int. "1.8.0_45"
        // passes; "1.8b" fails, and so does a piece too large for an int, such as 9999999999. The
        // first bad piece focuses the field.
        StringTokenizer tokenizer = new StringTokenizer(version, "._");
        while (tokenizer.hasMoreTokens()) {
            String element = tokenizer.nextToken();
            try {
                Integer.parseInt(element);
            } catch (NumberFormatException e) {
                focusComponent("Please enter a valid " + prefix + ".", field);
                return false;
            }
        }
        return true;
    }

    private boolean validateSearchSequence() {
        if (searchSequenceEditor.getEntryCount() == 0) {
            // No component is passed to focusComponent here, so focus is moved afterwards by the
            // editor's own focusEntries.
            focusComponent("Please add at least one search sequence entry.", null);
            searchSequenceEditor.focusEntries();
            return false;
        }
        return true;
    }
}
