package com.install4j.gui.views.general;

import com.common.util.lang.VersionUtil;
import com.welneria.framework.gui.text.ExtendedTextField;
import com.install4j.config.GeneralSettings;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Sub-panel of the General Settings step for the Java version requirements of the application.
 * The minimum version is required, the maximum version is optional.
 */
public class JrePanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.general.javaVersion";

    private JTextField minVersionField;
    private JTextField maxVersionField;
    private JCheckBox allowBetaCheckBox;

    public JrePanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Java Version";
    }

    @Override
    public String getDescription() {
        return "Specify the version requirements for the JRE that your application will be started with. The maximum version is optional.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        minVersionField.setText(settings.getJavaMinVersion(false));
        maxVersionField.setText(settings.getJavaMaxVersion(false));
        allowBetaCheckBox.setSelected(settings.isAllowBetaVM());
    }

    @Override
    public void update() {
        GeneralSettings settings = getProjectConfig().getGeneralSettings();
        settings.setJavaMinVersion(minVersionField.getText().trim());
        settings.setJavaMaxVersion(maxVersionField.getText().trim());
        settings.setAllowBetaVM(allowBetaCheckBox.isSelected());
    }

    @Override
    public boolean isInputValid() {
        String minVersion = minVersionField.getText().trim();
        String maxVersion = maxVersionField.getText().trim();
        if (minVersion.length() == 0) {
            showInputError("Please enter the minimum Java version.", minVersionField);
            return false;
        }
        // compiler variable references cannot be compared
        if (minVersion.startsWith("${") || maxVersion.startsWith("${")) {
            return true;
        }
        if (!VersionUtil.isOrdered(minVersion, maxVersion)) {
            showInputError("The minimum version must be lower than the maximum version.", minVersionField);
            return false;
        }
        return true;
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        minVersionField = new ExtendedTextField(10);
        maxVersionField = new ExtendedTextField(10);
        allowBetaCheckBox = new JCheckBox("Allow JREs with a beta version number");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        FocusListener focusListener = createFocusListener();
        minVersionField.addFocusListener(focusListener);
        maxVersionField.addFocusListener(focusListener);
        allowBetaCheckBox.addActionListener(createActionListener());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new MigLayout("insets 3, wrap", "[][grow]", "[][]unrel[]"));
        add(createLabel("Minimum version:"));
        add(createField(minVersionField));
        add(new JLabel("Maximum version:"));
        add(createField(maxVersionField));
        add(allowBetaCheckBox, "spanx");
    }
}
