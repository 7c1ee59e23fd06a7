/*
 * Editable table of JDK definitions, in which each row is a JdkRow around one JdkSettings. It
 * converts between a settings list and rows, adds JDKs by letting the user pick a home directory,
 * and checks such directories through JVMLocator. It also answers name lookups and version-cell
 * refreshes for the rows. The static initializer registers three String cell editors under the
 * contexts that JdkColumn uses. Because JdkColumn reads PLAIN_STRING_CONTEXT, initializing
 * JdkColumn also initializes this class, so the editors are registered by then.
 */
package com.install4j.gui.views.jdk;

import com.ui.common.widgets.ProjectFileChooser;
import com.install4j.Install4jGui;
import com.install4j.ide.JdkSettings;
import com.install4j.runtime.installer.platform.JVMLocator;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class JdkTablePanel extends com.base.gui.swing.table.TablePanel<JdkRow> {

    public final static EditorContext PLAIN_STRING_CONTEXT = new EditorContext("plainString");
    /**
     * Shared by all instances. It holds the parent of the last chosen directory and is the
     * chooser's start point when no existing file is given; it is null until a first choice is
     * made.
     */
    private static File lastDirectory;

    public JdkTablePanel(Component base) {
        super(base);
    }

    /**
     * Returns null when the chooser is cancelled or the directory is rejected. A non-null
     * selectedJdkName replaces any generated name, and the new row is appended and the table
     * updated.
     */
    public JdkRow addJdk(String selectedJdkName) {
        JdkSettings jdkSettings = new JdkSettings();

        String jdkHome = chooseJdkDirectory(null, "Choose JDK home directory");
        if (jdkHome != null && configureFromHome(jdkHome, jdkSettings)) {
            if (selectedJdkName != null) {
                jdkSettings.setName(selectedJdkName);
            }
            JdkRow row = new JdkRow(jdkSettings, this);
            addRow(row);
            updateTable();
            return row;
        } else {
            return null;
        }
    }

    public void setJdks(List<JdkSettings> jdks) {
        // The rows wrap the given JdkSettings objects themselves, so row edits change those
        // objects.
        List<JdkRow> rows = new ArrayList<JdkRow>(jdks.size());
        for (JdkSettings jdk : jdks) {
            rows.add(new JdkRow(jdk, this));
        }
        setRows(rows);
    }

    public List<JdkSettings> getJdks() {
        List<JdkRow> rows = getRows();
        // Returns each row's own settings object, in row order.
        List<JdkSettings> jdks = new ArrayList<JdkSettings>(rows.size());
        for (JdkRow row : rows) {
            jdks.add(row.getJdkConfig());
        }
        return jdks;
    }

    @Override
    public com.base.gui.swing.table.ColumnType[] getColumns() {
        return JdkColumn.values();
    }

    @Override
    protected void addEmptyJdk() {
        JdkRow row = addJdk(null);
        if (row != null) {
            // Starts editing the name cell of the new row, so the user can rename it right away.
            getTable().editCellAt(getTableModel().getRowIndex(row), JdkColumn.NAME.ordinal());
        }
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? "JDKs" : "JDK";
    }

    public String chooseJdkDirectory(File selectedFile, String title) {
        // A path that does not exist also falls back to lastDirectory.
        JFileChooser jfc = new ProjectFileChooser(selectedFile == null || !selectedFile.exists() ? lastDirectory : selectedFile);
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jfc.setDialogTitle(title);
        // Accepts only an existing directory; anything else returns null. For example, choosing
        // /opt/jdk-17 returns its absolute path and sets lastDirectory to /opt.
        if (jfc.showDialog(getOwnerComponent(), "Choose") == JFileChooser.APPROVE_OPTION) {
            File newFile = jfc.getSelectedFile();
            if (newFile.exists() && newFile.isDirectory()) {
                lastDirectory = newFile.getParentFile();
                return newFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * A directory that JVMLocator cannot identify is rejected with an error message and false.
     * Otherwise the method stores version, JRE flag and home in jdkSettings and returns true; a
     * JRE still succeeds but triggers a warning.
     */
    public boolean configureFromHome(String jdkHome, JdkSettings jdkSettings) {
        JVMLocator.JVMLocation jvmLocation = JVMLocator.getJVMLocation(new File(jdkHome));
        if (jvmLocation == null) {
            Install4jGui.showMessage(this, "<html>The directory<br><br><b>" + jdkHome + "</b><br><br>" +
                    "does not contain a valid JRE or JDK.", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            jdkSettings.setVersion(jvmLocation.getVersion());
            jdkSettings.setJreOnly(!jvmLocation.isJDK());
            jdkSettings.setJavaHome(jdkHome);
            // A name is built from the version and made unique against the current rows only when
            // getResolvedJavaHome() returns an empty string at this point.
            if (jdkSettings.getResolvedJavaHome().length() == 0) {
                jdkSettings.setName(buildJdkName(jdkSettings));
                com.base.gui.swing.util.NameUtil.makeUnique(jdkSettings, getJdks());
            }
            if (jdkSettings.isJreOnly()) {
                Install4jGui.showMessage(this, "<html>The directory<br><br><b>" + jdkHome + "</b><br><br>" +
                        "contains a JRE.<br><br>Please note that full code completion functionality requires a JDK.", JOptionPane.WARNING_MESSAGE);
            }

            return true;
        }
    }

    // keeps only the first two parts of the version, e.g. "JDK 1.8"
    private String buildJdkName(JdkSettings jdkSettings) {
        String version = jdkSettings.getVersion();
        String prefix = jdkSettings.isJreOnly() ? "JRE " :  "JDK ";
        // "17.0.2" gives firstDot 2, secondDot 4 and "JDK 17.0". "11" or "11.0" have no second dot
        // and are kept whole, and a JRE gets the "JRE " prefix.
        int firstDot = version.indexOf('.');
        if (firstDot < 0) {
            return prefix + version;
        } else {
            int secondDot = version.indexOf('.', firstDot + 1);
            if (secondDot < 0) {
                return prefix + version;
            } else {
                return prefix + version.substring(0, secondDot);
            }
        }
    }

    public void refreshJavaVersion(JdkRow row) {
        com.base.gui.swing.table.RowTableModel model = getTableModel();
        // Fires an update for the version cell only, so the table repaints the value
        // configureFromHome stored.
        model.fireTableCellUpdated(model.getRowIndex(row), JdkColumn.JAVA_VERSION.ordinal());
    }

    /**
     * Compares name with each row's resolved Java home using exact, case-sensitive equals, and
     * returns true on the first match.
     */
    public boolean hasJdkNamed(String name) {
        for (JdkRow row : getRows()) {
            if (row.getJdkConfig().getResolvedJavaHome().equals(name)) {
                return true;
            }
        }
        return false;
    }

    static {
        // Each factory builds a new editor per request. The registration contexts are the same
        // objects that the JdkColumn definitions reference.
        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new JdkHomeEditor();
            }
        }, JdkHomeEditor.EDITOR_CONTEXT);
        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new JavadocDirectoryEditor();
            }
        }, JavadocDirectoryEditor.EDITOR_CONTEXT);
        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new TextFieldCellEditor(String.class);
            }
        }, PLAIN_STRING_CONTEXT);
    }
}
