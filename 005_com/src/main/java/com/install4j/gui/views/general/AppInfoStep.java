/*
 * Form step that edits the application's full name, short name, version, publisher and publisher
 * URL held in the project's ApplicationInfo. preInit creates the five text fields, which
 * setupLayout and postInit then use, so it has to run before both. setupLayout places labels,
 * fields and example values in a grid, and postInit attaches focus and key listeners. onActivated
 * copies the model into the fields and onShow copies trimmed field text back into the model.
 * canProceed checks the model rather than the fields for the three required values.
 */
package com.install4j.gui.views.general;

import com.install4j.config.ApplicationInfo;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.GeneralStepPanel;
import com.install4j.gui.views.common.RevertingKeyAdapter;
import com.framework.core.swing.text.DefaultTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AppInfoStep extends BaseFormPanel {
    private static final String APP_INFO_KEY = "install4j.steps.general.appInfo";

    /**
     * All five fields stay null until preInit creates them.
     */
    private JTextField fullNameField;
    private JTextField shortNameField;
    private JTextField versionField;
    private JTextField publisherField;
    private JTextField publisherUrlField;

    public AppInfoStep(GeneralStepPanel step) {
        super(step);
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
    public void onActivated(boolean ignoreSilentMode) {
        super.onActivated(ignoreSilentMode);

        // Overwrites whatever is in the fields with the values currently stored in the model.
        ApplicationInfo applicationInfo = getMainWindow().getProject().getApplicationInfo();
        fullNameField.setText(applicationInfo.getFullName(false));
        shortNameField.setText(applicationInfo.getShortName(false));
        versionField.setText(applicationInfo.getVersion(false));
        publisherField.setText(applicationInfo.getPublisher(false));
        publisherUrlField.setText(applicationInfo.getPublisherUrl(false));
    }

    @Override
    public void onShow() {
        super.onShow();

        // Stores trimmed text, so surrounding spaces never reach the model; for example, " 3.1.1 "
        // is stored as "3.1.1".
        ApplicationInfo applicationInfo = getMainWindow().getProject().getApplicationInfo();
        applicationInfo.setFullName(fullNameField.getText().trim());
        applicationInfo.setShortName(shortNameField.getText().trim());
        applicationInfo.setVersion(versionField.getText().trim());
        applicationInfo.setPublisher(publisherField.getText().trim());
        applicationInfo.setPublisherUrl(publisherUrlField.getText().trim());
    }

    @Override
    public boolean canProceed() {
        // Reads the stored ApplicationInfo, so edits count only once they have been written back
        // into the model. The checks run in the order full name, short name, version. The first
        // empty value focuses its field with a message and returns false, so each call shows at
        // most one message. Publisher and URL are never checked.
        ApplicationInfo info = getApplicationInfo();
        // Trimming means a value made only of spaces also counts as missing.
        if (info.getFullName(false).trim().length() == 0) {
            focusComponent("Please enter the name of the application.", fullNameField);
            return false;
        }
        if (info.getShortName(false).trim().length() == 0) {
            focusComponent("Please enter the short name of the application.", shortNameField);
            return false;
        }
        if (info.getVersion(false).trim().length() == 0) {
            focusComponent("Please enter the version of the application.", versionField);
            return false;
        }
        return true;
    }

    @Override
    protected String getHeader() {
        return APP_INFO_KEY;
    }

    @Override
    protected void preInit() {
        super.preInit();

        // Short name and version get a 15-column width and are not stretched in setupLayout; the
        // other three use the default width and fill the column horizontally.
        fullNameField = new DefaultTextField();
        shortNameField = new DefaultTextField(15);
        versionField = new DefaultTextField(15);
        publisherField = new DefaultTextField();
        publisherUrlField = new DefaultTextField();
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        // The grid has column 0 for labels, column 1 for inputs and column 2 for examples. Rows 1
        // to 5 hold one property each, and row 0 holds only the "Examples:" heading.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 5, 3);

        add(createBoldLabel("Examples:"), gridBagConstraints);

        // Only the heading keeps the 5-pixel bottom inset. Changing the shared Insets afterwards
        // does not affect it, because GridBagLayout copies the constraints on each add.
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.gridy = 1;
        add(new JLabel("[My Application]"), gridBagConstraints);
        gridBagConstraints.gridy = 2;
        add(new JLabel("[myapp]"), gridBagConstraints);
        gridBagConstraints.gridy = 3;
        add(new JLabel("[3.1.1]"), gridBagConstraints);
        gridBagConstraints.gridy = 4;
        add(new JLabel("[My Company]"), gridBagConstraints);
        gridBagConstraints.gridy = 5;
        add(new JLabel("[http://mycompany.com]"), gridBagConstraints);


        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Bold labels mark the three values canProceed requires; the publisher labels are plain
        // because those values are optional.
        add(createBoldLabel("Full Name:"), gridBagConstraints);
        gridBagConstraints.gridy = 2;
        add(createBoldLabel("Short Name:"), gridBagConstraints);
        gridBagConstraints.gridy = 3;
        add(createBoldLabel("Version:"), gridBagConstraints);
        gridBagConstraints.gridy = 4;
        add(new JLabel("Publisher:"), gridBagConstraints);
        gridBagConstraints.gridy = 5;
        add(new JLabel("Publisher URL:"), gridBagConstraints);

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 1;
        // Column 1 takes all extra horizontal space, so the label and example columns keep their
        // preferred width.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        gridBagConstraints.gridy = 1;
        add(createField(fullNameField), gridBagConstraints);
        gridBagConstraints.gridy = 2;
        // Short name and version keep their 15-column preferred width instead of stretching;
        // HORIZONTAL fill is restored for the publisher rows.
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(createField(shortNameField), gridBagConstraints);
        gridBagConstraints.gridy = 3;
        add(createField(versionField), gridBagConstraints);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 4;
        add(createField(publisherField), gridBagConstraints);
        gridBagConstraints.gridy = 5;
        add(createField(publisherUrlField), gridBagConstraints);

        // An empty filler panel in row 6 takes all extra vertical space, which keeps the form rows
        // packed at the top.
        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(new JPanel(), gridBagConstraints);
    }

    @Override
    protected void postInit() {
        super.postInit();

        // One focus listener from the base class is shared by all five fields.
        FocusListener focusListener = createFocusListener();

        fullNameField.addFocusListener(focusListener);
        // Each reverting adapter reads its saved value from the model through getSavedValue, so it
        // always reflects the last value written back by onShow.
        fullNameField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getFullName(false);
            }
        });
        shortNameField.addFocusListener(focusListener);
        shortNameField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getShortName(false);
            }

            @Override
            public void keyTyped(KeyEvent event) {
                if (event.getKeyChar() == ' ') {
                    event.consume();
                } else {
                    super.keyTyped(event);
                }
            }
        });
        versionField.addFocusListener(focusListener);
        versionField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getVersion(false);
            }
        });
        publisherField.addFocusListener(focusListener);
        publisherField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getPublisher(false);
            }
        });
        publisherUrlField.addFocusListener(focusListener);
        publisherUrlField.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getApplicationInfo().getPublisherUrl(false);
            }
        });
    }
}
