/*
 * Property page for installer and uninstaller application entries, built on the configurable bean
 * page. initEditors creates a variables editor and a launcher integration editor. setConfiguration
 * hands them the selected ApplicationEntry, and addProperties mounts them as tabs next to the
 * entitlements, icon and, for custom applications, file set properties. Each editor is initialized
 * only when its component is added to the page. Variables are saved on deactivation if their tab
 * is showing, and a change to the executable name or directory refreshes the project tree.
 */
package com.install4j.gui.views.installer.applications;

import com.install4j.IconLoader;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.ExternalFile;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.model.Config;
import com.install4j.config.model.PrivilegeLevel;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.common.FileFilters;
import com.install4j.gui.views.common.icons.ExecutableIcon;
import com.install4j.gui.views.installer.applications.launcher.LauncherIntegrationEditor;
import com.install4j.gui.views.installer.beanproperties.CellEditorSupport;
import com.install4j.gui.views.installer.beanproperties.ConfigurableBeanPage;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.beanproperties.ScreenProperty;
import com.install4j.gui.views.installer.propertyeditor.FileEditorContext;
import com.install4j.gui.views.installer.propertyeditor.FileLocation;
import com.install4j.gui.views.installer.propertyeditor.cells.IconCellEditor;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;

public class ApplicationPropertiesPage extends ConfigurableBeanPage {
    public static final String FILESET_PROPERTY = "__install4j$fileset";
    public static final String ICON_PROPERTY = "__install4j$icon";
    public static final String ENTITLEMENTS_PROPERTY = "__install4j$entitlements";

    /**
     * Tab icons for the variables and launcher integration tabs added in addProperties.
     */
    private static final Icon VARIABLES_ICON = IconLoader.loadIcon("variable_24.png");
    private static final Icon LAUNCHER_ICON = IconLoader.loadIcon("launcher_integration_24.png");

    /**
     * Created in initEditors and dereferenced by setConfiguration, addProperties, onDeactivate and
     * refreshEditors, so those calls rely on initEditors having run first.
     */
    private InstallerVariablesEditor variablesEditor;
    private LauncherIntegrationEditor launcherEditor;

    public ApplicationPropertiesPage(InstallerView installerView) {
        super(installerView);
    }

    @Override
    public void setConfiguration(Config config) {
        // The cast requires an ApplicationEntry. Both editors receive the entry before the base
        // page handles the config.
        ApplicationEntry applicationEntry = (ApplicationEntry)config;
        variablesEditor.setApplicationEntry(applicationEntry);
        launcherEditor.setApplicationEntry(applicationEntry);
        super.setConfiguration(config);
    }

    @Override
    public ScreenType getType() {
        return ScreenType.APPLICATION;
    }

    protected ApplicationEntry asApplicationConfig(Config config) {
        return (ApplicationEntry)config;
    }

    @Override
    protected void initEditors() {
        super.initEditors();
        final InstallerContext2 ctx = getInstallerContext();
        variablesEditor = new InstallerVariablesEditor(ctx);
        launcherEditor = new LauncherIntegrationEditor(ctx);
    }

    @Override
    protected void registerEditors() {
        super.registerEditors();
        // Queues an editor for ExecutableIcon values under the default context. Each create call
        // builds a fresh IconCellEditor, which requires the installer context to be an
        // InstallerView.
        pendingEditors.add(new CellEditorSupport.EditorEntry(ExecutableIcon.class, new CellEditorFactory() {
            public CellEditor create() {
                return new IconCellEditor((InstallerView)getInstallerContext());
            }
        }, EditorContext.DEFAULT_CONTEXT));
    }

    @Override
    protected void addProperties(List properties) {
        // Entitlements, icon and the variables tab are always added. The file set property and
        // launcher tab appear only when the entry's application is a CustomApplication.
        super.addProperties(properties);
        addEntitlementsProperty(properties);
        addIconProperty(properties);
        addTab("Installer Variables", VARIABLES_ICON, variablesEditor);
        ApplicationEntry applicationEntry = (ApplicationEntry)getCurrentConfig();
        if (applicationEntry.getApplication() instanceof CustomApplication) {
            addFilesetProperty(properties);
            addTab("Launcher Integration", LAUNCHER_ICON, launcherEditor);
        }
    }

    @Override
    protected void onComponentAdded(JComponent component) {
        super.onComponentAdded(component);
        // Components are compared by identity, so each editor is initialized only when it is the
        // component being added.
        if (component == variablesEditor) {
            variablesEditor.initialize();
        } else if (component == launcherEditor) {
            launcherEditor.initialize();
        }
    }

    private void addEntitlementsProperty(List<Property> properties) {
        // Stored as an ExternalFile but edited as a File: the setter converts through
        // toExternalFile and the getter converts back through toFile.
        final ScreenProperty p = new ScreenProperty(ENTITLEMENTS_PROPERTY) {
            @Override
            public void setValue(Object o) {
                ((ApplicationEntry)ApplicationPropertiesPage.this.getCurrentConfig()).setEntitlements(toExternalFile((File)o));
            }

            @Override
            public Object getValue() {
                ExternalFile entitlements = ((ApplicationEntry)ApplicationPropertiesPage.this.getCurrentConfig()).getEntitlements(false);
                return toFile(entitlements);
            }
        };
        p.setType(File.class);
        // The chooser is limited to external files, files only, with an all-files filter and
        // content type OTHER.
        p.setEditorContext(new FileEditorContext(FileLocation.EXTERNAL, FileSelectionMode.FILES_ONLY.getJFileChooserMode(),
                "All files", FileFilters.ALL_FILES, FileContentType.OTHER, false));
        p.setDisplayName("Mac OS X entitlements file");
        p.setDescription("If you have configured code signing for Mac OS X, an entitlements file can unlock certain features on Mac OS X, such as iCloud storage or push notifications.");
        p.setCategory("Mac OS X");
        properties.add(p);
    }

    private void addFilesetProperty(List<Property> properties) {
        // Passes null as the order key, unlike the action properties, which use fixed numbers.
        Property p = new ScreenProperty(FILESET_PROPERTY, null) {
            @Override
            public void setValue(Object o) {
                ((ApplicationEntry)ApplicationPropertiesPage.this.getCurrentConfig()).setFileSet((String)o);
            }

            @Override
            public Object getValue() {
                return ((ApplicationEntry)ApplicationPropertiesPage.this.getCurrentConfig()).getFileSet();
            }
        };
        p.setType(String.class);
        // FILESET_EDITOR comes from the base page and supplies the file set choices.
        p.setEditorContext(FILESET_EDITOR);
        p.setCategory("Executable");
        p.setDisplayName("File set");
        p.setDescription("Choose the file set to which the installer application is added. File sets can be defined on the Files->Define Distribution Tree step.");
        properties.add(p);
    }

    private void addIconProperty(List<Property> properties) {
        Property p = new ScreenProperty(ICON_PROPERTY, null) {
            @Override
            public void setValue(Object o) {
                // do nothing
            }

            @Override
            public Object getValue() {
                return ((InstallerView)ApplicationPropertiesPage.this.getInstallerContext()).getInstallerIcon();
            }
        };
        p.setType(ExecutableIcon.class);
        p.setCategory("Executable");
        p.setDisplayName("Executable icon");
        p.setDescription("By default, a standard installer icon is used for the executable. To customize the icon, press the customizer button in the configuration pane.");
        properties.add(p);
    }

    @Override
    protected void propertyChanged(PropertyChangeEvent propertyChangeEvent, PropertyDescriptor pd) {
        super.propertyChanged(propertyChangeEvent, pd);
        String propertyName = propertyChangeEvent.getPropertyName();
        // Only the executable name and directory trigger a refresh of the project tree; other
        // changes leave the tree as is.
        if (propertyName.equals("executableName") || propertyName.equals("executableDirectory")) {
            getInstallerContext().getProject().refreshTree();
        }
    }

    @Override
    public void onDeactivate() {
        // Variables are saved only while their editor is showing; edits in a hidden variables tab
        // are not saved here.
        if (variablesEditor.isShowing()) {
            variablesEditor.saveVariables();
        }
    }

    public void refreshEditors() {
        // Reloads the variables editor from its entry and applies pending launcher integration
        // changes.
        variablesEditor.reload();
        launcherEditor.applyChanges();
    }

    @Override
    protected Object[] getAllowedPrivilegeLevels() {
        // Restricts the privilege level choices for applications to ELEVATE and NONE.
        return new Object[]{PrivilegeLevel.ELEVATE, PrivilegeLevel.NONE};
    }

    @Override
    protected Config toConfig(Config config) {
        return asApplicationConfig(config);
    }
}
