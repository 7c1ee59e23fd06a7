/*
 * Customizes the installation type screen: it shows an editable list of the screen's installation
 * types, writes that list back into the screen in saveValues, and builds the HTML for these types
 * in the project report. setObject binds the screen and loads its configs into the list, and until
 * then getInstallationTypes yields an empty list. Edits made in the list or the dialog reach this
 * class through fireInstallationTypesChanged, which fires a property change with both values null.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.framework.core.swing.MessageArea;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.components.TreeNode2;
import com.install4j.config.FileDistribution;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.installer.beaninfos.customizer.ComponentCustomizer;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InstallationTypesPanel extends ComponentCustomizer {
    private InstallationTypeList groupList;
    private InstallationTypeScreen screen;

    @Override
    protected void saveValues() {
        // The list's current items replace the screen's configs as a whole.
        screen.setInstallationTypeConfigs(groupList.getItems());
    }

    public void setObject(Object object) {
        // The cast throws ClassCastException for any object that is not an installation type
        // screen.
        screen = ((InstallationTypeScreen) object);
        groupList.setItems(getInstallationTypes());
    }

    public List<InstallationTypeConfig> getInstallationTypes() {
        // A fresh empty list is returned before a screen is bound, so the list and the report see
        // no types instead of null.
        if (screen == null) return new ArrayList<InstallationTypeConfig>();
        return screen.getInstallationTypeConfigs();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        groupList = new InstallationTypeList(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        addTab("Installation types", InstallationTypeRenderer.ICON_DEFAULT_24, createListPanel());
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        panel.add(new MessageArea("Installation types are defined by a configurable set of components. The first installation type is selected by default. "), "growx, wrap");
        panel.add(groupList, "grow, wrap");
        return panel;
    }

    public void fireInstallationTypesChanged() {
        // Old and new values are both null, and PropertyChangeSupport still delivers the event,
        // because it only suppresses events whose old and new values are equal and non-null.
        getPropertyChangeSupport().firePropertyChange("installationTypes", null, null);
    }

    public ProjectReportProperty[] getProjectReportProperties() {
        return new ProjectReportProperty[]{new ProjectReportProperty("Installation types", buildReportText())};
    }

    private String buildReportText() {
        final List<InstallationTypeConfig> configs = getInstallationTypes();
        // With no types the report value is null rather than an empty string.
        if (configs.size() == 0) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        for (InstallationTypeConfig config : configs) {
            // Each type produces one row: the title with its small icon, then a key-value table of
            // details, then the row end.
            HtmlReportExporter.writeIconRow(writer, buildConfigTitle(config), InstallationTypeRenderer.getIcon(config, false));
            appendConfigDetails(writer, config);
            HtmlReportExporter.writeRowEnd(writer);
        }
        writer.flush();
        return stringWriter.toString();
    }

    private String buildConfigTitle(InstallationTypeConfig config) {
        StringBuilder builder = new StringBuilder();
        builder.append("<b>");
        builder.append(HtmlEscaper.escape(config.getName()));
        builder.append("</b>");
        // Whether the id suffix appears depends on the export settings, not on the list's show-ids
        // toggle that the renderer uses.
        if (getExportSettings().isExportEnabled()) {
            builder.append("<font color=\"#808080\"> [ID ");
            builder.append(config.getId());
            builder.append("]</font>");
        }
        return builder.toString();
    }

    private void appendConfigDetails(PrintWriter writer, InstallationTypeConfig config) {
        // The description and the component names are HTML-escaped, while the components text
        // itself already contains list markup.
        String[][] keyValues = {{"Description", HtmlEscaper.escape(config.getDescription())},
                {"Display description", HtmlReportExporter.formatBoolean(config.isDisplayDescription())},
                {"User can customize components", HtmlReportExporter.formatBoolean(config.isUserCanCustomize())},
                {"Selected components", buildComponentsText(config)}};
        HtmlReportExporter.writeKeyValueTable(writer, keyValues, false);
    }

    private String buildComponentsText(InstallationTypeConfig config) {
        ComponentsSelectionType componentsSelectionType = config.getComponentsSelectionType();
        if (componentsSelectionType == ComponentsSelectionType.ALL) {
            return "All components";
        } else if (componentsSelectionType == ComponentsSelectionType.DEFAULT) {
            return "Default selected components";
        } else {
            // For a specific selection each stored id is looked up among the project's components,
            // and ids with no matching component are skipped. As a result, a list whose ids have
            // all vanished prints an empty bullet list rather than "(none selected)".
            StringBuffer sb = new StringBuffer();
            FileDistribution componentsDistribution = getParentWindow().getProject().getResourceList();
            List<String> selectedComponentIds = config.getSelectedComponentIds();
            if (selectedComponentIds.size() == 0) {
                sb.append("(none selected)");
            } else {
                sb.append("<ul>");
                for (String id : selectedComponentIds) {
                    TreeNode2 component = componentsDistribution.findComponent(id);
                    if (component != null) {
                        sb.append("<li>");
                        sb.append(HtmlEscaper.escape(component.getDisplayName(false)));
                        sb.append("</li>");
                    }
                }
                sb.append("</ul>");
            }
            return sb.toString();
        }
    }
}
