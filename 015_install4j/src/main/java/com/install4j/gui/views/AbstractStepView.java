package com.install4j.gui.views;

import com.install4j.Install4JGUIHelper;
import com.install4j.compiler.CompilerSupport;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.variables.VariableChooserButton;
import com.melmedor.components.ValueUndoManager;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A step of the project configuration in the main window: a title, a description and a form
 * that edits the project. The form is built by createControls and addControls; activate binds it
 * to the project each time the step is shown.
 */
public abstract class AbstractStepView extends JPanel {
    private final Install4JFrame frame;
    private final ValueUndoManager undoManager;
    private boolean created;

    protected AbstractStepView(Install4JFrame frame) {
        this.frame = frame;
        this.undoManager = new ValueUndoManager(frame);
    }

    private Section section;
    private final java.awt.event.FocusListener focusListener = new java.awt.event.FocusAdapter() {
        public void focusLost(java.awt.event.FocusEvent e) {
            reloadConfig();
        }
    };

    /**
     * A step of a section of a project window: the form is laid out by layoutComponents and
     * filled from the section's project by loadConfig.
     */
    protected AbstractStepView(Section section) {
        this.frame = null;
        this.undoManager = null;
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    public com.install4j.config.ProjectConfig getConfig() {
        return section.getFrame().getConfig();
    }

    public com.install4j.config.jre.JreApplicationConfig getApplicationConfig() {
        return getConfig().getApplicationConfig();
    }

    public boolean isOptionalStep() {
        return true;
    }

    /**
     * Lays out the form and loads the project into it.
     */
    protected void initView() {
        layoutComponents();
        loadConfig(false);
    }

    protected void layoutComponents() {
        setLayout(new MigLayout("wrap 1, fill", "[grow, fill]"));
        JLabel title = new JLabel(getTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 2));
        add(title);
    }

    protected void addDescription() {
        add(new com.uikit.swing.widgets.MultiLineLabel(getDescription()), "gapbottom para");
    }

    /**
     * Fills the form from the project.
     */
    public void loadConfig(boolean fromMemory) {
    }

    /**
     * Writes the form into the project.
     */
    public void reloadConfig() {
    }

    /**
     * Writes the form into the project when a field loses the focus.
     */
    public java.awt.event.FocusListener getFocusListener() {
        return focusListener;
    }

    public void modified() {
        section.getFrame().setModified(true);
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public Install4JFrame getFrame() {
        return frame;
    }

    public ValueUndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * Builds the form on the first activation.
     */
    public void activate(boolean start) {
        if (!created) {
            created = true;
            createControls();
            addControls();
            if (getHelpTopic() != null) {
                Install4JGUIHelper.enableHelp(this, getHelpTopic());
            }
        }
    }

    public boolean validateInput() {
        return true;
    }

    public String getHelpTopic() {
        return null;
    }

    protected boolean usesScrollPane() {
        return true;
    }

    protected void createControls() {
    }

    protected void addControls() {
    }

    /**
     * The title and description on top, then one section below the other.
     */
    protected void initLayout() {
        setLayout(new MigLayout("wrap 1, fillx", "[grow, fill]"));
        JLabel title = new JLabel(getTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 2));
        add(title);
        add(new com.uikit.swing.widgets.MultiLineLabel(getDescription()), "gapbottom para");
    }

    protected JPanel createSection(String title) {
        JPanel section = new JPanel();
        section.setBorder(BorderFactory.createTitledBorder(title));
        return section;
    }

    protected JComponent wrapField(JTextField field) {
        return VariableChooserButton.createBox(field, frame);
    }

    protected void showValidationError(String message, JComponent component) {
        if (component != null) {
            component.requestFocusInWindow();
        }
        JOptionPane.showMessageDialog(frame, message, getTitle(), JOptionPane.WARNING_MESSAGE);
    }

    public void fireModified() {
        frame.setConfigModified(true);
    }

    /**
     * Extension variables given as system properties "install4j.NAME", as in a build.
     */
    protected CompilerSupport.Context getContext() {
        return new CompilerSupport.Context() {
            public String getExtensionVariable(String name, String defaultValue) {
                return System.getProperty("install4j." + name, defaultValue);
            }

            public boolean getBooleanProperty(String key, boolean defaultValue) {
                return Boolean.parseBoolean(System.getProperty("install4j." + key, String.valueOf(defaultValue)));
            }
        };
    }
}
