/*
 * Writes an HTML report of one application's configuration. The report has a header, its general
 * properties, predefined variables and optional launcher integration, then a nested table of
 * styles and screens, with each screen's actions and form components. Every item passes through
 * writeConfigItem, which draws an icon-and-name row from a reused cell renderer and then a
 * property table that lists only values differing from a freshly built default. The list writers
 * skip disabled items and recurse into groups, giving each group a nested table. A tableStarted
 * flag threads through every property writer so the table's opening tag is printed once, on the
 * first row actually written.
 */
package com.install4j.config;

import com.welneria.framework.util.ImageFiles;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.styles.ActionBaseConfig;
import com.install4j.config.styles.ActionConfig;
import com.install4j.config.styles.ActionListConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.ElevationType;
import com.install4j.config.styles.FormComponentConfig;
import com.install4j.config.styles.FormComponentContainer;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.config.styles.Style;
import com.install4j.config.styles.StyleGroupConfig;
import com.install4j.config.model.WizardIndex;
import com.install4j.config.model.WizardIndexChangeType;
import com.install4j.gui.HtmlUtil;
import com.install4j.gui.ProjectEditor;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.launchers.icons.IconRows;
import com.install4j.gui.views.installer.actions.ActionCellRenderer;
import com.install4j.gui.views.installer.forms.FormComponentEditor;
import com.install4j.gui.views.installer.forms.FormComponentRenderer;
import com.install4j.gui.views.installer.forms.FormEnvironment;
import com.install4j.gui.views.installer.forms.GroupFormComponentRenderer;
import com.install4j.gui.views.installer.styles.StyleCellRenderer;
import com.install4j.gui.views.installer.styles.StyleEditorProvider;
import com.install4j.gui.views.installer.properties.GroupLabelRenderer;
import com.install4j.gui.views.installer.properties.ItemValue;
import com.install4j.gui.views.installer.properties.PropertyEditor;
import com.install4j.gui.views.installer.screens.ApplicationListRenderer;
import com.install4j.gui.views.installer.screens.LinkCellRenderer;
import com.install4j.gui.views.installer.screens.ScreensAndActionsStep;
import com.install4j.gui.views.installer.screenbeans.StartupScreenRenderer;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.grid.StyledTableCellRenderer;

import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JTable;

/**
 * Hands itself to every renderer as their ShowIdsProvider and always answers false there, so
 * renderers never add IDs on their own; ID suffixes are written here instead, and only when the
 * project editor's own isShowIds is true.
 */
public class HtmlConfigReportWriter implements ShowIdsProvider {
    /**
     * Supplies the ID setting for the report and the window and frame given to bean customizers.
     */
    private ProjectEditor parentFrame;
    /**
     * Source of the property editors for groups, applications, screens and actions; the property
     * editors map internal property names to labels and display text.
     */
    private ScreensAndActionsStep editorProvider;
    private StyleEditorProvider styleEditorProvider;
    /**
     * Shared by all form component containers; writeFormComponents replaces its component list
     * before each container is written.
     */
    private FormComponentEditor formComponentEditorProvider;
    private ApplicationListRenderer applicationRenderer;
    private StartupScreenRenderer screenRenderer;
    private ActionCellRenderer actionRenderer;
    private FormComponentRenderer formComponentRenderer;
    private StyleCellRenderer styleRenderer;
    private LinkCellRenderer miscRenderer;
    private GroupFormComponentRenderer groupFormComponentRenderer;
    private GroupLabelRenderer groupRenderer;
    /**
     * Never displayed; it only serves as the table argument when a renderer is asked to configure
     * itself for an item.
     */
    private JTable table;

    /**
     * Renderers receive this writer before the constructor finishes, which only matters for
     * isShowIds, and that method reads no field.
     */
    public HtmlConfigReportWriter(ProjectEditor parentFrame) {
        editorProvider = new ScreensAndActionsStep(null);
        styleEditorProvider = new StyleEditorProvider(null);
        formComponentEditorProvider = new FormComponentEditor(null, null);
        applicationRenderer = new ApplicationListRenderer(true, this);
        screenRenderer = new StartupScreenRenderer(false, this);
        actionRenderer = new ActionCellRenderer(false, this);
        formComponentRenderer = new FormComponentRenderer(false, this);
        styleRenderer = new StyleCellRenderer(false, this, null);
        miscRenderer = new LinkCellRenderer(false, this);
        groupFormComponentRenderer = new GroupFormComponentRenderer(false, this);
        groupRenderer = new GroupLabelRenderer(false, this);
        table = new JTable();
        this.parentFrame = parentFrame;
    }

    @Override
    public boolean isShowIds() {
        return false;
    }

    /**
     * Sections are written in a fixed order: header, general properties, predefined variables,
     * launcher integration when it applies, then styles followed by screens in one shared table,
     * and finally the footer.
     */
    public void writeApplication(PrintWriter writer, ApplicationConfig application) {
        // Configures the application renderer for this item so that the getIcon call in the header
        // line returns this application's icon.
        applicationRenderer.getTableCellRendererComponent(table, new ItemValue(application), false, false, 0, 0);
        String id = null;
        // The ID suffix stays null unless the project editor shows IDs, in which case a grey
        // bracketed ID is passed to the header.
        if (parentFrame.isShowIds()) {
            id = " <font color=\"#888888\">[ID " + application.getDisplayedId() + "]</font>";
        }
        HtmlUtil.writeHeader(writer, application.toString(), applicationRenderer.getIcon(), id);
        writer.print("<small>Note: only properties with non-default values are shown<br/><br/></small>");

        writer.print("<br/><b>General properties:</b><br/><br/>");
        // showRow is false because the header already shows the application's icon and name, so
        // only its property section is written.
        writeConfigItem(writer, application, false);

        writer.print("<br/><b>Pre-defined installer variables:</b><br/><br/>");
        HtmlUtil.writeVariables(writer, application.getPredefinedVariables().getEntries(), "no variables defined");
        writer.print("</br>");

        final Bean bean = application.getOrInstantiateBean();
        // Launch schedule, mode and target launchers are reported only for custom applications
        // that have automatic launcher integration switched on.
        if (bean instanceof CustomApplication && application.isAutoLaunchIntegration()) {
            writer.print("<br/><b>Automatic launcher integration:</b><br/><br/>");
            HtmlUtil.writeTable(writer, new String[][]{
                    {"Launch schedule", application.getLaunchSchedule().toString()},
                    {"Launch mode", application.getLaunchMode().toString()},
                    {"Launch in a new process", HtmlUtil.formatBoolean(application.isLaunchInNewProcess())},
                    {"For launchers", buildLauncherList(application)}});
        }

        writer.print("<br/><b>Screens and actions:</b><br/><br/>");
        writer.print("<table border=\"0\">");
        writeStyles(writer, application.getStyleConfigs());
        writeScreens(writer, application.getScreenConfigs());
        writer.print("</table>");

        HtmlUtil.writeFooter(writer);
    }

    /**
     * A disabled item is skipped together with everything nested under it; items that are neither
     * style, group nor link produce no output.
     */
    public void writeStyles(PrintWriter writer, List<ConfigItem> list) {
        for (final ConfigItem configItem : list) {
            if (!configItem.isEnabled()) {
                continue;
            }

            if (configItem instanceof Style) {
                writeStyle(writer, (Style) configItem);
            } else if (configItem instanceof GroupConfig) {
                writeStyleGroup(writer, (GroupConfig) configItem);
            } else if (configItem instanceof LinkConfig) {
                // A link gets only its header row and, having no bean, an empty spacer row.
                writeConfigItem(writer, configItem, true);
            }
        }
    }

    /**
     * writeConfigItem leaves the group's property cell open, so the first closing tags end that
     * cell. A second row with an empty first column then holds a nested table of the group's
     * members, written recursively through writeStyles.
     */
    private void writeStyleGroup(PrintWriter writer, GroupConfig item) {
        writeConfigItem(writer, item, true);
        writer.print("</td></tr>");
        writer.print("<tr><td>&nbsp;</td><td>");
        writer.print("<br/><b>Styles in group:</b><br/><br/>");
        writer.print("<table border=\"0\">");
        writeStyles(writer, item.getBeanConfigs());
        writer.print("</table>");
        writer.print("</td></tr>");
    }

    private void writeStyle(PrintWriter writer, Style style) {
        // A false result means the style has a bean but no default bean and nothing was written,
        // so the form components and closing tags must be skipped too.
        if (!writeConfigItem(writer, style, true)) {
            return;
        }
        // Form components go inside the cell that writeConfigItem left open, under the style's
        // properties, and are written before the closing tags.
        writeFormComponents(writer, style);
        writer.print("</td></tr>");
    }

    /**
     * Returns a marker string when the application targets every launcher. Otherwise it builds an
     * HTML list of launcher names; IDs that no longer match a launcher are dropped, and an empty
     * ID list yields an empty list element.
     */
    private String buildLauncherList(ApplicationConfig application) {
        if (application.isAllLaunchers()) {
            return "[All launchers]";
        } else {
            StringBuilder buffer = new StringBuilder("<ul>");
            LaunchersConfig launchers = ((ConfigDocument) application.getDocument()).getLaunchers();
            for (String lid : application.getLauncherIds()) {
                final LauncherConfig launcher = launchers.findLauncher(lid);
                if (launcher != null) {
                    buffer.append("<li>");
                    buffer.append(launcher.getName(false));
                    buffer.append("</li>");
                }
            }
            buffer.append("</ul>");
            return buffer.toString();
        }
    }

    /**
     * Same skipping and dispatch rules as writeStyles, but screens also carry actions and form
     * components.
     */
    private void writeScreens(PrintWriter writer, List<ConfigItem> items) {
        for (final ConfigItem configItem : items) {
            if (!configItem.isEnabled()) {
                continue;
            }

            if (configItem instanceof ScreenConfig) {
                writeScreen(writer, (ScreenConfig) configItem);
            } else if (configItem instanceof GroupConfig) {
                writeScreenGroup(writer, (GroupConfig) configItem);
            } else if (configItem instanceof LinkConfig) {
                writeConfigItem(writer, configItem, true);
            }
        }
    }

    /**
     * Mirrors the style group layout: group rows, closing of the open cell, then a nested table of
     * member screens.
     */
    private void writeScreenGroup(PrintWriter writer, GroupConfig group) {
        writeConfigItem(writer, group, true);
        writer.print("</td></tr>");
        writer.print("<tr><td>&nbsp;</td><td>");
        writer.print("<br/><b>Screens in group:</b><br/><br/>");
        writer.print("<table border=\"0\">");
        writeScreens(writer, group.getBeanConfigs());
        writer.print("</table>");
        writer.print("</td></tr>");
    }

    /**
     * Members are written through writeActions, so any non-group member is rendered as a plain
     * action row.
     */
    private void writeActionGroup(PrintWriter writer, GroupConfig group) {
        writeConfigItem(writer, group, true);
        writer.print("</td></tr>");
        writer.print("<tr><td>&nbsp;</td><td>");
        writer.print("<br/><b>Actions in group:</b><br/><br/>");
        writer.print("<table border=\"0\">");
        writeActions(writer, group.getBeanConfigs());
        writer.print("</table>");
        writer.print("</td></tr>");
    }

    /**
     * The same form environment is passed down, so components inside the group see the environment
     * of the enclosing container.
     */
    private void writeFormComponentGroup(PrintWriter writer, FormEnvironment formEnvironment, GroupConfig group) {
        writeConfigItem(writer, group, true);
        writer.print("</td></tr>");
        writer.print("<tr><td>&nbsp;</td><td>");
        writer.print("<br/><b>Form components in group:</b><br/><br/>");
        writer.print("<table border=\"0\">");
        writeFormComponentList(writer, formEnvironment, group.getBeanConfigs());
        writer.print("</table>");
        writer.print("</td></tr>");

    }

    /**
     * Inside the screen's open property cell, the actions table comes before the form components,
     * and the cell is closed last.
     */
    private void writeScreen(PrintWriter writer, ScreenConfig screen) {
        if (!writeConfigItem(writer, screen, true)) {
            return;
        }
        List<ConfigItem> list = screen.getActionConfigs();
        // An empty action list writes neither the heading nor an empty table.
        if (list.size() > 0) {
            writer.print("<br/><b>Actions:</b><br/><br/>");
            writer.print("<table border=\"0\">");
            writeActions(writer, list);
            writer.print("</table>");
        }
        writeFormComponents(writer, screen);
        writer.print("</td></tr>");
    }

    /**
     * For a non-empty list, the shared editor provider is loaded with this container's components
     * and refreshed before the environment is built from it. The form component property editor
     * returned by getEditor therefore matches the container being written. An empty list writes
     * nothing.
     */
    private void writeFormComponents(PrintWriter writer, FormComponentContainer container) {
        List<ConfigItem> list;
        list = container.getFormComponentConfigs();
        if (list.size() > 0) {
            formComponentEditorProvider.setFormComponentConfigs(list);
            formComponentEditorProvider.refresh();
            FormEnvironment formEnvironment = new FormEnvironment(formComponentEditorProvider);
            writer.print("<br/><b>Form components:</b><br/><br/>");
            writer.print("<table border=\"0\">");
            writeFormComponentList(writer, formEnvironment, list);
            writer.print("</table>");
        }
    }

    /**
     * Every enabled item that is not a group is written as a single item, links included.
     */
    private void writeActions(PrintWriter writer, List<ConfigItem> list) {
        for (final ConfigItem configItem : list) {
            if (!configItem.isEnabled()) {
                continue;
            }

            if (configItem instanceof GroupConfig) {
                writeActionGroup(writer, (GroupConfig) configItem);
            } else {
                writeConfigItem(writer, configItem, true);
            }
        }
    }

    /**
     * Items that are neither groups nor form components are silently ignored.
     */
    private void writeFormComponentList(PrintWriter writer, FormEnvironment formEnvironment, List<ConfigItem> list) {
        for (final ConfigItem configItem : list) {
            if (!configItem.isEnabled()) {
                continue;
            }

            if (configItem instanceof GroupConfig) {
                writeFormComponentGroup(writer, formEnvironment, (GroupConfig) configItem);
            } else if (configItem instanceof FormComponentConfig) {
                FormComponentConfig fc = (FormComponentConfig) configItem;
                // Attaching the environment before writeConfigItem lets the renderer and editor
                // resolve the component against its container.
                fc.getFormComponent().setFormEnvironment(formEnvironment);
                writeConfigItem(writer, configItem, true);
            }
        }
    }

    /**
     * Returns false only when the item has a bean but no default bean, and in that case nothing
     * has been written yet. Otherwise it writes the optional header row, then either an open
     * property cell or an empty spacer row, and returns true. When a bean exists, the caller must
     * close the cell it opens.
     */
    public boolean writeConfigItem(PrintWriter writer, ConfigItem item, boolean showRow) {
        StyledTableCellRenderer renderer;
        PropertyDescriptor[] pds;
        Bean defaultBean = null;
        Bean bean = null;
        BeanInfo beanInfo;

        beanInfo = item.getBeanInfo();
        // The default bean is the reference every bean property is compared with; without it no
        // non-default filtering is possible, so the item is dropped.
        if (item.hasBean()) {
            bean = item.getOrInstantiateBean();
            defaultBean = item.getDefaultBean();
            if (defaultBean == null) {
                return false;
            }
        }

        renderer = getRenderer(item);

        if (showRow) {
            writer.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
            // Rendering into the hidden table sets the renderer's icon and text for this item;
            // they are read straight afterwards.
            renderer.getTableCellRendererComponent(table, new ItemValue(item), false, false, 0, 0);
            javax.swing.Icon icon = renderer.getIcon();
            ImageFiles.write(writer, HtmlUtil.getIconPath(icon), icon.getIconWidth(), icon.getIconHeight(), false);
            writer.print("</td><td style=\"padding-top:5 padding-bottom:5\"><b>");
            ImageFiles.writeRendererText(renderer, writer);
            writer.print("</b>");
            // Startup screen beans never get an ID suffix, even when IDs are shown.
            if (parentFrame.isShowIds() && !(bean instanceof StartupScreen)) {
                writer.print("<font color=\"#808080\"> [ID ");
                writer.print(item.getDisplayedId());
                writer.print("]</font>");
            }
            writer.print("</tr>\n");
        }

        if (item.hasBean()) {
            PropertyEditor editor = getEditor(item);
            initEditorBean(editor, item);

            // This cell is left open on purpose so callers can append actions or form components
            // before closing it.
            writer.print("<tr><td>&nbsp;</td><td>");

            pds = beanInfo.getPropertyDescriptors();

            // The order of rows is: comment, bean properties, customizer report properties, then
            // type-specific properties. Each step ORs in whether it wrote a row, so the table tag
            // appears once.
            boolean tableStarted = false;
            if (item.hasComment()) {
                // The comment is compared with an empty string, so an empty comment produces no
                // row; the fixed label skips the editor's label lookup.
                tableStarted |= writePropertyRow(writer, null, item.getComment(), "", tableStarted, "Comment", editor);
            }

            for (PropertyDescriptor propertyDescriptor : pds) {
                boolean writeProperty = writeBeanProperty(writer, propertyDescriptor, editor, bean, defaultBean, tableStarted);
                tableStarted |= writeProperty;
            }

            boolean customizerProperty = writeCustomizerProperties(writer, beanInfo, bean, editor, tableStarted);
            tableStarted |= customizerProperty;

            boolean writeProperty = writeItemProperties(writer, item, editor, tableStarted);
            tableStarted |= writeProperty;

            // Only a table that was actually opened gets closed, so an item with all-default
            // values leaves just the empty cell.
            if (tableStarted) {
                writer.print("\n</table>\n");
            }
        } else {
            writer.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
        }

        return true;
    }

    /**
     * Instantiates the customizer named by the bean descriptor, and only customizers that also
     * implement CustomizerCallback contribute rows. The parent window is set before the bean is
     * handed over, and the frame is passed only if the customizer asks for it. Any exception is
     * printed and swallowed, and rows written before it still count in the returned flag.
     */
    private boolean writeCustomizerProperties(PrintWriter writer, BeanInfo beanInfo, Bean bean, PropertyEditor editor, boolean tableStarted) {
        Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass == null) {
            return tableStarted;
        }
        try {
            Customizer customizer = (Customizer) customizerClass.newInstance();
            if (customizer instanceof CustomizerCallback) {
                CustomizerCallback cc = (CustomizerCallback) customizer;
                cc.setParentWindow(parentFrame.getWindow());
                customizer.setObject(bean);
                if (customizer instanceof ParentFrameSetter) {
                    ((ParentFrameSetter) customizer).setParentFrame(parentFrame);
                }
                final ProjectReportProperty[] projectReportProperties = cc.getProjectReportProperties();
                if (projectReportProperties != null && projectReportProperties.length > 0) {
                    for (ProjectReportProperty projectReportProperty : projectReportProperties) {
                        // With no default value to compare against, any non-null report value is
                        // shown; html is false, so a value the editor cannot format is printed
                        // without escaping.
                        tableStarted |= writePropertyRowValue(writer, null, projectReportProperty.getReportValue(), null, tableStarted, projectReportProperty.getPropertyName(), editor, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tableStarted;
    }

    /**
     * Applications always get their rows. Screen, action, form component and style types get them
     * only when the object is the matching class; otherwise control falls through to the group
     * check, so groups of any kind end up in writeGroupProperties. An unknown type throws
     * AssertionError.
     */
    private boolean writeItemProperties(PrintWriter writer, ConfigItem item, PropertyEditor editor, boolean tableStarted) {
        switch (item.getType()) {
            case APPLICATION:
                return writeApplicationProperties(writer, (ApplicationConfig) item, editor, tableStarted);
            case SCREEN:
                if (item instanceof ScreenConfig) {
                    return writeScreenProperties(writer, (ScreenConfig) item, editor, tableStarted);
                }
                break;
            case ACTION:
                if (item instanceof ActionConfig) {
                    return writeActionProperties(writer, (ActionConfig) item, editor, tableStarted);
                }
                break;
            case FORM_COMPONENT:
                if (item instanceof FormComponentConfig) {
                    return writeFormComponentProperties(writer, (FormComponentConfig) item, editor, tableStarted);
                }
                break;
            case STYLE:
                if (item instanceof Style) {
                    return writeStyleProperties(writer, (Style) item, editor, tableStarted);
                }
                break;
            default:
                throw new AssertionError(item.getType());
        }

        if (item instanceof GroupConfig) {
            tableStarted |= writeGroupProperties(writer, (GroupConfig) item, editor, tableStarted);
        }
        return tableStarted;
    }


    /**
     * The file set row is always added, while icon rows are added only when a custom icon is
     * used. The elevation type is compared against ElevationType.NONE rather than against a
     * default application.
     */
    private boolean writeApplicationProperties(PrintWriter writer, ApplicationConfig application, PropertyEditor editor, boolean tableStarted) {
        final Application bean = (Application) application.getOrInstantiateBean();
        final List<String[]> rows = new ArrayList<String[]>();
        ConfigDocument configDocument = (ConfigDocument) application.getDocument();
        // The file set row is compared with an empty string, so it disappears only when the
        // looked-up name is empty.
        rows.add(new String[]{"File set", ImageFiles.escape(configDocument.getFileSets().getFileSetName(application.getFileSetId()))});
        if (bean.isUseCustomIcon()) {
            List<String> iconFiles = new ArrayList<String>();
            // A null icon file becomes an empty path rather than failing.
            for (File icn : bean.getCustomIconImageFiles()) {
                iconFiles.add(getFilePath(icn));
            }
            IconRows.addIconRows(rows, bean.isUseCustomIcon(), "Use custom icon", iconFiles, application.getCustomIconValue(false), application.getCustomIconExtraValue(false));
        }
        for (String[] row : rows) {
            // the table counts as started once a row has actually been written
            tableStarted |= writePropertyRowValue(writer, null, row[1], "", tableStarted, row[0], editor, false);
        }
        // The null label makes the editor supply the label for this name; if the editor has none,
        // the row is silently skipped.
        tableStarted |= writePropertyRow(writer, "__install4j$actionElevationType", application.getElevationType(), ElevationType.NONE, tableStarted, null, editor);
        return tableStarted;
    }

    private String getFilePath(File f) {
        if (f == null) {
            return "";
        }
        return f.getPath();
    }

    /**
     * A fresh screen in the same document provides the default for every comparison, so only
     * settings changed from a new screen are listed.
     */
    private boolean writeScreenProperties(PrintWriter writer, ScreenConfig screen, PropertyEditor editor, boolean tableStarted) {
        ScreenConfig defaultScreen = new ScreenConfig(screen.getDocument());

        tableStarted |= writeActionBaseProperties(writer, screen, defaultScreen, tableStarted, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$postActivate", screen.getPostActivationScript(false), defaultScreen.getPostActivationScript(false), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$preActivate", screen.getPreActivationScript(false), defaultScreen.getPreActivationScript(false), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$validation", screen.getValidationScript(false), defaultScreen.getValidationScript(false), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$finishScreen", screen.isFinishScreen(), defaultScreen.isFinishScreen(), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$safeBackButton", screen.getBackButtonType(), defaultScreen.getBackButtonType(), tableStarted, null, editor);
        // The change type decides the extra rows: STEP adds just the index key, NEW adds every
        // wizard index setting, and any other type adds none.
        WizardIndexChangeType changeType = screen.getWizardIndexChangeType();
        tableStarted |= writePropertyRow(writer, "__install4j$wizardIndexChangeType", changeType, defaultScreen.getWizardIndexChangeType(), tableStarted, null, editor);

        if (changeType == WizardIndexChangeType.STEP) {
            tableStarted |= writePropertyRow(writer, "__install4j$wizardIndexKey", screen.getWizardIndexKey(), defaultScreen.getWizardIndexKey(), tableStarted, null, editor);
        } else if (changeType == WizardIndexChangeType.NEW) {
            final WizardIndex wizard = screen.getWizardIndex();
            final WizardIndex defaultWizard = defaultScreen.getWizardIndex();
            tableStarted |= writePropertyRow(writer, "__install4j$steps", wizard.getSteps(), defaultWizard.getSteps(), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$initialKey", wizard.getInitialKey(), defaultWizard.getInitialKey(), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$partiallyDefined", wizard.isPartiallyDefined(), defaultWizard.isPartiallyDefined(), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$numbered", wizard.isNumbered(), defaultWizard.isNumbered(), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$maxWidth", wizard.getMaxWidth(), defaultWizard.getMaxWidth(), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$minWidth", wizard.getMinWidth(), defaultWizard.getMinWidth(), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$background", wizard.getBackground(), defaultWizard.getBackground(), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$foreground", wizard.getForeground(), defaultWizard.getForeground(), tableStarted, null, editor);
            // Both image strings are wrapped in File objects, so the comparison is by File
            // equality and display goes through the editor's formatting for files.
            tableStarted |= writePropertyRow(writer, "__install4j$backgroundImage", new File(wizard.getBackgroundImage()), new File(defaultWizard.getBackgroundImage()), tableStarted, null, editor);
            tableStarted |= writePropertyRow(writer, "__install4j$backgroundImageAnchor", wizard.getBackgroundImageAnchor(), defaultWizard.getBackgroundImageAnchor(), tableStarted, null, editor);
        }
        return tableStarted;
    }

    /**
     * Shares the elevation, condition and rollback rows with screens, then adds execution, failure
     * and error message settings compared with a new action.
     */
    private boolean writeActionProperties(PrintWriter writer, ActionConfig action, PropertyEditor editor, boolean tableStarted) {
        ActionConfig defaultAction = new ActionConfig(action.getDocument());

        tableStarted |= writeActionBaseProperties(writer, action, defaultAction, tableStarted, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$multiExec", action.isMultiExec(), defaultAction.isMultiExec(), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$failureStrategy", action.getFailureStrategy(), defaultAction.getFailureStrategy(), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$errorMessage", action.getErrorMessage(false), defaultAction.getErrorMessage(false), tableStarted, null, editor);
        return tableStarted;
    }

    /**
     * Every script and layout setting is compared with a form component newly created in the same
     * document.
     */
    private boolean writeFormComponentProperties(PrintWriter writer, FormComponentConfig formComponent, PropertyEditor editor, boolean tableStarted) {
        final FormComponentConfig defaultFormComponent = new FormComponentConfig(formComponent.getDocument());
        tableStarted |= writePropertyRow(writer, "__install4j$initScript", formComponent.getInitScript(false), defaultFormComponent.getInitScript(false), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$visibilityScript", formComponent.getVisibilityScript(false), defaultFormComponent.getVisibilityScript(false), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$initOnceOnly", formComponent.isResetInitOnPrevious(), defaultFormComponent.isResetInitOnPrevious(), tableStarted, null, editor);
        tableStarted |= writePropertyRow(writer, "__install4j$insets", formComponent.getInsets(), defaultFormComponent.getInsets(), tableStarted, null, editor);
        return tableStarted;
    }

    /**
     * Styles add no rows of their own; the flag is returned unchanged.
     */
    private boolean writeStyleProperties(PrintWriter writer, Style style, PropertyEditor editor, boolean tableStarted) {
        return tableStarted;
    }

    /**
     * Common rows for screens and actions, written in this order: elevation type, condition
     * expression, rollback barrier.
     */
    private boolean writeActionBaseProperties(PrintWriter writer, ActionBaseConfig config, ActionBaseConfig defaultConfig, boolean tableStarted, PropertyEditor editor) {
        boolean writeProperty;

        writeProperty = writePropertyRow(writer, "__install4j$actionElevationType", config.getElevationType(), defaultConfig.getElevationType(), tableStarted, null, editor);
        tableStarted |= writeProperty;

        writeProperty = writePropertyRow(writer, "__install4j$conditionExpression", config.getConditionExpression(false), defaultConfig.getConditionExpression(false), tableStarted, null, editor);
        tableStarted |= writeProperty;

        writeProperty = writePropertyRow(writer, "__install4j$rollbackBarrier", config.isRollbackBarrier(), defaultConfig.isRollbackBarrier(), tableStarted, null, editor);
        tableStarted |= writeProperty;

        return tableStarted;
    }

    /**
     * Whatever the group's kind, its default is a new style group, and only the elevation type is
     * compared.
     */
    private boolean writeGroupProperties(PrintWriter writer, GroupConfig group, PropertyEditor editor, boolean tableStarted) {
        GroupConfig defaultGroup = new StyleGroupConfig(group.getDocument());
        return tableStarted |= writePropertyRow(writer, "__install4j$actionElevationType", group.getElevationType(), defaultGroup.getElevationType(), tableStarted, null, editor);
    }

    /**
     * Lets the editor resolve labels and display values for this item; a null editor is skipped.
     */
    private void initEditorBean(PropertyEditor editor, ConfigItem item) {
        if (editor != null) {
            editor.initBean(item);
        }
    }

    /**
     * Hides properties whose display name is blank. Both the item's bean and the default bean are
     * read through the same read method before comparing. A property without a read method throws
     * NullPointerException here, and that, like any reflection failure, is caught and yields no
     * row.
     */
    private boolean writeBeanProperty(PrintWriter writer, PropertyDescriptor propertyDescriptor, PropertyEditor editor, Bean bean, Bean defaultBean, boolean tableStarted) {
        Method readMethod;
        Object oldValue;
        Object newValue;
        String displayName;

        displayName = propertyDescriptor.getDisplayName();
        if (displayName.trim().length() == 0) {
            return false;
        }
        try {
            readMethod = propertyDescriptor.getReadMethod();
            newValue = readMethod.invoke(bean);
            oldValue = readMethod.invoke(defaultBean);
            return writePropertyRow(writer, propertyDescriptor.getName(), newValue, oldValue, tableStarted, displayName, editor);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rows for known settings use html true, so fallback text is escaped.
     */
    private boolean writePropertyRow(PrintWriter writer, String name, Object value, Object oldValue, boolean tableStarted, String label, PropertyEditor editor) {
        return writePropertyRowValue(writer, name, value, oldValue, tableStarted, label, editor, true);
    }

    /**
     * Returns true exactly when it writes a row; callers OR this into tableStarted. For example,
     * if the first property differs, the table is opened and true returned, and later rows see
     * tableStarted true and add only their own row.
     */
    private boolean writePropertyRowValue(PrintWriter writer, String name, Object value, Object oldValue, boolean tableStarted, String label, PropertyEditor editor, boolean html) {
        // action lists are always listed, other values only if they differ from the default
        if (!((value instanceof ActionList)) && valuesEqual(value, oldValue)) {
            return false;
        }
        java.lang.String labelFinal = label;
        // Without an explicit label, the editor's label for the property name is used; a null
        // label hides the row entirely.
        if (labelFinal == null) {
            labelFinal = editor.getPropertyLabel(name);
            if (labelFinal == null) {
                return false;
            }
        }
        final Class propertyEditorClass = editor.getPropertyEditorClass(name);
        // Properties whose editor class is a ScriptProperty are wrapped in pre tags so their line
        // breaks survive.
        final boolean isScript = propertyEditorClass != null && ScriptProperty.class.isAssignableFrom(propertyEditorClass);

        if (!tableStarted) {
            writer.print("<table border=\"0\" cellspacing=\"3\">\n");
        }

        writer.print("<tr><td valign=\"top\">");
        writer.print("<nobr>");
        writer.print(labelFinal);
        writer.print("</nobr>");
        writer.print(":</td><td valign=\"top\">");
        if (isScript) {
            writer.print("<pre>");
        }
        writePropertyValue(writer, name, value, editor, html);
        if (isScript) {
            writer.print("</pre>");
        }
        writer.print("</td></tr>\n");
        return true;
    }

    /**
     * Booleans use the shared formatter. Action lists are resolved by ID in the editor's document
     * and written as a nested actions table, recursing through writeActions. Any other value takes
     * the editor's display text, escaped, when there is one.
     */
    private void writePropertyValue(PrintWriter writer, String name, Object value, PropertyEditor editor, boolean html) {
        if (value instanceof Boolean) {
            writer.print(HtmlUtil.formatBoolean(((Boolean) value).booleanValue()));
        } else if (value instanceof ActionList) {
            final ActionListConfig config = editor.getDocument().getActionLists().getActionList(((ActionList) value).getId());
            if (config != null) {
                writer.print("<table border=\"0\">");
                writeActions(writer, config.getActionConfigs());
                writer.print("</table>");
            } else {
                writer.print("[not found]");
            }
        } else {
            String text = editor.getDisplayValue(name, value);
            if (text != null) {
                writer.print(ImageFiles.escape(text));
            } else if (value != null) {
                // Arrays are shown by contents, for example a String array of a and b prints as
                // [a, b]; other objects use toString.
                String string = value instanceof Object[] ? Arrays.toString((Object[]) value) : value.toString();
                if (html) {
                    writer.print(ImageFiles.escape(string));
                } else {
                    writer.print(string);
                }
            } else {
                // A null value with no display text still produces a visible marker.
                writer.print("[null]");
            }
        }
    }

    /**
     * Two nulls count as equal and a single null always differs. Arrays are compared element by
     * element through deepEquals, so an array equal in content to the default's is not reported.
     */
    private boolean valuesEqual(Object value1, Object value2) {
        if (value1 == null && value2 == null) {
            return true;
        }
        if (value1 == null || value2 == null) {
            return false;
        }
        return Objects.deepEquals(value1, value2);
    }

    /**
     * Links are checked first and groups second, so a link or group is never given the renderer
     * for its item type. Form component groups get their own group renderer.
     */
    private StyledTableCellRenderer getRenderer(ConfigItem item) {
        if (item instanceof LinkConfig) {
            return miscRenderer;
        }
        if (item instanceof GroupConfig) {
            if (item.getType() == ConfigType.FORM_COMPONENT) {
                return groupFormComponentRenderer;
            } else {
                return groupRenderer;
            }
        }
        switch (item.getType()) {
            case APPLICATION:
                return applicationRenderer;
            case SCREEN:
                return screenRenderer;
            case ACTION:
                return actionRenderer;
            case FORM_COMPONENT:
                return formComponentRenderer;
            case STYLE:
                return styleRenderer;
            default:
                throw new AssertionError(item.getType());
        }
    }

    /**
     * All groups share the group editor. Form components take their editor from the form component
     * provider, which holds the list set by writeFormComponents.
     */
    private PropertyEditor getEditor(ConfigItem item) {
        if (item instanceof GroupConfig) {
            return editorProvider.getGroupEditor();
        }

        switch (item.getType()) {
            case APPLICATION:
                return editorProvider.getApplicationEditor();
            case SCREEN:
                return editorProvider.getScreenEditor();
            case ACTION:
                return editorProvider.getActionEditor();
            case FORM_COMPONENT:
                return formComponentEditorProvider.getPropertyEditor();
            case STYLE:
                return styleEditorProvider.getStyleEditor();
            default:
                throw new AssertionError(item.getType());
        }
    }

    /**
     * Optional interface for customizers that need the project editor; writeCustomizerProperties
     * calls it after setObject when the customizer implements it.
     */
    public interface ParentFrameSetter {
        void setParentFrame(ProjectEditor parentFrame);
    }
}
