/*
 * Writes an HTML report of the screens, actions and form components configured for one install
 * mode, showing only values that differ from a newly created default. For each bean,
 * writeBeanProperties renders a header with the bean's icon and label. It then compares bean-info
 * properties, customizer report properties and holder-level settings against the defaults, writing
 * one row per difference. A boolean passed through these writers lets the first row written open
 * the property table, which is closed only if a row was written. Renderers, property panels and a
 * scratch list are created once per writer and shared by every call on that instance.
 */
package com.install4j.config;

import com.install4j.media.script.ScriptTarget;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.beans.Bean;
import com.install4j.beans.ActionEntry;
import com.install4j.beans.BeanHolder;
import com.install4j.beans.ComponentRef;
import com.install4j.beans.ConditionalBeanHolder;
import com.install4j.beans.FormComponentHolder;
import com.install4j.beans.InsetSide;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.installer.actions.ActionIconPanel;
import com.install4j.gui.views.installer.actions.ActionsStep;
import com.install4j.gui.views.installer.beans.ActionTypeRenderer;
import com.install4j.gui.views.installer.beans.BeanCellRenderer;
import com.install4j.gui.views.installer.beans.PropertyPanel;
import com.install4j.gui.views.installer.designtime.DesignTimeFormEnvironment;
import com.install4j.gui.views.installer.designtime.FormComponentIconProvider;
import com.install4j.gui.views.installer.designtime.FormComponentsListPanel;
import com.install4j.gui.views.installer.screens.ScreenListCellRenderer;
import com.install4j.gui.views.installer.screens.ScreensStep;

import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.PropertyDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class ScreenReportWriter {
    /**
     * Default step and panel objects built with a null argument; they are used only to obtain the
     * property panels that name and convert property values.
     */
    private ScreensStep screenDefaults = new ScreensStep(null);
    private ActionsStep actionDefaults = new ActionsStep(null);
    private FormComponentsListPanel formDefaults = new FormComponentsListPanel(null);

    /**
     * Cell renderers reused to produce each bean's icon and label; listComponent is a scratch
     * JList handed to them as the list argument.
     */
    private ScreenListCellRenderer screenCellRenderer = new ScreenListCellRenderer(false, true);
    private ActionIconPanel actionCellRenderer = new ActionIconPanel(false);
    private FormComponentIconProvider formCellRenderer = new FormComponentIconProvider(false);
    private JList listComponent = new JList();

    public void writeScreenReport(PrintWriter writer, InstallMode modeObject, List<ComponentRef> screenObjects, ComponentRef progressObject) {
        HtmlReportWriter.writeGroupHeader(writer, "Screens and Actions for " + modeObject.toString(), ActionTypeRenderer.iconFor(modeObject));

        writer.print("<small>Note: only properties with non-default values are shown<br/><br/></small>");
        writer.print("<table border=\"0\">");

        // The progress screen is written before the listed screens, and all of them share one
        // outer table closed below.
        writeScreen(writer, progressObject);

        for (Iterator iterator = screenObjects.iterator(); iterator.hasNext();) {
            ComponentRef screenObject = (ComponentRef)iterator.next();
            writeScreen(writer, screenObject);
        }

        writer.print("</table>");
        HtmlReportWriter.writeGroupEnd(writer);
    }

    private void writeScreen(PrintWriter writer, ComponentRef screenObject) {
        // If no default bean can be created, this screen, its actions and its form components are
        // all left out of the report.
        if (!writeBeanProperties(writer, screenObject, ScriptTarget.SCREEN)) {
            return;
        }

        // Actions get a nested table only when the screen has at least one; each action is
        // compared against its own defaults.
        List actions = screenObject.getActions();
        if (actions.size() > 0) {
            writer.print("<br/><b>Actions:</b><br/><br/>");
            writer.print("<table border=\"0\">");
            for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
                ActionEntry action = (ActionEntry)iterator.next();
                writeBeanProperties(writer, action, ScriptTarget.ACTION);
            }
            writer.print("</table>");
        }

        List formComponents = screenObject.getFormComponents();
        if (formComponents.size() > 0) {
            // The shared form panel is refilled with this screen's components before the
            // design-time environment is built from it, so the environment sees the current screen
            // and not the previous one.
            formDefaults.getBeanList().setComponents(formComponents);
            DesignTimeFormEnvironment designTimeFormEnvironment = new DesignTimeFormEnvironment(formDefaults);

            writer.print("<br/><b>Form components:</b><br/><br/>");
            writer.print("<table border=\"0\">");
            for (Iterator i = formComponents.iterator(); i.hasNext();) {
                FormComponentHolder formComponent = (FormComponentHolder)i.next();
                // Each component gets the environment before its properties are read.
                formComponent.getFormComponent().setFormEnvironment(designTimeFormEnvironment);
                writeBeanProperties(writer, formComponent, ScriptTarget.FORM_COMPONENT);
            }
            writer.print("</table>");
        }

        // Closes the content row that writeBeanProperties opened for this screen.
        writer.print("</td></tr>");
    }

    /**
     * Writes nothing and returns false when createBean yields null. Otherwise it writes a header
     * row with icon and label, then opens a second row whose cell collects the property rows, and
     * returns true even if no property differs.
     */
    private boolean writeBeanProperties(PrintWriter writer, BeanHolder bean, ScriptTarget scriptOwner) {
        BeanInfo beanInfo = bean.getBeanInfo();
        Bean actualBean = bean.getBean();
        // A fresh bean from the holder supplies the default value that each property is compared
        // with.
        Bean defaultBean = bean.createBean();
        if (defaultBean == null) {
            return false;
        }

        BeanCellRenderer cellRenderer = rendererFor(scriptOwner);
        PropertyPanel htmlPanel = defaultsFor(scriptOwner);
        // Binds the property panel to this bean so it can supply display names and converted
        // values for the bean's properties.
        configureEditor(htmlPanel, bean);

        writer.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");

        // Running the renderer fills its label with the bean's icon and text, which are then
        // copied into the report; the row index and selection flags are fixed placeholder
        // arguments.
        cellRenderer.getListCellRendererComponent(listComponent, bean, 0, false, false);
        JLabel header = cellRenderer.getLabel();
        Icon icon = header.getIcon();

        // The icon is exported and referenced as an image at its own width and height.
        com.toolkit.base.html.HtmlEscaper.writeImage(writer, com.install4j.gui.HtmlReportWriter.exportIcon(icon), icon.getIconWidth(), icon.getIconHeight(), false);

        writer.print("</td><td style=\"padding-top:5 padding-bottom:5\"><b>");
        writer.print(com.toolkit.base.html.HtmlEscaper.escape(header.getText()));
        writer.print("</b></tr>\n<tr><td>&nbsp;</td><td>");

        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        // Starts false for each bean and is OR-combined with every writer's result, so only the
        // first row opens the table. For properties A (default), B (changed) and C (changed): A
        // writes nothing, B opens the table and writes its row, C writes just its row.
        boolean anyPropertiesWritten = false;
        for (int i = 0; i < propertyDescriptors.length; i++) {
            PropertyDescriptor propertyDescriptor = propertyDescriptors[i];
            anyPropertiesWritten |= writeProperty(writer, propertyDescriptor, htmlPanel, actualBean, defaultBean, anyPropertiesWritten);
        }

        anyPropertiesWritten |= writeCustomizerProperties(writer, beanInfo, actualBean, htmlPanel, anyPropertiesWritten);

        anyPropertiesWritten |= writeByType(writer, bean, htmlPanel, scriptOwner, anyPropertiesWritten);

        // Closes the table only when a written row opened it.
        if (anyPropertiesWritten) {
            writer.print("\n</table>\n");
        }
        return true;
    }

    private boolean writeCustomizerProperties(PrintWriter writer, BeanInfo beanInfo, Bean actualBean, PropertyPanel htmlPanel, boolean anyPropertiesWritten) {
        // A bean without a customizer class adds no rows, and the flag comes back unchanged.
        Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass == null) {
            return anyPropertiesWritten;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any failure in this block
            // is printed, and the flag is returned unchanged.
            Customizer customizer = (Customizer)customizerClass.newInstance();
            // Only customizers that implement CustomizerCallback contribute rows; each gets a null
            // parent window and the real bean before its report properties are requested.
            if (customizer instanceof CustomizerCallback) {
                CustomizerCallback callback = (CustomizerCallback)customizer;
                callback.setParentWindow(null);
                customizer.setObject(actualBean);

                ProjectReportProperty[] reportProperties = callback.getProjectReportProperties();
                if (reportProperties != null && reportProperties.length > 0) {
                    for (int i = 0; i < reportProperties.length; i++) {
                        ProjectReportProperty reportProperty = reportProperties[i];
                        // Report values are compared with a null default, so every non-null value
                        // is written; escaping is off, so the value is printed as given.
                        anyPropertiesWritten |= writeRow(writer, null, reportProperty.getReportValue(), null, anyPropertiesWritten, reportProperty.getPropertyName(), htmlPanel, false);
                    }
                }
            }
            return anyPropertiesWritten;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return anyPropertiesWritten;
    }

    private boolean writeByType(PrintWriter writer, BeanHolder bean, PropertyPanel htmlPanel, ScriptTarget scriptOwner, boolean anyPropertiesWritten) {
        // Adds settings kept on the holder rather than on the bean; the cast matches the target
        // chosen by the caller, and an unknown target raises AssertionError.
        switch(scriptOwner) {
            case SCREEN:
                return writeScreenSettings(writer, (ComponentRef)bean, htmlPanel, anyPropertiesWritten);
            case ACTION:
                return writeActionSettings(writer, (ActionEntry)bean, htmlPanel, anyPropertiesWritten);
            case FORM_COMPONENT:
                return writeFormComponentSettings(writer, (FormComponentHolder)bean, htmlPanel, anyPropertiesWritten);
            default:
                throw new AssertionError(scriptOwner);
        }
    }

    private boolean writeScreenSettings(PrintWriter writer, ComponentRef screenObject, PropertyPanel htmlPanel, boolean anyPropertiesWritten) {
        // A new ComponentRef in the same context supplies the default holder-level values.
        ComponentRef defaultScreenObject = new ComponentRef(screenObject.getContext());
        anyPropertiesWritten |= writeConditionSettings(writer, screenObject, defaultScreenObject, anyPropertiesWritten, htmlPanel);

        // Names passed with a null display name are looked up in the property panel, and a name
        // the panel cannot name is skipped.
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$validation", screenObject.getValidation(false), defaultScreenObject.getValidation(false), anyPropertiesWritten, null, htmlPanel);
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$finishScreen", screenObject.getFinishScreen(), defaultScreenObject.getFinishScreen(), anyPropertiesWritten, null, htmlPanel);
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$safeBackButton", screenObject.getSafeBackButton(), defaultScreenObject.getSafeBackButton(), anyPropertiesWritten, null, htmlPanel);
        return anyPropertiesWritten;
    }

    private boolean writeActionSettings(PrintWriter writer, ActionEntry actionEntry, PropertyPanel htmlPanel, boolean anyPropertiesWritten) {
        ActionEntry defaultAction = new ActionEntry(actionEntry.getContext());
        anyPropertiesWritten |= writeConditionSettings(writer, actionEntry, defaultAction, anyPropertiesWritten, htmlPanel);

        anyPropertiesWritten |= writeValueRow(writer, ".install4j$multiExec", actionEntry.getMultiExec(), defaultAction.getMultiExec(), anyPropertiesWritten, null, htmlPanel);
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$failureStrategy", actionEntry.getFailureStrategy(), defaultAction.getFailureStrategy(), anyPropertiesWritten, null, htmlPanel);
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$errorMessage", actionEntry.getErrorMessage(false), defaultAction.getErrorMessage(false), anyPropertiesWritten, null, htmlPanel);

        return anyPropertiesWritten;
    }

    private boolean writeFormComponentSettings(PrintWriter writer, FormComponentHolder formComponentHolder, PropertyPanel htmlPanel, boolean anyPropertiesWritten) {
        FormComponentHolder defaultFormComponent = new FormComponentHolder(formComponentHolder.getContext());

        anyPropertiesWritten |= writeValueRow(writer, ".install4j$initScript", formComponentHolder.getInitScript(false), defaultFormComponent.getInitScript(false), anyPropertiesWritten, null, htmlPanel);
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$initOnceOnly", formComponentHolder.isResetInitOnPrevious(), defaultFormComponent.isResetInitOnPrevious(), anyPropertiesWritten, null, htmlPanel);
        // Each of the four inset sides is compared separately, giving up to four rows.
        anyPropertiesWritten |= writeInset(writer, formComponentHolder, defaultFormComponent, anyPropertiesWritten, htmlPanel, InsetSide.TOP);
        anyPropertiesWritten |= writeInset(writer, formComponentHolder, defaultFormComponent, anyPropertiesWritten, htmlPanel, InsetSide.LEFT);
        anyPropertiesWritten |= writeInset(writer, formComponentHolder, defaultFormComponent, anyPropertiesWritten, htmlPanel, InsetSide.BOTTOM);
        anyPropertiesWritten |= writeInset(writer, formComponentHolder, defaultFormComponent, anyPropertiesWritten, htmlPanel, InsetSide.RIGHT);

        return anyPropertiesWritten;
    }

    private boolean writeInset(PrintWriter writer, FormComponentHolder formComponentHolder, FormComponentHolder defaultFormComponent, boolean anyPropertiesWritten, PropertyPanel htmlPanel, InsetSide side) {
        // The property name is the inset prefix followed by the side's string form.
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$inset" + side, formComponentHolder.getInset(side), defaultFormComponent.getInset(side), anyPropertiesWritten, null, htmlPanel);
        return anyPropertiesWritten;
    }

    private boolean writeConditionSettings(PrintWriter writer, ConditionalBeanHolder beanHolder, ConditionalBeanHolder defaultHolder, boolean anyPropertiesWritten, PropertyPanel htmlPanel) {
        // Condition expression and rollback barrier are handled here for both screens and actions,
        // which are both passed in as ConditionalBeanHolder.
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$conditionExpression", beanHolder.getCondition(false), defaultHolder.getCondition(false), anyPropertiesWritten, null, htmlPanel);
        anyPropertiesWritten |= writeValueRow(writer, ".install4j$rollbackBarrier", beanHolder.isRollbackBarrier(), defaultHolder.isRollbackBarrier(), anyPropertiesWritten, null, htmlPanel);
        return anyPropertiesWritten;
    }

    private void configureEditor(PropertyPanel htmlPanel, BeanHolder bean) {
        htmlPanel.setBeanHolder(bean);
    }

    private boolean writeProperty(PrintWriter writer, PropertyDescriptor propertyDescriptor, PropertyPanel htmlPanel, Bean actualBean, Bean defaultBean, boolean anyPropertiesWritten) {
        String displayName = propertyDescriptor.getDisplayName();
        // Properties with a blank display name are left out of the report.
        if (displayName.trim().length() == 0) {
            return false;
        }
        try {
            // Reads the value through the property's getter on both beans; a missing getter or a
            // failing call throws, and the property is then skipped.
            Object actualValue = propertyDescriptor.getReadMethod().invoke(actualBean);
            Object defaultValue = propertyDescriptor.getReadMethod().invoke(defaultBean);
            return writeValueRow(writer, propertyDescriptor.getName(), actualValue, defaultValue, anyPropertiesWritten, displayName, htmlPanel);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean writeValueRow(PrintWriter writer, String propertyName, Object actualValue, Object defaultValue, boolean anyPropertiesWritten, String displayName, PropertyPanel htmlPanel) {
        return writeRow(writer, propertyName, actualValue, defaultValue, anyPropertiesWritten, displayName, htmlPanel, true);
    }

    private boolean writeRow(PrintWriter writer, String propertyName, Object actualValue, Object defaultValue, boolean anyPropertiesWritten, String displayName, PropertyPanel htmlPanel, boolean escape) {
        // Nothing is written when the values match, for example both null or equal; a value
        // compared with a null default counts as different.
        if (valuesEqual(actualValue, defaultValue)) {
            return false;
        }
        // Without a display name, one is requested from the property panel; if the panel has none,
        // the row is dropped.
        if (displayName == null) {
            displayName = htmlPanel.getDisplayName(propertyName);
            if (displayName == null) {
                return false;
            }
        }
        // Opens the property table on the first row only.
        if (!anyPropertiesWritten) {
            writer.print("<table border=\"0\" cellspacing=\"3\">\n");
        }
        writer.print("<tr><td valign=\"top\">");
        writer.print("<nobr>");
        // The display name is printed without HTML escaping.
        writer.print(displayName);
        writer.print("</nobr>");
        writer.print(":</td><td valign=\"top\">");
        writeValue(writer, propertyName, actualValue, htmlPanel, escape);
        writer.print("</td></tr>\n");

        return true;
    }

    private void writeValue(PrintWriter writer, String propertyName, Object value, PropertyPanel htmlPanel, boolean escape) {
        // Booleans appear as a check mark. Other values first go through the panel's conversion,
        // whose text is always escaped. Failing that, the toString form is printed, escaped only
        // when requested, and a null value prints as [null].
        if (value instanceof Boolean) {
            writer.print(HtmlReportWriter.checkMarkHtml(((Boolean)value).booleanValue()));
        } else {
            String converted = htmlPanel.convertValue(propertyName, value);
            if (converted != null) {
                writer.print(com.toolkit.base.html.HtmlEscaper.escape(converted));
            } else if (value != null) {
                if (escape) {
                    writer.print(com.toolkit.base.html.HtmlEscaper.escape(value.toString()));
                } else {
                    writer.print(value.toString());
                }
            } else {
                writer.print("[null]");
            }
        }
    }

    /**
     * Null-safe equality: two nulls match, a single null never matches, and otherwise equals
     * decides.
     */
    private boolean valuesEqual(Object actualValue, Object defaultValue) {
        if (actualValue == null && defaultValue == null) {
            return true;
        }

        if (actualValue != null && defaultValue != null) {
            return actualValue.equals(defaultValue);
        }

        return false;
    }

    /**
     * Picks the shared renderer for the target; defaultsFor and writeByType switch over the same
     * three targets and throw AssertionError for any other.
     */
    private BeanCellRenderer rendererFor(ScriptTarget scriptOwner) {
        switch(scriptOwner) {
            case SCREEN:
                return screenCellRenderer;
            case ACTION:
                return actionCellRenderer;
            case FORM_COMPONENT:
                return formCellRenderer;
            default:
                throw new AssertionError(scriptOwner);
        }
    }

    /**
     * Returns the property panel of the defaults object that matches the target.
     */
    private PropertyPanel defaultsFor(ScriptTarget scriptOwner) {
        switch(scriptOwner) {
            case SCREEN:
                return screenDefaults.getPropertyPanel();
            case ACTION:
                return actionDefaults.getPropertyPanel();
            case FORM_COMPONENT:
                return formDefaults.getPropertyPanel();
            default:
                throw new AssertionError(scriptOwner);
        }
    }

}
