/*
 * Table row that wraps one JdkSettings object belonging to a JdkTablePanel. getValueAt and
 * setValueAt map each JdkColumn to a getter or setter on that object, so committed edits change it
 * directly. validate checks each edit before it is applied. For the home column it also fills in
 * the settings and schedules a repaint of the version cell through the parent panel.
 */
package com.install4j.gui.views.jdk;

import com.install4j.ide.JdkSettings;
import com.jidesoft.validation.ValidationResult;

import java.io.File;

import javax.swing.SwingUtilities;

public class JdkRow extends com.base.gui.swing.table.TableRow<JdkColumn> {
    private JdkTablePanel parentPanel;
    private JdkSettings jdkConfig;

    public JdkRow(JdkSettings jdkConfig, JdkTablePanel parentPanel) {
        this.jdkConfig = jdkConfig;
        this.parentPanel = parentPanel;
    }

    public JdkSettings getJdkConfig() {
        return jdkConfig;
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object newValue, JdkColumn column, com.base.gui.swing.table.TablePanel tablePanel) {
        // val is the trimmed newValue. newValue is compared with oldValue to detect an unchanged name.
        String val = ((String) newValue).trim();
        // Every editable column is a String column, so the cast above holds. JAVA_VERSION has no
        // case here and falls through to OK.
        switch (column) {
            case NAME:
                if (val.length() == 0) {
                    return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "Please enter a name for this JDK.");
                } else if (!newValue.equals(oldValue) && parentPanel.hasJdkNamed(val)) {
                    return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "This name already exists.");
                }
                break;
            case JAVA_HOME:
                if (val.length() == 0) {
                    return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "Please enter a home directory of a JDK.");
                } else {
                    // configureFromHome writes version, JRE flag and home into jdkConfig during
                    // validation, before setValueAt runs, and shows its own error message on
                    // failure. So this result carries no text and reverts the cell.
                    if (!parentPanel.configureFromHome(val, jdkConfig)) {
                        return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_REVERT);
                    }
                    // Deferred to the event queue so the version cell repaints only after the
                    // current edit has finished; by then the new version is already stored.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            parentPanel.refreshJavaVersion(JdkRow.this);
                        }
                    });
                }
                break;
            case JAVADOC_DIRECTORY:
                // An empty value is allowed. Otherwise the directory must contain index.html:
                // "/docs/api" passes only if "/docs/api/index.html" exists.
                if (val.length() > 0) {
                    if (!new File(val, "index.html").exists()) {
                        return new ValidationResult(0, false, ValidationResult.FAIL_BEHAVIOR_PERSIST, "Please enter a valid Javadoc directory for this JDK.");
                    }
                }
                break;
        }
        return ValidationResult.OK;
    }

    @Override
    protected Object getValueAt(JdkColumn column) {
        switch (column) {
            case NAME:
                return jdkConfig.getName(false);
            case JAVA_HOME:
                return jdkConfig.getJavaHome();
            case JAVADOC_DIRECTORY:
                return jdkConfig.getJavadocDirectory();
            case JAVA_VERSION:
                return jdkConfig.getVersion();
            default:
                // Reached only for a JdkColumn constant that has no case above.
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected void setValueAt(Object newValue, JdkColumn column) {
        switch (column) {
            case NAME:
                jdkConfig.setName((String) newValue);
                break;
            case JAVA_HOME:
                jdkConfig.setJavaHome((String) newValue);
                break;
            case JAVADOC_DIRECTORY:
                jdkConfig.setJavadocDirectory((String) newValue);
                break;
            // JAVA_VERSION lands here and throws; the version is written only by
            // configureFromHome.
            default:
                throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected Class<JdkColumn> getColumnClass() {
        return JdkColumn.class;
    }
}
