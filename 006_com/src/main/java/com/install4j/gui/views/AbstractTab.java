/*
 * Base panel for one tab inside an AbstractTabbedSection. It keeps a reference to that section and
 * reaches the frame, the project config and message display through it. The constructor calls
 * setupControls, setupComponent and setupEventHandlers in order. Text fields are wrapped in a box
 * with a variable chooser button. modified marks the frame's config as changed and then
 * synchronizes this tab.
 */
package com.install4j.gui.views;

import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.config.GeneralSettings;
import com.install4j.config.InstallerProject;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.variables.VariableChooserButton;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractTab extends JPanel implements TextFieldWrapper {

    /**
     * Measured once, when the class loads, from the preferred width of a new default JCheckBox.
     */
    protected static final int CHECKBOX_WIDTH = new JCheckBox().getPreferredSize().width;

    private AbstractTabbedSection section;

    public AbstractTab(AbstractTabbedSection section) {
        // The section is stored before the setup hooks run, so those hooks can already call
        // getSection and getFrame.
        this.section = section;
        setupControls();
        setupComponent();
        setupEventHandlers();
    }

    public abstract String getHeaderDescriptionText();

    public JComponent wrapTextField(JTextField textField) {
        return VariableChooserButton.createBox(textField, getSection().getFrame());
    }

    public JComponent wrapTextField(JTextField textField, boolean focusable) {
        return VariableChooserButton.createBox(textField, getSection().getFrame(), focusable);
    }

    public void initConfig(boolean initGUI) {
    }

    public void synchronizeConfig() {
    }

    public boolean isBuildPossible() {
        return true;
    }

    public void invalidateDisplayTextAreas() {
    }

    public void modified() {
        // Sets the modified flag first, then syncs only this tab's settings, not the whole
        // section.
        getFrame().setConfigModified(true);
        synchronizeConfig();
    }

    public AbstractSection getSection() {
        return section;
    }

    public Install4JFrame getFrame() {
        return getSection().getFrame();
    }

    public void select() {
    }

    protected abstract String getHelpId();

    protected void setupControls() {
    }

    protected void setupComponent() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new GridBagLayout());
        // getHelpId is called during construction, so subclass implementations must not rely on
        // fields set in their own constructor.
        Install4JGUIHelper.enableHelp(this, getHelpId());
    }

    protected void setupEventHandlers() {
    }

    public void showMessage(String message, JComponent component) {
        // Selects this tab first; the section's showMessage then brings the section itself forward
        // and focuses the component.
        section.setSelectedTab(this);
        section.showMessage(message, component);
    }

    protected FocusListener createSynchronizeListener() {
        return new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // On focus loss, every tab in the section is synchronized, which is wider than
                // modified, which syncs only this tab.
                section.synchronizeConfig();
            }
        };
    }

    protected GeneralSettings getApplicationConfig() {
        return getConfig().getProjectInfoSection();
    }

    protected InstallerProject getConfig() {
        return section.getFrame().getConfig();
    }

    protected JLabel createBoldLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    protected JPanel createBorderPanel(String text) {
        // Adds 3 pixels of padding inside the titled border on every side.
        int BORDER = 3;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(text), BorderFactory.createEmptyBorder(BORDER, BORDER, BORDER, BORDER)));
        return panel;
    }

}
