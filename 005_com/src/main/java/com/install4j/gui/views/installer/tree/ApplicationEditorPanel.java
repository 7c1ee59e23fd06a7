/*
 * Adds a "Custom Icon" tab to the generic property editor for application configs. initComponents
 * creates the icon section, customizeProperties adds it as a tab, setTarget passes the current
 * application to it, and commitEdits saves it after the inherited commit. Changes to the
 * executable name or directory also clear the main window's build message.
 */
package com.install4j.gui.views.installer.tree;

import com.install4j.Install4jGui;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.List;

import javax.swing.Icon;

public class ApplicationEditorPanel extends PropertyEditorPanel<ApplicationConfig> {

    private static final Icon CUSTOM_ICON = Install4jGui.loadIcon("tab_custom_icon_24.png");

    private ApplicationIconSection customIconTab;

    public ApplicationEditorPanel(ScreensAndActionsStep screensAndActionsStep) {
        super(screensAndActionsStep);
    }

    @Override
    public void setTarget(AbstractBeanNode target) {
        super.setTarget(target);
        // customIconTab is only assigned in initComponents, so this relies on that having run
        // first; the cast assumes the target is always an ApplicationConfig.
        customIconTab.setApplication((ApplicationConfig) target);
    }

    @Override
    protected ApplicationConfig castTarget(AbstractBeanNode config) {
        return (ApplicationConfig) config;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        customIconTab = new ApplicationIconSection(getInstallerContext());
    }

    @Override
    protected void customizeProperties(List<Property> propertyList) {
        super.customizeProperties(propertyList);
        getTabbedPane().addTab("Custom Icon", CUSTOM_ICON, customIconTab);
    }

    @Override
    public void commitEdits() {
        super.commitEdits();
        // Runs after the inherited properties are committed; the section writes only when it
        // reports unsaved changes.
        customIconTab.saveIfDirty();
    }

    @Override
    protected void firePropertyListener(PropertyChangeEvent event, PropertyDescriptor descriptor) {
        super.firePropertyListener(event, descriptor);
        final String propertyName = event.getPropertyName();
        // Only these two property names clear the build message; any other property change leaves
        // it as it is.
        if (propertyName.equals("executableName") || propertyName.equals("executableDirectory")) {
            getInstallerContext().getMainWindow().clearBuildMessage();
        }
    }
}
