/*
 * Panel for choosing the project's design time Java runtime. It offers a runtime type, either
 * runtime JRE or JDK, and for JDK a combo of configured JDKs plus a button that opens the JDK
 * configuration dialog. loadSettings copies the project values into the controls, and saveSettings
 * writes them back and reports whether the change tracker saw a change. User changes to the type
 * or JDK selection notify the optional Refreshable listener. The combo and button are enabled only
 * while JDK is chosen.
 */
package com.install4j.gui.views.jdk;

import com.common.ui.swing.FileTypeSelector;
import com.framework.core.swing.MessageArea;
import com.install4j.Install4JApplication;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.CommonSettings;
import com.install4j.ide.JavaRuntimeType;
import com.install4j.ide.JdkSettings;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.ChangeTracker;
import com.install4j.gui.views.common.Refreshable;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JdkSettingsPanel extends JPanel implements ActionListener {
    private Window owner;
    private MainWindow mainFrame;
    /**
     * May be null; notifyChanged checks for that.
     */
    private Refreshable listener;

    private FileTypeSelector<JavaRuntimeType> jdkTypeSelector;
    private JdkComboBox jdkCombo;
    private JButton configureButton;
    /**
     * Created on first use and reused on later openings.
     */
    private JdkConfigDialog jdkDialog;

    public JdkSettingsPanel(Window owner, MainWindow mainFrame, Refreshable listener) {
        this.owner = owner;
        this.mainFrame = mainFrame;
        this.listener = listener;
        initComponents();
        buildLayout();
        addListeners();
    }

    public void loadSettings() {
        ApplicationInfo project = getProjectSettings();
        jdkTypeSelector.setSelectedValue(project.getDesignTimeJdkType());
        jdkCombo.populate(project.getDesignTimeJdkName());
        updateEnabledState();
    }

    /**
     * Both project setters run between start and stop of change tracking, and the return value is
     * whatever the tracker reports for those writes.
     */
    public boolean saveSettings() {
        ApplicationInfo project = getProjectSettings();
        ChangeTracker changeTracker = new ChangeTracker();
        project.startChangeTracking(changeTracker);
        project.setDesignTimeJdkType(jdkTypeSelector.getSelectedValue());
        project.setDesignTimeJdkName(jdkCombo.getSelectedJdkName());
        project.stopChangeTracking(changeTracker);
        return changeTracker.isChanged();
    }

    /**
     * The configure button opens the dialog. A type change updates the enabled state before
     * notifying, and a combo selection change only notifies.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == configureButton) {
            openJdkDialog();
        } else if (jdkTypeSelector.isSource(source)) {
            updateEnabledState();
            notifyChanged();
        } else if (source == jdkCombo) {
            notifyChanged();
        }
    }

    private void initComponents() {
        jdkTypeSelector = new FileTypeSelector<JavaRuntimeType>(JavaRuntimeType.values());
        jdkCombo = new JdkComboBox();
        configureButton = new JButton("Configure JDKs");
    }

    private void buildLayout() {
        // Three columns, with the middle one growing to hold the combo. The second row (the JRE
        // button and its note) has no grid alignment, so the note is not tied to the combo's
        // column.
        setLayout(new MigLayout("insets 3", "[][grow][]", "[][nogrid][]"));

        add(new MessageArea("The runtime libraries of the configured JDK will be used for code completion and script compilation. For JRE bundling, please see the media wizard."), "span, growx, wrap");
        add(jdkTypeSelector.getButton(JavaRuntimeType.RUNTIME_JRE));
        add(new JLabel("(reduced code completion functionality)"), "wrap");
        add(jdkTypeSelector.getButton(JavaRuntimeType.JDK));
        add(jdkCombo, "growx");
        add(configureButton, "wrap");
        setBorder(BorderFactory.createTitledBorder("Design Time JDK"));
    }

    private void addListeners() {
        configureButton.addActionListener(this);
        jdkTypeSelector.addActionListener(this);
        jdkCombo.addActionListener(this);
    }

    private void openJdkDialog() {
        if (jdkDialog == null) {
            jdkDialog = JdkConfigDialog.create(owner);
        }

        // Counted before the dialog opens, so the automatic selection below applies only when the
        // list goes from empty to exactly one JDK.
        int jdkCount = CommonSettings.getInstance().getJdks().size();
        String previousName = jdkCombo.getSelectedJdkName();
        // A non-empty name with no matching JdkSettings is the unconfigured String entry, so the
        // dialog is asked to offer to configure it.
        if (previousName.length() > 0) {
            if (jdkCombo.getSelectedJdk() == null) {
                jdkDialog.setPendingJdkName(previousName);
            }
        }
        jdkDialog.setVisible(true);
        if (jdkDialog.isCanceled()) {
            return;
        }

        // Saves the edited global JDK list right after OK.
        Install4JApplication.getInstance().saveCommonConfig();
        String jdkName = jdkCombo.getSelectedJdkName();
        List<JdkSettings> jdks = CommonSettings.getInstance().getJdks();
        // select the first JDK automatically when it is the only one configured
        if (jdkCount == 0) {
            if (jdks.size() == 1) {
                jdkName = jdks.get(0).getResolvedJavaHome();
            }
        }
        // Repopulates even when the name is unchanged, because the list of JDKs may have changed.
        // For example, with none configured before and one added at /opt/jdk, jdkName becomes its
        // resolved home. That differs from the previous "" and triggers notifyChanged.
        jdkCombo.populate(jdkName);
        if (!previousName.equals(jdkName)) {
            notifyChanged();
        }
    }

    private void updateEnabledState() {
        // Any type other than JDK disables both the combo and the button.
        boolean enabled = jdkTypeSelector.getSelectedValue() == JavaRuntimeType.JDK;
        jdkCombo.setEnabled(enabled);
        configureButton.setEnabled(enabled);
    }

    private ApplicationInfo getProjectSettings() {
        return mainFrame.getProject().getApplicationInfo();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.refresh();
        }
    }
}
