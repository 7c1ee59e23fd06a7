/*
 * Edits the application's identity in the project settings: full name, short name, version,
 * publisher and publisher URL, each in its own text field. loadValues copies the stored values
 * into the fields, and saveValues writes the trimmed field text back. validate checks the stored
 * settings, not the fields, for the three mandatory entries. The components are built in
 * createComponents, placed in layoutComponents and wired in addListeners, and each of these calls
 * its superclass first so the inherited setup runs before this step's own. Every field gets the
 * shared focus listener and a revert adapter that reads its original text from the settings.
 */
package com.install4j.gui.views.general;

import com.install4j.model.ProjectSettings;
import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.StepContext;
import com.install4j.gui.views.common.TextFieldRevertAdapter;
import com.ui.widgets.swing.text.InputField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AppInfoStep extends AbstractStep {
    /**
     * Key returned by getStepKey to identify this step.
     */
    private static final String appInfoStepKey = "install4j.steps.general.appInfo";

    private JTextField appNameField;
    private JTextField shortNameField;
    private JTextField versionField;
    private JTextField publisherField;
    private JTextField publisherUrlField;

    public AppInfoStep(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public String getTitle() {
        return "Application Info";
    }

    @Override
    public String getDescription() {
        return "In this step, you can enter general information about your application. This information will be used by other parts of the configuration. Text field with bold labels must be filled in.";
    }

    @Override
    public void loadValues(boolean fromDisk) {
        super.loadValues(fromDisk);
        // Reads from the same application info object that saveValues writes to, so a save
        // followed by a load round-trips the trimmed text.
        ProjectSettings s = getContext().getProject().getApplicationInfo();
        appNameField.setText(s.getAppName(false));
        shortNameField.setText(s.getShortName(false));
        versionField.setText(s.getVersion(false));
        publisherField.setText(s.getPublisher(false));
        publisherUrlField.setText(s.getPublisherUrl(false));
    }

    @Override
    public void saveValues() {
        super.saveValues();
        ProjectSettings s = getContext().getProject().getApplicationInfo();
        // Values are trimmed before storing, so "  My App " is saved as "My App". Whitespace-only
        // input becomes an empty string, which validate then rejects for the three mandatory
        // fields.
        s.setAppName(appNameField.getText().trim());
        s.setShortName(shortNameField.getText().trim());
        s.setVersion(versionField.getText().trim());
        s.setPublisher(publisherField.getText().trim());
        s.setPublisherUrl(publisherUrlField.getText().trim());
    }

    @Override
    public boolean validate() {
        // The checks run in display order and return at the first failure, so with both name and
        // version empty only the name message is shown. Publisher and publisher URL are optional
        // and never checked.
        ProjectSettings s = getSettings();
        if (s.getAppName(false).trim().length() == 0) {
            showError("Please enter the name of the application.", appNameField);
            return false;
        }
        if (s.getShortName(false).trim().length() == 0) {
            showError("Please enter the short name of the application.", shortNameField);
            return false;
        }
        if (s.getVersion(false).trim().length() == 0) {
            showError("Please enter the version of the application.", versionField);
            return false;
        }
        return true;
    }

    @Override
    protected String getStepKey() {
        return appInfoStepKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        appNameField = new InputField();
        // Short name and version get a fixed width of 15 columns, and layoutComponents keeps these
        // two at that width instead of stretching them.
        shortNameField = new InputField(15);
        versionField = new InputField(15);
        publisherField = new InputField();
        publisherUrlField = new InputField();
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        // The grid has three columns: labels at gridx 0, fields at gridx 1 and example text at
        // gridx 2. Row 0 holds only the "Examples:" heading, so rows 1 to 5 each line up a label,
        // its field and its example.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 3, 5, 3);
        add(createBoldLabel("Examples:"), constraints);
        // Only the heading row keeps the extra 5-pixel bottom gap; the example rows below it use
        // no bottom inset.
        constraints.insets.bottom = 0;
        constraints.gridy++;
        add(new JLabel("[My Application]"), constraints);
        constraints.gridy++;
        add(new JLabel("[myapp]"), constraints);
        constraints.gridy++;
        add(new JLabel("[3.1.1]"), constraints);
        constraints.gridy++;
        add(new JLabel("[My Company]"), constraints);
        constraints.gridy++;
        add(new JLabel("[http://mycompany.com]"), constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        // The first three labels are bold, matching the three fields that validate requires.
        add(createBoldLabel("Full Name:"), constraints);
        constraints.gridy++;
        add(createBoldLabel("Short Name:"), constraints);
        constraints.gridy++;
        add(createBoldLabel("Version:"), constraints);
        constraints.gridy++;
        add(new JLabel("Publisher:"), constraints);
        constraints.gridy++;
        add(new JLabel("Publisher URL:"), constraints);

        constraints.gridy = 0;
        constraints.gridx++;
        // Only the field column gets horizontal weight, so extra width goes to the fields rather
        // than to the labels or examples.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 1;
        add(wrap(appNameField), constraints);
        constraints.gridy++;
        // NONE here and for the version field keeps both at their 15-column width; fill is set
        // back to HORIZONTAL for the two publisher fields.
        constraints.fill = GridBagConstraints.NONE;
        add(wrap(shortNameField), constraints);
        constraints.gridy++;
        add(wrap(versionField), constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        add(wrap(publisherField), constraints);
        constraints.gridy++;
        add(wrap(publisherUrlField), constraints);

        constraints.gridy++;
        // A blank panel in the row after the last field takes all spare vertical space, keeping
        // the form pinned to the top.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(new JPanel(), constraints);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        FocusListener focusListener = createFocusListener();
        appNameField.addFocusListener(focusListener);
        appNameField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getSettings().getAppName(false);
            }
        });
        shortNameField.addFocusListener(focusListener);
        shortNameField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getSettings().getShortName(false);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                // Typed spaces are consumed here so they never reach the short name field; every
                // other key goes on to the revert adapter's own handling.
                if (e.getKeyChar() == ' ')
                    e.consume();
                else
                    super.keyTyped(e);
            }
        });
        versionField.addFocusListener(focusListener);
        versionField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getSettings().getVersion(false);
            }
        });
        publisherField.addFocusListener(focusListener);
        publisherField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getSettings().getPublisher(false);
            }
        });
        publisherUrlField.addFocusListener(focusListener);
        publisherUrlField.addKeyListener(new TextFieldRevertAdapter(getContext()) {
            @Override
            public String getOriginalText() {
                return AppInfoStep.this.getSettings().getPublisherUrl(false);
            }
        });
    }

}
